/*
 * Checked exception whose message is supplied by the caller at construction.
 */
package com.syrovia.tms3.exceptions;

public class UnsupportedLanguageException extends Exception {
  public UnsupportedLanguageException(String strMessage) {
    super(strMessage);
  }
}
