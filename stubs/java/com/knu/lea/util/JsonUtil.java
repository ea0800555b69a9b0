/*
 * Stand-in for the LEA analyzer's JSON helper com.knu.lea.util.JsonUtil (not obtainable).
 * Hands on to Gson.
 */
package com.knu.lea.util;

import com.google.gson.Gson;
import com.knu.lea.api.util.Tag.Analysis;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String TaggedObjectToJson(Analysis analysis) {
		return gson.toJson(analysis);
	}

	public static Analysis JsonToTaggedObject(String json) {
		return gson.fromJson(json, Analysis.class);
	}
}
