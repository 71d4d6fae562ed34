package com.zalrorel.common.application.fwk.nsscf;

/** It provides a feature to re-run an object multiple
 * times and the ability to control whether reinitialization is
 * required or not.
 */
public interface Resuable extends Component {
	
	/** Called to do any cleanup in order to allow execute
	 * method to run multiple number of times.
	 */
	public void reinitialize() throws Exception;


	
	/** Called to execute the component.
	 */
	public void execute() throws Exception;
}
