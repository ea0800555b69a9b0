/*
 * Checked exception whose only constructor passes a fixed message upward.
 */
package com.syrovia.tms3.exceptions;

public class NoSuchCategoryException
extends Exception {

  public NoSuchCategoryException() {
    super("No such category exist.");
  }
}
