package com.syrovia.tms.userdefinetest;

import com.knu.lea.api.common.SentenceSpliter;

import java.util.ArrayList;
import java.util.List;

/**
 * MODULE INSTANCE : 
 * 	TMS will call init when initialize this instance.
 *  After initializing instance, this instance should be set a sentence.
 *  the sentence is referenced by message. (in parent class SentenceSpliter)
 *  
 *  TMS call nextSentence until nextSentence return null.
 *  
 *  once initialized instance, the instance will be continuously used for other documents analysis.
 *  TMS will invoked init() in every document analysis.
 */
public class EnterSentSpliter extends SentenceSpliter{
	/**
	 * Filled by init() and drained by nextSentence().
	 */
	private List<String> sentlist = new ArrayList<String>();
	//the max length is different from each languagues.
	//, because Korean has many morpheme for each word. -- KOREAN
	private static final int MAX_SENTSIZE=512;

	/**
	 * TMS will call init every document analysis.
	 * so, this method should be initialize all values.
	 */

	@Override
	public void init() {
		// Splits message at line breaks and at forced cuts. Back-to-back breaks give no empty
		// entry because sp == ep is skipped. The tail after the last break is added too.
		int sp = 0; int ep = -1; 
		
		// MUST BE handle "message" member.
		//  TMS will not set "message" value. but this value must be instansiated
		//  you can set some other value like "messageBuffer", and you must handle that value(init(), nextSentence(), newInstance())
		while ((ep = indexOf(message, ep+1)) > -1) {
			if(sp == ep) {
				sp = ep + 1; continue;
			}
			sentlist.add(message.substring(sp, ep));
			char c = ep < message.length() ? message.charAt(ep) : '\n';
			sp = (c == ' ' || c == '　' || c == '\u00A0' || c == '\n' || c == '\r') ? ep + 1 : ep;
		}
	}
	
	/**
	 * TMS call nextSentence until return null.
	 * @return next sentence.
	 */

	@Override
	public String nextSentence() {
		if (sentlist.isEmpty())
			return null;
		String sent = sentlist.remove(0);
		// Empty entries are skipped, so null means the list is exhausted.
		return  sent.length()==0 ? nextSentence() : sent;
	}
	
	/**
	 * internal method for finding sentence delimiter. <br>
	 * support max sentence length. <br>
	 */
	private static int indexOf(String Source, int index){
		int l = -1;
		int length = Source.length();
		if ( index > length){ return -1; }
		
		char ch = 0;
		int j = 0;
		int lastspace = -1;
		
		// j counts scanned chars. Past 513 chars without a break, the text is cut at the last
		// space seen, or at the current char if there was none. The cut space itself is dropped.
		for ( int i = index; i < length; i++ ){
			ch = Source.charAt(i);				
			// Ordinary, ideographic and no-break spaces all count as cut points.
			if(ch == ' ' || ch == '　' || ch == '\u00A0') lastspace = i;
			
			if ( ch == '\n' || ch == '\r' ) { l = i; break; }
			if ( j <= MAX_SENTSIZE ) { j++; continue; }
			if(lastspace != -1) l = lastspace;
			else
			l = i; break;
		}
		// 문자열이 끝난경우.
		if ( l == -1 ) l = length;
		return l;
	}

	/**
	 * TMS call this method for initialize instance.
	 * You MUST WRITE THIS METHOD
	 */
	
	@Override
	public SentenceSpliter newInstance() {
		System.out.println("NEW Instance EnterSEntSpliter()");
		return new EnterSentSpliter();
	}
}
