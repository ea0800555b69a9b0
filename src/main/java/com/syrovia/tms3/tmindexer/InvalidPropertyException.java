/*
 * Thrown by JSONProperty when a property file cannot be read or parsed.
 */
package com.syrovia.tms3.tmindexer;

public class InvalidPropertyException extends TMIndexerException {
    public InvalidPropertyException(String msg) {
        super(msg);
    }

}
