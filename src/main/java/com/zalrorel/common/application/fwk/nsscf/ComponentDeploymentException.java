/*
 * Checked exception whose message embeds the component identifier, which is also kept for
 * getComponentID.
 */
package com.zalrorel.common.application.fwk.nsscf;

public class ComponentDeploymentException extends Exception {
	private String componentID;
	public ComponentDeploymentException(String component) {
		super("Error deploying component:" + component);
		this.componentID = component;
	}
	public String getComponentID() {
		return componentID;
	}
}
