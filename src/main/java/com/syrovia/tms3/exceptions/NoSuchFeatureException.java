/*
 * Checked exception; callers cannot customise its message, which is fixed text.
 */
package com.syrovia.tms3.exceptions;

public class NoSuchFeatureException
extends Exception {
  public NoSuchFeatureException() {
    super("No such feature exists.");
  }

}
