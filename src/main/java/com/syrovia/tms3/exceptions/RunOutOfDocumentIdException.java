/*
 * Checked exception; its no-argument constructor always gives the same message.
 */
package com.syrovia.tms3.exceptions;

public class RunOutOfDocumentIdException
extends Exception {
  public RunOutOfDocumentIdException() {
    super("Run out of document identifiers.");
  }
}
