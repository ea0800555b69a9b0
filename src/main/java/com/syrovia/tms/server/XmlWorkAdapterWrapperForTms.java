/*
 * Supplies the TMS worker factory singleton to the inherited XML work adapter.
 */
package com.syrovia.tms.server;

import com.syrovia.WorkDefine.WorkerFromNameFactory;
import com.syrovia.WorkDefine.XmlWorkAdapterWrapper;

public class XmlWorkAdapterWrapperForTms extends XmlWorkAdapterWrapper
{
	public WorkerFromNameFactory getWokerFromNameFactory()
	{
		return TMSWorkerFromNameFactory.getinstance();
	}
}
