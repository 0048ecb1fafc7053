/*
 * In-memory library entry that answers invokeMethod calls by key instead of calling into a real
 * library. Kind 0 reads label, index, description or id. Kind 1 writes label, index or description
 * from the first argument, and kind 2 reads children, value or id. One constructor builds a
 * container with a value and child items, the other a row with a label, description and numeric
 * index, as made by the table model's addLibrary. Unknown kinds or keys return null.
 */
package ags.certificate;

class LibraryItemNode extends NodeBase
{
    String label;
    String description;
    Integer index;
    LibraryItemNode[] children;
    String value;
    String libraryId;
    private final LibraryOwner owner;

    /**
     * Container form: label, description and index stay null.
     */
    LibraryItemNode(final LibraryOwner owner, final String value, final LibraryItemNode[] children) {
        super(null);
        this.owner = owner;
        this.libraryId = decrypt2("");
        this.value = value;
        this.children = children;
    }

    LibraryItemNode(final LibraryOwner owner, final String label, final String description, final int n) {
        super(null);
        this.owner = owner;
        this.libraryId = decrypt2("");
        this.label = label;
        this.description = description;
        this.index = new Integer(n);
    }

    public String getLibraryID() {
        return decrypt2("");
    }

    /**
     * In the read kinds the first key that equals o returns at once, while kind 1 tests every key
     * without returning early.
     */
    public Object invokeMethod(final int n, final Object[] array, final Object o) throws Exception {
        switch (n) {
            case 0: {
                if (decrypt2("").equals(o)) {
                    return this.label;
                }
                if (decrypt2("").equals(o)) {
                    return this.index;
                }
                if (decrypt2("").equals(o)) {
                    return this.description;
                }
                if (decrypt2("").equals(o)) {
                    return this.libraryId;
                }
                return null;
            }
            case 1: {
                if (decrypt2("").equals(o)) {
                    // array must be non-null with a first element of the matching type, or
                    // NullPointerException, ArrayIndexOutOfBoundsException or ClassCastException
                    // reaches the caller.
                    this.label = (String) array[0];
                }
                if (decrypt2("").equals(o)) {
                    this.index = (Integer) array[0];
                }
                if (decrypt2("").equals(o)) {
                    this.description = (String) array[0];
                }
                return null;
            }
            case 2: {
                if (decrypt2("").equals(o)) {
                    return this.children;
                }
                if (decrypt2("").equals(o)) {
                    return this.value;
                }
                if (decrypt2("").equals(o)) {
                    return this.libraryId;
                }
                return null;
            }
            default: {
                return null;
            }
        }
    }

    // Decodes a string XOR-ed with a five-character key.
    private static String decrypt2(String s) {
        // The key repeats every five characters, and its first and fifth entries are equal.
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        if (length == 0) return s; // an emptied literal stays empty
        int n = 0;
        do {
            final int key;
            switch (n % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 63;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ key);
            ++n;
        } while (n < length);
        return new String(charArray);
    }
}
