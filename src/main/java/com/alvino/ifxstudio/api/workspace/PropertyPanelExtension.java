/*
 * Registered with ExtensionManager. For each node it accepts through matchNode, it supplies the
 * document classes, the default one among them and a container type.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Adds document classes to the property panel of the nodes it matches.
 */
public interface PropertyPanelExtension {

    boolean matchNode(StudioNode node);

    Class getDefaultDocument(StudioNode node);

    Class[] getDocumentClasses(StudioNode node);

    int getContainerType();
}
