/*
 * Measures one elapsed interval in milliseconds between start() and end(), recorded through both
 * System.currentTimeMillis and Date. toString needs both calls first, since the Date fields start
 * null.
 */
package com.syrovia.tms3.common;

import java.util.Date;

public class TimeProfiler {
	private String name;
	private long startTime, endTime;
	private Date startDate = null;
	private Date endDate = null;

	public TimeProfiler(String profilerName) {
		name = profilerName;
	}
	
	public void start() {
		startTime =  System.currentTimeMillis();
		startDate = new Date();
	}
	
	public void end() {
		endTime =  System.currentTimeMillis();
		endDate = new Date();
	}
	
	public long duration() {
		return endTime - startTime;
	}
	
	public String toString() {
		String output = "Time of " + name + " = " + (endTime-startTime) + "(System.currentTimeMillis())";
		output += ";" + (this.endDate.getTime()-this.startDate.getTime()) + "(Date.getTime())";
		return output;
	}
}
