/*
 * Server that boots a container from the class-path resource nsscf.server.boot.xml. bootImpl
 * parses the file with external entities and external DTD loading switched off, then wraps the
 * root element in a deployment context that has no container. A new DefaultContainer deploys the
 * root's component elements and starts them. reboot destroys the current container before booting
 * again.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.ContainerReference;
import com.zalrorel.common.application.fwk.nsscf.Server;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultServer extends Server {

	protected Logger log = LoggerFactory.getLogger(getClass());
	public static final String SERVER_CONFIG_FILE = "nsscf.server.boot.xml";
	private DefaultContainer container;
	
	protected void bootImpl() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		ClassLoader loader = getClass().getClassLoader();
		InputStream is = loader.getResourceAsStream(SERVER_CONFIG_FILE);
		Document document;
		try {
			document = builder.parse(is);
		} finally {
			if ( is != null ) is.close();
		}
		Element rootElement = document.getDocumentElement();		
		// The root context has no enclosing container, so getContainer on it returns null.
		DefaultDeploymentContext ctx = new DefaultDeploymentContext(null, rootElement);

		container = new DefaultContainer();
		container.initialize(ctx);
		//start up the server
		container.start();
	}

	public ContainerReference getContainerReference() throws Exception {
		return container;
	}

	public synchronized void reboot() throws Exception {
		//destroy everything !!!
		log.warn("[reboot] Rebooting..");
		// Destroying stops the old components in reverse order and unbinds their server before
		// bootServer runs; reboot is synchronized, so two concurrent reboots do not interleave.
		if ( this.container != null ) {
			this.container.destroy();
		}	
		//and rebuild everything.
		
		super.setBooted(false);
		
		bootServer();
	}

	
}
