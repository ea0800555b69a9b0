/*
 * Handler set whose constructor registers a TMSAnalyzeHandler on each new instance.
 */
package com.syrovia.tms.server;

import com.syrovia.nrpc.AbstractHandlers;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzeHandler;

public class TMSActionFactory extends AbstractHandlers {
	public TMSActionFactory() {
		registerHandler(new TMSAnalyzeHandler());
	}
}
