/*
 * Holds a table's columns, indexes and constraints as plain arrays and exposes them through the
 * table-metadata interface. The arrays are filled in one of two ways: by copying them from another
 * metadata object, or by reading XML into ColumnDef and IndexDef records that loadColumns and
 * loadIndexes turn into Informix column and index objects. createXML writes the same arrays back
 * out, storing each index column as a 1-based position in the column array, negated for descending
 * order, which loadIndexes reverses. loadXML must load columns before indexes because those
 * positions are resolved against getColumnList(). The editing methods do nothing or return fixed
 * values, so an instance never changes through the interface.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.Vector;

public class RefTableMetaData implements TETableMetaData, Exemelable {

	/**
	 * Null until the copying constructor or loadXML assigns them; the getters hand out these same
	 * arrays.
	 */
	TEColumn[] columns;
	TEIndex[] indexes;
	TEConstraint[] constraints;
	DatabaseObject table;
	/**
	 * Tag of the element that createXML adds under its parent.
	 */
	public static String tableTag=decodeString("");
	/**
	 * Set only by the copying constructor; getClone builds its copy from it when present.
	 */
	TETableMetaData source;
	
	/**
	 * Keeps whatever arrays the source's getters return rather than building new ones.
	 */
	public RefTableMetaData(TETableMetaData source){
		this.source=source;
		this.table=source.getTable();
		this.columns=source.getColumnList();
		this.indexes=source.getIndexList();
		this.constraints=source.getConstraintList();
	}
	/**
	 * Leaves all three arrays null; readTableMetaData calls loadXML right after to fill them.
	 */
	public RefTableMetaData(ObjectWrapper table){
		this.table=table;
	}
	/**
	 * None of the mutators from here on changes any state.
	 */
	public void addColumnToPrimaryKey(TEColumn column) {
	}

	public void addConstraint(TEConstraint column) {
	}

	public void addIndex(TEIndex column) {
	}

	public void addTEMetaDataChangeListener(
			TEMetaDataChangeListener tetablemetadatachangelistener) {
	}

	/**
	 * Returns an empty string whatever name is passed in.
	 */
	public String createUniqueName(String s) {
		return "";
	}

	public void deleteColumn(TEColumn column, boolean flag) {
	}

	public void deleteColumnFromPrimaryKey(TEColumn column) {
	}

	public void deleteConstraint(TEConstraint column) {
	}

	public void deleteIndex(TEIndex column) {
	}

	public String[] getAlterSQL(int i) {
		return null;
	}

	public TEColumn[] getColumnList() {
		return columns;
	}

	public TEConstraint[] getConstraintList() {
		return constraints;
	}

	/**
	 * Builds a single statement: owner.name, then each column's name, type definition and
	 * nullability text. The style argument is ignored, and the columns array must already be
	 * loaded.
	 */
	public String[] buildCreateStatement(int style) {
		StringBuffer sb = new StringBuffer(decodeString(""));
		sb.append(table.getOwner()).append('.').append(table.getName()).append(decodeString(""));
		for (int i = 0; i < columns.length; i++) {
			sb.append(columns[i].getName()).append(decodeString("")).append(columns[i].getColumnType().getTypeDefinition()).append(" ");
			String null_statement = (columns[i].isAllowNull()) ? decodeString("") : decodeString("");
			sb.append(null_statement);
			// The separator goes only between columns; with three columns it is appended after the
			// first and second, not after the last.
			if(i < columns.length-1) sb.append(decodeString(""));
		}
		sb.append(decodeString(""));
		String[] r = {sb.toString()};
		return r;
	}

	/**
	 * Delegates to the Informix helper, which reads this object's own getters.
	 */
	public String[] getCreateSQL(int style) {
		return IfxTableMetaData.getCreateSQL(this, style);
	}

	public TEIndex[] getIndexList() {
		return indexes;
	}

	public Object getProperty(Object obj) {
		return "";
	}

	public StorageOptions getStorageOptions() {
		return null;
	}

	public DatabaseObject getTable() {
		return table;
	}

	public TableOptions getTableOptions() {
		return null;
	}

	public void insertColumn(TEColumn column, int i) {
	}

	/**
	 * Always false, and setEditable is a no-op, so this never changes.
	 */
	public boolean isEditable() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public void modifyColumn(TEColumn column, TEColumn column1, boolean flag) {
	}

	public void modifyConstraint(TEConstraint column, TEConstraint column1) {
	}

	public void modifyIndex(TEIndex column, TEIndex column1) {
	}

	public void modifyStorageOptions(StorageOptions storageoptions, int j) {
	}

	public void modifyTableOptions(TableOptions tableoptions) {
	}

	public void removeTEMetaDataChangeListener(
			TEMetaDataChangeListener tetablemetadatachangelistener) {
	}

	public void saveInDatabase(boolean flag) {
	}

	public void setEditable(boolean flag) {
	}

	public void setProperty(Object obj, Object obj1, boolean flag) {
	}

	public void updateTableState() {
	}
	/**
	 * Turns IndexDef records into IfxIndex objects whose columns are clones taken from
	 * getColumnList(), so loadColumns must have run first. With null definitions it returns and
	 * leaves indexes unchanged.
	 */
	public void loadIndexes(Vector definitions) throws Exception
	  {
	    Vector indexesDefinitions = new Vector();
	    Vector indexesCols = new Vector();
	    if(definitions == null) return;
	    // Declared outside the loop, so a definition whose type skips the block below gets the
	    // column list built for the previous definition, or null if it is the first.
	    TEColumn cols[] = (TEColumn[])null;
	    for(int i = 0; i < definitions.size(); i++)
	    {
	      boolean custname = false;
	      IndexDef indefinition = (IndexDef)definitions.elementAt(i);
	      int _cols[] = indefinition.columnPositions;
	      String constraintname = indefinition.generatedName;
	      String indexname = indefinition.owner;
	      String clustered = indefinition.clusterKey;
	      String indextype = indefinition.type;
	      String tablespace = "";
	      if(!indextype.equalsIgnoreCase(""))
	      {
	        TEColumn tecols[] = getColumnList();
	        indexesCols.clear();
	        for(int j = 0; j < _cols.length; j++)
	        {
	          // A zero position ends the list. For example, {2, -1, 0} yields column 2 ascending
	          // and column 1 descending, and anything after the zero is ignored.
	          if(_cols[j] == 0)
	            break;
	          // negative positions mark descending columns
	          boolean desc = false;
	          int numcol = _cols[j];
	          if(numcol < 0)
	          {
	            numcol *= -1;
	            desc = true;
	          }
	          // Converts the 1-based position to an array index. A position above the column count
	          // throws, and the exception propagates to the caller.
	          TEColumn tacol = tecols[numcol - 1].getClone();
	          tacol.setAscending(!desc);
	          indexesCols.add(tacol);
	        }

	        cols = (TEColumn[])indexesCols.toArray(new TEColumn[0]);
	      }
	      // Trims the name but keeps one leading space if it had one, e.g. "  ix1 " becomes "
	      // ix1".
	      if(indefinition.name.startsWith(" "))
	      {
	        indefinition.name = " " + indefinition.name.trim();
	      } else
	      {
	        indefinition.name = indefinition.name.trim();
	      }
	      if(constraintname == null)
	        constraintname = "";
	      // The last argument is true exactly when the constraint name is empty; a null name
	      // counts as empty.
	      IfxIndex _ind = new IfxIndex(indefinition.name, indexname, cols, table, constraintname.equals(""));
	      // Bit value 2 of the flags adds an extra property.
	      if((indefinition.flags & 2) != 0)
	        _ind.setProperty(decodeString(""), decodeString(""));
	      custname = indextype.equalsIgnoreCase("");
	      if(custname)
	        _ind.setProperty(decodeString(""), tablespace);
	      _ind.setType(indextype);
	      if(clustered.equals(""))
	        _ind.setClustered(true);
	      indexesDefinitions.add(_ind);
	      // The status is set after the index is added, but the list holds the same object, so the
	      // stored index gets it.
	      _ind.setStatus(1);
	    }

	    // Replaces the whole index array with what was built.
	    indexes = (TEIndex[])indexesDefinitions.toArray(new TEIndex[0]);
	  }
	  /**
	   * Converts ColumnDef records into IfxColumn objects. The columns field is assigned only at
	   * the end, so if a record has no type definition the exception leaves the previous array in
	   * place.
	   */
	  public void loadColumns(Vector definitions) throws Exception
	  {

		  Vector colDefinitions = new Vector();
	    for(int i = 0; i < definitions.size(); i++)
	    {
	      ColumnDef coldef = (ColumnDef)definitions.elementAt(i);
	      if(coldef.typeDef == null)
	        throw new Exception(decodeString("") + table.getName() + "" + coldef.name);
	      ColumnTypeSpec type = new ColumnTypeSpec(coldef.typeDef);
	      boolean allownull = coldef.allowNull;
	      // This first column is immediately replaced by the one built on the next line, which
	      // also carries the nullability.
	      IfxColumn col = new IfxColumn(coldef.name, type, coldef.position, table);
	      col = new IfxColumn(coldef.name, type, coldef.position, table, allownull, null, null, false);
	      col.setStatus(1);
	      // The physical position is the record's index in the list, while the constructor
	      // received coldef.position.
	      col.setPhysicalPosition(i);
	      col.setPrimaryKey(coldef.primaryKey);
	      col.setForeignKey(coldef.foreignKey);
	      // Defaults are processed only when a value or an expression is present. The missing one
	      // is replaced by an empty string and both are trimmed before use.
	      if((coldef.defaultValue != null) || (coldef.defaultExpression != null))
	      {
	        if(coldef.defaultValue == null)
	          coldef.defaultValue = "";
	        if(coldef.defaultExpression == null)
	          coldef.defaultExpression = "";
	        coldef.defaultValue = coldef.defaultValue.trim();
	        coldef.defaultExpression = coldef.defaultExpression.trim();
	        // Each of these expression checks replaces the default value with its own decoded
	        // constant.
	        if(coldef.defaultExpression.equals(""))
	          coldef.defaultValue = decodeString("");
	        else if(coldef.defaultExpression.equals(""))
	          coldef.defaultValue = decodeString("");
	        else if(coldef.defaultExpression.equals(""))
	          coldef.defaultValue = decodeString("");
	        else if(coldef.defaultExpression.equals(""))
	          coldef.defaultValue = decodeString("");
	        switch(col.getColumnType().getGenericTypeCode())
	        {
	        case 10: // '\n'
	        case 5: // '\005'
	        case 3: // '\003'
	        case 17: // '\021'
	        case 2: // '\002'
	        case 14: // '\016'
	        case 8: // '\b'
	        case 4: // '\004'
	        case 1: // '\001'
	        case 7: // '\007'
	          // For these generic type codes, text up to and including the first space is dropped
	          // when that space is not at index 0, e.g. "abc 12" becomes "12".
	          if(coldef.defaultValue.indexOf(" ") > 0)
	            coldef.defaultValue = coldef.defaultValue.substring(coldef.defaultValue.indexOf(" ") + 1);
	          coldef.defaultValue = coldef.defaultValue.trim();
	          if(col.getColumnType().getGenericTypeCode() == 8)
	          {
	            // For code 8, the first character is removed when the value starts with the
	            // prefix.
	            boolean hasPrefix = coldef.defaultValue.startsWith("");
	            if(hasPrefix)
	              coldef.defaultValue = coldef.defaultValue.substring(1);
	          }
	          break;
	        default:
	          // For distinct types, the base type name is cut from the field name, at a marker or
	          // at the first space, and looked up in a name list. The leading word of the default
	          // is dropped only when that name is found.
	          boolean distinct = col.getColumnType().isDistinct();
	          if(distinct)
	          {
	            boolean inList = false;
	            String nameList = decodeString("");
	            String coltype = col.getColumnType().getFieldName();
	            if(coltype.indexOf("") > -1)
	              coltype = coltype.substring(0, coltype.indexOf("")).trim();
	            else if(coltype.indexOf(" ") > -1)
	              coltype = coltype.substring(0, coltype.indexOf(" ")).trim();
	            if(nameList.indexOf("" + coltype + "") > -1)
	              inList = true;
	            if(coldef.defaultValue.indexOf(" ") > 0)
	            {
	              if(inList)
	                coldef.defaultValue = coldef.defaultValue.substring(coldef.defaultValue.indexOf(" ") + 1);
	            }
	          }
	          break;
	        }
	        // The custom flag is false only when the expression matches the constant; it becomes
	        // the last IfxColumn argument.
	        boolean custom = true;
	        if(coldef.defaultExpression.equals(""))
	          custom = false;
	        // The rebuilt column takes i as its position instead of coldef.position, and no
	        // physical position is set on it.
	        TEColumn newcol = new IfxColumn(col.getName(), col.getColumnType(), i, col.getTable(), col.isAllowNull(), col.getStorageOptions(), coldef.defaultValue, custom);
	        newcol.setStatus(1);
	        newcol.setPrimaryKey(coldef.primaryKey);
	        newcol.setForeignKey(coldef.foreignKey);
	        col = (IfxColumn)newcol;
	      }
	      colDefinitions.add(col);
	    }

	    columns = (TEColumn[])colDefinitions.toArray(new TEColumn[0]);
	  }
	  /**
	   * Returns -1 when no table object is attached.
	   */
	  public int getTableId(){
		  int tableid=-1;
		  if(table != null){
			  tableid=table.getID();
		  }
		  
		  return tableid;
	  }
	/**
	 * Adds the table element under parent and puts the column, index and constraint children
	 * inside it. A child carrying the table's name, owner, database and ID is added only when the
	 * parent is not of a certain tag.
	 */
	public AxmlNode createXML(AxmlNode parent) {
		AxmlNode node = parent.addNode(tableTag);
		AxmlNode nd= parent;
		if(!parent.isTag(decodeString(""))){
			nd=node;
			nd=nd.addNode(decodeString(""));
			nd.setAttribute(decodeString(""), table.getName());
			if(table.getOwner()!=null){
				nd.setAttribute(decodeString(""), table.getOwner());
			}
			nd.setAttribute(decodeString(""), table.getDatabase());
			nd.setAttribute(decodeString(""), table.getID());
		}
		TEColumn[] cols = getColumnList();
		for (int i = 0; i < cols.length; i++) {
			TEColumn c = cols[i];
			AxmlNode cn = node.addNode(decodeString(""));
			// Uses the column's own type string when it has one, and otherwise falls back to the
			// type definition.
			String tdef = cols[i].getType();
			if(tdef==null) tdef = cols[i].getColumnType().getTypeDefinition();
			cn.setAttribute(decodeString(""), c.getName());
			cn.setAttribute(decodeString(""), c.getColumnType().getGenericTypeCode());
			cn.setAttribute(decodeString(""), c.getColumnType().getLength());
			cn.setAttribute(decodeString(""), tdef);
			// Only non-default flags are written: foreign and primary key when true, nullability
			// when false. loadXML assumes nullable when that attribute is missing.
			boolean ck = c.isForeignKey();
			if(ck) cn.setAttribute(decodeString(""), true);
			ck = c.isPrimaryKey();
			if(ck) cn.setAttribute(decodeString(""), true);
			ck = c.isAllowNull();
			if(!ck) cn.setAttribute(decodeString(""), false);
			if(c.getDefaultValue()!=null){
				String defvalue=c.getDefaultValue();				
				cn.setAttribute(decodeString(""), defvalue);
			}
			if(c.isDefaultValueFunction()) cn.setAttribute(decodeString(""), true);
		}
		TEIndex[] index = getIndexList();
		for (int i = 0; i < index.length; i++) {
			boolean b;
			AxmlNode in = node.addNode(decodeString(""));
			TEIndex ix = index[i];
			in.setAttribute(decodeString(""), ix.getName());
			b = ix.isClustered();
			if (b) in.setAttribute(decodeString(""), true);
			b = ix.isEnabled();
			if (!b) in.setAttribute(decodeString(""), false);
			Object f = ix.getProperty(decodeString(""));
			if (f != null) {
				f = ix.getProperty(decodeString(""));
				in.setAttribute(decodeString(""), f.toString());
			}
			f = ix.getProperty(decodeString(""));
			if (f != null) {
				in.setAttribute(decodeString(""), ix.getProperty(decodeString("")).toString());
			}
			String owner = ix.getOwner();
			// The owner is written only when there is no table or it differs from the table's
			// owner; loadXML falls back to the table owner when the attribute is absent.
			if ((owner != null) && (table == null || !owner.equals(table.getOwner()))) {
				in.setAttribute(decodeString(""), owner);
			}
			in.setAttribute(decodeString(""), ix.getType());
			TEColumn[] inCol = ix.getColumnList();
			for (int k = 0; k < inCol.length; k++) {
				try {
					// 1-based column position, negative for descending order
					int pos = 0;
					// Finds the column by name in the column array. With columns [id, name, date],
					// a descending index on date gives -3. An unmatched name leaves pos at 0 and
					// is not written, since loadIndexes treats 0 as the end of the list.
					for (int t = 0; t < columns.length; t++) {
						b = columns[t].getName().equals(inCol[k].getName());
						if (!b) continue;
						pos = t + 1;
						b = inCol[k].isAscending();
						if (!b) pos *= -1;
						break;
					}
					if (pos != 0) in.addNode(decodeString("")).setAttribute(decodeString(""), pos);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		TEConstraint[] cnstr = getConstraintList();
		for (int i = 0; i < cnstr.length; i++) {
			TEConstraint cs = cnstr[i];
			// The cast assumes Informix constraints; any other implementation throws
			// ClassCastException, which is not caught here.
			ConstraintXml cmd = new ConstraintXml((IfxConstraint) cs);
			cmd.createXML(node);
		}
		return node;
	}
	/**
	 * When no table is given, one is built from a child node if present; otherwise the table stays
	 * null.
	 */
	public static TETableMetaData readTableMetaData(AxmlNode parent,ObjectWrapper table) {
		if(table==null){
			AxmlNode nl = parent.getChildByTag(decodeString(""));
			if(nl!=null){
				table=new ObjectWrapper();
				table.loadXML(nl);
			}
			
		}
		RefTableMetaData entry=new RefTableMetaData(table);
		entry.table = table;
		entry.loadXML(parent);
		return entry;
	}
	/**
	 * Reads column records, then index records, then constraints, each from sibling nodes walked
	 * with next() until null. A failure in either load step prints the stack trace and returns
	 * before the later parts are read.
	 */
	public void loadXML(AxmlNode parent) {
		Vector columns=new Vector();
		int tableid = -1;
		AxmlNode nd=parent.getChildByTag(decodeString(""));
		if(nd!=null){
			// Column records inherit this table id; when it is missing (-1), each column reads its
			// own.
			tableid=nd.getAttributeInt(decodeString(""));
		}
		nd = parent.getChildByTag(decodeString(""));
		int icol=0;
		while(nd!=null){
			ColumnDef c=new ColumnDef();
			c.tableId=tableid;
			c.name=nd.getAttribute(decodeString(""));
			c.length=nd.getAttributeInt(decodeString(""));
			c.scale=nd.getAttributeInt(decodeString(""));
			c.typeDef=nd.getAttribute(decodeString(""));
			if(nd.hasAttribute(decodeString(""))){
				c.position=nd.getAttributeInt(decodeString(""));
			}else{
				// Without an explicit position, the column's order among its siblings is used,
				// counting from 0.
				c.position=icol;
			}
			if(c.tableId==-1){
				c.tableId=nd.getAttributeInt(decodeString(""));
			}
			if(nd.hasAttribute(decodeString(""))){
				c.defaultValue=nd.getAttribute(decodeString(""));
			}else{
				c.defaultValue=null;
			}
			c.primaryKey=nd.getAttributeBool(decodeString(""));
			c.foreignKey=nd.getAttributeBool(decodeString(""));
			// Columns default to nullable when the attribute is absent, matching createXML's
			// output.
			c.allowNull=nd.hasAttribute(decodeString(""))?nd.getAttributeBool(decodeString("")):true;
			boolean d=nd.getAttributeBool(decodeString(""));
			
			// A non-null expression makes loadColumns take its default-handling branch for this
			// column.
			if(d){
				c.defaultExpression="";
			}
			columns.add(c);
			nd=nd.next();
			icol++;
		}
		
		try {
			loadColumns(columns);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		columns.clear();
		nd=parent.getChildByTag(decodeString(""));
		while(nd!=null){
			IndexDef id=new IndexDef();
			id.name=nd.getAttribute(decodeString(""));
			id.clusterKey=nd.getAttribute(decodeString(""));
			boolean b=true;
			if(nd.hasAttribute(decodeString(""))){
				b=nd.getAttributeBool(decodeString(""));
			}
			if(b){
				id.generatedName="";
			}else{
				id.generatedName="";
			}
			if(nd.hasAttribute(decodeString(""))){
				id.owner=nd.getAttribute(decodeString(""));
			}else{
				// Falls back to the table owner, the inverse of what createXML omits.
				if(getTable()!=null) id.owner=getTable().getOwner();
			}
			id.type=nd.getAttribute(decodeString(""));
			AxmlNode cd=nd.getChildByTag(decodeString(""));
			int icl=0;
			while(cd!=null){
				// Only as many slots as there are child nodes are written; the rest of the array
				// is left as it was.
				id.columnPositions[icl]=cd.getAttributeInt(decodeString(""));
				cd=cd.next();icl++;
			}
			columns.add(id);
			nd=nd.next();
		}
		
		try {
			loadIndexes(columns);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		nd=parent.getChildByTag(ConstraintXml.constraintTag);
		columns.clear();
		while(nd!=null){
			ObjectWrapper data=null;
			// The constraint parser receives the table only when it is an ObjectWrapper, and null
			// otherwise.
			if(table instanceof ObjectWrapper){
				data=(ObjectWrapper) table;
			}
			Object o=ConstraintXml.parseConstraint(data,nd);
			columns.add(o);
			nd=nd.next();
		}
		// Replaces the constraint array with the parsed objects.
		this.constraints=(TEConstraint[])columns.toArray(new TEConstraint[0]);
	}
	public Object getClone() throws Exception {
		// The copy reads the source's arrays when there is one, or this object's own, so it holds
		// the same arrays rather than new ones.
		return new RefTableMetaData(source != null ? source : this);
	}

	
	// XOR-decodes an embedded string constant; the first character is always processed
	private static String decodeString(String s){
		char[] buff=s.toCharArray();
		int sz=buff.length;
		int i=0;
		do{
			int k=0;
			// The key depends only on the position modulo five, so the same input always gives the
			// same output.
			switch(i%5){
			default:k=111;break;
			case 0: k=41;break;
			case 1: k=35;break;
			case 3: k=34;break;
			case 2: k=13;break;
			}
			buff[i]=(char)(buff[i] ^ k);
			i++;
		}while(i<sz);
		return new String(buff);
	}
}
