package com.zalrorel.common.application.fwk.nsscf;

/**
 * Lifecycle contract. AbstractRunnableComponent needs initialize before start, because its thread
 * settings come from the context.
 */
public interface Component {	
	/** Called to start the component.
	 */
	public void start() throws Exception;

	/** Called to stop the component. When this method is called, the object must perform all the required clean-up
	 * and exit.
	 */
	public void stop() throws Exception;


	/**Called to initialize this component with its deployment context.*/
	public void initialize(DeploymentContext context) throws Exception;
}
