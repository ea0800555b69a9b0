package com.syrovia.tms3.clustering;

/**
 * Plain holder for a news document's text fields and media URLs.
 */
public class O2Document {
	public String docid;
	public String title;
	public String author;
	public String date;
	public String url;
	public String content;
	public String imgurls;
	public String vdourls;
}
