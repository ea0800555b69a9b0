/*
 * Turns one input line into a Sortable and writes a Sortable back to a writer.
 */
package com.syrovia.tms.util.bulk;

import java.io.BufferedWriter;

public abstract class CreateElement {
	public abstract Sortable create(String line);
	
	public abstract void write(Sortable ele, BufferedWriter writer) throws Exception;
}
