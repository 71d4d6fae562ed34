/*
 * Resource scanner that reboots the server whenever its watched resource changes, reaching the
 * server through its context's container; a failed reboot is only logged, and doPostInitProcessing
 * does nothing.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.AbstractResourceScanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfigScanner extends AbstractResourceScanner {

	protected Logger log = LoggerFactory.getLogger(getClass());
	
	protected void handleResourceChanged(String resourceName) {
		log.warn( new StringBuffer().append("[handleResourceChanged] ")
			.append("Rebooting server reosurce name changed:")
			.append(resourceName).toString() );
		try {
			getContext().getContainer().getServer().reboot();
		} catch (Exception e) {
			log.error("[handleResourceChanged] Could not reboot server ", e);
		}
		
	}

	protected void doPostInitProcessing() {
		
	}
	

		
}
