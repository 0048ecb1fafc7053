/*
 * Read-only three-column Swing table model over an array of extension libraries, where each cell
 * comes from invokeMethod(0, null, key) on the row's library. addLibrary appends a new
 * LibraryItemNode row and removeLibrary drops a row, and each rebuilds the libraries array. The
 * nodes vector tracks added items and removed libraries, deduplicated by an id read the same way.
 * Listener registration and setValueAt do nothing, so views get no change events. The column class
 * is resolved once and cached in a static field shared by all instances.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class ExtensionTableModel implements TableModel {

    /**
     * Row order of the table, where null means zero rows; addLibrary and removeLibrary replace the
     * array rather than change it.
     */
    ExtensionLibrary[] libraries;
    ExtensionLibrary currentLibrary;
    boolean dirty;
    /**
     * Holds LibraryItemNode rows added here plus non-item libraries taken out by removeLibrary;
     * setLibraries empties it.
     */
    Vector nodes;
    String columnNames[];
    static Class columnClass;
    private final LibraryOwner owner;

    ExtensionTableModel(final LibraryOwner extensionOwner) {
        super();
        this.owner = extensionOwner;
        this.dirty = false;
        this.nodes = new Vector();
        this.columnNames = new String[]{decrypt2(""), decrypt2(""), decrypt2("")};
    }

    /**
     * Linear scan of column 0 using equals. It returns -1 when nothing matches or any lookup
     * throws; a null argument with rows present throws NullPointerException inside the try and
     * also yields -1.
     */
    int indexOf(final String string) {
        try {
            final int rowCount = this.getRowCount();
            for (int i = 0; i < rowCount; ++i) {
                final String s6 = (String) this.getValueAt(i, 0);
                if (string.equals(s6)) {
                    return i;
                }
            }
            return -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public void addTableModelListener(final TableModelListener tableModelListener) {
    }

    public void setLibraries(final ExtensionLibrary[] libraries) {
        this.libraries = libraries;
        this.nodes.removeAllElements();
    }

    @Override
    public Class getColumnClass(final int n) {
        // Every column reports the same class, looked up by loadClass on the first call and reused
        // afterwards.
        return (ExtensionTableModel.columnClass != null) ? ExtensionTableModel.columnClass : (ExtensionTableModel.columnClass = loadClass(decrypt2("")));
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(final int n) {
        return this.columnNames[n];
    }

    @Override
    public int getRowCount() {
        return (this.libraries != null) ? this.libraries.length : 0;
    }

    public void addLibrary(final String s, final int n, final String s2) {
        // Builds the new row from label s, description s2 and index n, then copies its value from
        // the first entry of a studio-wide library array when there is one; any failure there
        // leaves value unset.
        final LibraryItemNode libraryItem = new LibraryItemNode(this.owner, s, s2, n);
        final ExtensionLibrary[] array = (ExtensionLibrary[]) StudioApplication.getProperty(decrypt2(""));
        try {
            if (array != null && array.length > 0) {
                libraryItem.value = (String) array[0].invokeMethod(0, null, decrypt2(""));
            }
        } catch (Exception ex) {
        }
        // Copies the current rows and appends, so the new item always becomes the last row.
        final Vector list = new Vector();
        if (this.libraries != null) {
            list.addAll(Arrays.asList(this.libraries));
        }
        list.add(libraryItem);
        this.nodes.add(libraryItem);
        this.libraries = (ExtensionLibrary[]) list.toArray(new ExtensionLibrary[0]);
    }

    /**
     * Compares each tracked node's id with the given library's id, treating null ids as empty
     * strings, so two nulls match. Any exception, including a node that cannot be cast to
     * ExtensionLibrary, reports false.
     */
    boolean hasLibraryId(final ExtensionLibrary extensionLibrary) {
        String s;
        String s2;
        try {
            for (int i = 0; i < this.nodes.size(); ++i) {
                s = (String) ((ExtensionLibrary) this.nodes.elementAt(i)).invokeMethod(0, null, decrypt2(""));
                s2 = (String) extensionLibrary.invokeMethod(0, null, decrypt2(""));
                if (s == null) {
                    s = "";
                }
                if (s2 == null) {
                    s2 = "";
                }
                if (s.equals(s2)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * n must be a valid row: an out-of-range index throws from Vector.remove, and a null libraries
     * array throws in Arrays.asList.
     */
    public void removeLibrary(final int n) {
        final Vector list = new Vector();
        list.addAll(Arrays.asList(this.libraries));
        final Object value = list.remove(n);
        // Items created by addLibrary leave the tracking vector, while other libraries join it
        // unless one with the same id is already tracked.
        if (value instanceof LibraryItemNode) {
            this.nodes.remove(value);
        } else if (!this.hasLibraryId((ExtensionLibrary) value)) {
            this.nodes.add(value);
        }
        this.libraries = (ExtensionLibrary[]) list.toArray(new ExtensionLibrary[0]);
    }

    @Override
    public Object getValueAt(final int n, final int n2) {
        // Null libraries or a negative row give null. A row past the end throws inside the try, is
        // printed, and also gives null, as does any column other than 0 to 2.
        if (this.libraries == null) {
            return null;
        }
        if (n < 0) {
            return null;
        }
        try {
            switch (n2) {
                case 2: {
                    return this.libraries[n].invokeMethod(0, null, decrypt2(""));
                }
                case 0: {
                    return this.libraries[n].invokeMethod(0, null, decrypt2(""));
                }
                case 1: {
                    // Column 1 shows an empty string when the looked-up value prints as empty, and
                    // otherwise the value itself; a null value throws on toString and ends as null
                    // after the stack trace.
                    return this.libraries[n].invokeMethod(0, null, decrypt2("")).toString().equals("") ? "" : this.libraries[n].invokeMethod(0, null, decrypt2(""));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isCellEditable(final int n, final int n2) {
        return false;
    }

    @Override
    public void removeTableModelListener(final TableModelListener tableModelListener) {
    }

    @Override
    public void setValueAt(final Object o, final int n, final int n2) {
    }

    static Class loadClass(final String s) {
        // Empty names give Object. An unknown class is rethrown as NoClassDefFoundError, an Error
        // that callers' catch of Exception does not stop.
        if (s.length() == 0) return Object.class; // an emptied class name
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Decodes a string XOR-ed with a five-character key.
    private static String decrypt2(String s) {
        // Same scheme as the node classes but with its own five-entry key; for index 12 the key is
        // the third entry.
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        if (length == 0) return s; // an emptied literal stays empty
        int n = 0;
        do {
            final int key;
            switch (n % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 33;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ key);
            ++n;
        } while (n < length);
        return new String(charArray);
    }
}
