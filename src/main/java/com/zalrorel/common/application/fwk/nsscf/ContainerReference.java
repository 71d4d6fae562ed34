/*
 * Handle for finding components by deployment ID and binding or fetching the server.
 */
package com.zalrorel.common.application.fwk.nsscf;

public interface ContainerReference {
	public Component getComponentByID(ComponentDeploymentID id) throws Exception;
	public void bindServer(Server server) throws ServerAlreadyBoundExeception;
	public Server getServer();
}
