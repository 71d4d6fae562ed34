/*
 * Read-only view of one param element that exposes its name and value attributes; isArray holds
 * only when the type attribute is exactly array, so an absent type means a simple param.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.ConfigElement;

import org.w3c.dom.Element;

class DefaultConfigElement implements ConfigElement {

	private Element configElement;

	DefaultConfigElement(Element configElement) {
		this.configElement = configElement;
	}

	public String getName() {
		return configElement.getAttribute("name");
	}

	public String getValue() {
		return configElement.getAttribute("value");
	}

	public boolean isArray() {

		String type = configElement.getAttribute("type");
		return "array".equals(type);
	}

}
