/*
 * Checked exception carrying a fixed message from its only constructor.
 */
package com.syrovia.tms3.exceptions;

public class RunOutOfFeatureIdException
extends Exception {
  public RunOutOfFeatureIdException() {
    super("Run out of feature identifiers.");
  }
}
