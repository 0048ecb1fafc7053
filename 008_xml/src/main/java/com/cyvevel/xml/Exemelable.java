/*
 * Objects load from a node and create their own under a parent.
 */
package com.cyvevel.xml;

public interface Exemelable {

    void loadXML(AxmlNode node);

    AxmlNode createXML(AxmlNode parent);

}
