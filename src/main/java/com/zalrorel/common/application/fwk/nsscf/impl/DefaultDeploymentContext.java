package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.ConfigElement;
import com.zalrorel.common.application.fwk.nsscf.ContainerReference;
import com.zalrorel.common.application.fwk.nsscf.DeploymentContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class equips a component with access to:
 *  - its deployment descriptor
 *  - the container in where it is deployed
 *  - configuration
 *    o simple attributes
 *    o array based attributes
 */
class DefaultDeploymentContext implements DeploymentContext {

	/**
	 * Null for the server's root context.
	 */
	private ContainerReference container;
	//@#: derived from the element was defined inside the XML descriptor + its nested sub-elements.
	//    [nested elements are the ones that are of representing the cfg elements such as "param"]
	private Element configElement;
	
	//composit and control members
	private Map arrayTypesMap = new HashMap();
	private Map simpleTypesMap = new HashMap();
	
	DefaultDeploymentContext(ContainerReference container, Element configElement) {
		this.container = container;
		this.configElement = configElement;
		init();
	}
	
	/**
	 * Only direct "param" children become config elements. Deeper nesting is ignored.
	 */
	private void init() {
		//we will init all sub-elements as ConfigElement Objects that are known.
		NodeList nodeList = configElement.getChildNodes();
		Node node;
		String nodeName;
		for ( int i =0 ; i < nodeList.getLength(); i++ ) {
			node = nodeList.item(i);
			if ( node.getNodeType() == Node.ELEMENT_NODE ) {
				nodeName = node.getNodeName();
				if ( XMLStringConstants.CFG_PARAM.equals(nodeName) ) {
					//create a ConfigElement
					DefaultConfigElement cfgElement = new DefaultConfigElement((Element)node);
					//store in map accordingly
					addConfigElement(cfgElement);
				}
			}
		}
	}
	
	/**
	 * A name is either simple or array for the whole element, and mixing the two throws
	 * IllegalArgumentException. A repeated simple name keeps the last one, while repeated array
	 * names collect in document order.
	 */
	private void addConfigElement(ConfigElement element) {
		String elementName = element.getName();
		if ( element.isArray() ) {
			if ( simpleTypesMap.containsKey(elementName)) {
				throw new IllegalArgumentException( new StringBuffer().append("redefined non array type:[")
																		.append(elementName)
																		.append("] to array type.").toString());
			}
			Collection values = (Collection)arrayTypesMap.get(elementName);
			if ( values == null ) {
				values = new LinkedList();
				arrayTypesMap.put(elementName, values);
			}
			values.add(element);
		} else {
			if ( arrayTypesMap.containsKey(elementName) ) {
				throw new IllegalArgumentException(new StringBuffer().append("redefined array type:[")
				.append(elementName)
															.append("] to non-array type!").toString());				
			}
			simpleTypesMap.put(elementName, element);
		}
	}
	
	public Element getRootDeploymentElement() {
		return configElement;
	}

	/**
	 * Returns null for undefined names and for array-typed names.
	 */
	public ConfigElement getConfigElement(String elementName) {
		return (ConfigElement)simpleTypesMap.get(elementName);
	}

	public ContainerReference getContainer() {
		return container;
	}

	/**
	 * An unknown name gives an empty array, never null.
	 */
	public ConfigElement[] getAllConfigElementsNamed(String elementName) {
		Collection values = (Collection)arrayTypesMap.get(elementName);
		if ( values == null ) {
			//no such array
			return new ConfigElement[0];
		}
		//now convert to an array of type ConfigElement!
		return (ConfigElement[])values.toArray(new ConfigElement[values.size()]);
	}


	public boolean isArrayType(String elementName) {
		return arrayTypesMap.containsKey(elementName);
	}


	/**
	 * Simple names come first, then array names. The order within each group follows HashMap
	 * iteration.
	 */
	public String[] getAllConfigElementNames() {
		//copy, since a map's key set does not support adding
		Collection names = new LinkedList(simpleTypesMap.keySet());
		names.addAll(arrayTypesMap.keySet());
		return (String[])names.toArray(new String[names.size()]);
	}
	
}
