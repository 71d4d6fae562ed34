/*
 * Runnable demo component that, on each work cycle, writes a greeting at DEBUG, INFO and ERROR
 * level. It then looks up the component deployed under the id log4j.config.scanner in its own
 * container and logs that component's class name.
 */
package com.zalrorel.common.application.fwk.nsscf.components;

import com.zalrorel.common.application.fwk.nsscf.AbstractRunnableComponent;
import com.zalrorel.common.application.fwk.nsscf.Component;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentID;
import com.zalrorel.common.application.fwk.nsscf.ContainerReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelloWriter extends AbstractRunnableComponent{

	//Logger bound to the runtime class, so subclasses log under their own name.
	protected Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	protected void doPreInitProcessing() {
		
	}

	@Override
	protected void doPostInitProcessing() {
		
	}

	private void sayHello() {
		log.debug("[sayHello] Say hello at DEBUG level");
		log.info("[sayHello] Say hello at INFO level");
		log.error("[sayHello] Say hello at ERROR level");
		
		String log4jID = "log4j.config.scanner";
		ContainerReference cref = getContext().getContainer();
		// Without a container there is nothing to look up, so the cycle ends after the three
		// greetings.
		if ( cref == null ) return;
		Component comp ;
		// Lookup failures of any kind are logged under the [sayHello] tag and do not escape
		// doWorkOnce.
		try {
			comp = cref.getComponentByID(new ComponentDeploymentID(log4jID));
			String clsName = comp.getClass().getName();
			log.debug(new StringBuffer().append("[sayHello] class name:").append(clsName).toString());
		} catch (IllegalArgumentException e) {
			log.error("[sayHello] ", e);
		} catch ( Exception e) {
			log.error("[sayHello] ", e);
		}
	}
	
	
	
	@Override
	protected void doWorkOnce() throws Exception {
		sayHello();
	}
	

	

}
