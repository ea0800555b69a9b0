package com.syrovia.tms3.ie.fst;

import java.io.Serializable;
import java.util.Vector;

public class PaireIntVector
implements Serializable {

  /**
   * Entier
   */
  public int entier = 0;

  /**
   * Vecteur de String
   */
  public Vector vector = new Vector();

  /**
   * Constructeur par d\u00E9faut
   */
  public PaireIntVector() {
  }

  /**
   * Cr\u00E9e une paire d'un entier et d'un vecteur
   *@param key Un entier en 1er element
   *@param value Un vector en son second element
   */
  public PaireIntVector(int key, Vector value) {
    // Stores the given vector itself, so later changes by the caller are visible through this
    // pair.
    entier = key;
    vector = value;
  }

  /**
   * Cr\u00E9e une paire d'un vecteur et d'un entier
   *@param value Un vecteur en 1er element
   *@param key Un entier en son second element
   */
  public PaireIntVector(Vector value, int key) {
    entier = key;
    vector = value;
  }

  /**
   * Regroupe un couple PaireIntVector en un seul element
   *@return l'entier + '|' + le vecteur
   */
  public String toString() {
    // Format example: 2 and a vector [a, b] give "2|[a, b]".
    return entier + "|" + vector;
  }

}
