/*
 * Callbacks for the three kinds of change that MonitoredResource reports.
 */
package com.zalrorel.common.application.fwk.nsscf;

public interface ResourceChangeListener {
	
	public void resourceChanged(ResourceChangeEvent event) ;
	public void resourceRemoved(ResourceChangeEvent event);
	public void resourceAdded(ResourceChangeEvent event);
}
