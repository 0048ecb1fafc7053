/*
 * Holds configuration fields in a map whose values are strings or, for one legacy key,
 * RSA-encrypted bytes that get decrypts on read. loadXML fills the map from field nodes and turns
 * that key's base64 text into bytes. createXML writes the map back out, re-encoding those bytes as
 * base64. fromXml and parseXml wrap loadXML, and the key material and the choice of key pair sit
 * in static fields shared by every instance.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import cryptix.provider.rsa.RawRSACipher;
import cryptix.provider.rsa.RawRSAPrivateKey;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.util.HashMap;
import java.util.Iterator;

import xjava.security.Cipher;

public class SecureConfig extends HashMap implements Exemelable {

	public static final String legacyKeyA = decodeChars(toXorChars(""));
	public static final String extraField = decodeChars(toXorChars(""));
	public static final String flagField = decodeChars(toXorChars(""));
	public static final String nameField = decodeChars(toXorChars(""));
	public static final String rootTag = decodeChars(toXorChars(""));
	public static final String keyField = decodeChars(toXorChars(""));
	public static final String legacyKeyB = decodeChars(toXorChars(""));
	public static final String valueField = decodeChars(toXorChars(""));

	/**
	 * When true, decrypt uses the alternate modulus and exponent instead of the pair set through
	 * setKeys.
	 */
	protected static boolean useSecondaryKey = false;

	private static String[] lookupTable = {
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")) };

	public void removeLegacyKeys() {
		remove(legacyKeyB);
		remove(legacyKeyA);
	}

	/**
	 * Never returns null for a non-null key: absent entries read as the empty string, and
	 * byte-array values come back decrypted while the map keeps the ciphertext.
	 */
	public Object get(Object key) {
		if (key == null) {
			return null;
		}

		Object value = super.get(key);
		value = (value == null) ? "" : value;

		return (value instanceof byte[]) ? decrypt((byte[]) value) : value;
	}

	private boolean isEmptyValue(Object flag) {
		return flag == null || flag.toString().length() == 0;
	}

	/**
	 * Compares identifying fields rather than whole maps. If keyField is empty, only one table
	 * field is compared; otherwise keyField, nameField, flagField and extraField must all match.
	 * Because get never returns null, each equals call has a receiver.
	 */
	public boolean equals(Object other) {
		boolean result = false;
		if (other instanceof SecureConfig) {
			SecureConfig thatConfig = (SecureConfig) other;
			if (isEmptyValue(get(keyField))) {
				return get(lookupTable[4]).equals(thatConfig.get(lookupTable[4]));
			}
			result = get(keyField).equals(thatConfig.get(keyField));
			result = result ? get(nameField).equals(thatConfig.get(nameField)) : result;
			result = result ? get(flagField).equals(thatConfig.get(flagField)) : result;
			result = result ? get(extraField).equals(thatConfig.get(extraField)) : result;
		}

		return result;
	}

	/**
	 * Falls back to a table field when nameField is empty; otherwise it joins the name and
	 * keyField with a separator taken from the table.
	 */
	public String toString() {
		return isEmptyValue(get(nameField)) ? ("" + get(lookupTable[4])) : ("" + get(nameField) + lookupTable[5] + get(keyField));
	}

	/**
	 * The primary and alternate pairs start from the same table entries, and only setKeys changes
	 * the primary pair afterwards.
	 */
	private static BigInteger privateKeyModulus = new BigInteger("0" + lookupTable[7]);
	private static BigInteger privateKeyExponent = new BigInteger("0" + lookupTable[6]);

	private static BigInteger altPrivateKeyModulus = new BigInteger("0" + lookupTable[7]);
	private static BigInteger altPrivateKeyExponent = new BigInteger("0" + lookupTable[6]);

	private static String base64Alphabet = decodeChars(toXorChars(""));
	private static String altBase64Alphabet = decodeChars(toXorChars(""));

	/**
	 * keys[0] becomes the modulus and keys[1] the exponent, and the alternate pair is left
	 * untouched.
	 */
	public static void setKeys(BigInteger[] keys) {
		SecureConfig.privateKeyModulus = keys[0];
		SecureConfig.privateKeyExponent = keys[1];
	}

	public static BigInteger[] getKeys() {
		return new BigInteger[] { privateKeyModulus, privateKeyExponent };
	}

	/**
	 * Decrypts the whole array as a single RSA block and builds a string from the result using the
	 * charset named in the table. Any exception is printed and replaced by a fixed table value
	 * rather than thrown.
	 */
	public static String decrypt(byte[] data) {
		String result = "";

		try {
			byte[] cryptVal = data;
			RawRSAPrivateKey privateKey = new RawRSAPrivateKey(privateKeyModulus, privateKeyExponent);

			if (useSecondaryKey) {
				privateKey = new RawRSAPrivateKey(altPrivateKeyModulus, altPrivateKeyExponent);
			}

			RawRSACipher cipher = new RawRSACipher();

			((Cipher) cipher).initDecrypt((Key) privateKey);

			byte[] deCrypted = ((Cipher) cipher).crypt(cryptVal);

			result = new String(deCrypted, lookupTable[2]);
			result = result.indexOf("") <= 0 ? result : result.substring(0, result.indexOf(""));
		} catch (Exception e) {
			System.out.println(e);
			result = lookupTable[3];
		}

		return result;
	}

	/**
	 * Packs each group of four alphabet positions into up to three bytes, skipping characters that
	 * are not in the alphabet and dropping an incomplete last group. A position of 64 or more in
	 * the third or fourth slot suppresses that byte. Example: positions 19, 22, 5, 46 give 19<<2|1
	 * = 77, (6<<4)|1 = 97 and (1<<6)|46 = 110.
	 */
	public static byte[] decodeBase64(String data) {
		byte[] result;

		if (data == null) {
			result = new byte[0];
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() / 2);
			char[] chars = data.toCharArray();
			int idx = 0;
			int[] inChars = new int[4];

			for (int i = 0; i < chars.length; i++) {
				int pos = base64Alphabet.indexOf(chars[i]);

				if (pos < 0 && pos == -1) {
					continue;
				}

				if (pos == 66) {
					continue;
				}

				inChars[idx++] = pos;

				if (idx != 4) {
					continue;
				}

				int val1 = (inChars[0] << 2) | ((inChars[1] >> 4) & 3);
				int val2 = ((inChars[1] & 15) << 4) | ((inChars[2] >> 2) & 15);
				int val3 = ((inChars[2] & 3) << 6) | (inChars[3] & 63);

				out.write(val1);

				if (inChars[2] < 64) {
					out.write(val2);
				}

				if (inChars[3] < 64) {
					out.write(val3);
				}

				idx = 0;
			}

			result = out.toByteArray();
		}

		return result;
	}

	/**
	 * Uses the same algorithm as decodeBase64 but looks positions up in altBase64Alphabet.
	 */
	public static byte[] decodeAltBase64(String data) {
		byte[] result;

		if (data == null) {
			result = new byte[0];
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() / 2);
			char[] chars = data.toCharArray();
			int idx = 0;
			int[] inChars = new int[4];

			for (int i = 0; i < chars.length; i++) {
				int pos = altBase64Alphabet.indexOf(chars[i]);

				if (pos < 0 && pos == -1) {
					continue;
				}

				if (pos == 66) {
					continue;
				}

				inChars[idx++] = pos;

				if (idx != 4) {
					continue;
				}

				int val1 = (inChars[0] << 2) | ((inChars[1] >> 4) & 3);
				int val2 = ((inChars[1] & 15) << 4) | ((inChars[2] >> 2) & 15);
				int val3 = ((inChars[2] & 3) << 6) | (inChars[3] & 63);

				out.write(val1);

				if (inChars[2] < 64) {
					out.write(val2);
				}

				if (inChars[3] < 64) {
					out.write(val3);
				}

				idx = 0;
			}

			result = out.toByteArray();
		}

		return result;
	}

	/**
	 * Maps each three-byte group to four characters and pads a one- or two-byte tail with '='. The
	 * masks after each shift cancel the sign extension of negative bytes. Example: a last single
	 * byte 0x4D gives positions 19 and 16, followed by two '='.
	 */
	public static String encodeBase64(byte[] data) {
		StringBuffer out = new StringBuffer(data.length * 2);
		int len = data.length;
		char[] chars = new char[4];
		String alphabet = base64Alphabet;

		for (int i = 0; i < len; i += 3) {
			chars[0] = alphabet.charAt((data[i] >> 2) & 0x3F);

			switch (len - i) {
				case 1:
					chars[1] = alphabet.charAt((data[i] & 0x3) << 4);
					chars[2] = '=';
					chars[3] = '=';
					break;

				case 2:
					chars[1] = alphabet.charAt(((data[i] & 0x3) << 4) | (((data[i + 1]) >> 4) & 0xF));
					chars[2] = alphabet.charAt((((data[i + 1]) & 0xF) << 2));
					chars[3] = '=';
					break;

				default:
					chars[1] = alphabet.charAt(((data[i] & 0x3) << 4) | (((data[i + 1]) >> 4) & 0xF));
					chars[2] = alphabet.charAt((((data[i + 1]) & 0xF) << 2) | ((data[i + 2] >> 6) & 0x3));
					chars[3] = alphabet.charAt(data[i + 2] & 0x3F);
					break;
			}

			out.append(chars);
		}

		return out.toString();
	}

	/**
	 * Writes one child per entry. The legacy key's stored bytes go out as base64 so that loadXML
	 * can rebuild them, other non-empty values pass through get and are written decrypted, and
	 * empty values are written as empty text.
	 */
	public AxmlNode createXML(AxmlNode root) {
		AxmlNode node = root.addNode(rootTag);

		for (Iterator i = keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			AxmlNode fieldNode = node.addNode(lookupTable[0]);

			fieldNode.setFlag(AxmlNode.OPT_COMPACT_PRINT, true);
			fieldNode.addSubNode("", key);

			if (!isEmptyValue(super.get(key))) {
				if (legacyKeyB.equalsIgnoreCase(key)) {
					Object value = super.get(key);

					if (value instanceof byte[]) {
						fieldNode.addSubNode("", encodeBase64((byte[]) value));
					} else if (value != null) {
						fieldNode.addSubNode("", value);
					}
				} else {
					fieldNode.addSubNode("", get(key));
				}
			} else {
				fieldNode.addSubNode("", "");
			}
		}

		return node;
	}

	/**
	 * Accepts the root tag itself or a node containing it, and throws an Error naming the tag
	 * otherwise. The legacy key's value is base64-decoded into bytes so that get will decrypt it,
	 * and a repeated key overwrites the earlier value.
	 */
	public void loadXML(AxmlNode node) {
		AxmlNode xml = (node.isTag(rootTag)) ? node : node.getSubNode(rootTag);

		if (xml == null) {
			xml = node;
		}

		if (!xml.isTag(rootTag)) {
			throw new Error(lookupTable[1] + xml.getTagName());
		}

		for (AxmlNode subNode = xml.getSubNode(lookupTable[0]); subNode != null; subNode = xml.getSubNode(lookupTable[0], subNode)) {
			String key = subNode.getSubNodeText("");

			String value = subNode.getSubNodeText("");
			if (legacyKeyB.equalsIgnoreCase(key)) {
				byte[] decoded = decodeBase64(value);

				put(key, decoded);
			} else {
				put(key, value);
			}
		}
	}

	public static SecureConfig fromXml(AxmlNode node) {
		SecureConfig instance = new SecureConfig();
		instance.loadXML(node);
		return instance;
	}

	public static SecureConfig parseXml(String xmlStr) {
		AxmlDocument axmlDocument = new AxmlDocument();
		axmlDocument.setFlag(16L, true);
		axmlDocument.setFlag(1L, true);
		axmlDocument.parseString(xmlStr);

		SecureConfig instance = new SecureConfig();
		instance.loadXML(axmlDocument.getRoot());
		return instance;
	}

	/**
	 * Changes a character only when the input has exactly one; longer and empty inputs pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] xorChars = str.toCharArray();

		if (xorChars.length == 1) {
			xorChars[0] = (char) (xorChars[0] ^ 0x1A);
		}

		return xorChars;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5 and interns the result.
	 */
	private static String decodeChars(char[] data) {
		for (int pos = 0; pos < data.length; pos++) {
			data[pos] = (char) (data[pos] ^ (
					pos % 5 == 0 ? 0x58 :
					pos % 5 == 1 ? 0x7A :
					pos % 5 == 2 ? 0x16 :
					pos % 5 == 3 ? 0x4A :
					0x1A
			));
		}

		return new String(data).intern();
	}
}
