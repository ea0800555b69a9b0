/*
 * Groups a run of tagged elements into chunks with a finite-state automaton read from a text file.
 * loadAutomata must run before parse: it fills the static transition table from
 * "from,condition,to" lines and, after a "#Final States" header, a finality map from "state=bool"
 * lines. parse walks the elements from state "start". The condition for each step is the element's
 * POS tag, or a fixed name for some punctuation. Lexemes that land in a final state are joined
 * with "#" into the current chunk; a refused step closes the chunk and restarts from "start". The
 * constructor reloads a chunk-stopword set that all instances share.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.util.nounestimate.TextNounEstimation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class SingleChunkAutomata {
	/**
	 * Maps each from-state to (condition → to-state); stays null until loadAutomata runs, so parse
	 * before that throws NullPointerException.
	 */
	private static HashMap<String, HashMap<String,String>> states;
	/**
	 * State → finality; any state not listed counts as final (see isFinal).
	 */
	static HashMap<String,Boolean> finalStates;
	/**
	 * Shared by all instances and replaced whole each time loadStopword runs, including on every
	 * constructor call.
	 */
	static TreeSet<String> chunkStopword = null;
	boolean trace = false;

	public SingleChunkAutomata()
	{
		loadStopword("../data/kdic");
	}

	public static void addTransition(String from,String condition,String to)
	{
		// Merges into the state's existing map, so a repeated from/condition pair overwrites its
		// earlier target.
		HashMap<String, String> transitions = states.get(from);
		if( transitions == null ){
			transitions = new HashMap();
		}
		transitions.put(condition, to);
		states.put(from, transitions);
	}

	public String getToState(String from,String condition)
	{
		// Returns null when the state has no outgoing edges or none for this condition; parse
		// treats null as a refusal.
		HashMap<String, String> transitions = states.get(from);
		if( trace ){System.out.println(from+ " => transitions:"+transitions);}
		if( transitions == null ){ return null;}
		return transitions.get(condition);

	}

	public Vector<SingleChunk> parse( TaggedElement[] input )
	{
		Vector<SingleChunk> result = new Vector<SingleChunk>();
		String currentState = "start";
		int index = 0;
		// Index at the last restart. If a refusal happens at the same index as the last restart,
		// that element is skipped; otherwise it is retried from "start". Example: refused at index
		// 3 with prevIndex 1 → chunk closed, index stays 3 and is retried; refused again →
		// prevIndex is 3, so index moves to 4.
		int prevIndex = 0;
		boolean prevIsSymbol = false;
		boolean isStartSymbol = false;
		boolean isEndSymbol = false;
		StringBuffer buffer = new StringBuffer();
		SingleChunk schunk = new SingleChunk();

		while( index < input.length ){

			TaggedElement te = input[index];
			String lex = te.getLexicalString();
			String pos = te.getPOS();

			String currentCondition = pos;

			// Set by a refused element whose POS starts with "S" and cleared on the next
			// iteration. That iteration is the symbol itself when it is retried, or the element
			// after it when it was skipped. If isjosa accepts that lexeme, the element is dropped
			// from "start" under the same progress guard.
			if( prevIsSymbol ){
				prevIsSymbol = false;
				if( TextNounEstimation.isjosa(lex) ){
					buffer = new StringBuffer();//going to next chunk;
					currentState = "start";
					if( prevIndex ==index )
					{
						index++;
					}
					prevIndex = index;
					continue;
				}
			}

			// These lexemes replace the POS as the condition, so the automaton file must name them
			// "dot", "percent", "and", "minus", "tilda" or "comma"; three dot forms all map to
			// "dot".
			if( lex.equals(".") || lex.equals("·") || lex.equals("ㆍ")){ currentCondition = "dot"; }
			if( lex.equals("%")){ currentCondition = "percent"; }
			if( lex.equals("&")){ currentCondition = "and"; }
			if( lex.equals("-")){ currentCondition = "minus"; }
			if( lex.equals("~")){ currentCondition = "tilda"; }
			if( lex.equals(",")){ currentCondition = "comma"; }
			String nextState = getToState(currentState, currentCondition);

			if( nextState != null ){
				if( trace ) {System.out.println("Accepted:"+nextState+" condition="+currentCondition);}
				// The last accepted step decides isConcatable; steps into non-final states advance
				// the state but add no text.
				schunk.isConcatable = isFinal(nextState);
				if( isFinal(nextState)){
					// Lexemes are joined with "#": accepting "3" then "%" yields "3#%".
					if( buffer.length() > 0 )
						buffer.append("#"+lex);
					else
						buffer.append(lex);
				}

				currentState = nextState;
				index++;

			} else {
				if( trace ) { System.out.println("Refused:"+nextState+" condition="+currentCondition+" at input=="+input[index]+" " + pos);}

				if( pos.startsWith("S")){
					prevIsSymbol = true;
				}

				schunk.isConcatable = false;

				if(trace) { System.out.println("Recognized pattern: "+buffer); }
				String schunked = buffer.toString();
				// An empty buffer yields no chunk, so a refusal at "start" emits nothing and the
				// same SingleChunk object is reused.
				if( schunked.length() > 0 ){
					schunk.lex = schunked;
					result.add(schunk);
					schunk = new SingleChunk();
				}
				buffer = new StringBuffer();
				currentState = "start";

				// skip the element if no progress was made since the last refusal
				if( prevIndex ==index )
				{
					index++;
				}
				prevIndex = index;



			}
		}

		// After the input ends, whatever the buffer holds is emitted even if the automaton stopped
		// mid-pattern.
		String schunked = buffer.toString();
		if( trace )  { System.out.println("Last buffer:"+schunked); }
		if( schunked.length() > 0 ){
			schunk.lex = schunked;
			result.add(schunk);
			schunk = new SingleChunk();
		}
		if( trace ){ System.out.println(" result = " +result);}
		return result;
	}


	private static boolean isFinal(String nextState) {
		// Boolean.parseBoolean maps anything but "true" (any case) to false, so only listed "true"
		// states and unlisted states are final.
		if( finalStates.get(nextState)==null) return true;
		return finalStates.get(nextState);
	}

	public boolean isStopword(String word){
		if(chunkStopword==null) System.out.println("chunkStopword is null");
		// Returns false when no stopwords were loaded, after printing a notice.
		if(chunkStopword==null) return false;
		return chunkStopword.contains(word);
	}


	/**
	 * Reads one trimmed, non-blank stopword per line from dicLoc + "/chunkstopwords.txt" as UTF-8.
	 * On a read failure the trace is printed and the new set keeps whatever was read.
	 */
	public static void loadStopword( String dicLoc ) {
		try {
			System.err.println("Loading chunk stopwords...");
			chunkStopword = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new
					FileInputStream(dicLoc+"/chunkstopwords.txt"),"UTF8"));

			String temp = "";

			while (true) {
				temp = br.readLine();
				if( temp == null ){break;}
				if (temp.trim().length()>0)
					chunkStopword.add(temp.trim());
			}

			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void loadAutomata( String filename )
	{
		// Both tables are replaced, so a second load discards the first automaton. The file is
		// read with the platform default charset.
		states = new HashMap();
		finalStates = new HashMap(0);
		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
			String line = "";
			boolean parseTransitions = true;
			while( (line=br.readLine()) != null ){
				if( line.trim().length() <= 0 )continue;
				// The header must match exactly, with no surrounding spaces; every later line is
				// parsed as "state=bool".
				if( line.equals("#Final States")){
					parseTransitions = false;
					continue;
				}
				StringTokenizer st;
				if( parseTransitions ){
					// A transition line needs three comma-separated tokens; fewer throws
					// NoSuchElementException, which neither catch handles.
					st = new StringTokenizer(line,",");
					String from = st.nextToken().trim();
					String condition = st.nextToken().trim();
					String to= st.nextToken().trim();

					addTransition(from, condition, to);
				} else {
					st = new StringTokenizer(line,"=");
					String stateNum= st.nextToken().trim();
					String finality= st.nextToken().trim();
					finalStates.put(stateNum, Boolean.parseBoolean(finality));
				}
			}
			br.close();
		}catch(FileNotFoundException fnfe){
			fnfe.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}finally{
			if( br != null ){
				try{ br.close(); }catch(IOException ce){ ce.printStackTrace(); }
			}
		}

	}
}
