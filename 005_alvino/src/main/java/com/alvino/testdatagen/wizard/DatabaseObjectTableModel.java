/*
 * Presents an array of database objects as a read-only, three-column Swing table, with one row per
 * object showing its name, owner and type description. The column headings are decoded once in the
 * constructor. Every column reports the same class, resolved lazily through a static cache on
 * DataWizardPage. A null array behaves as an empty table.
 */
package com.alvino.testdatagen.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DatabaseObjectTableModel
    implements TableModel
{
    public DatabaseObjectTableModel(DataWizardPage datawizardpage, DatabaseObject adatabaseobject[])
    {
        page = datawizardpage;
        // getColumnName indexes this array directly, so any index outside 0 to 2 throws.
        columnNames = (new String[] {
            decode(""), decode(""), decode("")
        });
        rows = adatabaseobject;
    }

    public void addTableModelListener(TableModelListener tablemodellistener)
    {
    }

    public Class getColumnClass(int i)
    {
        // The class is looked up by name only while the shared static field is null, and every
        // later call, for any column, reuses it.
        return DataWizardPage.stringClass != null ? DataWizardPage.stringClass : (DataWizardPage.stringClass = DataWizardPage.classForName(decode("")));
    }

    public int getColumnCount()
    {
        return 3;
    }

    public String getColumnName(int i)
    {
        return columnNames[i];
    }

    public int getRowCount()
    {
        return rows == null ? 0 : rows.length;
    }

    public Object getValueAt(int i, int j)
    {
        if(rows == null)
            return null;
        // For example, getValueAt(3, 1) returns rows[3].getOwner(), and a column index past 2
        // yields null.
        if(j == 0)
            return rows[i].getName();
        if(j == 1)
            return rows[i].getOwner();
        return j == 2 ? rows[i].getTypeDescription() : null;
    }

    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    public void removeTableModelListener(TableModelListener tablemodellistener)
    {
    }

    public void setValueAt(Object obj, int i, int j)
    {
    }

    // Reverses the XOR masking of an embedded string; the first character is always processed.
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int length = ac.length;
        if (length == 0) return s;
        int k = 0;
        do
        {
            int key;
            // The key cycles by position, so index 7 gives 7 % 5 = 2 and key 115. XOR with the
            // same key twice restores a character.
            switch(k % 5)
            {
            case 0:
                key = 18;
                break;

            case 1:
                key = 37;
                break;

            case 2:
                key = 115;
                break;

            case 3:
                key = 101;
                break;

            default:
                key = 42;
                break;
            }
            ac[k] = (char)(ac[k] ^ key);
            k++;
        } while(k < length);
        return new String(ac);
    }

    String columnNames[];
    DatabaseObject rows[];
    private final DataWizardPage page;
}
