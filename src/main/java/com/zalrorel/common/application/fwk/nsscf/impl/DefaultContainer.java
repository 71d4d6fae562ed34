/*
 * Container that deploys the component elements under a root descriptor element and runs their
 * lifecycle. initialize walks the root's children and keeps element nodes named component that
 * have a non-blank id. For each one it builds a DefaultDeploymentContext and a
 * DefaultComponentDeployment, then files the deployment in an exported or a private map according
 * to its export-opt attribute. Every accepted deployment also goes into one ordered list, which
 * start walks in document order and stop walks in reverse. destroy stops everything and unbinds
 * the server, so that a new one can be bound.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.Component;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeployment;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentID;
import com.zalrorel.common.application.fwk.nsscf.ContainerReference;
import com.zalrorel.common.application.fwk.nsscf.DeploymentContext;
import com.zalrorel.common.application.fwk.nsscf.Server;
import com.zalrorel.common.application.fwk.nsscf.ServerAlreadyBoundExeception;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultContainer implements ContainerReference, Component {

	protected static Logger log = LoggerFactory.getLogger(DefaultContainer.class);
	// our data-structures
	private Map exportableComponents = new HashMap();
	
	/**
	 * Maps id strings to components marked export-opt no or false; lookup by id never returns
	 * these.
	 */
	private Map privateComponents = new HashMap();
	
	/**
	 * Holds all accepted deployments in descriptor order, exported and private alike, and fixes
	 * the start and stop order.
	 */
	private LinkedList sequencedComponentList = new LinkedList();

	private Server server;
	
	
	/**
	 * A null id object or null id string is logged and gives null, as does an id that is unknown
	 * or registered only as private.
	 */
	public Component getComponentByID(ComponentDeploymentID id) throws Exception {
		if ( id == null ) {
			log.error("[getComponentByID()] Null ID. Returning null!");
			return null;
		}
		if ( id.getID() == null ) {
			log.error("[getComponentByID()] Null id inside ComponentDeploymentID. Returning NULL!");
			return null;
		}
		//@#1: retrieve only Exportable components
		ComponentDeployment deployment = (ComponentDeployment)exportableComponents.get(id.getID());
		if ( deployment == null ) {
			log.info( new StringBuffer().append("[getComponentByID()] No component with id:")
										.append(id.getID()).toString());
			return null;
		}
		return deployment.getComponent();
	}

	

	public void start() throws Exception {
		Iterator iter = sequencedComponentList.iterator();
		ComponentDeployment deployment;
		while ( iter.hasNext() ) {
			deployment = (ComponentDeployment)iter.next();
			// Each component is started in its own try, so a failing start is logged and the later
			// components still start.
			try {
				log.info( new StringBuffer().append("[start()] starting component..")
						.append(deployment.getDeploymentID())
						.toString());
				deployment.getComponent().start();
				log.info("[start()] started component ..");
			} catch (Exception e) {
				log.error( "[start()] ", e );
			}
		}
	}

	public void stop() throws Exception {
		// The iterator begins past the last element, so previous walks the list backward and stops
		// components in reverse start order.
		ListIterator iter = sequencedComponentList.listIterator(sequencedComponentList.size());
		ComponentDeployment deployment;
		while ( iter.hasPrevious() ) {
			deployment = (ComponentDeployment)iter.previous();
			try {
				log.info( new StringBuffer().append("[stop()] stopping component ..")
						.append(deployment.getDeploymentID())
						.toString());
				deployment.getComponent().stop();
				log.info("[stop()] stopped component ..");
			} catch (Exception e) {
				log.error( "[stop()] ", e );
			}
		}
	}
	
	void destroy() throws Exception {
		log.warn("[destroy] Destroying container..");
		stop();
		this.server = null;
	}

	public void initialize(DeploymentContext context) throws Exception {
		Element configElement = context.getRootDeploymentElement();
		NodeList list = configElement.getChildNodes();
		log.info( new StringBuffer().append("[initialize()] ")
									.append("child nodes:")
									.append(list.getLength())
									.toString());
		Node currentNode;
		for ( int i = 0; i < list .getLength(); i++ ) {
			currentNode = list.item(i);
			// A failing deployment propagates out of this loop, so component elements after it in
			// the descriptor are not deployed.
			if ( shouldAccept(currentNode) ) {
				handleComponentElement( (Element)currentNode );
			}
		}
	}
	
	private static boolean shouldAccept(Node componentElement) {
		if ( componentElement == null ) return false;

		if ( componentElement.getNodeType() != Node.ELEMENT_NODE ) return false;
		
		if ( !XMLStringConstants.COMPONENT.equals(componentElement.getNodeName()) ) {
			return false;
		}
		// check also the id...
		
		String attr = ((Element)componentElement).getAttribute(XMLStringConstants.COMPONENT_ID); 
		if ( attr == null ) {
			log.error("[shouldAccept()] Found component element without any id");
			return false;
		}
		// Whitespace-only ids are rejected as well as empty ones; DOM getAttribute gives an empty
		// string for an absent attribute.
		if ( attr.trim().length() == 0 ) {
			log.error("[shouldAccept()] id of size 0");
			return false;
		}
		return true;
	}
	
	private void handleComponentElement(Element componentElement) throws Exception {
		String componentID = componentElement.getAttribute(XMLStringConstants.COMPONENT_ID);
		ComponentDeploymentID id = new ComponentDeploymentID(componentID);
		
		String exportStr = componentElement.getAttribute(XMLStringConstants.EXPORT_OPT);
		// Only the exact values no and false make a component private; for example,
		// export-opt="yes", export-opt="No" or no attribute at all leaves it exported.
		boolean exportable = XMLStringConstants.NO.equals(exportStr) ||
							 XMLStringConstants.FALSE.equals(exportStr);
		//but we need the opposite
		exportable = !exportable;
		//create context
		DeploymentContext context = new DefaultDeploymentContext(this, componentElement);
		ComponentDeployment deployment = new DefaultComponentDeployment();
		deployment.setContext(context, id);
		addComponent(deployment, id, exportable);
	}
	
	private void addComponent(
			ComponentDeployment deployment, 
			ComponentDeploymentID id,
			boolean exportable) 
	{
		String key = id.getID();
		Map map2Use = exportable? exportableComponents : privateComponents;
		// Duplicates are checked only within the chosen map, so one id may exist once as exported
		// and once as private. A rejected duplicate is also left out of the start and stop list.
		if ( map2Use.containsKey(key) ) {
			log.error( new StringBuffer().append("[addComponent()] Duplicate id:")
										.append(key).toString());
			return ;
		}
		map2Use.put(key, deployment);
		sequencedComponentList.add(deployment);		
	}

	public void bindServer(Server server) throws ServerAlreadyBoundExeception {
		if ( this.server != null ) {
			throw new ServerAlreadyBoundExeception();
		}
		this.server = server;
	}


	public Server getServer() {
		return server;
	}

}
