/*
 * Checked exception with optional message, constructible only from within this package.
 */
package com.cyvevel.xml;

/*!
 * @public
 */
public class AxmlParseException extends Exception {
    AxmlParseException( ) {        
    }
    
    AxmlParseException( String description ) {
        super(description);
    }
}
