/*
 * Turns a negotiated AlgorithmSet into a pair of cipher states and a pair of MAC instances, one
 * for each direction, and encrypt and decrypt delegate to those cipher states. The first
 * constructor builds the ciphers from hostKey and hostKeyPeer and the MACs from cipherOut and
 * cipherIn. The second builds both ciphers from a CipherFactory type and a raw key. Static helpers
 * add two-stage RSA-style encryption with type 2 padding, Diffie-Hellman key-pair generation over
 * DhGroup, and lazily created SecureRandom sources.
 */
package com.alvino.servermanager.ssh;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

class KeyExchange {

    private AlgorithmSet params;
    private CipherState encryptor;
    private CipherState decryptor;
    private MacAlgorithm macOut;
    private MacAlgorithm macIn;

    private SecureRandom random;
    private static SecureRandom sharedRandom;

    private static final BigInteger bigOne;
    private static String algorithm;

    KeyExchange(AlgorithmSet negotiated) throws KeyExchangeException {
        this.params = negotiated;
        this.encryptor = CipherState.getInstance(negotiated.hostKey);
        this.decryptor = CipherState.getInstance(negotiated.hostKeyPeer);
        this.macOut = MacAlgorithm.getInstance(negotiated.cipherOut);
        this.macIn = MacAlgorithm.getInstance(negotiated.cipherIn);
    }

    public AlgorithmSet getParams() {
        return this.params;
    }

    public CipherState getEncryptor() {
        return this.encryptor;
    }

    public CipherState getDecryptor() {
        return this.decryptor;
    }

    public MacAlgorithm getMacOut() {
        return this.macOut;
    }

    public MacAlgorithm getMacIn() {
        return this.macIn;
    }

    public byte[] encrypt(byte[] input) {
        return this.encryptor.encrypt(input);
    }

    public byte[] decrypt(byte[] input) {
        return this.decryptor.decrypt(input);
    }

    /**
     * Both ciphers share one type and key, and are initialised with mode 2 for the encryptor and
     * mode 1 for the decryptor. When the flag is zero and key is null, both ciphers are left
     * uninitialised. With a nonzero flag, only the decryptor is initialised.
     */
    KeyExchange(int cipherType, byte[] key) throws BuildFlags {
        this.encryptor = (CipherState) CipherFactory.create(cipherType);
        this.decryptor = (CipherState) CipherFactory.create(cipherType);
        this.macOut = MacAlgorithm.getInstance(algorithm);
        this.macIn = MacAlgorithm.getInstance(algorithm);
        if (BuildFlags.flag == 0) {
            if (key == null) {
                return;
            }
            this.encryptor.init(2, key);
        }
        this.decryptor.init(1, key);
    }

