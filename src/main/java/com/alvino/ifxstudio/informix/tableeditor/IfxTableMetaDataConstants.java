/*
 * Declares two string constants, implicitly public static final, for fragmentation type names.
 */
package com.alvino.ifxstudio.informix.tableeditor;

/**
 * Fragmentation strategies of the Informix table metadata (StorageOptions.getType()).
 */
public interface IfxTableMetaDataConstants {

    String FRAGMENATION_TYPE_XPS_HYBRID = "XPS_HYBRID";

    String FRAGMENATION_TYPE_XPS_GUITYPE = "XPS_GUITYPE";
}
