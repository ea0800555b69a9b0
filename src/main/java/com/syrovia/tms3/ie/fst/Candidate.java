package com.syrovia.tms3.ie.fst;

/**
 * Analysis candidate identified by state, result and level together.
 */
public class Candidate{

   /**
    * Etats possibles
    */
   public int state = 0;
   /**
    * R\u00E9sultat de l'analyse
    */
   public String result = "";
   /**
    * Niveau de l'analyse
    */
   public int level = 0;

   /**
    * Cr\u00E9e un candidat
    *@param state Etats possibles
    *@param result R\u00E9sultat de l'analyse
    *@param level Niveau de l'analyse
    */
   Candidate(int state, String result, int level){

     this.state = state;
     this.result = result;
     this.level = level;

   }

   /**
   * 	Compare deux candidats entre eux
   */
   public boolean equals(Object otherCandidate){
       // Two candidates are equal only when state, level and result string all match.
       if(((Candidate)otherCandidate).state == state &&
           ((Candidate)otherCandidate).result.equals(result) &&
           ((Candidate)otherCandidate).level == level)
         return true;
       else
         return false;
   }

   /**
    * 	Code de hachage coh\u00E9rent avec equals
    */
   public int hashCode(){
       int h = 31 * state + (result == null ? 0 : result.hashCode());
       return 31 * h + level;
   }

   /**
    *Opération pour passer d'un candidat à String
    */
   public String toString(){
     // Format example: level 2, state 5, result "ab" gives "level:2|state:5|result:ab".
     return "level:"+level+"|state:"+state+"|result:"+result;
   }

}
