/*
 * Checked exception carrying only a message for indexer failures.
 */
package com.syrovia.tms3.tmindexer;

public class TMIndexerException extends Exception {
    public TMIndexerException(String msg) {
        super(msg);
    }
}
