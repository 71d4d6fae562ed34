/*
 * Tests the server as booted from the descriptor on the class path. Each test reaches the current
 * top-level container through Server.getToplevelContainer and looks components up by deployment
 * ID. The tests check the deployed component types, run the hello writer's work cycle once while
 * capturing its log output, and touch the descriptor so that the server builds a new container.
 * The static top-level container is state shared by all tests, and the reboot test replaces it.
 */
package com.zalrorel.common.application.fwk.nsscf;

import static org.junit.Assert.*;

import com.zalrorel.common.application.fwk.nsscf.components.HelloWriter;
import com.zalrorel.common.application.fwk.nsscf.components.Log4jLoader;
import com.zalrorel.common.application.fwk.nsscf.components.ResourceChangeDetector;
import com.zalrorel.common.application.fwk.nsscf.impl.ServerConfigScanner;

import java.io.File;
import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * Boots the server from the shipped descriptor, as Server.main does.
 */
public class ServerTest {

	/**
	 * Reads the top-level container again on each call, so after a reboot it returns the new
	 * container's instance.
	 */
	static Component lookup(String id) throws Exception {
		return Server.getToplevelContainer().getComponentByID(new ComponentDeploymentID(id));
	}

	@Test
	public void bootDeploysTheDescriptorsComponents() throws Exception {
		ContainerReference container = Server.getToplevelContainer();
		assertNotNull(container.getServer());
		assertTrue(lookup("log4j.config.scanner") instanceof Log4jLoader);
		assertTrue(lookup("server.config.scanner") instanceof ServerConfigScanner);
		assertTrue(lookup("resource.change.detector") instanceof ResourceChangeDetector);
		assertTrue(lookup("hello.writer") instanceof HelloWriter);
	}

	@Test
	public void helloWriterLogsItsLinesAndFindsTheLog4jLoader() throws Exception {
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger(HelloWriter.class);
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		logger.addAppender(appender);
		// DEBUG makes this logger pass the INFO and ERROR lines whatever level the loaded
		// configuration gives it.
		logger.setLevel(Level.DEBUG);
		try {
			((AbstractRunnableComponent)lookup("hello.writer")).doWorkOnce();
		} finally {
			// Runs in the finally block so the appender never stays attached when the work cycle
			// throws.
			logger.removeAppender(appender);
			// A null level makes the logger inherit its level again, as it did before this test.
			logger.setLevel(null);
		}
		String text = out.toString();
		assertTrue(text, text.contains("Say hello at INFO level"));
		assertTrue(text, text.contains("Say hello at ERROR level"));
		// The writer's output names the class of the component it found, for example "class name:"
		// followed by Log4jLoader's full name.
		assertTrue(text, text.contains("class name:" + Log4jLoader.class.getName()));
	}

	@Test
	public void changedDescriptorRebootsTheServer() throws Exception {
		ContainerReference old = Server.getToplevelContainer();
		Server server = old.getServer();
		AbstractRunnableComponent oldHello = (AbstractRunnableComponent)lookup("hello.writer");
		// let the scanner take the descriptor's time first
		Thread.sleep(2500);
		// Resolves the descriptor through the class loader to a file, which works only when test
		// resources are plain files.
		File descriptor = new File(getClass().getClassLoader().getResource("nsscf.server.boot.xml").toURI());
		// If the timestamp could not be set, the scanner would see no change and the loop below
		// would time out.
		assertTrue(descriptor.setLastModified(System.currentTimeMillis()));
		ContainerReference current = old;
		// Polls at most 80 times at 100 ms, about 8 s, until a different container with a server
		// attached appears.
		for (int i = 0; i < 80 && (current == old || current.getServer() == null); i++) {
			Thread.sleep(100);
			current = Server.getToplevelContainer();
		}
		assertNotSame(old, current);
		// The Server object outlives the reboot, while the old container is detached from it.
		assertSame(server, current.getServer());
		assertNull(old.getServer());
		// Waits up to 2 s for the old hello writer's runner thread to end after its container
		// stopped.
		oldHello.runnerThread.join(2000);
		assertFalse(oldHello.runnerThread.isAlive());
		assertNotSame(oldHello, lookup("hello.writer"));
	}
}
