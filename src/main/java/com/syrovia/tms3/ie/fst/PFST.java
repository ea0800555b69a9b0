/*
 * Holds a finite-state transducer loaded from a sectioned text file and looks up strings in it.
 * Transitions are kept in parallel arrays: Bs holds input chars and B holds (target state,
 * output). Each state's transitions form a contiguous block whose start offset is in Bq, and that
 * block must be sorted by char so the binary search works. Transitions out of state 0 are also
 * copied into initStates, indexed directly by char. finalStates maps each final state to its
 * output suffixes. load must run first. getValueVector matches a whole key, getSubValueVector
 * returns every matched prefix from an offset, and analyzeCompound chains those prefixes into
 * segmentations.
 */
package com.syrovia.tms3.ie.fst;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

public class PFST
implements Serializable {

  /**
   * Default only; load replaces it with the file's state count minus one.
   */
  int nbStates = 2;

  int nbTrans = 0;

  /**
   * One slot per char value (0–65535), so a lookup from state 0 is a direct array index rather
   * than a search.
   */
  PaireIntString[] initStates = new PaireIntString[65536];

  /**
   * Trans.txt lecture du nb Transitions
   */
  static final int READ_NBTRANS = 0;

  /**
   * Trans.txt lecture des transitions
   */
  static final int READ_TRANS = 1;

  /**
   * Trans.txt lecture du nb de States
   */
  static final int READ_NBSTATES = 2;

  /**
   * Trans.txt lecture end_up
   */
  static final int READ_ENDINGS = 3;

  /**
   * Trans.txt Lecture des Transitions finales
   */
  static final int READ_FINALSTATES = 4;

  /**
   * Tableau contenant les caracteres par ordre croissant
   */
  char[] Bs;

  /**
   * Tableau contenant la paire (etat, caract\u00E8re sortie)
   */
  PaireIntString[] B;

  /**
   * Tableau des etats
   */
  int[] Bq;

  /**
   * DISTRIBUTION
   */
  String[][] finalStates;

  /**
   * Constructeur
   */
  public PFST() {
    // Arrays sized from the defaults; B stays null until load reads the ##nbTransitions section.
    Bq = new int[nbStates + 1];
    Bs = new char[nbTrans];
    finalStates = new String[nbStates][];
  }

  /**
   * Chargement de l'automate contenu dans le fichier fileName en EUC-KR
   */
  public void load(String fileName) throws Exception {
    load(fileName, "EUC-KR");
  }

  /**
   * Chargement de l'automate contenu dans le fichier fileName
   */
  public void load(String fileName, String encoding) throws Exception {
    FileInputStream fis = new FileInputStream(fileName);
    InputStreamReader isr = new InputStreamReader(fis, encoding);
    Reader in = new BufferedReader(isr);

    int ch;
    // -1 means no section header has been seen, so data lines before the first header match no
    // branch and are ignored.
    int readWhat = -1;
    String line = "";
    int numTrans = 0;
    int numState = 0;

    StringBuffer buffer = new StringBuffer();

    // Lines are handled when '\n' is reached; text after the last newline is handled at end of input.
    while ( (ch = in.read()) > -1 || buffer.length() > 0) {
      if (ch == '\n' || ch == -1) {
        line = buffer.toString().trim();

        // A malformed line only prints its exception; loading carries on with the next line.
        try {
          if (line.startsWith("##")) {
            if (line.equals("##nbTransitions")) {
              readWhat = READ_NBTRANS;
              System.out.println("Reading nbTransitions");
            }
            if (line.equals("##transitions")) {
              readWhat = READ_TRANS;
              System.out.println("Reading READ_TRANS");
            }
            if (line.equals("##nbStates")) {
              readWhat = READ_NBSTATES;
              System.out.println("Reading nbStates");
            }
            if (line.equals("##endings")) {
              readWhat = READ_ENDINGS;
              System.out.println("Reading endings");
            }
            if (line.equals("##finalTransitions")) {
              readWhat = READ_FINALSTATES;
              System.out.println("Reading finalTransitions");
            }
          } else {

            if (readWhat == READ_NBSTATES) {
              // A file count of 5 gives nbStates 4, Bq length 5 and finalStates length 4, so
              // getTransitions can read Bq[s+1] for states 0–3.
              nbStates = (new Integer(line)).intValue() - 1;
              Bq = new int[nbStates + 1];
              Bq[0] = 0;
              finalStates = new String[nbStates] [];
              for (int i = 0; i < finalStates.length; i++)
                finalStates[i] = null;
              System.out.println("nbStates: " + nbStates);
            } else if (readWhat == READ_NBTRANS) {
              // This section must come before ##transitions; otherwise Bs has length 0 and B is
              // null, and every transition line fails and is skipped.
              nbTrans = (new Integer(line)).intValue();
              System.out.println("nbTrans: " + nbTrans);
              Bs = new char[nbTrans];
              B = new PaireIntString[nbTrans];
            } else if (readWhat == READ_TRANS) {
              boolean init = false;
              // Line format is from|in|out|to, where "eps" stands for an empty label.
              StringTokenizer sttrans = new StringTokenizer(line, "|");
              int numStateFrom = new Integer(sttrans.nextToken()).intValue();
              String labelIn = sttrans.nextToken();
              String lOut = sttrans.nextToken();
              int numStateTo = new Integer(sttrans.nextToken()).intValue();

              if (labelIn.equals("eps"))
                labelIn = "";
              // Only single-char inputs are stored as themselves; empty or multi-char labels
              // become char 1, so lookups by a real char can only reach them through code point 1.
              if (labelIn.length() == 1)
                Bs[numTrans] = labelIn.charAt(0);
              else
                Bs[numTrans] = (char) 1;

              if (lOut.equals("eps"))
                lOut = "";

              if (numStateFrom == 0) {
                init = true;
              }

              B[numTrans] = new PaireIntString(numStateTo, lOut);
              if (init) {
                // A later state-0 transition on the same char overwrites the earlier one in this
                // table.
                initStates[ (int) (Bs[numTrans])] = (new PaireIntString(
                    numStateTo, lOut));
              }
              // File order decides the array index, so each state's transitions must appear
              // together and in ascending char order.
              numTrans++;
            } else if (readWhat == READ_ENDINGS) {
              int endingAt = (new Integer(line)).intValue();
              // The n-th ##endings line becomes the block start for state n, so state s owns
              // indices Bq[s] to Bq[s+1]-1.
              Bq[numState] = endingAt;
              numState++;
            } else if (readWhat == READ_FINALSTATES) {
              // Segments are separated by a single backslash, and each segment is from|in|out|to;
              // for example, "3|x|A|0\3|x|B|0" sets finalStates[3] to {"A","B"}.
              String[] st = line.split("\\\\");
              String[] finalInfo = new String[st.length];
              int numFinalState = -1, t = 0;
              for (String transString : st) {
                StringTokenizer sttrans = new StringTokenizer(transString, "|");
                int numStateFrom = new Integer(sttrans.nextToken()).intValue();
                // The state number comes from each segment's first field, and the last segment's
                // value is the one used.
                numFinalState = numStateFrom;

                sttrans.nextToken();
                String lOut = sttrans.nextToken();
                // the target state is only validated, not stored
                Integer.parseInt(sttrans.nextToken());
                if (lOut.equals("eps"))
                  lOut = "";

                finalInfo[t] = lOut;
                t++;
              }
              finalStates[numFinalState] = finalInfo;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        line = "";
        // Start a fresh buffer for the next line.
        buffer = new StringBuffer();
      } else {
        buffer.append(((char) ch));
      }
    }
    in.close();
  }

  /**
   * Retourn un vecteur de chaines où sont repertori\u00E9es les analyses
   */
  public String[] getValueVector(String key) {
    if (key == null)
      return null;

    int currentState = 0;
    int intLevel = 0;
    StringBuffer valueBuffer = null;
    char currentChar;
    int length = key.length();

    // Stops at the first char with no transition; the method then returns null.
    while (intLevel < length) {
      currentChar = key.charAt(intLevel);
      // Etat suivant PaireIntString:
      PaireIntString outTrans = getTransitions(currentState, currentChar);
      if (outTrans == null)
        break;

      if (valueBuffer == null)
        valueBuffer = new StringBuffer();

      intLevel++;
      currentState = outTrans.entier;
      valueBuffer.append(outTrans.string);

      // Succeeds only once every char is consumed and the state is final; outputs "a","b" with
      // suffixes {"X","Y"} give {"abX","abY"}. An empty key never enters the loop and returns
      // null.
      if (intLevel == key.length() && finalStates[currentState] != null) {
        // D\u00E9but calcul distributions - (TRANS and Distribution)
        String value = valueBuffer.toString();
        String[] terminalStates = new String[finalStates[currentState].length];
        for (int j = 0; j < finalStates[currentState].length; j++) {
          String finalInf = finalStates[currentState][j];
          terminalStates[j] = value + finalInf;
        }
        return terminalStates;
      }

    }
    return null;
  }

  /**
   Decode Format
   */
  public String getFormat(Vector<Fragment> compounds) {
    StringBuffer buff = new StringBuffer();
    for (Fragment fragment : compounds) {
    }
    return buff.toString();
  }

  /**
   * Retourne un vector de vector dont chacun est une interpretation de key dans l'automata
   */
  public Vector<Vector<Fragment>> analyzeCompound(String key) {
    // The cap is checked only before each dequeue, and one expansion can add several solutions, so
    // the result can hold more than 10.
    int maxSolutions = 10;
    LinkedList<Vector<Fragment>> queue = new LinkedList<Vector<Fragment>> ();
    Vector<Vector<Fragment>> solutions = new Vector<Vector<Fragment>> ();
    // Each matched prefix from offset 0 seeds one single-fragment path in the queue.
    Vector<PaireIntString> partial = getSubValueVector(key, 0);
    if (partial != null) {
      for( int i=0; i<partial.size(); i++ ){
        PaireIntString p = partial.get(i);
        int nextStart = p.entier;
        String original = key.substring(0,nextStart);
        String partialMatch = p.string;
        Vector<Fragment> firstPart = new Vector<Fragment>();
        firstPart.add(new Fragment(original, partialMatch, 0, nextStart));
        queue.add(firstPart);
      }
      // Breadth-first search, so segmentations with fewer fragments are found before longer ones.
      while ( !queue.isEmpty() && solutions.size() <= maxSolutions) {
        Vector<Fragment> vf = queue.poll();
        Fragment f = vf.get(vf.size() - 1);
        // Continues from the end offset of the path's last fragment.
        partial = getSubValueVector(key, f.end);
        if (partial != null){
          for( int i=0; i<partial.size(); i++ ){
            PaireIntString p = partial.get(i);
            int nextStart = p.entier;
            String original = key.substring(f.end, nextStart);
            String partialMatch = p.string;
            Vector<Fragment> nextPartial = new Vector<Fragment>();
            // Copies the path so each branch extends its own vector and sibling branches don't
            // share fragments.
            for( int j=0; j<vf.size(); j++ )
              nextPartial.add(vf.get(j));
            nextPartial.add(new Fragment(original, partialMatch, f.end, nextStart));
            // Complete paths are also queued; when dequeued, a start equal to the key length
            // yields null, so they are not expanded further.
            queue.add(nextPartial);
            if( nextStart == key.length() )
              solutions.add(nextPartial);
          }
        }
      }
      return solutions;
    }
    else return solutions;
  }

  /**
   * Retourne des sous parties d'une clef
   */
  public Vector<PaireIntString> getSubValueVector(String key, int start) {
    // Unlike getValueVector, this records a match at every final state passed. With key "abc",
    // start 0 and final states after 'a' and 'c', it returns entries with end offsets 1 and 3; it
    // returns null when nothing matches.
    int currentState = 0;
    int intLevel = start;
    StringBuffer valueBuffer = new StringBuffer();
    char currentChar;
    int length = key.length();
    Vector<PaireIntString> terminalStates = null;
    PaireIntString outTrans;
    String value;
    while (intLevel < length ) {
      currentChar = key.charAt(intLevel);
      outTrans = getTransitions(currentState, currentChar);
      if (outTrans == null)
        break;

      intLevel++;
      currentState = outTrans.entier;
      valueBuffer.append(outTrans.string);

      if (finalStates[currentState] != null) {
        // D\u00E9but calcul distributions - (TRANS and Distribution)
        if (terminalStates == null)
          terminalStates = new Vector<PaireIntString> ();

        value = valueBuffer.toString();
        for (int j = 0; j < finalStates[currentState].length; j++) {
          String finalInf = finalStates[currentState][j];
          // Uses the (String, int) constructor, so entier holds the offset just past the matched
          // char.
          terminalStates.add(new PaireIntString(value + finalInf, intLevel));
        }
      }

    }
    return terminalStates;

  }

  PaireIntString getTransitions(int currentState, char symbole) {
    // State 0 uses the direct table, so its block in Bq is never searched.
    if (currentState == 0) {
      return initStates[symbole];

    }
    int start = Bq[currentState];
    // end is inclusive; an empty block gives end < start, and binarySearch returns -1.
    int end = Bq[currentState + 1] - 1;

    // La recherhe selon limite etat et limite end de l'etat
    int find = binarySearch(start, end, symbole);
    if (find != -1) {
      // B shares indices with Bs, so the hit position also selects the target state and output.
      return B[find];
    }
    return null;
  }

  private int binarySearch(int min, int max, char n) {
    if (min > max)
      return -1;

    int mini = min, maxi = max;

    // Searching 'f' in block ['a','c','f'] at 4–6: pivot 5 holds 'c', mini becomes 6, the loop
    // ends, and the check below finds index 6.
    while (maxi > mini) {
      int pivot = (maxi + mini) >> 1;

      if (n == Bs[pivot])
        return pivot;
      else if (n > Bs[pivot])
        mini = pivot + 1;
      else
        maxi = pivot - 1;
    }

    // mini never exceeds max, so this final read stays inside the state's block.
    if (Bs[mini] == n)
      return mini;
    else
      return -1;
  }

  /**
   * TEST
   */
  public static void main(String[] args) {
    PFST pfst = new PFST();
    int i;

    try {
      // Loads a dictionary from a relative path; a failed load is printed, and the loop still runs
      // on the empty automaton.
      pfst.load("./data/kdic/all.pfst");
    } catch (Exception e) {
      e.printStackTrace();
    }

    String[] tests = {
        "아르바이트","대학생아르바이트","불법주차단속","아몰레드가"
    };

    for (i = 0; i < tests.length; i++) {
      // Results are discarded; only separators are printed.
      pfst.analyzeCompound(tests[i]);
      
      System.out.println("---------");


    }

  }

}
