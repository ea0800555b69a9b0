/*
 * Checked exception created without arguments, always with the same message.
 */
package com.syrovia.tms3.exceptions;

public class NullTaggedStringException extends Exception {
  public NullTaggedStringException() {
    super("tagged string is null.");
  }
}
