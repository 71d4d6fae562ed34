/*
 * Configuration view for one deployment: named config elements, their names, the owning container
 * and the root DOM element.
 */
package com.zalrorel.common.application.fwk.nsscf;

import org.w3c.dom.Element;

public interface DeploymentContext {
	public ConfigElement getConfigElement(String name);
	public ConfigElement[] getAllConfigElementsNamed(String name);
	public boolean isArrayType(String name);
	public String[] getAllConfigElementNames();
	public ContainerReference getContainer();
	public Element getRootDeploymentElement();
}
