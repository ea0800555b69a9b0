/*
 * Mutable int/string pair. PFST uses it both for a transition (target state, output) and for a
 * prefix match (end offset, output). Two constructors take the same values in opposite order.
 */
package com.syrovia.tms3.ie.fst;

import java.io.Serializable;

public class PaireIntString
implements Serializable {

  /**
   * Entier
   */
  public int entier = 0;

  /**
   * Cha\u00EEne de caract\u00E8res
   */
  public String string = "";

  PaireIntString() {
  }

  PaireIntString(int key, String value) {
    entier = key;
    string = value;
  }

  PaireIntString(String value, int key) {
    entier = key;
    string = value;
  }

  /**
   * Encapsulation de la paire PaireIntString
   */
  public String toString() {
    // Formats as "entier|string", for example "5|ab".
    return entier + "|" + string;
  }

  /**
   *  Compare des transitions
   */
  public boolean equals(Object otherPaire) {
    // Both fields must match; an argument of another type throws ClassCastException.
    if ( ( ( (PaireIntString) otherPaire).entier == entier) &&
        ( ( (PaireIntString) otherPaire).string.equals(string)))
      return true;
    else
      return false;
  }

}
