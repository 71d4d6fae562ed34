package com.zalrorel.common.application.fwk.nsscf;

/**
 * Ties a component to its deployment context, its ID and its schedule. setContext reports failure
 * through ComponentDeploymentException.
 */
public interface ComponentDeployment {
	/**This method sets the deployment context. The context will contain
	 * all the data required to initialize the component.
	 */
	public void setContext(DeploymentContext context, ComponentDeploymentID id) throws ComponentDeploymentException;
	
	public Component getComponent();
	
	public Schedule getSchedule();
	public ComponentDeploymentID getDeploymentID();
}
