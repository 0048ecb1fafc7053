/*
 * Negotiates one algorithm per category between the local preference lists and the peer's offer,
 * and carries ten algorithm fields that are read from and written to a PacketStream in one fixed
 * order. validateAgainst fills this object's fields with the first local entry that also appears
 * in the peer's list, appends a message for each category with no match, and throws
 * NegotiationException once all categories are checked. The static lists are built at class
 * initialisation from decoded string constants, and the MAC list reuses decodedNames[3], which is
 * also the fallback MAC when the peer's list is empty. The two compression fields are only
 * serialised, never matched.
 */
package com.alvino.servermanager.ssh;

class AlgorithmSet {

    static String[] serverHostKeyTypes;
    static String[] cipherAlgorithms;
    static String[] kexNames;
    static String[] versionNames;
    static String[] macNames;
    String version;
    String kex;
    String hostKey;
    String hostKeyPeer;
    String cipherOut;
    String cipherIn;
    String macOutName;
    String macInName;
    String compressionOut;
    String compressionIn;

    /**
     * Must be declared before the static block, because static initialisers run in textual order
     * and macNames copies entry 3 from this array.
     */
    private static String[] decodedNames = new String[] {
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
            AlgorithmSet.decodeString(AlgorithmSet.xorChars("")) };

