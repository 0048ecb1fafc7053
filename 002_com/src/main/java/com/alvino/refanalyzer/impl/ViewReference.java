/*
 * Represents one view as a database object, passing type description, icon, document class and
 * action queries to a delegate and returning cached syntax text for type 1 when it holds any. The
 * delegate is the wrapped object, one synthesized by the accessor, or one built by
 * InformixObjectFactory when the view is written to or read from XML. writeXML stores the name,
 * owner, database, ID, properties and syntax and remembers the element it created. readXML
 * restores the same values and may install an accessor from the XML before rebuilding the
 * delegate.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;

/**
 * ViewReference
 *
 */

class ViewReference extends BaseDatabaseObject implements Exemelable {

    public static final String KEY = "";

    /**
     * Null after the accessor-only constructor until readXML or writeXML runs, so delegated calls
     * need one of those first.
     */
    DatabaseObject delegate;

    /**
     * Cached syntax returned for type 1 ahead of the delegate; null when built from a
     * DatabaseObject.
     */
    String syntax;

    /**
     * The element most recently created by writeXML.
     */
    AxmlNode xmlNode;

    /*
     * DatabaseObject API implementation.
     */

    /**
     * ViewReference
     */
    public ViewReference (DatabaseObject obj) {
        super(obj.getAccessor(), obj.getOwner(), obj.getName());
        // The given object serves as the delegate and no syntax is cached, so getSyntax always
        // asks it.
        this.delegate = obj;
        this.objectId = obj.getID();
    }

    /**
     * ViewReference
     */
    public ViewReference (DatabaseAccessor base, String owner, String name, int id,
        String rulename) {
        super (base, owner, name);
        this.objectId = id;
        // Synthesized with the same type code getType returns; rulename is kept as the cached
        // syntax.
        this.delegate = base.synthesizeObject (4,
            name, owner, base.getDatabase());
        this.syntax = rulename;
    }

    /**
     * ViewReference
     */
    ViewReference (DatabaseAccessor base) {
        super (base, null, null);
    }

    // ///////////////////
    // DatabaseObject API
    // ///////////////////

    /**
     * getType
     */
    public int getType() { return 4; }

    /**
     * getTypeDescription
     */
    public String getTypeDescription() {
        return delegate.getTypeDescription();
    }

    /**
     * getSyntax
     */
    public String getSyntax (int type, int context)
        throws SQLException {
        // Only type 1 uses the cached text; other types, and type 1 with nothing cached, go to the
        // delegate.
        if (type == 1) {
            if (this.syntax != null) return syntax;
        }
        return delegate.getSyntax (type, context);
    }

    /**
     * getIcon
     */
    public Icon getIcon (int a_IconType) {
        return delegate.getIcon (a_IconType);
    }

    /**
     * isActionEnabled
     */
    public boolean isActionEnabled (int action_type) {
        return delegate.isActionEnabled (action_type);
    }

    /**
     * isActionSupported
     */
    public boolean isActionSupported (int action_type) {
        return delegate.isActionSupported (action_type);
    }

    /**
     * getCustomActions
     */
    public StudioAction[] getCustomActions() {
        return delegate.getCustomActions();
    }

    /**
     * performCustomAction
     */
    public int performCustomAction (CustomActionEvent evt) {
        return delegate.performCustomAction (evt);
    }

    // /////////////////////////////
    // Generic XML Method Overrides
    // /////////////////////////////

    /**
     * createXML
     */
    public AxmlNode createXML (AxmlNode parentnode) {
        return writeXML (parentnode, null);
    }

