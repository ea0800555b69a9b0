/*
 * Stores a deterministic string transducer in flat arrays and answers lookups by walking it one
 * character at a time. Each transition adds its output string, and each final state adds one or
 * more output suffixes. load parses a sectioned text file into Bq (per-state offsets), Bs (input
 * chars), B (target and output) and finalStates, and also indexes state 0's transitions by char in
 * initStates; save writes the same sections back. The lookup methods read these arrays through
 * getTransitions, which needs each state's Bs slice sorted. union and difference load two files
 * and build a product transducer breadth-first, while concat, minimization and createFromList
 * convert to an NFST and pass through temporary files in the working directory.
 */
package com.syrovia.tms3.ie.fst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * State 0 is the start state. convertToSeq and concat send the transitions that carry final values
 * to state 1, and union and difference leave state 1 with no transitions.
 */
public class pSubSeqFST implements Serializable
{
	/**
	 * Bq holds nbStates + 1 offsets, so the slice of the last state ends at Bq[nbStates].
	 */
	int nbStates;
	int nbTrans;
	
	
	/**
	 * Indexed directly by input char, so its 65536 slots cover every char value. It holds the
	 * (target, output) pair of each transition leaving state 0, which lets getTransitions skip the
	 * binary search there. Slots that load does not set stay null, meaning no transition.
	 */
	PaireIntString[] initStates = new PaireIntString[ 65536 ] ; 

	
	/**
	 * Gates the printing done by debugg.
	 */
	static boolean trace = true;

	// Transition table: input chars, (target state, output) pairs and the per-state offsets into them
	char[] Bs;
	/**
	 * B[i] is the (target state, output string) of the transition whose input char is Bs[i]. State
	 * s owns indices Bq[s] to Bq[s+1]-1, and Bs must be ascending inside that slice for the binary
	 * search in trouveIndice.
	 */
	PaireIntString[] B;
	int[] Bq;
	/**
	 * finalStates[s] is null when s is not final; otherwise it lists the output suffixes appended
	 * when input ends at s, and several entries give several results.
	 */
	Vector[] finalStates;
 

	
	/**
	 * Starts with two states and no transitions: Bq is three zeros, so both slices are empty,
	 * every final entry is null and B is left unallocated.
	 */
	public pSubSeqFST(){
		nbStates = 2;
		nbTrans = 0;
		Bq = new int[ nbStates + 1 ];
		Bs = new char[ nbTrans ];
		finalStates = new Vector[ nbStates ];
	}

	/**
	 * Reads the file as UTF-8.
	 */
	public void load( String fileName ) throws Exception{
		load( fileName, "UTF-8" );
	}
	

	/**
	 * Parses line by line; a line starting with ## selects the section that the following lines
	 * belong to. readWhat starts at -1, so lines before the first recognised header match no case
	 * and are ignored. ##nbStates must come before ##endings, and ##nbTransitions before
	 * ##transitions, because the later sections fill arrays the earlier ones allocate. Transitions
	 * are stored in file order, not by source state, so the file must list each state's
	 * transitions together and in the order the ##endings offsets describe.
	 */
	public void load( String fileName, String encoding ) throws Exception 
	{	
		System.out.println("Loading " +fileName);

		FileInputStream fis = new FileInputStream( fileName );
		try {
		InputStreamReader isr = new InputStreamReader( fis, encoding );
		Reader in = new BufferedReader( isr );
		// Clears the state-0 index so that a second load keeps no entries from an earlier file.
		Arrays.fill( initStates, null );
		int ch;
		int readWhat = -1;

		String line = "" ;
		int numTrans = 0;
		int numState = 0;
		StringBuffer buffer = new StringBuffer();
		// Lines are split on '\n'; text after the last newline is handled at end of input. A
		// trailing '\r' is removed by trim.
		while( (ch = in.read()) > -1 || buffer.length() > 0 ) {
			if ( ch == '\n' || ch == -1 ) {
				line = buffer.toString().trim() ;
				try {
					if( line.startsWith("##") ) {
						if ( line.equals("##nbTransitions")){
							readWhat = READ_NBTRANS;
							System.out.println("Reading nbTransitions");
						}
						if( line.equals("##transitions")){
							readWhat = READ_TRANS;
							System.out.println("Reading READ_TRANS");
						}
						if ( line.equals("##nbStates"))	{
							readWhat = READ_NBSTATES;
							System.out.println("Reading nbStates");
						}
						if ( line.equals("##endings")) {
							readWhat = READ_ENDINGS;
							System.out.println("Reading endings");
						}
						if ( line.equals("##finalTransitions")) {
							readWhat = READ_FINALSTATES;
							System.out.println("Reading finalTransitions");
						}
					}
					else {
						switch (readWhat) {
						case READ_NBSTATES:
							nbStates = Integer.parseInt( line) - 1; // the file stores the length of Bq
							Bq = new int[ nbStates + 1 ];
							Bq[0] = 0;
							finalStates = new Vector[ nbStates ];
							for (int i = 0; i < finalStates.length; i++)
								finalStates[i] = null;
							System.out.println("nbStates: " + nbStates );
							break;
						case READ_NBTRANS:
							nbTrans = Integer.parseInt( line );
							System.out.println("nbTrans: " + nbTrans );
							Bs = new char[ nbTrans ];
							B  = new PaireIntString[ nbTrans ];
							break;
						case READ_TRANS:
							boolean init = false;
							// A transition line has four |-separated fields: source state, input
							// label, output label, target state. 'eps' marks an empty label, since
							// StringTokenizer never returns empty fields.
							StringTokenizer sttrans = new StringTokenizer( line, "|" );
							int numStateFrom = Integer.parseInt( sttrans.nextToken() );
							String labelIn = sttrans.nextToken();
							String lOut = sttrans.nextToken();		
							int numStateTo = Integer.parseInt( sttrans.nextToken() );
							
							if ( labelIn.equals("eps") ) {
								labelIn = "";
							}
							// An 'eps' input has become "" above, so it also falls into the (char)
							// 1 case.
							if ( labelIn.length() == 1 ) {
								Bs[numTrans] = labelIn.charAt( 0 );//only one char
							} else { // any other label is stored as the special symbol (char) 1
								Bs[numTrans] = (char) 1;
							}
							if ( lOut.equals("eps") ) {
								lOut = "";
							}
							
							// transitions leaving state 0 are also indexed directly by their input char
							if ( numStateFrom == 0) {
								init = true;
							}
							B[numTrans] = new PaireIntString(numStateTo ,lOut );
							// Several state-0 transitions on the same char, including several
							// multi-char labels folded to (char) 1, overwrite each other here, and
							// the last one read wins.
							if( init )
								this.initStates[ Bs[ numTrans ] ] = new PaireIntString( numStateTo
										, lOut  );

							numTrans++;
							break;
						case READ_ENDINGS:
							// Each ending line is the next entry of Bq, starting at Bq[0], so this
							// section has nbStates + 1 lines.
							int endingAt = Integer.parseInt( line );
							Bq[numState]= endingAt;
							numState++;
							break;

						case READ_FINALSTATES:
							Vector finalInfo = new Vector();
							// One final line lists one or more transitions separated by
							// backslashes. Only the source state and the output field are used,
							// and the source of the last transition decides which state the list
							// belongs to. The input and target fields are read and discarded.
							StringTokenizer st = new StringTokenizer( line, "\\" );

							int numFinalState = -1;
								
							while ( st.hasMoreTokens() ) {
								String transString = st.nextToken();
								StringTokenizer sttrans_FL = new StringTokenizer( transString, "|" );	
								int numStateFrom_FL = Integer.parseInt( sttrans_FL.nextToken() );
								numFinalState = numStateFrom_FL;
								
								sttrans_FL.nextToken();
								String lOu = sttrans_FL.nextToken();
								Integer.parseInt( sttrans_FL.nextToken() );
								
								if ( lOu.equals("eps") ) lOu = "";
								finalInfo.add( lOu );
							}
							finalStates[numFinalState] = finalInfo;
							break;
						}
					}
					
				} catch( Exception e ) {
					e.printStackTrace();
				}
				line = "" ;
				buffer = new StringBuffer() ;
			} else {
				buffer.append( (char)ch );
			}
		}
		in.close();
		} finally {
			fis.close();
		}
	}

	
	/**
	 * Section codes held in readWhat during load.
	 */
	final static int READ_NBTRANS   = 0;
	final static int READ_TRANS     = 1;
	final static int READ_NBSTATES  = 2;
	final static int READ_ENDINGS   = 3;
	final static int READ_FINALSTATES   = 4;
	
	
	/**
	 * Writes the text format as UTF-8.
	 */
	public void save( String filenameOut ) {
		save( filenameOut, "UTF-8" );
	}
	
