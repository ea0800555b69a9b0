/*
 * Groups runs of POS-tagged elements into chunks with a finite-state automaton read by
 * loadAutomata, which must run before parse or no transition exists and nothing is chunked. parse
 * feeds each element's POS tag, or a symbol class for some one-character punctuation, as the
 * condition leaving the current state. Accepted elements whose target state is final are joined
 * with "#", and the first refused element closes the current chunk and restarts from "start".
 */
package com.syrovia.tms3.languageanalyzer.korean;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class SingleChunkAutomata {
	/**
	 * Transition table: source state to a map from condition to target state.
	 */
	private HashMap<String, HashMap<String, String>> states = new HashMap<String, HashMap<String, String>>();
	/**
	 * Finality per state as listed after "#Final States"; a state absent here counts as final.
	 */
	private HashMap<String, Boolean> finalStates = new HashMap<String, Boolean>(0);
	boolean debug = false;
	
	public SingleChunkAutomata()
	{
	}
	
	public Vector<SingleChunk> parse(TaggedElement[] input)
	{
		Vector<SingleChunk> result = new Vector<SingleChunk>();
		String currentState ="start";
		int index = 0;
		// Index where the current chunk attempt began; a refusal at that same index skips the
		// element, while a refusal further on retries it from "start", so the loop always
		// advances.
		int prevIndex = 0;
		String currentCondition;
		boolean prevIsSymbol = false;
		StringBuffer buffer = new StringBuffer();
		SingleChunk schunk = new SingleChunk();
		for(;index < input.length;)
		{
			TaggedElement te = input[index];
			String lex 	= te.getLexicalString();
			String pos 	= te.getPOS();
		
				currentCondition = pos;
	
			// After a refused symbol, the next element (possibly that symbol, retried) is dropped
			// without starting a chunk when KORChunker.isjosa accepts its text.
			if(prevIsSymbol) // case = symbol처리시
			{
				prevIsSymbol = false;
				if(KORChunker.isjosa(lex))
				{
					buffer = new StringBuffer(); // reset
					currentState = "start";
					if(prevIndex == index) index++;
					prevIndex = index;
					continue;
				}
			}
			
			// Single punctuation characters match on a symbol class instead of their POS tag, e.g.
			// "%" uses the condition "percent".
			if(lex.length()==1)
			{
				final char ch = lex.charAt(0);
				if(ch == '.' || ch == '·'|| ch == 'ㆍ') currentCondition = "dot";
				if(ch == '%') currentCondition = "percent";
				if(ch == '&') currentCondition = "and";
				if(ch == '-') currentCondition = "minus";
				if(ch == '~') currentCondition = "tilda";
				if(ch == ',') currentCondition = "comma";
				if(ch == ':') currentCondition = "colon";
			}
			
			String nextState = getToState(currentState, currentCondition);
			if(nextState != null) // if accepted
			{
				if(debug)System.out.println("Accepted:"+nextState + " condition="+currentCondition );
				// The flag ends up reflecting the last accepted state, so a chunk closed at end of
				// input keeps it, while one closed by a refusal is set to false below.
				schunk.isConcatable = isFinal(nextState);
				// Only elements reaching a final state are added; accepted "3", ".", "5" build
				// "3#.#5".
				if(isFinal(nextState))
				{
					if(buffer.length()>0)
						buffer.append("#"+lex);
					else
						buffer.append(lex);
				}
				currentState = nextState;
				index++;
			}
			else
			{
				if(debug)System.out.println("Refused:"+nextState + " condition="+currentCondition + " at input=="+input[index] +" "+pos);
				if(pos.startsWith("S"))
					prevIsSymbol = true;
				schunk.isConcatable = false;
				// reset for new automata
				if(debug)System.out.println("Recognized pattern: "+buffer);
				String schunked = buffer.toString();
				if(schunked.length()>0)
				{
					schunk.lex = schunked;
					result.add(schunk);
					schunk = new SingleChunk();
				}
				buffer = new StringBuffer(); // reset
				currentState = "start";
				if(prevIndex == index) index++;
				prevIndex = index;
			}
		}
		// Flushes a chunk still open when the input runs out.
		String schunked = buffer.toString();
		if(debug)System.out.println("Last buffer:"+schunked);
		if(schunked.length()>0)
		{
			schunk.lex = schunked;
			result.add(schunk);
			schunk = new SingleChunk();
		}
		if(debug)System.out.println(" result = "+result);
		return result;			
	}
	
	private String getToState(String from, String condition) {
		HashMap<String, String> transitions = this.states.get(from);
		if(debug)System.out.println(from+" => transitions:"+transitions);
		if(transitions==null) return null;
		return transitions.get(condition);
	}
	/**
	 * Automata final state 여부를 return한다.
	 */
	private boolean isFinal(String nextState) {
		if(this.finalStates.get(nextState)==null)
			return true;
		else
			return this.finalStates.get(nextState).booleanValue();
	}
	
	/**
	 * Replaces both tables before reading, so a reload discards the previous automaton; the file
	 * is decoded with the platform default charset. A malformed line throws inside the loop, which
	 * stops loading there but keeps the lines already read.
	 */
	public void loadAutomata(File f)
	{
		this.states = new HashMap<String, HashMap<String, String>>();
		this.finalStates = new HashMap<String, Boolean>(0);
		
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader( new FileInputStream(f)));
	        String line = null;
	        boolean parseTransitions = true;
	        while((line=br.readLine())!=null)
	        {
	        	// "#Final States" 가 나오면 final state parsing으로 switch한다.
	        	// 형식: 
	        	// [start state] , [condition] , [target state]
	        	// 예:
	        	// 0 , A , 1
	        	// 0 , B , 1
	        	// [stateNumber]=[true | false]
	        	// 예:
	        	// 0 = true
	        	if(line.trim().length()>0)
	        	{
		        	// The marker must match exactly, with no surrounding spaces; every later line
		        	// is read as a state=boolean pair.
		        	if(line.equals("#Final States"))
		        	{
		        		parseTransitions = false;
		        		continue;
		        	}
		        	if(parseTransitions)
		        	{
			        	StringTokenizer st = new StringTokenizer(line,",");
			        	// 첫번째 항목이 start state 이다.
			        	String from 	= st.nextToken().trim();
			        	// 두번째 항목이 condition이다
			        	String condition = st.nextToken().trim();
			        	// 세번째 항목이 target state이다
			        	String to 		= st.nextToken().trim();
			        	
			        	addTransition(from,condition,to);
		        	}
		        	else
		        	{
			        	StringTokenizer st = new StringTokenizer(line,"=");
			        	// 첫번째 항목이 state num이다.
			        	String stateNum 	= st.nextToken().trim();
			        	// 두번째 항목이 final status 이다
			        	String finality 	= st.nextToken().trim();

			        	// Boolean.parseBoolean treats anything other than "true", in any case, as
			        	// false.
			        	this.finalStates.put(stateNum, Boolean.parseBoolean(finality));
		        	}

	        	}
	        }
	        br.close();			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(br != null)
			{
				try { br.close(); } catch(Exception ce) { }
			}
		}
	}
	/**
	 * A repeated source and condition overwrites the earlier target.
	 */
	private void addTransition(String from, String condition, String to) {
		HashMap<String,String> transitions = this.states.get(from);
		if(transitions==null) transitions = new HashMap<String,String>();
		transitions.put(condition, to);
		this.states.put(from, transitions);
	}	
	
	public class SingleChunk
	{
		public String lex;
		public String pos;
		public boolean isConcatable = true;
		@Override
		public String toString() {
			return lex+"/"+pos+"("+isConcatable+")";
		}
	}
	
}