    /**
     * Writes this reference below the given node; with a substitution
     * table the syntax is stored as a reference instead of as text.
     */
    public AxmlNode writeXML (AxmlNode parentnode, HashMap subst_table) {
        // One child element with the name, the owner when not null, the database and the ID as
        // attributes.
        AxmlNode entry = parentnode.addNode (decodeString (""));
        entry.setAttribute (decodeString (""), this.getName());
        if (this.getOwner() != null) {
            entry.setAttribute (decodeString (""), this.getOwner());
        }
        entry.setAttribute (decodeString (""), this.getDatabase());
        entry.setAttribute (decodeString (""), this.getID());
        // Kept so the created element stays reachable from this object after the call.
        this.xmlNode = entry;

        if (this.properties != null) {
            XmlUtil.writeProperties (this.properties, entry.addNode (decodeString ("")));
        }

        try {
            String syn = this.getSyntax (1, 0);
            // Without a table the syntax is a text sub-node; with one, the result of
            // XmlUtil.substitute is stored as an attribute for readXML to resolve through the
            // syntax tree.
            if (subst_table == null) {
                entry.addTextSubNode (decodeString (""), syn);
            } else {
                String subst_NAME = XmlUtil.substitute (syn, subst_table);
                entry.setAttribute (decodeString (""), subst_NAME);
            }
        } catch (SQLException e) {
            // The failure is printed and writing goes on, leaving the entry without syntax.
            e.printStackTrace();
        }
        // After writing, the delegate is replaced by a factory-built one from the current
        // accessor, name, owner and ID, so a delegate set by a constructor does not survive a
        // write.
        this.delegate = InformixObjectFactory.createObject(4
            , this.accessor, this.name, this.owner, this.objectId, null);
        return entry;
    }

    /**
     * getDocumentClass
     */
    public Class getDocumentClass (int type) {
        return delegate.getDocumentClass (type);
    }

    /**
     * loadXML
     */
    public void loadXML (AxmlNode node) {
        readXML (node, null);
    }

    /**
     * Reads this reference from the given node; with a syntax tree a
     * syntax reference is resolved against it.
     */
    public void readXML (AxmlNode node, Vector tree) {

        this.name = node.getAttribute (decodeString (""));
        this.owner = node.getAttribute (decodeString (""));
        this.database = node.getAttribute (decodeString (""));
        this.objectId = node.getAttributeInt (decodeString (""));

        // A map is created first so that readProperties always has one to fill.
        if (this.properties == null) this.properties = new HashMap();
        XmlUtil.readProperties (node, decodeString (""), this.properties);

        // With a tree the attribute form wins when present; otherwise, and always without a tree,
        // the syntax is read as text.
        if (tree == null) {
            this.syntax = node.getSubNodeText (decodeString (""));
        } else {
            if (node.hasAttribute (decodeString (""))) {
                int ref_id = node.getAttributeInt (decodeString (""));
                this.syntax = XmlUtil.resolveSyntax (ref_id, tree);
            } else {
                this.syntax = node.getSubNodeText (decodeString (""));
            }
        }

        // Unlike TableReference, any accessor stored in the XML replaces the current one, even
        // when one is already set.
        if (node.getChildByTag (decodeString ("")) != null) {
            LazyAccessor lazyAccessor = new LazyAccessor();
            lazyAccessor.loadXML (node.getChildByTag (decodeString ("")));
            this.accessor = lazyAccessor;
        }

        // Built last so the factory receives the accessor, name, owner and ID just read.
        this.delegate = InformixObjectFactory.createObject (
            4, this.accessor, this.name, this.owner, this.objectId,
            null);
    }

    /**
     * Returns a new string in which each character is XORed with one of five fixed masks chosen by
     * its index modulo 5; applying it twice gives back the input.
     */
    private static String decodeString(String a_EncodedStr) {
      char aChar[] = a_EncodedStr.toCharArray();
      int len = aChar.length;
      String decodedStr = null;

      for (int i=0; i < len; i++)
         aChar[i] = (char) (aChar[i] ^ (((i % 5) == 0) ? 0x13 :
                       (((i % 5) == 1) ? 0x51 :
                          (((i % 5) == 2) ? 0x74 :
                             (((i % 5) == 3) ? 0x6E : 0X7D)))));

      decodedStr = new String(aChar);
      return decodedStr;
    }

}
