/*
 * Checked exception; the message comes entirely from the caller's argument.
 */
package com.syrovia.tms3.exceptions;

public class LanguageNotLoadedException extends Exception {
  public LanguageNotLoadedException(String strMessage) {
    super(strMessage);
  }
}
