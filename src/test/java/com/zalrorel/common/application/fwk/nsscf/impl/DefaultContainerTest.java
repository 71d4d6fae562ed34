/*
 * Tests DefaultContainer, DefaultDeploymentContext and DefaultComponentDeployment directly, by
 * parsing small XML strings built with the helpers below and passing null as the context's first
 * argument. Recorder logs start and stop calls into a static list that every instance shares, so a
 * test clears the list before it deploys. Counter records the name of the thread that runs each
 * work cycle, so tests can check cycle counts, thread naming and stopping.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import static org.junit.Assert.*;

import com.zalrorel.common.application.fwk.nsscf.AbstractRunnableComponent;
import com.zalrorel.common.application.fwk.nsscf.Component;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentException;
import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentID;
import com.zalrorel.common.application.fwk.nsscf.DeploymentContext;
import com.zalrorel.common.application.fwk.nsscf.Schedule;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class DefaultContainerTest {

	/** Records its lifecycle calls; also usable as a schedule. */
	public static class Recorder implements Component, Schedule {
		/**
		 * Static, so a test sees the events of every Recorder it deployed. Vector keeps the adds
		 * synchronized.
		 */
		static List<String> events = new Vector<String>();
		String id;
		public void initialize(DeploymentContext context) {
			// Takes the deployment's id attribute so that each event names its component, for
			// example "start a".
			id = context.getRootDeploymentElement().getAttribute("id");
		}
		public void start() {
			events.add("start " + id);
		}
		public void stop() {
			events.add("stop " + id);
		}
		/**
		 * Always true, so as a schedule it allows every run.
		 */
		public boolean shouldRunNow(long time) {
			return true;
		}
	}

	/** Counts its work cycles and the threads they ran on. */
	public static class Counter extends AbstractRunnableComponent {
		/**
		 * Filled on the component's runner thread while the test thread reads it.
		 */
		List<String> threads = new Vector<String>();
		protected void doPreInitProcessing() {
		}
		protected void doPostInitProcessing() {
		}
		protected void doWorkOnce() {
			threads.add(Thread.currentThread().getName());
		}
		/**
		 * Exposes the inherited sleepTime field so tests can see what the sleep-time parameter set
		 * it to.
		 */
		long sleepTime() {
			return sleepTime;
		}
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	/**
	 * Puts the component-class param first and appends params. For example, component("id='a'",
	 * Recorder.class, "") gives a component element with id a holding one component-class param
	 * that names Recorder.
	 */
	static String component(String attributes, Class cls, String params) {
		return "<component " + attributes + "><param name='component-class' value='" + cls.getName() + "'/>"
				+ params + "</component>";
	}

	/** Deploys the components as DefaultServer.bootImpl does. */
	static DefaultContainer deploy(String components) throws Exception {
		DefaultContainer container = new DefaultContainer();
		// Wraps the components in a server root element, and initialize deploys the component
		// elements found there.
		container.initialize(new DefaultDeploymentContext(null, parse("<server>" + components + "</server>")));
		return container;
	}

	static DefaultComponentDeployment deployOne(String xml) throws Exception {
		DefaultComponentDeployment deployment = new DefaultComponentDeployment();
		// Uses the deployment ID "one", matching the id='one' attribute that the callers pass.
		deployment.setContext(new DefaultDeploymentContext(null, parse(xml)), new ComponentDeploymentID("one"));
		return deployment;
	}

	@Test
	public void lookupFindsOnlyExportedComponentsAndDropsDuplicates() throws Exception {
		Recorder.events.clear();
		// The second 'a' is a duplicate ID, and b and c carry export-opt values "no" and "false".
		DefaultContainer container = deploy(component("id='a'", Recorder.class, "")
				+ component("id='b' export-opt='no'", Recorder.class, "")
				+ component("id='a'", Recorder.class, "")
				+ component("id='c' export-opt='false'", Recorder.class, ""));
		assertTrue(container.getComponentByID(new ComponentDeploymentID("a")) instanceof Recorder);
		assertNull(container.getComponentByID(new ComponentDeploymentID("b")));
		assertNull(container.getComponentByID(new ComponentDeploymentID("c")));
		assertNull(container.getComponentByID(new ComponentDeploymentID("unknown")));

		container.start();
		container.stop();
		// Expects one "start a", so the duplicate was not deployed. b and c still start and stop
		// although lookup cannot find them, and stop runs in reverse document order.
		assertEquals(Arrays.asList("start a", "start b", "start c", "stop c", "stop b", "stop a"), Recorder.events);
	}

	@Test
	public void paramsAreSimpleOrArraysInDocumentOrder() throws Exception {
		DefaultDeploymentContext context = new DefaultDeploymentContext(null, parse("<component>"
				+ "<param name='x' value='1'/><param name='l' value='p' type='array'/>"
				+ "<param name='l' value='q' type='array'/><nested><param name='y' value='2'/></nested></component>"));
		assertEquals("1", context.getConfigElement("x").getValue());
		// Array-typed params are reached only through getAllConfigElementsNamed, and y inside the
		// nested element is not found at all.
		assertNull(context.getConfigElement("l"));
		assertNull(context.getConfigElement("y"));
		assertTrue(context.isArrayType("l"));
		assertEquals("p", context.getAllConfigElementsNamed("l")[0].getValue());
		assertEquals("q", context.getAllConfigElementsNamed("l")[1].getValue());
		// A simple param yields an empty array here, not null.
		assertEquals(0, context.getAllConfigElementsNamed("x").length);

		// Array and simple use of one name must fail in either order.
		for (String mixed : new String[] {
				"<param name='l' value='p' type='array'/><param name='l' value='q'/>",
				"<param name='l' value='q'/><param name='l' value='p' type='array'/>" }) {
			try {
				new DefaultDeploymentContext(null, parse("<component>" + mixed + "</component>"));
				fail("mixed use accepted: " + mixed);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void deploymentInstantiatesComponentAndSchedule() throws Exception {
		try {
			deploy("<component id='broken'><param name='component-class' value='no.such.Component'/></component>");
			fail("missing class deployed");
		} catch (ComponentDeploymentException e) {
			// The exception carries the ID of the component that failed to deploy.
			assertEquals("broken", e.getComponentID());
		}

		DefaultComponentDeployment deployment = deployOne(component("id='one'", Counter.class,
				"<param name='schedule-class' value='" + Recorder.class.getName() + "'/>"));
		assertTrue(deployment.getComponent() instanceof Counter);
		assertTrue(deployment.getSchedule() instanceof Recorder);

		deployment = deployOne(component("id='one'", Recorder.class, ""));
		// A component that itself implements Schedule serves as its own schedule when no
		// schedule-class is given.
		assertSame(deployment.getComponent(), deployment.getSchedule());
		assertNull(deployOne(component("id='one'", Counter.class, "")).getSchedule());
	}

	@Test
	public void runnableComponentWorksOnItsNamedThreadUntilStopped() throws Exception {
		DefaultContainer container = deploy(component("id='counter'", Counter.class,
				"<param name='sleep-time' value='1000'/><param name='thread-name' value='counter-thread'/>")
				+ component("id='short'", Counter.class, "<param name='sleep-time' value='999'/>"));
		Counter counter = (Counter)container.getComponentByID(new ComponentDeploymentID("counter"));
		assertEquals(1000, counter.sleepTime());
		// Expects a sleep-time of 999 to end up as 5000, while 1000 is kept.
		assertEquals(5000, ((Counter)container.getComponentByID(new ComponentDeploymentID("short"))).sleepTime());

		container.start();
		// At 1000 ms per cycle, 2.5 s allows at least two cycles.
		Thread.sleep(2500);
		container.stop();
		// Gives the runner thread time to finish a cycle already in progress.
		Thread.sleep(200);
		int cycles = counter.threads.size();
		assertTrue("cycles: " + cycles, cycles >= 2);
		assertEquals("counter-thread", counter.threads.get(0));
		// Waits longer than one sleep period. An unchanged count then shows that the thread
		// stopped working.
		Thread.sleep(1200);
		assertEquals(cycles, counter.threads.size());
	}
}
