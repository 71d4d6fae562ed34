/*
 * Deployment holder that turns one component's deployment context into a live component and an
 * optional schedule. setContext records the context and id, builds the class named by the
 * component-class param through its no-arg constructor, and initializes it with the same context.
 * The schedule comes from a schedule-class param if one is present, otherwise from the component
 * itself when it implements Schedule, and stays null if neither applies. The getters are
 * meaningful only after setContext succeeds.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import com.zalrorel.common.application.fwk.nsscf.Component;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeployment;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentException;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentID;
import com.zalrorel.common.application.fwk.nsscf.ConfigElement;
import com.zalrorel.common.application.fwk.nsscf.DeploymentContext;
import com.zalrorel.common.application.fwk.nsscf.Schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultComponentDeployment implements ComponentDeployment{

	protected Logger log = LoggerFactory.getLogger(getClass());

	
	private DeploymentContext context;
	private ComponentDeploymentID componentID;
	private Component component;
    private Schedule schedule;	
	
	public void setContext(DeploymentContext context,
			ComponentDeploymentID id) throws ComponentDeploymentException {
		this.context = context;
		this.componentID = id;
		// A null id is rejected with an exception carrying a null id string, before any class is
		// loaded.
		if ( id == null ) {
			throw new ComponentDeploymentException(null);
		}
		try {
			initialize();
		} catch (Exception e) {
			String idString = componentID.getID();
			log.error( new StringBuffer().append("[setContext()] Error deploying component id:[")
								.append(idString).append("]")
								.toString(), e);
			throw new ComponentDeploymentException(idString);
		}

	}
	
	private void initialize() throws Exception {
		log.info( new StringBuffer().append("[initialize()] ")
									.append(componentID).toString());
		ConfigElement element;
		String className;
		element = context.getConfigElement(XMLStringConstants.COMPONENT_CLASS);
		className = element.getValue();
		Class compClass = Class.forName(className);
		component = (Component)compClass.newInstance();
        component.initialize(context);
        
        element = context.getConfigElement(XMLStringConstants.SCHEDULE_CLASS);
        if ( element != null ) {
	        className = element.getValue();
	        //use the class mechanics to instantiate the schedule.
	        log.info( new StringBuffer().append("[initialize()] ")
					.append("Scheduler class name:")
					.append(className).toString());
	        schedule = (Schedule)Class.forName(className)
	        .newInstance();
        } else {
            //if component implements schedule interface - just use it for scheduling
            if ( component instanceof Schedule ) {
                schedule = (Schedule) component;
            }
        }
	}

	public Component getComponent() {
		return component;
	}

    public Schedule getSchedule() {
       return schedule;
    }

	public ComponentDeploymentID getDeploymentID() {
		return componentID;
	}

}
