/*
 * Lets an object report, through getXID, the identifier of the extension that owns it.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * An object that names the extension it belongs to.
 */
public interface ExtensionID {

    String getXID();
}
