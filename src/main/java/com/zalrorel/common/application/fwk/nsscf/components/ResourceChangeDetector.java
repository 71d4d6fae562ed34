/*
 * Runnable component that polls a set of monitored resources for changes. Listeners register by
 * full resource name: the first registration for a name creates its MonitoredResource, and later
 * ones for the same name attach to it. Each work cycle calls detectChange on every resource. Both
 * methods are synchronized on the detector, so a registration waits for a running pass to finish.
 */
package com.zalrorel.common.application.fwk.nsscf.components;

import com.zalrorel.common.application.fwk.nsscf.AbstractRunnableComponent;
import com.zalrorel.common.application.fwk.nsscf.MonitoredResource;
import com.zalrorel.common.application.fwk.nsscf.ResourceChangeListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceChangeDetector extends AbstractRunnableComponent {

	public static final String RESOURCE_NAME = "res-name";
	
	protected Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Maps each full resource name to its MonitoredResource, and is guarded by the detector's
	 * monitor.
	 */
	private Map monitoredResources = new HashMap();
	
	
	protected void doPreInitProcessing() {
		
	}

	
	
	protected synchronized void doWorkOnce() throws Exception {
		log.debug("[doWorkOnce()] BEGIN ");
		Collection resources = monitoredResources.values();
		if ( resources == null ) {
			log.info("[doWorkOnce()] No resources to monitor");
			return ;
		}
		Iterator iter = resources.iterator();
		MonitoredResource resource;
		while ( iter.hasNext() ) {
			resource = (MonitoredResource)iter.next();
			String name = (resource == null)? "null":resource.getName();
			// A failure in one resource's detection is logged with its name, and the loop goes on
			// to the remaining resources.
			try {
				resource.detectChange();				
			} catch (Exception e) {
				log.error(new StringBuffer().append("[doWorkOnce()] Error running detection for:").append(name)
										.toString(), e);
			}
		}
		log.debug("[doWorkOnce()] END ");
	}

	protected void doPostInitProcessing() {
		
	}
	
	
	public synchronized void addResourceChangeListener(String fullResourceName, ResourceChangeListener listener) {
		MonitoredResource res = (MonitoredResource)monitoredResources.get(fullResourceName);
		if ( res == null ) {
			res = new MonitoredResource(fullResourceName);
			monitoredResources.put(fullResourceName, res);
		}
		res.addResourceChangeListener(listener);
	}
	

}
