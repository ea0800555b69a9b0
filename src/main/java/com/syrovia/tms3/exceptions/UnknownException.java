/*
 * Checked exception that forwards whatever message the caller passes in.
 */
package com.syrovia.tms3.exceptions;

public class UnknownException extends Exception {
  public UnknownException(String strMessage) {
    super(strMessage);
  }
}
