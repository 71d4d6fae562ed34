package com.zalrorel.common.application.fwk.nsscf;

import com.zalrorel.common.application.fwk.nsscf.impl.DefaultServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A server is an application that manages components in a container. A single
 * server instance is created and booted when this class is loaded.
 */
public abstract class Server {

	protected static Logger log = LoggerFactory.getLogger(Server.class);

	//The single server instance, controlled entirely from this class.
	private static Server instance;
	private static boolean booted = false;

	static{
		// Loading this class creates and boots a DefaultServer. Boot failures are printed and
		// swallowed, so class loading still succeeds and instance stays set even after a failed
		// boot.
		createInstance();
	}
	/**Creates the server instance and boots it, unless an instance already exists.
	 */
	private static synchronized void createInstance() {
		// Only the static initializer calls this, so the guard matters only if that changes.
		if(instance != null){//Already booted?
			log.warn("[createInstance()] Server already booted..");
			return;
		}
		instance = new DefaultServer();
		try{
			instance.bootServer();
		}catch(Exception excp){
			excp.printStackTrace();
			log.trace("[createInstance()] ", excp);
		}
	}

	/** Boots this server and binds it to its container, unless a server is already booted.
	 */
	protected final synchronized void bootServer() throws Exception{
		// booted is static, so at most one server per loaded Server class completes booting.
		if(booted){
			log.warn("[bootServer()] Serevr already booted!");
			return ;
		}
		this.bootImpl();

		ContainerReference ref = getContainerReference();
		ref.bindServer(this);
		// Set only after bootImpl and bindServer both succeed. A failure in either leaves booted
		// false.
		setBooted(true);
		log.info("[bootServer()] Server booted at:" + System.currentTimeMillis());

	}

	protected synchronized void setBooted(boolean value){
		booted = value;
	}

	public static ContainerReference getToplevelContainer() throws Exception{
		return instance.getContainerReference();
	}

	/**
	 * The body is empty. By the time this runs, the static initializer has already booted the
	 * server.
	 */
	public static void boot() {

	}
	protected abstract void bootImpl() throws Exception;
	public abstract ContainerReference getContainerReference() throws Exception;
	public abstract void reboot() throws Exception;


	/** Keeps the process alive after the server is booted.
	 */
	public static void main(String[] args) {
		boot();

		// Keeps the JVM alive, because the server work runs on daemon threads. Interrupts are
		// printed and ignored.
		while(true){
			try{
				Thread.sleep(60000);
			}catch (InterruptedException intru) {
				intru.printStackTrace();
			}
		}
	}

}
