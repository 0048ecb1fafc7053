/*
 * The name is fixed at construction. Only the value field is visible to the package, so it alone
 * can change after creation.
 */
package com.cyvevel.xml;

/**
 * A name and value pair of an element; AxmlNode.setAttribute writes m_value in place.
 */
class AxmlAttribute {
    private String m_name;
    String m_value;

    AxmlAttribute(String name, String value) {
        m_name = name;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }
}
