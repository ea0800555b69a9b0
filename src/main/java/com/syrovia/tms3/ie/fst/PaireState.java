/*
 * Pairs two PaireIntString values. Equality and the string form are built from both elements
 * through their own equals and toString.
 */
package com.syrovia.tms3.ie.fst;

public class PaireState {

  public PaireIntString state1;
  public PaireIntString state2;

  PaireState() {
  }

  PaireState(PaireIntString state1,PaireIntString state2) {
    this.state1 = state1;
    this.state2 = state2;
  }

  /**
   * Encapsulation de la paire PaireIntString
   */
  public String toString() {
    // With pairs (3,"a") and (5,"b"), gives "3|a|5|b"; a null element throws.
    return state1.toString()+"|"+state2.toString();
  }

  /**
   *  Compare des transitions
   */
  public boolean equals(Object otherPaire) {
    // Calls equals on this object's elements, so a null element in the argument still compares.
    if ( ( ((PaireState) otherPaire).state1.equals(state1) ) &&
         ( ((PaireState) otherPaire).state2.equals(state2)))
      return true;
    else
      return false;
  }

}
