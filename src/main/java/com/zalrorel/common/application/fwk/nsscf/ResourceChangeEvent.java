/*
 * Event carrying only the name of the resource that was added, removed or changed.
 */
package com.zalrorel.common.application.fwk.nsscf;

public class ResourceChangeEvent {
	private String resourceName;
	
	public ResourceChangeEvent(String resourceName) {
		this.resourceName = resourceName;
	}
	
	public String getResourceName() {
		return resourceName;
	}
	

}
