package com.syrovia.tms3.ie.fst;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Default size is 5 by 20; string transitions are on by default, lexicon and category transitions
 * off.
 */
public class State
implements Serializable {

  /**
* Les transition arriv\u00E9es :entrants
*/
  int entrants = 0;

  /**
* Si C'est un 'state' qui est final ou Non
*/
  boolean finalState = false;

  /**
* La liste des transitions partant d'une etat
*/
  Vector transitions = null;

  /**
* La liste des transitions partant d'une etat
*/
  HashMap hashTransitions = null;



  /**
* Les transitions en format: [etat,caract\u00E8re] qui seront g\u00E9r\u00E9es par les graphs
*/

  Vector graphTransitions = null;


  /**
* Le dico PARTIEL du Graph CORRESPONDANT
* =true: Le lexicon graph correspond au state
    */
  boolean hasLexTransition = false;

  /**
* Le dico PARTIEL du Graph CORRESPONDANT
  * =true: Le CATEGORY graph correspond au state
*/
  boolean hasCatTransition = false;

  /**
* Le dico PARTIEL du Graph CORRESPONDANT
* =true: Le STRING graph correspond au state
*/
  boolean hasStringTransition = true;

  /**
* Le transducteur est num\u00E9rot\u00E9
    */
  int number;

  /**
*La liste des transitions entrantes
    */
  String labelIn = "";

  /**
*La liste des transitions sortantes
  */
  String labelOut = "";

  //Construction
  /**
* Abscisse
*/
  int X;

  /**
* Ordonn\u00E9e
  */
  int Y;

  /**
* Largeur
* [int]  -> Largeur du rectangle representant le state
*/
  int W = 5;

  /**
* Haute
* [int]  -> Haute du rectangle representant le state
  */
  int H = 20;

  /**
   * Constructeur d'un state
   * @param X abscisse
   * @param Y ordonn\u00E9e
   */
  State(int X, int Y) {
    this.X = X;
    this.Y = Y;
  }

  State() {
  }

  /**
   * Contructeur d'un etat
   * @param X abscisse
   * @param Y ordonn\u00E9e
   * @param W largeur
   * @param H haute
   */
  State(int X, int Y, int W, int H) {
    this.X = X;
    this.Y = Y;
    this.W = W;
    this.H = H;
  }

  /**
   * Set state number
   */
  void setNumber(int num) {
    number = num;
  }

  /**
   * GET state number
   * @return le @num de state (# oreder par fst)
   */
  int getNumber() {
    return number;
  }

  /**
   * Set le state Final
   */
  void setFinal() {
    finalState = true;
  }

  /**
   * Set X (abcisse).
   * @param x
   */
  void setX(int x) {
    X = x;
  }

  /**
  * Set Y (ordon\u00E9e)
  * @param y
  */
  void setY(int y) {
    Y = y;
  }

  /**
   * Set largeur (W).
   * @param w
   */
  void setW(int w) {
    W = w;
  }

  /**
   * Set haute (H).
   * @param h
   */
  void setH(int h) {
    H = h;
  }

  /**
  * get state abcisse (X).
  * @return int
  */
  int getX() {
    return X;
  }

  /**
  * get state ordonn\u00E9e (Y).
  * @return int
  */
  int getY() {
    return Y;
  }

  /**
   * get state largeur (W).
   * @return int
   */
  int getW() {
    return W;
  }

  /**
   * get state haute (H).
   * @return int
   */
  int getH() {
    return H;
  }

  /**
   * Set label entrante
   * @param lin
   */
  void setLabelIn(String lin) {
    labelIn = lin;
  }

  /**
   * Set label sortante
   * @param lout
   */
  void setLabelOut(String lout) {
    labelOut = lout;
  }

  /**
   * Get label entrante
   * @return String labelIn
   */
  String getLabelIn() {
    // Turns the "eps" written by toString back into an empty label.
    if ("eps".equals(labelIn)) {
      labelIn = "";
    }

    return labelIn;
  }

  /**
   * Get label sortante
   * @return String labelOut
   */
  String getLabelOut() {
    // Turns the "eps" written by toString back into an empty label.
    if ("eps".equals(labelOut)) {
      labelOut = "";
    }

    return labelOut;
  }

  /**
   * Set les transitions relatives \u00E0 une et une etat
   * @param transitionsVector
*/
  void setTransitions(Vector transitionsVector) {
    transitions = transitionsVector;
  }

  /**
   * Set les transitions relatives \u00E0 une et une etat KeyVector
   * @param hashTransitions
   */
  void setHashTransitions(HashMap hashTransitions) {
    this.hashTransitions = hashTransitions;
  }

  /**
   * Set les transitions relatives \u00E0 une et une etat (dans le FORMAT des Graphs)
   * @param graphTransitions
   */
  void setGraphTransitions(Vector graphTransitions) {
    this.graphTransitions = graphTransitions;
  }

  /**
   * get state FINAL
   * @return boolean
   */
  boolean isFinal() {
    return finalState;
  }

  /**
   * get les Transitions relatives \u00E0 une transition (State, Caract\u00E8re)
   * @return Vector
   */
  Vector getTransitions() {
    return transitions;
  }

  /**
  * get les Transitions relatives \u00E0 une transition (State, Caract\u00E8re)
  * @return HashMap
  */
  HashMap getHashTransitions() {
    return hashTransitions;
  }

  /**
  * get les Transitions relatives \u00E0 une transition (State, Caract\u00E8re)
  * @return Vector
  */
  Vector getGraphTransitions() {
    return graphTransitions;
  }

  /**
  * Donner une nouvelle syntaxe aux labels du Graph
  * @return String
  */
  public String toString() {
    // Writes "eps" into the label fields themselves, so the change remains after this call
    // returns.
    if (labelIn.equals("")) {
      labelIn = "eps";
    }

    if (labelOut.equals("")) {
      labelOut = "eps";
    }

    // Format example: a non-final state with empty labels at (10, 20) gives
    // "false|eps|eps|10|20|5|20".
    return finalState + "|" + labelIn + "|" + labelOut + "|" + X + "|" +
        Y + "|" + W + "|" + H;
  }

}
