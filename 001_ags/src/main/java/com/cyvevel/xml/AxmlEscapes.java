package com.cyvevel.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

/*
 * Class that implements methods to convert escaped XML entities to chars and back.
 *
 */
class AxmlEscapes {
	// Definition of entity that also keeps char associated to it.
	private static class AxmlEntity {
		public char ch;
		public String entity;

		public AxmlEntity (char ch, String entity) {
			this.ch = ch;
			this.entity = entity;
		}
	}
	// Known entities, with their names kept encoded (that of the quote is plain).

	static AxmlEntity[]	m_entities	= {
		new AxmlEntity( '<', decodeString( "" ) ),
		new AxmlEntity( '>', decodeString( "" ) ),
		new AxmlEntity( '&', decodeString( "" ) ),
		new AxmlEntity( '"', "quot" ),
		new AxmlEntity( '\0',decodeString( "" ) )
	};
	// Hash map of entity name (string) to entity.
	static HashMap		  m_entityToChar;
	// Array of chars to entities. Only chars below 128 are covered.
	static AxmlEntity[]	m_charToEntity;


	static {
		AxmlEscapes.initialize();
	}

	/**
	 * Converts single character to entity name string.
	 * @param ch Character.
	 * @return Entity associated with the char, or null if there's no such entity.
	 */
	static String charToEntity (char ch) {
		if (ch < 128) {
			AxmlEntity entity = AxmlEscapes.m_charToEntity[ch];
			return entity != null ? entity.entity : null;
		}
		return null;
	}

	/**
	 * Converts entity name to character.
	 * @param entity Entity name.
	 * @return Character to which entity was associated to, or -1 if no such entity exists.
	 */
	static int entityToChar (String entity) {
		AxmlEntity axmlEntity = (AxmlEntity)m_entityToChar.get( entity );
		return axmlEntity != null ? axmlEntity.ch & 0xFFFF: -1;
	}

	/**
	 * Initializes everything for Escapes functionality.
	 */
	static void initialize() {
		m_entityToChar = new HashMap();
		m_charToEntity = new AxmlEntity[128];
		for (int i = 0, len = m_entities.length; i < len; i++) {
			AxmlEntity entity = m_entities[i];
			m_charToEntity[entity.ch] = entity;
			m_entityToChar.put( entity.entity, entity );
		}
	}

	private static int parseEntity (char [] ca, int position, int length) {
		int ch = ca[position];
		if (ch == '#') {
			int chVal = -1;
			try {
				chVal = Integer.parseInt( new String( ca, position + 1, length - 1 ) );
				if (chVal < 0 || chVal > 0xFFFF) {
					chVal = -1;
				}
			} catch (Exception ex) {
				// Not a number, chVal stays -1.
			}
			ch = chVal;
		} else {
			// It's entity.
			ch = entityToChar( new String( ca, position, length ) );
		}
		return ch;
	}

	/**
	 * Replaces entities between start and end in the buffer with their chars.
	 * @return Number of replaced entities.
	 */
	static int unescapeBuffer (StringBuffer buffer, int start, int end) {
		char[] ch = new char[1];
		int count = 0;

		int entityStart = -1;
		for (int i = start; i < end; i++) {
			ch[0] = buffer.charAt( i );
			if (entityStart == -1) {
				if (ch[0] == '&') {
					entityStart = i;
				}
				continue;
			}
			if (ch[0] == ';') {
				// Process escaped entity.
				int len = i - entityStart - 1;
				if (len > 0) {
					char [] ca = new char[len];
					buffer.getChars( entityStart + 1, i, ca, 0 );
					int val = parseEntity( ca, 0, len );
					if (val != -1) {
						// Replace entity with its char.
						buffer.replace( entityStart, i + 1, String.valueOf( (char)val ) );
						end -= len + 1;
						i = entityStart;
						count++;
					}
				}
				entityStart = -1;
				continue;
			}
			// Any other char ends the entity, except '#' right after '&'; '&' starts a new one.
			if (!Character.isLetterOrDigit( (char)ch[0] ) &&
				!(i == entityStart + 1 && ch[0] == '#'))
				entityStart = ch[0] == '&' ? i : -1;
		}

		return count;
	}

	/**
	 * Writes the chars that have an entity as references, as an attribute value is written.
	 * @return Escaped text, or null for null.
	 */
	static String escape (String text) throws IOException {
		if (text == null) return null;
		StringWriter writer = new StringWriter();
		new AxmlEscapeWriter( writer ).write( text );
		return writer.toString();
	}

	/**
	 * Replaces the entities in the text with their chars, as an attribute value is read.
	 */
	static String unescape (String text) {
		StringBuffer buffer = new StringBuffer( text );
		unescapeBuffer( buffer, 0, buffer.length() );
		return buffer.toString();
	}

	private static String decodeString (String enc) {
		char [] bytes = enc.toCharArray();

		// The first char is decoded even for a one-char string.
		int i = 0, len = bytes.length;
		do {
			int key;
			switch(i % 5) {
				case 0: key = 29; break;
				case 1: key = 46; break;
				case 2: key = 29; break;
				case 3: key = 59; break;
				default: key = 94; break;
			}
			bytes[i] = (char) (bytes[i] ^ key);
			i++;
		} while (i < len);
		return new String( bytes );
	}

}
