/*
 * Carries only identity, for tables the analyzer builds itself: the constructors or loadXML fill
 * database, owner, name and id, and getType reports 1, the type addReferences expands as a table.
 */
package com.alvino.refanalyzer.impl;

import com.cyvevel.xml.AxmlNode;

/**
 * A table known by database, owner, name and id only: the table of metadata read back from XML,
 * and the referenced table of a foreign key.
 */
class TableObject extends BaseDatabaseObject {

    TableObject() {
        super(null, null, null);
    }

    TableObject(String database, String owner, String name, int id) {
        // database and objectId are assigned after the super call.
        super(null, owner, name);
        this.database = database;
        this.objectId = id;
    }

    public int getType() {
        return 1;
    }

    /** Reads a table node under the attribute names ConstraintXmlCodec writes it with. */
    public void loadXML(AxmlNode node) {
        name = node.getAttribute(ConstraintXmlCodec.attributeNames[7]);
        owner = node.getAttribute(ConstraintXmlCodec.attributeNames[5]);
        database = node.getAttribute(ConstraintXmlCodec.attributeNames[14]);
        objectId = node.getAttributeInt(ConstraintXmlCodec.attributeNames[9]);
    }
}
