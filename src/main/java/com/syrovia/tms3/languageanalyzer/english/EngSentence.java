/*
 * Parses a multi-line tagged analysis string into Sentence objects, one per line, eagerly in the
 * constructor, and adds them to the inherited sentencelist. Each line begins with a
 * three-character language code and a separator, then space-separated tokens. Each token yields a
 * Term whose original string precedes the bracket and whose tagged elements come from
 * TaggerPattern matches. Underscore-joined compound lexicons are split into parts with recomputed
 * positions, and sublexiconProcess then merges "XP" prefixes and "XSN" suffixes into neighbouring
 * parts. The reader and the read-ahead line are shared state between init and nextSentence.
 */
package com.syrovia.tms3.languageanalyzer.english;

import com.syrovia.tms.api.common.Sentence;
import com.syrovia.tms.api.common.TaggedElement;
import com.syrovia.tms.api.common.Term;
import com.syrovia.tms3.languageanalyzer.SentenceFactory;
import com.syrovia.tms3.util.TYPE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngSentence extends SentenceFactory
{
	/**
	 * Reads the input one line per sentence and is closed once readLine returns null.
	 */
	private BufferedReader  TaggedStringReader = null;
	private boolean         hasNext  = false;
	/**
	 * Holds the next unparsed line, read ahead so the loop in init knows whether another sentence
	 * follows.
	 */
	private String          line;

	/**
	 * Because \S+ is greedy and backtracks only as far as needed, group 1 is everything before the
	 * last '[' in the token.
	 */
	private static final Pattern originalPattern = Pattern.compile("(\\S+)\\[");
	
	/**
	 * Each element starts with '[', '+' or '|' (the class also admits '|'), then lazy lexical
	 * text, '/', a POS of letters and listed punctuation, and start and end integers;
	 * "[cat/NN:0:2" gives cat, NN, 0, 2.
	 */
	private static final Pattern TaggerPattern = Pattern.compile("[\\[|\\+]([\\S]*?)/([-]?[a-zA-Z_#$\\.,\\:\\(\\)\"'‘’“”]+[-]?):([0-9]+):([0-9]+)");
	
	public EngSentence(String taggedString )
	{
		init ( taggedString );
	}
	
	private void init ( String taggedString ) 
	{
		// A null input leaves the sentence list untouched.
		if ( taggedString == null ) return;
		
		TaggedStringReader = new BufferedReader ( new StringReader(taggedString ) );
		
		Sentence sent = null;
		
		// Set before the first read so that an empty input, where readLine returns null, clears it
		// again and the loop never runs.
		hasNext = true;
		try    {
			line = TaggedStringReader.readLine();
			if  ( line == null ) {
				hasNext = false; 
				TaggedStringReader.close();
			}
			
			while ( hasNext )
			{
				sent =nextSentence();
				// A null result comes from the IOException path in nextSentence and is skipped.
				if ( sent != null )
					sentencelist.add ( sent );
			}
		}	catch (IOException e) { }
	}

	/**
	 * Requires line to be non-null and at least four characters long; ends by reading the next
	 * line ahead, which is how the loop in init stops.
	 */
	private Sentence nextSentence ( )
	{
		String strLexicon;
		String lexicalPos;
		int nCurrentPosition;
		
		if ( line == null ) 
			return null;
		
		Sentence  sentence = new Sentence ();
		
		sentence.setLang ( TYPE.getLangNum(line.substring(0,3)) );
		
		// Drops the language code and the single separator character after it.
		line = line.substring ( 4,line.length());
		String originalToken;
		int    termCount = 0;
		
		StringTokenizer st = new StringTokenizer ( line," " );
		
		while ( st.hasMoreTokens() ) 
		{
			Term CreateTerm = new Term ();
			
			String token = st.nextToken();
			// Term ids count 0, 1, 2 in token order within the sentence.
			CreateTerm.setId(termCount ++);

			Matcher matcher = originalPattern.matcher ( token );
			if ( matcher.find() ) 
			{
				originalToken = matcher.group ( 1 );
				CreateTerm.setOriginalString( originalToken );
			}
			
			matcher = TaggerPattern.matcher ( token );
			while ( matcher.find() ) 
			{
				strLexicon = matcher.group ( 1 );
				// Compound branch: the lexical text is longer than three characters and has '_'
				// after its first character; group 4, the end position, is ignored and ends are
				// recomputed from part lengths.
				if ( strLexicon.length() > 3 &&
					strLexicon.indexOf ( "_" ) > 0 ) {
					
					String strSubLexicon;
					String strPos;
					
					String[] subLexicons = strLexicon.split("_");
					lexicalPos = matcher.group ( 2 );
					nCurrentPosition = Integer.parseInt ( matcher.group ( 3 ) );
					
					int subLexiconCount =subLexicons.length;
					
					
					// For exactly two parts tagged "SH", the second part's text before '/' becomes
					// the lexical string and the first part's text becomes the original string.
					if ( subLexicons.length == 2 &&
						lexicalPos.equals("SH"))
					{
						String lexiconString = subLexicons[1].split("/")[0];
						String originalString = subLexicons[0].split("/")[0];
						TaggedElement newTE = new TaggedElement ( lexiconString, lexicalPos, nCurrentPosition, nCurrentPosition+lexiconString.length()-1);
						newTE.setOriginalString( originalString );
						CreateTerm.addTaggedElement ( newTE);
					}
					else {
					List <TaggedElement> TEVector = new ArrayList <TaggedElement> ();
					
					
					// Parts other than the last carry their own "text/POS"; the last takes the
					// matched POS. For "run/VB_ning" tagged NN at 5: run/VB spans 5..7, then
					// ning/NN spans 8..11.
					for ( int i = 0;i < subLexiconCount;i++ ) {
						strSubLexicon ="";
						strPos = "";
						if ( i != subLexiconCount-1 ) {
							String[] curLexicon = subLexicons[i].split("/");
							
							if ( curLexicon.length > 0 ) strSubLexicon = curLexicon[0];
							if ( curLexicon.length > 1 ) strPos = curLexicon[1];
						}
						else {
							strSubLexicon = subLexicons[i];
							strPos = matcher.group ( 2 );
						}
						
						TaggedElement newTE = new TaggedElement ( strSubLexicon, strPos, nCurrentPosition, nCurrentPosition+strSubLexicon.length()-1);
						
						// The next part starts right after this part's end position.
						nCurrentPosition+=strSubLexicon.length();
						TEVector.add ( newTE );
					}
					List <TaggedElement> results = sublexiconProcess ( TEVector );
					
					int nResultCount = results.size();
					for ( int i = 0;i < nResultCount;i++ ) CreateTerm.addTaggedElement ( results.get(i) );
					}
				} else {
					// Plain branch uses the start and end positions exactly as given in the
					// markup.
					TaggedElement newTE = new TaggedElement ( matcher.group ( 1 ), matcher.group(2),Integer.parseInt(matcher.group(3)),Integer.parseInt(matcher.group(4)) );
					CreateTerm.addTaggedElement ( newTE );
					// lexical string longer than its span still carries bracket markup: keep only the part after the last '['
					if ( newTE.getLexicalString().length() > newTE.getEndPosition() - newTE.getStartPosition() +1  &&
							CreateTerm.getTaggedElements().size () ==1) {
							String temp = newTE.getLexicalString();
							int dbarposition = temp.lastIndexOf ( "[[" );
							// When "[[" occurs past index 0 the lexical string becomes "["; this
							// cleanup only applies while the term has a single tagged element.
							if ( dbarposition > 0 ) {
								newTE.setLexicalString( "[" );
							}
							else newTE.setLexicalString( temp.substring( temp.lastIndexOf ( "[" )+1 ) );
						}
				}
				
			}
			sentence.addTerm ( CreateTerm );	
		}
		
		try {
			// Reads the next sentence line ahead; null clears hasNext and closes the reader.
			line = TaggedStringReader.readLine();
			if  ( line == null ) {
				hasNext = false; 
				TaggedStringReader.close();
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			// A read failure stops the loop in init and discards the sentence just built.
			hasNext = false; 
			return null;
		}
		return sentence;
	}
	
	/**
	 * Two passes over the parts. First, an "XP" element followed by another merges with it, taking
	 * the next one's POS and spanning both; a trailing "XP" stays alone. Second, any element
	 * followed by a run of "XSN" elements absorbs the run, keeping its own POS and ending at the
	 * last one. Example: un/XP 0..1, happy/JJ 2..6, ness/XSN 7..10 becomes unhappy/JJ 0..6, then
	 * unhappyness/JJ 0..10.
	 */
	private List <TaggedElement> sublexiconProcess ( List <TaggedElement> vectorTE )
	{
		String strLexicon;
		
		List <TaggedElement> mid = new ArrayList <TaggedElement> ();
		
		int nCount = vectorTE.size();
		for ( int i = 0;i < nCount;i++ )
		{
			TaggedElement currTE = vectorTE.get(i);
			TaggedElement nextTE = i+1 < nCount ? vectorTE.get(i+1) : null;
			
			if ( currTE.getPOS().equals("XP") && nextTE != null ) {
				TaggedElement newTE = new TaggedElement(currTE.getLexicalString() + nextTE.getLexicalString(),nextTE.getPOS(),
												currTE.getStartPosition(),nextTE.getEndPosition() );
				
				mid.add ( newTE );
				// Skips the element just merged into the prefix.
				i++;
			}
			else mid.add ( currTE );
		}
		
		int nMidCount = mid.size();
		// A single element cannot have a following "XSN" element, so the second pass is skipped.
		if ( nMidCount ==1 ) return mid;
		
		List <TaggedElement> results = new ArrayList <TaggedElement>();
		for ( int i = 0;i < nMidCount;i++ )
		{
			TaggedElement currTE = mid.get(i);
			TaggedElement nextTE = i+1 < nMidCount ? mid.get(i+1) : null;
			
			if ( nextTE !=null && nextTE.getPOS().equals("XSN")) {
				strLexicon     = currTE.getLexicalString();
				int lastPosition = 0;
				int midIdx = 0;
				for ( midIdx = i+1;midIdx < nMidCount;midIdx++ )
				{
					TaggedElement midTE = mid.get(midIdx);
					if ( !midTE.getPOS().equals("XSN") ) break;
					
					strLexicon += midTE.getLexicalString();
					lastPosition = midTE.getEndPosition();
				}
				TaggedElement newTE = new TaggedElement(strLexicon,currTE.getPOS(),currTE.getStartPosition(),lastPosition);
				results.add(newTE);
				// Positions i on the last absorbed element so that the loop's i++ lands on the
				// first element after the run.
				i = midIdx-1;
			}
			else results.add ( currTE );
		}
		return results;
	}
}
