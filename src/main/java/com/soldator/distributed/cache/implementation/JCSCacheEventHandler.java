/*
 * Logs cache element events at trace level and takes no other action on them.
 */
package com.soldator.distributed.cache.implementation;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.EventObject;

import org.apache.jcs.engine.CacheElement;
import org.apache.jcs.engine.control.event.behavior.IElementEvent;
import org.apache.jcs.engine.control.event.behavior.IElementEventHandler;

public class JCSCacheEventHandler implements IElementEventHandler
{
	private LogPrinter log = Log.getLog("System/Cache");

	public void handleElementEvent(IElementEvent event)
	{
		if (log.atTrace())
		{
			int type = event.getElementEvent();
			// The event must also be an EventObject whose source is a CacheElement, or these casts
			// throw ClassCastException; none of this runs unless trace logging is on.
			CacheElement ce = (CacheElement) ((EventObject) event).getSource();
			log.trace(this, "Received event type " + type + " for element " + ce.toString());
		}
	}
}
