/*
 * Base storing a node index and owning document, which AxmlNode uses for flags and acquiring new
 * nodes.
 */
package com.cyvevel.xml;

/*!
 * 
 * @public
 */
class AxmlObject extends AxmlTools {
	// node index
	int m_index;
	// document handle
	AxmlDocument m_document;
    
    void setIndex(int index) {
        m_index  = index;
    }
    
    int getNodeIndex() {
        return m_index;
    }
}
