/*
 * Stand-in for the maker's task scheduler base class com.syrovia.taskscheduler.TaskRunnable
 * (not obtainable). Written from its one caller, tms/trend/Trend: the scheduler hands a task its
 * settings element once (onCreate), then runs it with a schedule type such as "BATCH" or
 * "INCREMENTAL" (run). Both return whether they succeeded.
 */
package com.syrovia.taskscheduler;

import org.jdom.Element;

public abstract class TaskRunnable {

	protected abstract boolean onCreate(Element element);

	protected abstract boolean run(String scheduleType);
}
