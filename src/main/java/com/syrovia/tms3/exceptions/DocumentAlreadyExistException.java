/*
 * Checked exception; its sole constructor supplies a constant message to Exception.
 */
package com.syrovia.tms3.exceptions;

public class DocumentAlreadyExistException extends Exception {
  public DocumentAlreadyExistException() {
    super("Document already exists.");
  }
}
