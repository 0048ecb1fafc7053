/*
 * Represents one table as a database object and passes type description, syntax, document class,
 * icon and action queries to a delegate built by an accessor or by InformixObjectFactory. An
 * instance can come from an existing database object, from accessor data, from a parsed
 * ObjectReference, or start empty and be filled by readXML, which also rebuilds the delegate.
 * Besides the inherited name, owner and database it keeps a server, an alias and a fallback owner,
 * which getRawRelativeSpec and toRelativeObject use to render partial names or fill them in.
 * writeXML and readXML store and restore the same attributes, properties and syntax.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.sql.SqlObject;
import com.alvino.sqlparse.ObjectReference;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;

/**
 * TableReference
 *
 */

class TableReference extends BaseDatabaseObject implements Exemelable, SqlObject {

    public static final String KEY = "";

    /**
     * Answers the delegated queries; only the first two constructors and readXML set it, so those
     * methods need one of them to have run.
     */
    DatabaseObject delegate;

    /**
     * Cached syntax text that getSyntax returns for type 1 ahead of asking the delegate.
     */
    String syntax;

    /**
     * Set only by the first constructor; zero otherwise.
     */
    int position;

    /** Of a table that a statement names (SqlSegmentNode): its server, its alias and the owner it
     *  takes when it names none. */
    String server;

    String alias;

    String defaultOwner;

    /*
     * DatabaseObject API implementation.
     */

    /**
     * TableReference
     */
    public TableReference (DatabaseAccessor db, int pos, String instance,
        String owner, int id, String tabname) {
        super (db, instance, owner);
        this.objectId = id;
        this.position = pos;
        // The delegate is synthesized with the same type code that getType returns.
        this.delegate = db.synthesizeObject (3, owner,
            instance, db.getDatabase());
        this.syntax = tabname;
    }

    /**
     * TableReference
     */
    public TableReference (DatabaseObject nextobj) {
        super (nextobj.getAccessor(), nextobj.getOwner(),
            nextobj.getName());
        this.objectId = nextobj.getID();
        this.delegate = nextobj.getAccessor().synthesizeObject (
            3, this.name,
            this.owner, nextobj.getAccessor().getDatabase());
        // A failing lookup is swallowed and leaves syntax null, so getSyntax falls back to the
        // delegate on every call.
        try {
            this.syntax = nextobj.getSyntax (1, 0);
        } catch (SQLException e) { }
    }

    /**
     * A table as a parsed statement names it.
     */
    TableReference (ObjectReference ref) {
        // No accessor and no delegate are set here; this form carries only the name parts and the
        // alias from the parsed statement.
        super (null, ref.getOwner(), ref.getName());
        this.database = ref.getDatabase();
        this.server = ref.getServer();
        this.alias = ref.getAlias();
    }

    /**
     * TableReference
     */
    TableReference() {
        // Leaves every field null; readXML can fill it in.
        super (null, null, null);
    }

    /**
     * TableReference
     */
    TableReference (DatabaseAccessor db) {
        super (db, null, null);
    }

    // ///////////////////
    // DatabaseObject API
    // ///////////////////

    /**
     * getType
     */
    public int getType() { return 3; }

    public String getAlias() {
        return alias;
    }

    /**
     * The name as written in SQL, qualified where it differs from the given server, database and owner.
     */
    public String getRawRelativeSpec (String inst, String db, String user) {
        // Owner falls back to defaultOwner; database and server are passed as stored, possibly
        // null, and getDisplayName decides which parts to show against the given values.
        return new ObjectReference (1, name, owner != null ? owner : defaultOwner, database, server)
            .getDisplayName (inst, db, user);
    }

    /**
     * The table with the parts it does not name taken from the given server, database and owner.
     */
    public SqlObject toRelativeObject (String inst, String db, String user) {
        // Each missing part is filled in: owner from defaultOwner and then user, database from db,
        // server from inst. Example: a reference naming only orders, given srv, sales and bob,
        // becomes orders owned by bob in database sales on server srv.
        TableReference ref = new TableReference (new ObjectReference (1, name,
            owner != null ? owner : (defaultOwner != null ? defaultOwner : user),
            database != null ? database : db, server != null ? server : inst));
        // The ObjectReference built above carries no alias, so it is copied across to keep the
        // same one.
        ref.alias = alias;
        return ref;
    }

    /**
     * The name with all the parts it names.
     */
    public String toString() {
        // With all three values null, the display name is built from the stored parts alone.
        return getRawRelativeSpec (null, null, null);
    }

    // ///////////////////////
    // SchemaObject Extension
    // ///////////////////////

    /**
     * getPosition
     */
    public int getPosition() {
        return position;
    }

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
            if (syntax != null) return syntax;
        }
        return delegate.getSyntax (type, context);
    }

    /**
     * getDocumentClass
     */
    public Class getDocumentClass (int type) {
        return delegate.getDocumentClass (type);
    }

    /**
     * getIcon
     */
    public Icon getIcon (int type) {
        return delegate.getIcon (type);
    }

    /**
     * isActionEnabled
     */
    public boolean isActionEnabled (int type) {
        return delegate.isActionEnabled (type);
    }

    /**
     * isActionSupported
     */
    public boolean isActionSupported (int type) {
        return delegate.isActionSupported (type);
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
        // Creates one child element holding the name, the owner when not null, the database and
        // the ID as attributes.
        AxmlNode entry = parentnode.addNode (decodeString (""));
        entry.setAttribute (decodeString (""), this.getName());
        if (this.getOwner() != null) {
            entry.setAttribute (decodeString (""), this.getOwner());
        }
        entry.setAttribute (decodeString (""), this.getDatabase());
        entry.setAttribute (decodeString (""), this.getID());

        // Properties go under their own sub-node, which is written only when a map exists.
        if (this.properties != null) {
            XmlUtil.writeProperties (this.properties, entry.addNode (decodeString ("")));
        }

        try {
            String syn = this.getSyntax (1, 0);
            // Without a table the syntax is stored as text; with one, XmlUtil.substitute turns it
            // into an attribute value that readXML resolves back through the syntax tree.
            if (subst_table == null) {
                entry.addTextSubNode (decodeString (""), syn);
            } else {
                String subst_NAME = XmlUtil.substitute (syn, subst_table);
                entry.setAttribute (decodeString (""), subst_NAME);
            }
        } catch (SQLException e) {
            // An SQLException is printed and the entry is still returned, just without syntax.
            e.printStackTrace();
        }
        return entry;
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

        // Without a tree the syntax is always read as text; with a tree the attribute form wins
        // when present, otherwise the text form is used.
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

        // An accessor already set is kept; only a reference without one takes the accessor stored
        // in the XML.
        if (this.accessor == null
            && node.getChildByTag (decodeString ("")) != null) {
            LazyAccessor lazyAccessor = new LazyAccessor();
            lazyAccessor.loadXML (node.getChildByTag (decodeString ("")));
            this.accessor = lazyAccessor;
        }

        // The delegate is rebuilt last, once the accessor, name, owner and ID are known, since the
        // factory receives all of them.
        this.delegate = InformixObjectFactory.createObject (
            3, this.accessor, this.name, this.owner, this.objectId, null);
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
         aChar[i] = (char) (aChar[i] ^ (((i % 5) == 0) ? 0x0F :
                       (((i % 5) == 1) ? 0x1D :
                          (((i % 5) == 2) ? 0x4A :
                             (((i % 5) == 3) ? 0x1A : 0X5B)))));

      decodedStr = new String(aChar);
      return decodedStr;
    }

}
