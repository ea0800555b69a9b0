/*
 * Base for the elements MergeSort orders with Collections.sort through compareTo.
 */
package com.syrovia.tms.util.bulk;

public abstract class Sortable implements Comparable<Sortable> {
	
}