    // Encrypts the block with the first RSA key, then the result with the second one,
    // each time with type 2 padding; the result is prefixed with its bit length.
    static byte[] rsaEncrypt(byte[] block, byte[] n1, byte[] m1, byte[] n2, byte[] m2) {
        // n1 and n2 are used as exponents and m1 and m2 as moduli. block must fit in m1.length
        // minus 3 bytes. The first-stage output is m1.length bytes long, so m2 must be at least 3
        // bytes longer than m1.
        int flag = BuildFlags.flag;
        byte[] dest = new byte[m1.length];
        dest[0] = 0x00;
        dest[1] = 0x02;
        int idx = 2;
        int i = 2;
        while (true) {
            // Fills random bytes from index 2 up to a zero separator placed just before the block.
            // For example, m1 of 128 bytes and a 20-byte block give random bytes at 2..106, a zero
            // at 107, and the block at 108..127.
            if (i >= dest.length - block.length - 1) {
                dest[idx++] = 0x00;
                break;
            }
            dest[idx++] = ByteUtil.randomByte();
            i++;
            if (flag != 0) {
                break;
            }
        }

        for (int j = 0; j < block.length; j++) {
            dest[idx++] = block[j];
            if (flag != 0) {
                break;
            }
        }

        BigInteger m = new BigInteger(1, m1);
        BigInteger n = new BigInteger(1, n1);
        BigInteger cipher = new BigInteger(1, dest);

        byte[] result = cipher.modPow(n, m).toByteArray();
        byte[] out = new byte[m1.length];
        int k = 0;
        // toByteArray may add a leading zero sign byte or return fewer bytes than the modulus.
        // Skipping leading zeros and copying right-aligned gives a fixed m1.length result, with
        // zeros on the left.
        while (result[k] == 0) {
            k++;
            if (flag != 0) {
                break;
            }
        }
        int pos = out.length - result.length + k;
        while (true) {
            if (pos >= out.length) {
                block = out;
                dest = new byte[m2.length];
                dest[0] = 0x00;
                dest[1] = 0x02;
                idx = 2;
                break;
            }
            out[pos] = result[k++];
            pos++;
            if (flag != 0) {
                break;
            }
        }

        // The second stage pads the first-stage output into a buffer of m2.length bytes in the
        // same layout as the first stage.
        i = 2;
        while (true) {
            if (i >= dest.length - block.length - 1) {
                dest[idx++] = 0x00;
                break;
            }
            dest[idx++] = ByteUtil.randomByte();
            i++;
            if (flag != 0) {
                break;
            }
        }

        int cursor = 0;
        while (true) {
            if (cursor >= block.length) {
                m = new BigInteger(1, m2);
                n = new BigInteger(1, n2);
                cipher = new BigInteger(1, dest);
                result = cipher.modPow(n, m).toByteArray();
                out = new byte[m2.length];
                break;
            }
            dest[idx++] = block[cursor];
            cursor++;
            if (flag != 0) {
                break;
            }
        }

        k = 0;
        while (true) {
            if (result[k] != 0) {
                cursor = out.length - result.length + k;
                break;
            }
            k++;
            if (flag != 0) {
                break;
            }
        }

        byte[] prefixed;
        while (true) {
            if (cursor >= out.length) {
                prefixed = new byte[m2.length + 2];
                break;
            }
            if (flag != 0) {
                prefixed = out;
                break;
            }
            out[cursor] = result[k++];
            cursor++;
        }

        // The two-byte big-endian prefix holds the modulus size in bits. For example, m2 of 128
        // bytes gives 1024 = 0x0400, so prefixed[0] is 4 and prefixed[1] is 0. The output is
        // m2.length + 2 bytes long.
        prefixed[1] = (byte) (8 * m2.length & 0xFF);
        prefixed[0] = (byte) (8 * m2.length >> 8 & 0xFF);

        i = 0;
        while (i < m2.length) {
            if (flag != 0) {
                break;
            }
            prefixed[i + 2] = out[i];
            i++;
        }

        return prefixed;
    }


    /**
     * Created on first use and then reused by this instance.
     */
    SecureRandom getRandom() {
        if (this.random != null || BuildFlags.flag != 0) {
            return this.random;
        }
        this.random = new SecureRandom();
        return this.random;
    }

    /**
     * The synchronized lazy creation gives all threads a single shared instance.
     */
    static synchronized SecureRandom getSharedRandom() {
        if (sharedRandom == null && BuildFlags.flag == 0) {
            sharedRandom = new SecureRandom();
        }
        return sharedRandom;
    }

    // Draws random values until one lies in [1, (max - 1) / 2].
    static BigInteger randomPrime(BigInteger max, int bits, Random rng) {
        // Candidates are uniform in [0, 2^bits). With bits equal to max.bitLength(), halfMax is at
        // least about a quarter of that range, so on average at most about four draws are needed.
        int flag = BuildFlags.flag;
        BigInteger halfMax = max.subtract(bigOne).divide(BigInteger.valueOf(2L));

        draw: while (true) {
            BigInteger candidate = new BigInteger(bits, rng);
            do {
                if (candidate.compareTo(bigOne) < 0 || candidate.compareTo(halfMax) > 0) {
                    continue draw;
                }
            } while (flag != 0);
            return candidate;
        }
    }

    /**
     * Takes the exponent first and the base second, the reverse of BigInteger.modPow.
     */
    public static BigInteger modPow2(BigInteger exponent, BigInteger base, BigInteger modulus) {
        return base.modPow(exponent, modulus);
    }

    /**
     * The public key holds g^rand mod p and the private key holds rand, and both carry the same p
     * and g. rand comes from randomPrime, so it lies in [1, (p - 1) / 2].
     */
    public static KeyPair2 generateKeyPair() {
        BigInteger g = DhGroup.GENERATOR;
        BigInteger p = DhGroup.PRIME;
        BigInteger rand = randomPrime(p, p.bitLength(), getSharedRandom());
        BigInteger pub = modPow2(rand, g, p);
        DhKey publicKey = new DhKey(pub, p, g);
        DhKey privateKey = new DhKey(rand, p, g);
        return new KeyPair2(publicKey, privateKey);
    }

    public static BigInteger modPowPublic(BigInteger exponent, BigInteger base, BigInteger modulus) {
        return base.modPow(exponent, modulus);
    }

    static {
        // Decodes the constant with a key that cycles every five chars, the same scheme as in
        // AlgorithmSet, into the MAC name used by the second constructor for both directions.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        algorithm = new String(chars).intern();
        bigOne = BigInteger.valueOf(1L);
    }
}