	/**
	 * Serialises Bq, Bs and finalStates, in that order, with Java object serialisation. B and
	 * initStates are not written, and load reads only the text format. Errors are printed rather
	 * than thrown.
	 */
	public void saveBin( String filenameOut ) {
		try {
			FileOutputStream fout = new FileOutputStream ( filenameOut );
			try {
			ObjectOutputStream out = new ObjectOutputStream ( fout );
			out.writeObject( Bq );
			out.writeObject( Bs );
			out.writeObject( finalStates );
			out.flush();
			out.close();
			} finally {
			fout.close();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the sections in this order: state count, endings, transition count, transitions,
	 * final lines. The count written is Bq.length, that is nbStates + 1, which load turns back
	 * into nbStates by subtracting one. Any failure is rethrown as an unchecked exception.
	 */
	public void save( String filenameOut, String encoding )
	{
		try {
			
			FileOutputStream fos = new FileOutputStream( filenameOut );
			try {
			Writer out = new OutputStreamWriter( fos, encoding );
			// write the numbers of states
			out.write( "##nbStates\n" );
			out.write( Bq.length + "\n" );
			// write endings
			out.write( "##endings\n" );
			for (int i=0; i< Bq.length;i++){
				out.write( Bq[i] + "\n" );
			}
			// write the nb of transitions
			out.write( "##nbTransitions\n" );			
			out.write( Bs.length + "\n" );
			// write the transitions 
			out.write( "##transitions\n" );			
			
			// Goes through the states in order, so the transitions come out in the same slice
			// order that the endings describe. Each is rendered by Transition.toString with source
			// i and target paire.entier.
			for (int i = 0 ; i<nbStates; i++){
				int begin = Bq[ i ];
				int end   = Bq[ i + 1 ];
				for (int j= begin ; j < end; j++){
					
					PaireIntString paire = B[j];
					char charIn  = Bs[j];
					Transition trans = new Transition( charIn + "", paire.string, i,  paire.entier  );
					out.write( trans.toString() + "\n" );
				}
			}
			
			
			// write the final transitions 
			out.write( "##finalTransitions\n" );
			// Only final states produce a line. Each output suffix becomes a pseudo-transition
			// with input (char) 1 and target 1, and the suffixes are joined by backslashes, which
			// load splits apart again using the source and output fields.
			for (int i=0; i< finalStates.length; i++){
				String transString = "";
				Vector finalInfo   = finalStates[i];
				if (finalInfo != null) {
					for ( int j = 0; j < finalInfo.size(); j++ ){
						String labelOut = (String)finalInfo.get( j );
						Transition trans = new Transition( (char)1 + "", (String)labelOut, i, 1 );
						transString += trans;
						if( j != finalInfo.size() - 1) transString += "\\";
					}
			    	
					out.write( transString + "\n" );
			    		 
				}
			}
			
			out.close();
			} finally {
			fos.close();
			}
			
		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Prints only while the static trace flag is true.
	 */
	static public void debugg( String message ) {
		if( trace )
			System.out.println( message );
	}
	
	/**
	 * Loads the named file and prints its state and transition counts.
	 */
	public void size( String filenameOut ) throws Exception
	{
		// read the definition of the FST
		load( filenameOut );
		System.out.println( "nbStates:" + nbStates );
		System.out.println( "nbTrans:" + nbTrans );
	}
	
	/**
	 * Dumps the raw arrays to standard output; a zero char is shown as 0.
	 */
	public void display() {
		System.out.print( "Bs: " );
		for( int i = 0; i < Bs.length; i++  ) {
			if ( Bs[ i ] != 0 )
				System.out.print( Bs[ i ] + "; " );
			else
				System.out.print( "0; " );
		}
		System.out.print( "\nB: " );
		for( int i = 0; i < nbTrans; i++  ) {
			System.out.print( B[ i ] + "; " );
		}
		System.out.print( "\nBq:" );
		for( int i = 0; i < Bq.length; i++  ) {
			System.out.print( Bq[ i ] + "; " );
		}
		System.out.println();
		System.out.print( "\nFinalInf:" );
		for( int i = 0; i < finalStates.length; i++  ) {
			System.out.print( finalStates[ i ] );
		}
		System.out.println();
	}
	 
	/**
	 * Returns the result list of getValueVector in Vector.toString form, such as [xyz, xyw], or
	 * null when the key has no result.
	 */
	public String getValue( String key ){
		Vector result = getValueVector( key );
		if (result != null ) return result.toString();
		return null;
	}
	
	/**
	 * Matches the whole key from state 0: each char must have a transition, the outputs are
	 * concatenated, and the last char must land on a final state, whose suffixes are each appended
	 * to give one result per suffix. Example: transitions 0 -a/x-> 2 and 2 -b/y-> 3 with
	 * finalStates[3] = [z, w] turn key ab into [xyz, xyw]. A missing transition, a non-final end
	 * state or an empty key gives null.
	 */
	public Vector<String> getValueVector( String key ){
		int currentState = 0;
		StringBuffer valueBuffer = null;
		int intLevel = 0;
		int length = key.length();
		
		while( intLevel < length ) {
			char cChar = key.charAt( intLevel );
			
			PaireIntString outTrans = getTransitions( currentState, cChar );
			
			if ( outTrans == null ) break;
			
			if( valueBuffer == null )
				valueBuffer = new StringBuffer();
			
			intLevel++;
			currentState = outTrans.entier;
			
			valueBuffer.append( outTrans.string );
			
			// Checked only once the whole key is consumed, so a final state reached earlier does
			// not end the walk.
			if( intLevel == key.length() && finalStates[ currentState ] != null ) {
				String value= valueBuffer.toString();
				Vector<String> terminalStates = new Vector<String>(3);
				
				for ( int j = 0; j < finalStates[ currentState ].size(); j++ ) {
					String finalInf = (String)finalStates[ currentState ].elementAt( j );
					terminalStates.add( value + finalInf );
				}
				return terminalStates;
			}
		}
		return null;
	}

	/**
	 * Collects every match that starts at index start. The walk goes forward until a char has no
	 * transition, and each time it enters a final state it adds one Fragment per suffix. A
	 * Fragment holds the matched substring, the output plus suffix, and the start and exclusive
	 * end indices. Example: with key xab, start 1 and the transducer above, entering state 3 after
	 * b adds Fragment(ab, xyz, 1, 3) and Fragment(ab, xyw, 1, 3). Returns null rather than an
	 * empty vector when nothing matched.
	 */
	public Vector<Fragment> getValueVector( String key, int start ) {
		Vector<Fragment> terminalStates = new Vector<Fragment>(3);

		int currentState = 0;
		int intLevel = start;
	    
		StringBuffer valueBuffer = new StringBuffer();
		
		int length = key.length();
			
		while( intLevel < length ) {
			
			PaireIntString outTrans = getTransitions( currentState, key.charAt( intLevel ) );
			
			if( outTrans == null ) {
				// don't remember partial values. parsing fails as soon as there is no outgoing transition
				break;
			} else { // remember step
				intLevel++;
				currentState = outTrans.entier;
				valueBuffer.append( outTrans.string );
			}
			
			// Checked after every step, so shorter and longer matches from the same start are all
			// returned, shortest first.
			if( finalStates[ currentState ] != null ) {
				String value = valueBuffer.toString();
				for ( int j = 0; j < finalStates[ currentState ].size(); j++ ) {
					String finalInf = (String)finalStates[ currentState ].elementAt( j );
					String k = key.substring(start, intLevel);
					terminalStates.add( new Fragment( k, value + finalInf, start, intLevel  ) );
						
				}
			}
		}
		
		if( terminalStates.size() != 0 )
			return terminalStates;
		else
			return null;
	}

	/**
	 * Same walk as the Fragment overload, but each match is recorded as a PaireIntString of
	 * (output plus suffix, end index), with no copy of the matched text.
	 */
	public Vector getSubValueVector( String key, int start ) {
		Vector terminalStates = new Vector(3);

		int currentState = 0;
		int intLevel = start;
	    
		StringBuffer valueBuffer = new StringBuffer();
		
		int length = key.length();
		
		while( intLevel < length ) {
			char cChar = key.charAt(intLevel);
			PaireIntString outTrans = getTransitions( currentState, key.charAt( intLevel ) );
			
			if( outTrans == null ) {
				// don't remember partial values. parsing fails as soon as there is no outgoing transition
				break;
			} else { // remember step
				intLevel++;
				currentState = outTrans.entier;
				valueBuffer.append( outTrans.string );
			}
			
			if( finalStates[ currentState ] != null ) {
				String value = valueBuffer.toString();
				
				for ( int j = 0; j < finalStates[ currentState ].size(); j++ ) {
					String finalInf = (String)finalStates[ currentState ].elementAt( j );
					terminalStates.add( new PaireIntString( value + finalInf, intLevel  ) );
				}
			}
		}
		if( terminalStates.size() != 0 )
			return terminalStates;
		else
			return null;
	}
	
	/**
	 * Returns the (target, output) pair for symbole leaving currentState, or null. State 0 uses
	 * the direct initStates lookup; any other state binary-searches its slice Bs[Bq[s] ..
	 * Bq[s+1]-1], which must be sorted ascending.
	 */
	PaireIntString getTransitions( int currentState, char symbole ) {
		if( currentState == 0 ) {
			return initStates[ symbole ];
		}
		
		int start = Bq[ currentState ] ;
		// end is inclusive. For a state with no transitions it falls below start, and trouveIndice
		// then returns -1 at once.
		int end   = Bq[ currentState + 1 ] - 1 ;
		 
		// get the index of symbole in Bs[ start, end ]
		int find = trouveIndice( start, end, symbole );
		if( find != -1 ) {
			return B[ find ]; 
		}
		else
			return null;
	}
	
	/**
	 * Binary search over the inclusive range min..max of Bs. The loop narrows until mini is not
	 * below maxi, and the final check tests the remaining index mini, which stays within min..max.
	 * Example: Bs[3..6] = a c e g and n = e: pivot 4 holds c, so mini becomes 5; pivot 5 holds e,
	 * and 5 is returned.
	 */
	private int trouveIndice( int min, int max, char n ) {
		// Retourne l'indice ou se trouve le char n dans le tableau Bs
		// Si n n'est pas présent, retourne -1		
		
		if ( min > max)
			return -1 ;
		int mini = min ;
		int maxi = max ;
		int pivot ;
		while (maxi > mini) {
			pivot = (maxi + mini) >> 1 ;
			if (n == Bs[ pivot ])
				return pivot ;
			else if ( n > Bs[ pivot ])
				mini = pivot + 1 ;
			else 
				maxi = pivot -1 ;
		}	
		if( Bs[ mini ] == n )
			return mini ;
		else
			return -1 ;
	}
		
	/**
	 * Loads both files and builds their union by a breadth-first product construction. Each
	 * product state pairs a state of each input with the output that input still owes (its pending
	 * string), and -1 marks a side with no path for the input read so far. Product states are
	 * identified by PaireState.toString. They are numbered 0 for the start and from 2 upward in
	 * the order they are queued, which is also the order they are processed, so each state's
	 * transitions form one contiguous block.
	 */
	public pSubSeqFST union ( String pFST1Name, String pFST2Name) throws Exception {
		pSubSeqFST fst1 = new pSubSeqFST();
		fst1.load(pFST1Name);
		pSubSeqFST fst2 = new pSubSeqFST();
		fst2.load(pFST2Name);
		
		pSubSeqFST fstUnion = new pSubSeqFST();

		int UNDEF = -1 ;
		int delt1;
		int delt2;
		String sigm1 = null ;
		String sigm2 = null ;
		String newSigm ;
		Character charInChar  ;
		char charIn ;
		PaireIntString trans1 ;
		PaireIntString trans2 ;
		Character undef = new Character( ( char)1 ) ;
		Vector fstUnionLabelsIn = new Vector() ;
		Vector newB = new Vector();
		Vector newFinalStates = new Vector();
		Vector newBs = new Vector();		
		Vector newBq = new Vector();
		PaireState newState ;
		Integer newStateToAdd ;
		newBq.add(new Integer(0));//offset of the initial state
		int entrySize ;
		int lastEnd ;
		LinkedList queue = new LinkedList();
		PaireState initState = new PaireState(new PaireIntString(0, "") , new PaireIntString(0,"")) ;//0 and "" are the identities for the initial states
		queue.addLast(initState);
		
		HashMap hash1 = new HashMap();
		HashMap hash2 = new HashMap();
		hash2.put(new Integer(0),new Integer(0));
		hash1.put(new Integer(0), hash2);
		
		// HashMap to retrieve the number of a state from its string representation 
		HashMap newStatesNum = new HashMap();
		// just put the initial state
		newStatesNum.put(initState.toString(),  new Integer(0));
		int newStatenum = -1;
		int q1;
		int q2;
		String w1; 
		String w2;
		PaireIntString st1;
		PaireIntString st2;
		boolean term = false;
		Vector finalInfo = new Vector();
		Vector newFinalInfo = new Vector() ;
		// Starts at 1 so the first new state gets number 2, leaving number 1 for the empty state
		// inserted after the loop.
		int newNbStates = 1;
		String infToAdd;
		
		/*
		 * constructing the deterministic automaton recognizing the union language
		 */
		while (queue.size() != 0) {
			PaireState currentState = (PaireState) queue.removeFirst() ;
			st1 = currentState.state1;//state1 =(q1,w1) and state2=(q2,w2)
			st2 = currentState.state2;
			q1 = st1.entier;
			q2 = st2.entier;
			w1 = st1.string;
			w2 = st2.string;
			Object [] labelsIn = getLabelsIn (fst1, q1, fst2, q2); //the labels of the outgoing transitions of (q1,q2)
			term = false;
			finalInfo = new Vector();
			newFinalInfo = new Vector() ;
			// A product state's final values are each side's suffixes prefixed by that side's
			// pending output, without duplicates, and the state is final if either side is.
			if ( q1 != UNDEF) {
				if (fst1.finalStates[q1] != null) {
					term = true;
					finalInfo = (Vector)fst1.finalStates[q1];//the set of final values of q1 
					for (int i=0; i<finalInfo.size();i++){
						infToAdd = w1 + (String)finalInfo.get(i);
						if(!newFinalInfo.contains(infToAdd))
							newFinalInfo.add(infToAdd);
					}
				}
				if ( (q2 != UNDEF)&&(fst2.finalStates[q2] != null) ) {
					term = true;
					finalInfo = (Vector)fst2.finalStates[q2];
					for (int i=0; i<finalInfo.size();i++) {
						infToAdd = w2 + (String)finalInfo.get(i);
						if(!newFinalInfo.contains(infToAdd))
							newFinalInfo.add(infToAdd);
					}
				}
			
				if (term==false) newFinalStates.add(null);
				else newFinalStates.add(newFinalInfo);
			}
			else {
				// With the first side at -1, only the second side's final values are added.
				if ( q2 != UNDEF) {
					if (fst2.finalStates[q2] != null) {
						term = true;
						finalInfo = (Vector)fst2.finalStates[q2];
						for (int i=0; i<finalInfo.size();i++) {
							infToAdd = w2 + (String)finalInfo.get(i);
							if(!newFinalInfo.contains(infToAdd))
								newFinalInfo.add(infToAdd);
						}
					}
					if ( (q1 != UNDEF)&&(fst1.finalStates[q1] != null)) {
						term = true;
						for (int i=0; i<finalInfo.size();i++) {
							infToAdd = w1 + (String)finalInfo.get(i);
							if(!newFinalInfo.contains(infToAdd))
								newFinalInfo.add(infToAdd);
						}
					}
															
					if (term==false) newFinalStates.add(null);
					else newFinalStates.add(newFinalInfo);
				}
				else newFinalStates.add(null);//neither automaton is defined here
			}
							
			// The new state's slice ends entrySize entries after the previous state's end. Entries
			// are appended below in the sorted label order from getLabelsIn, keeping Bs ascending
			// inside the slice.
			entrySize = labelsIn.length ;
			lastEnd = ((Integer)newBq.get(newBq.size()-1)).intValue() ;
			newBq.add(new Integer(entrySize+lastEnd));//adding new pointer for the new state to newBq
					
			for (int i = 0; i < entrySize; i ++) {
				charInChar = (Character) labelsIn[i];
				charIn = charInChar.charValue() ;
				// compute what happens in fst1 and in fst2 for the new state
				if ( q1 != UNDEF ) 
					trans1 = fst1.getTransitions (q1, charIn) ;
				else trans1 = null ;
				if ( q2 != UNDEF )
					trans2 = fst2.getTransitions ( q2, charIn) ;
				else trans2 = null ;
	
				if (trans1 != null) { //transition in fst1
					delt1 = trans1.entier ;
					sigm1 = trans1.string ;
				}
				else 
					delt1 = UNDEF ;
				if (trans2 != null) {
					delt2 = trans2.entier ;			
					sigm2 = trans2.string ;
				}
				else delt2 = UNDEF ;
				// When only one side moves, that side emits its pending output plus the transition
				// output, and the new product state keeps nothing pending.
				if (delt1 == UNDEF) {//if we are in the second fst
					newSigm = w2 + sigm2;
					newState =  new PaireState(new PaireIntString(UNDEF, ""), new PaireIntString(delt2,"")) ;
				}
				else if (delt2 == UNDEF) {//if we are in the first fst
					newSigm = w1 + sigm1 ;
					newState= new PaireState(new PaireIntString(delt1, ""), new PaireIntString(UNDEF,"")) ;
				}
				else {
					newSigm = this.maxPref(w1 + sigm1, w2 + sigm2) ;
					newState = new PaireState(new PaireIntString(delt1, (w1 + sigm1).substring(newSigm.length () ) ),
							new PaireIntString(delt2, (w2 + sigm2).substring( newSigm.length ()) ) ) ;
				}
				newStateToAdd =  new Integer(delt1) ;
				newStatenum = -1;
					
				// A product state seen before reuses its number; a new one gets the next number
				// and is queued, which fixes the position of its block of transitions.
				Integer tempInteger = (Integer)newStatesNum.get (newState.toString());
				if ( tempInteger == null ) {
					newNbStates++;
					newStatesNum.put (newState.toString(), new Integer (newNbStates));
					newStatenum = newNbStates;
					queue.addLast(newState);
				} else {
					newStatenum = tempInteger.intValue ();
				}
					
				newBs.add (charInChar);
				newB.add (new PaireIntString (newStatenum, newSigm));
			}
		}
			
		newBq.insertElementAt(newBq.get(1),1) ;//state 1 gets no outgoing transitions
		// Prints the state count, transition count and final-entry count.
		System.out.println(newBq.size() - 1 );
		System.out.println( newBs.size() );
		hash1 = null;
		hash2 = null;
		newFinalStates.insertElementAt (null, 1) ;//state 1 carries no final values
		System.out.println( newFinalStates.size() );
		
		// nbStates includes the inserted state 1, and Bq gets one more entry than there are
		// states.
		fstUnion.nbStates = newBq.size() - 1 ;
		fstUnion.nbTrans = newBs.size();
		fstUnion.Bq = new int[fstUnion.nbStates+1];
		fstUnion.Bs = new char[fstUnion.nbTrans];
		fstUnion.B = new PaireIntString[fstUnion.nbTrans];
		fstUnion.finalStates = new Vector[fstUnion.nbStates];
		for (int i=0; i < fstUnion.Bq.length; i++)
			fstUnion.Bq[i] = ((Integer)newBq.get(i)).intValue() ;
		newBq = null;
		
		for (int i=0; i < fstUnion.finalStates.length; i++)
			fstUnion.finalStates[i] = (Vector)newFinalStates.get(i) ;
		newFinalStates = null;
		
		for (int i=0; i< fstUnion.nbTrans; i++) {
			fstUnion.Bs[i] = ((Character)newBs.get (i )).charValue() ;
			fstUnion.B[i] = (PaireIntString)newB.get(i);
		}
		
		return fstUnion;
		
	} 
	
	/**
	 * Same product construction as union, with the same transitions; only the final values differ.
	 * A product state keeps final values only from the first input, and only when the second input
	 * is not final at its paired state. A state whose first side is -1 gets no final values.
	 */
	public pSubSeqFST difference ( String pFST1Name, String pFST2Name) throws Exception {
		pSubSeqFST fst1 = new pSubSeqFST();
		fst1.load(pFST1Name);
		pSubSeqFST fst2 = new pSubSeqFST();
		fst2.load(pFST2Name);

		pSubSeqFST fstDiff = new pSubSeqFST();
		int UNDEF = -1 ;
		int delt1;
		int delt2;
		String sigm1 = null ;
		String sigm2 = null ;
		String newSigm ;
		Character charInChar  ;
		char charIn ;
		PaireIntString trans1 ;
		PaireIntString trans2 ;
		Character undef = new Character( ( char)1 ) ;
		Vector fstDiffLabelsIn = new Vector() ;
		Vector newB = new Vector();
		Vector newFinalStates = new Vector();
		Vector newBs = new Vector();		
		Vector newBq = new Vector();
		PaireState newState ;
		Integer newStateToAdd ;
		newBq.add(new Integer(0));//offset of the initial state
		int entrySize ;
		int lastEnd ;
		LinkedList queue = new LinkedList();
		PaireState initState = new PaireState(new PaireIntString(0, "") , new PaireIntString(0,"")) ;//0 and "" are the identities for the initial states
		queue.addLast(initState);
		
		HashMap hash1 = new HashMap();
		HashMap hash2 = new HashMap();
		hash2.put(new Integer(0),new Integer(0));
		hash1.put(new Integer(0), hash2);
		
		// HashMap to retrieve the number of a state from its string representation 
		HashMap newStatesNum = new HashMap();
		// just put the initial state
		newStatesNum.put(initState.toString(),  new Integer(0));
		int newStatenum = -1;
		int q1;
		int q2;
		String w1; 
		String w2;
		PaireIntString st1;
		PaireIntString st2;
		boolean term = false;
		Vector finalInfo = new Vector();
		Vector newFinalInfo = new Vector() ;
		int newNbStates = 1;
		String infToAdd;
		
		/*
		 * constructing the deterministic automaton recognizing the difference language
		 */
		while (queue.size() != 0) {
			PaireState currentState = (PaireState) queue.removeFirst() ;
			st1 = currentState.state1;//state1=(q1,w1) and state2=(q2,w2)
			st2 = currentState.state2;
			q1 = st1.entier;
			q2 = st2.entier;
			w1 = st1.string;
			w2 = st2.string;
			Object [] labelsIn = getLabelsIn (fst1, q1, fst2, q2); //the labels of the outgoing transitions of (q1,q2)
			term = false;
			finalInfo = new Vector();
			newFinalInfo = new Vector() ;
			if ( q1 != UNDEF) {
				if (fst1.finalStates[q1] != null) {
					term = true;
					finalInfo = (Vector)fst1.finalStates[q1];//the set of final values of q1 
					for (int i=0; i<finalInfo.size();i++){
						infToAdd = w1 + (String)finalInfo.get(i);
						if(!newFinalInfo.contains(infToAdd))
							newFinalInfo.add(infToAdd);
					}
				}
				// A final state on the second side cancels the first side's values.
				if ( (q2 != UNDEF)&&(fst2.finalStates[q2] != null) ) {
					term = false;
				}
			
				if (term==false) newFinalStates.add(null);
				else newFinalStates.add(newFinalInfo);
			}
			else {
				// Here the first side is -1, so term stays false and the entry added is null.
				if ( q2 != UNDEF) {
					if (fst2.finalStates[q2] != null) {
						term = false;
					}
					if ( (q1 != UNDEF)&&(term)&&(fst1.finalStates[q1] != null)) {
						term = true;
						for (int i=0; i<finalInfo.size();i++) {
							infToAdd = w1 + (String)finalInfo.get(i);
							if(!newFinalInfo.contains(infToAdd))
								newFinalInfo.add(infToAdd);
						}
					}
															
					if (term==false) newFinalStates.add(null);
					else newFinalStates.add(newFinalInfo);
				}
				else newFinalStates.add(null);//neither automaton is defined here
			}
							
			entrySize = labelsIn.length ;
			lastEnd = ((Integer)newBq.get(newBq.size()-1)).intValue() ;
			newBq.add(new Integer(entrySize+lastEnd));//adding new pointer for the new state to newBq
			for (int i = 0; i < entrySize; i ++) {
				charInChar = (Character) labelsIn[i];
				charIn = charInChar.charValue() ;
				// compute what happens in fst1 and in fst2 for the new state
				if ( q1 != UNDEF ) 
					trans1 = fst1.getTransitions (q1, charIn) ;
				else trans1 = null ;
				if ( q2 != UNDEF )
					trans2 = fst2.getTransitions ( q2, charIn) ;
				else trans2 = null ;
	
				if (trans1 != null) { //transition in fst1
					delt1 = trans1.entier ;
					sigm1 = trans1.string ;
				}
				else 
					delt1 = UNDEF ;
				if (trans2 != null) {
					delt2 = trans2.entier ;			
					sigm2 = trans2.string ;
				}
				else delt2 = UNDEF ;
				if (delt1 == UNDEF) {//if we are in the second fst
					newSigm = w2 + sigm2;
					newState =  new PaireState(new PaireIntString(UNDEF, ""), new PaireIntString(delt2,"")) ;
				}
				else if (delt2 == UNDEF) {//if we are in the first fst
					newSigm = w1 + sigm1 ;
					newState= new PaireState(new PaireIntString(delt1, ""), new PaireIntString(UNDEF,"")) ;
				}
				else {
					newSigm = this.maxPref(w1 + sigm1, w2 + sigm2) ;
					newState = new PaireState(new PaireIntString(delt1, (w1 + sigm1).substring(newSigm.length () ) ),
							new PaireIntString(delt2, (w2 + sigm2).substring( newSigm.length ()) ) ) ;
				}
				newStateToAdd =  new Integer(delt1) ;
				newStatenum = -1;
					
				Integer tempInteger = (Integer)newStatesNum.get (newState.toString());
				if ( tempInteger == null ) {
					newNbStates++;
					newStatesNum.put (newState.toString(), new Integer (newNbStates));
					newStatenum = newNbStates;
					queue.addLast(newState);
				} else {
					newStatenum = tempInteger.intValue ();
				}
					
				newBs.add (charInChar);
				newB.add (new PaireIntString (newStatenum, newSigm));
			}
		}
			
		newBq.insertElementAt(newBq.get(1),1) ;//state 1 gets no outgoing transitions
		System.out.println(newBq.size() - 1 );
		System.out.println( newBs.size() );
		newFinalStates.insertElementAt (null, 1) ;//state 1 carries no final values
		System.out.println( newFinalStates.size() );
		
		// Fills the arrays of the result the same way as in union.
		fstDiff.nbStates = newBq.size() - 1 ;
		fstDiff.nbTrans = newBs.size();
		fstDiff.Bq = new int[fstDiff.nbStates+1];
		fstDiff.Bs = new char[fstDiff.nbTrans];
		fstDiff.B = new PaireIntString[fstDiff.nbTrans];
		fstDiff.finalStates = new Vector[fstDiff.nbStates];
		for (int i=0; i < fstDiff.Bq.length; i++)
			fstDiff.Bq[i] = ((Integer)newBq.get(i)).intValue() ;
		
		for (int i=0; i < fstDiff.finalStates.length; i++)
			fstDiff.finalStates[i] = (Vector)newFinalStates.get(i) ;
		
		for (int i=0; i< fstDiff.nbTrans; i++) {
			fstDiff.Bs[i] = ((Character)newBs.get (i )).charValue() ;
			fstDiff.B[i] = (PaireIntString)newB.get(i);
		}
		
		return fstDiff;
		
	} 
	
	
	/**
	 * Returns the distinct input chars leaving q1 in fst1 and q2 in fst2, sorted ascending as
	 * Character objects; a side at -1 contributes nothing. The char (char) 1 is left out, so
	 * multi-char and eps labels stored as that char are not followed by the product constructions.
	 * Both slices are read through Bq, including for state 0.
	 */
	public Object [] getLabelsIn ( pSubSeqFST fst1, int q1, pSubSeqFST fst2, int q2 ) {
		Vector inputs = new Vector() ;
		Character nullChar = new Character( ( char)1 ) ;
		int begin1 ;
		int end1  ;
		int begin2 ;
		int end2 ;
		Character c1 ;
		Character c2 ;
		if (q1 != -1 && q2 != -1) {
			begin1 = fst1.Bq[q1] ;
			end1  = fst1.Bq[q1 + 1] ;
			begin2 = fst2.Bq[q2] ;
			end2 = fst2.Bq[q2 + 1] ;
			for (int i = begin1; i < end1; i++) {
				c1 = new Character(fst1.Bs[i]);
				if(!c1.equals(nullChar)) 
					inputs.add(c1) ;
			}
			for (int i = begin2; i < end2; i++) {
				c2 = new Character(fst2.Bs[i]);
				// Chars already taken from the first state are not added twice.
				if (( !inputs.contains(c2)) && !(c2.equals(nullChar))) 
					inputs.add(c2);
			}
		}
		
		else if (q1 != -1) {
			begin1 = fst1.Bq[q1] ;
			end1  = fst1.Bq[q1 + 1] ;
			for (int i = begin1; i < end1; i++) {
				c1 = new Character(fst1.Bs[i]);
				if(!c1.equals(nullChar)) 
					inputs.add(c1) ;
			}
		}
		else if (q2 != -1) {
			begin2 = fst2.Bq[q2] ;
			end2 = fst2.Bq[q2 + 1] ;
			for (int i = begin2; i < end2; i++) {
				c2 = new Character(fst2.Bs[i]);
				if(!c2.equals(nullChar)) 
					inputs.add(c2);
			}
		}
		
		Object [] ins =  inputs.toArray();
		// This sort is what keeps each new state's Bs slice ascending.
		Arrays.sort( ins );
		return ins;
	}
	
	
	
	/**
	 * Longest common prefix of the two strings: abx and abd give ab. Setting i to maxLength ends
	 * the loop at the first mismatch.
	 */
	String maxPref( String str1, String str2 ) {
		
		int maxLength = Math.min( str1.length(), str2.length() ) ;
		String lgPref = "";
		int i = 0 ;
		while (i < maxLength) {
			if (str1.charAt(i) == str2.charAt(i)) {
				lgPref += str1.charAt( i ) ;
				i ++ ;
			} else
				i = maxLength ;		
		}
			
		return lgPref ;
	}
	
	
	
	/**
	 * Loads both files and joins them into a nondeterministic transducer. Its states are pSeq1's
	 * states followed by pSeq2's states from 2 up, each shifted by nbStates1 - 2; with 5 states in
	 * the first, state 3 of the second becomes 6. Each final value of pSeq1 becomes extra paths
	 * into the second part that emit the value, then sepValue, then the second's first output. The
	 * result is saved to tempConcat.fst in the working directory, determinised from that file by
	 * NFST.determinizationConcat, and the file is deleted afterwards.
	 */
	public pSubSeqFST concat(String pFST1, String pFST2, String sepValue) throws Exception {
		pSubSeqFST pSeq1 = new pSubSeqFST();
		pSubSeqFST pSeq2 = new pSubSeqFST();
		
		pSeq1.load(pFST1);
		pSeq2.load(pFST2);
		
		NFST nfst = new NFST();
		nfst.nbStates = pSeq1.nbStates + pSeq2.nbStates - 2;//states 0 and 1 of pSeq2 are not duplicated
		
		//construct the HashMap Vector to store the transitions
		Vector states = new Vector();
		// Holds one char-to-list map per state; a list can hold several (target, output) pairs for
		// the same char.
		for (int i=0; i < nfst.nbStates; i++)
			states.add(new HashMap());
		
		
		//add transitions of seq1 to the vector
		for (int i=0 ; i< pSeq1.nbStates ; i++){
			HashMap trans = new HashMap();
			int begin = pSeq1.Bq[i];
			int end   = pSeq1.Bq[i+1];
			for (int j=begin; j < end; j++) {
				PaireIntString paire = pSeq1.B[j];
				char charIn  = pSeq1.Bs[j];
				Vector out = new Vector();
				out.add(paire);
				trans.put(new Character(charIn), out);
			}
			states.setElementAt(trans,i);
		}
	
		//add transitions of seq2 to the vector
		for (int i = 2 ; i< pSeq2.nbStates ; i++){//leave out states 0 and 1 of pSeq2
			HashMap trans = new HashMap();
			int begin = pSeq2.Bq[i];
			int end   = pSeq2.Bq[i+1];
			for (int j=begin; j < end; j++) {
				PaireIntString paire = pSeq2.B[j];
				char charIn  = pSeq2.Bs[j];
				Vector out = new Vector();
				// Targets are shifted into the second part's numbering.
				out.add(new PaireIntString(paire.string,paire.entier+pSeq1.nbStates-2));
				trans.put(new Character(charIn), out);
			}
			states.setElementAt(trans,i+pSeq1.nbStates-2);
		}
		
		//add the link between seq1 and seq2
		for (int i=0; i< pSeq1.nbStates; i++){
			Vector finalTrans = pSeq1.finalStates[i];
			if (finalTrans != null) {
				HashMap trans= (HashMap)states.get(i);
				// For each final value, every transition leaving pSeq2's start state is copied
				// onto state i, prefixed by the value and sepValue. If state i already has that
				// char, the pair joins the same list, which makes the state nondeterministic.
				for ( int j = 0; j < finalTrans.size(); j++ ) {//loop the finaltrans of i
					String finalInf = (String)finalTrans.get(j);
					int begin = pSeq2.Bq[0];
					int end   = pSeq2.Bq[1];
					for (int k=begin; k < end; k++) {//loop the transitions of the initial state of pSeq2
						PaireIntString paire = pSeq2.B[k];
						char charIn  = pSeq2.Bs[k];
						Vector out = (Vector)trans.get(new Character(charIn));
						if (out == null) {
							out = new Vector();
						}
						out.add(new PaireIntString(finalInf + sepValue + paire.string,paire.entier+pSeq1.nbStates-2));
						trans.put(new Character(charIn), out);
					}
					states.setElementAt(trans,i);//add the value into the vector
				}
			}
		}
		
		//add the transitions of the final states of seq2
		for (int i=0; i< pSeq2.nbStates; i++){
			Vector finalTrans = pSeq2.finalStates[i];
			if (finalTrans != null) {
				HashMap trans= (HashMap)states.get(i+pSeq1.nbStates-2);
				// Each sorted final value of pSeq2 becomes a transition to state 1, labelled
				// (char) 1, (char) 2 and so on. Values [b, a] give (char) 1 with output a and
				// (char) 2 with output b.
				char phi = (char) 1;
				Object [] ins =  finalTrans.toArray();
				Arrays.sort( ins );
				for ( int j = 0; j < ins.length; j++ ) {//loop the finaltrans of i
					String infor = (String)ins[j];
					Vector out = new Vector();
					out.add(new PaireIntString(1,infor));
					trans.put (new Character(phi), out);
					phi++;
				}
				states.setElementAt(trans,i+pSeq1.nbStates-2);//add the value into the vector
			}
		}
		
		//Transform all the transitions from the vector states to the structure of pSubSeqFST	
		Vector newBs = new Vector();
		
		Vector newBq = new Vector();		
		newBq.add(new Integer(0));
		
		Vector newB  = new Vector();
		int newnbTrans = 0;
		
		// Flattens the maps into the Bq, Bs, B layout, sorting each state's chars so its slice is
		// ascending.
		for ( int i = 0; i < states.size(); i++ ) {
			HashMap trans = (HashMap)states.get(i);
			newnbTrans = newnbTrans + trans.size();
			newBq.add(new Integer(newnbTrans));
			Set labelsIn = trans.keySet() ;
			Object [] ins =  labelsIn.toArray();
			Arrays.sort( ins );
			for (int j=0; j < ins.length;j++){
				newBs.add((Character)ins[j]);
				newB.add((Vector)trans.get((Character)ins[j]));
			}
		}
		
		nfst.nbTrans = newnbTrans;
		nfst.Bq = new int[nfst.nbStates+1];
		nfst.Bs = new char[nfst.nbTrans];
		nfst.B = new Vector[nfst.nbTrans];
		nfst.finalStates = new boolean[nfst.nbStates];
		for(int i=0; i < nfst.Bq.length; i++)
			nfst.Bq[i] = ((Integer)newBq.get(i)).intValue();
		for(int i=0; i< nfst.nbTrans; i++){
			nfst.Bs[i] = ((Character)newBs.get(i)).charValue();
			nfst.B[i] = (Vector)newB.get(i);
		}
		// A state is marked final when any pair among its transitions targets state 1.
		for(int i=0; i< nfst.nbStates;i++){
			int begin = nfst.Bq[i];
			int end = nfst.Bq[i+1];
			boolean isTerm = false;
			for(int j=begin; j < end; j++){
				Vector trans = nfst.B[j];
				for(int k=0; k< trans.size();k++){
					PaireIntString paire = (PaireIntString)trans.get(k);
					if(paire.entier == 1){
						isTerm = true;//is a final state
						break;
					}
				}
				if (isTerm) {
					nfst.finalStates[i] = true;
					break;
				}
			}
			if (isTerm) {
				nfst.finalStates[i] = true;
			} else nfst.finalStates[i] = false;
		}
		
		
		// we now call the determinization algorithm
		nfst.saveFST("tempConcat.fst");
		
		pSubSeqFST concatFST = new pSubSeqFST();
		
		// Reads back the file written just above.
		concatFST = nfst.determinizationConcat("tempConcat.fst");
		
		File file  = new File ( "tempConcat.fst" );
		file.delete();
		
		return concatFST;
	}
	
	/**
	 * Loads the file into this instance, then rebuilds it as an NFST in which final values are
	 * ordinary transitions. A final state with values [b, a] gets (char) 1 to state 1 with output
	 * a and (char) 2 to state 1 with output b, placed ahead of its other transitions. Existing
	 * transitions labelled (char) 1 are dropped, and every pair is wrapped in a one-element list.
	 */
	public NFST convertToSeq (String filename) throws Exception{
		NFST subSeq = new NFST();
		
		this.load(filename);
		
		Vector newBs = new Vector();
		Vector newBq = new Vector();
		Vector newB  = new Vector();
		int nbTrans = 0;
		newBq.add(new Integer(nbTrans));
		for (int i=0; i< finalStates.length; i++){
			Vector finalInf = finalStates[i];
			if (finalInf != null) {
				// each final value becomes a transition to state 1, labelled (char) 1, (char) 2, ...
				char phi = (char) 1;
				Object [] ins =  finalInf.toArray();
				Arrays.sort( ins );
				for ( int j = 0; j<ins.length; j++ ) {
					String infor = (String)ins[j];
					newBs.add(new Character(phi));
					newB.add(new PaireIntString(1,infor));
					phi++;
					nbTrans++;
				}
			}
			// The Bq offsets are recounted because final-value transitions were added and (char) 1
			// transitions were removed.
			int begin = Bq[ i ];
			int end   = Bq[ i + 1 ];
			
			for (int j= begin ; j < end; j++){
				if (Bs[j] != (char)1) {
					newBs.add(new Character(Bs[j]));
					newB.add(B[j]);					
					nbTrans++;
				}
			}		
			newBq.add(new Integer(nbTrans));
		}
		
		subSeq.nbStates = newBq.size() - 1;
		subSeq.nbTrans = newBs.size();
		
		subSeq.Bq = new int[subSeq.nbStates+1];
		subSeq.Bs = new char[subSeq.nbTrans];
		subSeq.B = new Vector[subSeq.nbTrans];
		
		for (int i=0; i< subSeq.Bq.length; i++)
			subSeq.Bq[i] = ((Integer)newBq.get(i)).intValue();
		
		for(int i=0; i< subSeq.nbTrans;i++){
			subSeq.Bs[i] = ((Character)newBs.get(i)).charValue();
			Vector tempVect = new Vector();
			tempVect.add(newB.get(i));
			subSeq.B[i] = tempVect;
		}
		
		return subSeq;
	}
	
	/**
	 * Expands breadth-first every path leaving startState, and whenever a transition enters a
	 * final state, adds the output so far plus each of that state's suffixes. The start state's
	 * own final values are not included, since only transition targets are checked. Every state,
	 * state 0 included, is read through Bq. Returns null when nothing was found.
	 */
	public  Vector getLabels ( int startState ) {
		Vector terminalStates = new Vector ();
		LinkedList candidateList = new LinkedList () ;
		Candidate candidate = new Candidate ( startState, "" , 0 );
		candidateList.add ( candidate );
		int currentState  = startState;
		int intLevel      = 0;
		int nextState     = 0;
		boolean isTerminal = false;
		String result     = "";
		String lastTermResult = "";
		int level = 0;
		PaireIntString outTrans = null ;
		int begin = -1;
		int end = -1;
		while( candidateList.size() != 0 ) {
			candidate = (Candidate)candidateList.removeFirst () ;
			currentState = candidate.state;
			result = candidate.result;
			intLevel = candidate.level;
			begin = Bq[ currentState ];
			end   = Bq[ currentState + 1 ];
			for( int i = begin ; i < end; i ++ ) {
				outTrans = B[i];
				int transTo = outTrans.entier;
				String transLab = outTrans.string;
				Candidate nextCandidate = new Candidate( transTo, result + transLab, intLevel );
				candidateList.addLast( nextCandidate );
				if ( finalStates[ transTo ] != null ) {
					level = intLevel;
					lastTermResult = result + transLab;
					for ( int j = 0; j < finalStates[ transTo ].size(); j++ ) {
						String finalInf = (String)finalStates[ transTo ].get( j );
						terminalStates.add( lastTermResult + finalInf );
					}
				}
			}
		}
		if ( terminalStates.size() != 0 )
			return terminalStates ;
		else return null;
	}
		
	/**
	 * Runs a file-based pipeline. convertToSeq turns the file into an NFST, which is written to
	 * temp.fst and read back, then prefixed by NFST.prefixation. The prefixed NFST is written to
	 * temp_pref.fst and read back, then turned into a new transducer by NFST.minimization. Both
	 * temporary files are in the working directory and are deleted at the end.
	 */
	public pSubSeqFST minimization(String pFSTName) throws Exception{
		//process minimization for sequential fst
		pSubSeqFST pSubMini = new pSubSeqFST();
		NFST nfst = new NFST();
		nfst = pSubMini.convertToSeq (pFSTName);
		
		nfst.saveFST("temp.fst");
		//---load the non-classical fst such as (2,1)->2 into memory
		nfst.load("temp.fst");

		//---first process the prefixation
		nfst.prefixation();
		
		//---save the prefixed NFST 
		nfst.saveFST("temp_pref.fst");
		
		//---and load it again
		nfst.load("temp_pref.fst");
		
		//---and minimize
		pSubMini = nfst.minimization();
		
		File  file  = new File ( "temp.fst" );
		file.delete();
		file  = new File ( "temp_pref.fst" );
		file.delete();
		return pSubMini;	
	}
	
	/**
	 * Builds a transducer from the list file with pSubSeqFSTDyn and saves it to temp.pfst. It then
	 * runs the same convert, prefix and minimise steps as minimization, and deletes the three
	 * temporary files before returning.
	 */
	public pSubSeqFST createFromList(String dcsFileName) throws Exception{
		pSubSeqFSTDyn pSTDyn = new pSubSeqFSTDyn();
		
		pSubSeqFST pSub = new pSubSeqFST();
		NFST test = new NFST();
		
		pSTDyn.createFSTFromListPaire(dcsFileName, ",", true, "/");
		pSub = pSTDyn.getpFST();
		pSub.save("temp.pfst");
		
		test = pSub.convertToSeq("temp.pfst");
		test.saveFST("temp.fst");
		//---load the non-classical fst such as (2,1)->2 into memory
		test.load("temp.fst");
		test.prefixation();
		test.saveFST("temp_pref.fst");
		//---load the non-classical fst such as (2,1)->2 into memory
		test.load("temp_pref.fst");
		
		pSub = test.minimization();
		File  tempFile  = new File ( "temp.pfst" );
		tempFile.delete();
		
		tempFile  = new File ( "temp_pref.fst" );
		tempFile.delete();
		tempFile  = new File ( "temp.fst" );
		tempFile.delete();
		
		return pSub;
	}
	
	/**
	 * Loads DECO-P.pfst from the working directory, ignoring any load error, and prints the lookup
	 * result for one key.
	 */
	public static void main( String[] args ) {
		
		pSubSeqFST pSeq = new pSubSeqFST(); 
		try {
			pSeq.load("DECO-P.pfst");
		} catch ( Exception e ) {
		}
		System.out.println( pSeq.getValueVector( "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd" ) );
		double startTime = System.currentTimeMillis () ;
	}

	
}
