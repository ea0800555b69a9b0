/*
 * Checked exception carrying a constant message set by its no-argument constructor.
 */
package com.syrovia.tms3.exceptions;

public class NoSuchDocumentException
extends Exception {
  public NoSuchDocumentException() {
    super("No such document exists.");
  }
}
