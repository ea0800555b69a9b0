/*
 * Serializable record of a document URI (default empty) and analysis.
 */
package com.syrovia.tms3.common;

import java.io.Serializable;

public class TMSDocument implements Serializable{
	public String uri;
	//Analysis 정보를 담은 문장
	public String analysis;

	public TMSDocument(){
		uri = "";
	}
	
}