    /**
     * Writes its results into this object and reads the peer's lists from other. other.macOutName
     * and other.macInName must be non-null, because length() is called on them. Results are set
     * for every category before any failure is reported, so a single exception lists all failures
     * together.
     */
    void validateAgainst(AlgorithmSet other) throws BuildFlags {
        // The flag is read once. The negotiation path below is the one taken when it is zero.
        int flag = BuildFlags.flag;
        // Each findMatch result is null when the two lists share no entry, and that null is what
        // later adds a message for the category.
        this.version = AlgorithmSet.findMatch(AlgorithmSet.versionNames, other.version);
        this.kex = AlgorithmSet.findMatch(AlgorithmSet.kexNames, other.kex);
        this.hostKey = AlgorithmSet.findMatch(AlgorithmSet.serverHostKeyTypes, other.hostKey);
        // hostKeyPeer is matched against the same local host key list as hostKey.
        this.hostKeyPeer = AlgorithmSet.findMatch(AlgorithmSet.serverHostKeyTypes, other.hostKeyPeer);
        this.cipherOut = AlgorithmSet.findMatch(AlgorithmSet.cipherAlgorithms, other.cipherOut);
        this.cipherIn = AlgorithmSet.findMatch(AlgorithmSet.cipherAlgorithms, other.cipherIn);

        // an empty list from the peer falls back to the default entry
        if (flag == 0) {
            if (other.macOutName.length() == 0) {
                this.macOutName = AlgorithmSet.decodedNames[3];
            } else {
                this.macOutName = AlgorithmSet.findMatch(AlgorithmSet.macNames, other.macOutName);
            }
        } else {
            // When the flag is nonzero, the match is stored back into other rather than into this.
            other.macOutName = AlgorithmSet.findMatch(AlgorithmSet.macNames, other.macOutName);
        }
        if (flag == 0) {
            if (other.macInName.length() == 0) {
                this.macInName = AlgorithmSet.decodedNames[3];
            } else {
                this.macInName = AlgorithmSet.findMatch(AlgorithmSet.macNames, other.macInName);
            }
        } else {
            other.macInName = AlgorithmSet.findMatch(AlgorithmSet.macNames, other.macInName);
        }

        // The buffer stays null until the first failure. Every later failure first appends a
        // newline, so separate messages are split by a blank line. A null buffer at the end means
        // every category matched.
        StringBuffer buffer = null;
        if (this.version == null) {
            if (flag == 0) {
                buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
            }
            buffer.append(AlgorithmSet.decodedNames[2]);
            // Each message is a category label followed by the local list joined, then the value
            // the peer offered.
            buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.versionNames) + AlgorithmSet.decodedNames[8] + other.version + "\n");
        }

        // compared is reused as scratch: first this.kex, then the peer's hostKey list for the
        // comparison below.
        String compared = this.kex;
        if (flag == 0) {
            if (compared == null) {
                buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                buffer.append(AlgorithmSet.decodedNames[0]);
                buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.kexNames) + AlgorithmSet.decodedNames[8] + other.kex + "\n");
            }
            compared = other.hostKey;
        }

        // differ ends up true when the peer offered different host key lists for the two
        // directions. In that case each direction is reported with its own label (entries 12 and
        // 13). Otherwise a single combined check under entry 6 covers both directions.
        boolean differ = compared.equals(other.hostKeyPeer);
        if (flag == 0) {
            differ = !differ;
        }
        if (differ) {
            compared = this.hostKey;
            if (flag == 0) {
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[12]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.serverHostKeyTypes) + AlgorithmSet.decodedNames[8] + other.hostKey + "\n");
                }
                compared = this.hostKeyPeer;
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[13]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.serverHostKeyTypes) + AlgorithmSet.decodedNames[8] + other.hostKeyPeer + "\n");
                }
                compared = other.cipherOut;
            }
        } else {
            compared = this.hostKey;
            if (flag == 0) {
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[6]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.serverHostKeyTypes) + AlgorithmSet.decodedNames[8] + other.hostKey + "\n");
                }
                compared = other.cipherOut;
            }
        }

        // Same pattern for ciphers: different peer lists give separate reports (entries 11 and 4),
        // and equal lists give one report under entry 9 that checks only cipherOut.
        differ = compared.equals(other.cipherIn);
        if (flag == 0) {
            differ = !differ;
        }
        if (differ) {
            compared = this.cipherOut;
            if (flag == 0) {
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[11]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.cipherAlgorithms) + AlgorithmSet.decodedNames[8] + other.cipherOut + "\n");
                }
                compared = this.cipherIn;
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[4]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.cipherAlgorithms) + AlgorithmSet.decodedNames[8] + other.cipherIn + "\n");
                }
                compared = other.macOutName;
            }
        } else {
            compared = this.cipherOut;
            if (flag == 0) {
                if (compared == null) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                    buffer.append(AlgorithmSet.decodedNames[9]);
                    buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.cipherAlgorithms) + AlgorithmSet.decodedNames[8] + other.cipherOut + "\n");
                }
                compared = other.macOutName;
            }
        }

        // Same pattern for MACs, with a labelled block so that each branch can exit early. If the
        // lists differ, outgoing and incoming are reported separately (entries 7 and 10), and a
        // matched macInName exits the block. If the lists are equal, only macOutName is checked,
        // under entry 1.
        differ = compared.equals(other.macInName);
        if (flag == 0) {
            differ = !differ;
        }
        macs: {
            if (differ) {
                String mac = this.macOutName;
                if (flag == 0) {
                    if (mac == null) {
                        buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                        buffer.append(AlgorithmSet.decodedNames[7]);
                        buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.macNames) + AlgorithmSet.decodedNames[8] + other.macOutName + "\n");
                    }
                    mac = this.macInName;
                }
                if (mac != null) {
                    break macs;
                }
                if (flag == 0) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                }
                buffer.append(AlgorithmSet.decodedNames[10]);
                buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.macNames) + AlgorithmSet.decodedNames[8] + other.macInName + "\n");
                if (flag == 0) {
                    break macs;
                }
            }
            if (this.macOutName == null) {
                if (flag == 0) {
                    buffer = buffer != null ? buffer.append("\n") : new StringBuffer();
                }
                buffer.append(AlgorithmSet.decodedNames[1]);
                buffer.append(AlgorithmSet.decodedNames[5] + AlgorithmSet.join(AlgorithmSet.macNames) + AlgorithmSet.decodedNames[8] + other.macOutName + "\n");
            }
        }

        // Thrown only after every category has been examined, so the message carries all failures
        // at once.
        if (buffer != null) {
            throw new NegotiationException(buffer.toString());
        }
    }

    /**
     * Splits the peer's list with ByteUtil.splitList and picks the first local entry it contains,
     * so local preference order decides the result.
     */
    static String findMatch(String[] mainArr, String compareCSV) {
        return AlgorithmSet.firstCommon(mainArr, ByteUtil.splitList(compareCSV));
    }

    /**
     * The outer loop follows the order of first, so the result is the earliest entry of first
     * found anywhere in second. For example, first {x, y} and second {y, x} gives x. Returns null
     * when nothing matches or either array is empty.
     */
    static String firstCommon(String[] first, String[] second) {
        int flag = BuildFlags.flag;
        for (int i = 0; i < first.length; i++) {
            for (int j = 0; j < second.length; j++) {
                if (flag != 0) {
                    return first[i];
                }
                if (first[i].equals(second[j])) {
                    return first[i];
                }
            }
            if (flag != 0) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads ten strings in exactly the order writeTo writes them. Changing either order breaks the
     * round trip.
     */
    void readFrom(PacketStream packetStream) {
        this.version = packetStream.readString();
        this.kex = packetStream.readString();
        this.hostKey = packetStream.readString();
        this.hostKeyPeer = packetStream.readString();
        this.cipherOut = packetStream.readString();
        this.cipherIn = packetStream.readString();
        this.macOutName = packetStream.readString();
        this.macInName = packetStream.readString();
        this.compressionOut = packetStream.readString();
        this.compressionIn = packetStream.readString();
    }

    void writeTo(PacketStream writer) {
        writer.writeString(this.version);
        writer.writeString(this.kex);
        writer.writeString(this.hostKey);
        writer.writeString(this.hostKeyPeer);
        writer.writeString(this.cipherOut);
        writer.writeString(this.cipherIn);
        writer.writeString(this.macOutName);
        writer.writeString(this.macInName);
        writer.writeString(this.compressionOut);
        writer.writeString(this.compressionIn);
    }

    void reset() {
    }

    static {
        // Runs after decodedNames is filled. Each category's array order is the local preference
        // order that firstCommon follows.
        AlgorithmSet.serverHostKeyTypes = new String[] {
                AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
                AlgorithmSet.decodeString(AlgorithmSet.xorChars("")) };
        AlgorithmSet.cipherAlgorithms = new String[] {
                AlgorithmSet.decodeString(AlgorithmSet.xorChars("")),
                AlgorithmSet.decodeString(AlgorithmSet.xorChars("")) };
        AlgorithmSet.kexNames = new String[] { AlgorithmSet.decodeString(AlgorithmSet.xorChars("")) };
        AlgorithmSet.versionNames = new String[] { AlgorithmSet.decodeString(AlgorithmSet.xorChars("")) };
        AlgorithmSet.macNames = new String[] { AlgorithmSet.decodedNames[3] };
    }

    /**
     * Concatenates the entries with an empty separator. An empty array gives an empty string,
     * because the length check comes before the first append.
     */
    private static String join(String[] array) {
        StringBuffer buffer = new StringBuffer();
        int n = 0;
        int n2 = array.length;
        do {
            if (n >= n2) return buffer.toString();
            if (n > 0) {
                buffer.append("");
            }
            buffer.append(array[n]);
            n += 1;
        } while (BuildFlags.flag == 0);

        return buffer.toString();
    }

    /**
     * Arrays of two or more chars are returned unchanged. A single char is XORed with a fixed
     * value before being handed to decodeString.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x44;
        return chars;
    }


    /**
     * XORs each char in place with a key picked by its index mod 5, so index 7 uses the same key
     * as index 2. The result is interned, so equal names share one String instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars).intern();
    }

}
