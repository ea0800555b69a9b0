/*
 * Checked exception that hands the caller's message straight to Exception.
 */
package com.syrovia.tms3.exceptions;

public class InvalidXMLFile extends Exception {
  public InvalidXMLFile(String strMessage) {
    super(strMessage);
  }
}
