/*
 * Tests Log4jLoader, ResourceChangeDetector and MonitoredResource against real files written into
 * the class-path root. Events turns listener calls into strings such as "changed name", in order,
 * so a test can compare the whole sequence. write moves each file's timestamp forward so every
 * rewrite counts as a change, and waitFor polls, because the scanners run on their own threads
 * with one-second sleeps.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

import static org.junit.Assert.*;

import com.zalrorel.common.application.fwk.nsscf.ComponentDeploymentID;
import com.zalrorel.common.application.fwk.nsscf.MonitoredResource;
import com.zalrorel.common.application.fwk.nsscf.ResourceChangeEvent;
import com.zalrorel.common.application.fwk.nsscf.ResourceChangeListener;
import com.zalrorel.common.application.fwk.nsscf.components.Log4jLoader;
import com.zalrorel.common.application.fwk.nsscf.components.ResourceChangeDetector;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Works on files written into the test class path, where the scanners look them up. Names with a
 * space give resource URLs with escapes.
 */
public class ResourceScanningTest {

	static class Events implements ResourceChangeListener {
		/**
		 * Appended from the detector's runner thread while the test thread reads it, so Vector
		 * keeps access synchronized.
		 */
		List<String> seen = new Vector<String>();
		public void resourceChanged(ResourceChangeEvent event) {
			seen.add("changed " + event.getResourceName());
		}
		public void resourceRemoved(ResourceChangeEvent event) {
			seen.add("removed " + event.getResourceName());
		}
		public void resourceAdded(ResourceChangeEvent event) {
			seen.add("added " + event.getResourceName());
		}
	}

	static File classPathFile(String name) throws Exception {
		File file = new File(new File(ResourceScanningTest.class.getResource("/").toURI()), name);
		// Deletes leftovers from an earlier run, so the returned file may not exist yet.
		file.delete();
		return file;
	}

	static void write(File file, String text) throws Exception {
		long before = file.lastModified();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		// Moves the timestamp at least 2 s past the previous one, so a rewrite within the same
		// second still differs. For a new file, lastModified is 0, so the current time wins.
		file.setLastModified(Math.max(System.currentTimeMillis(), before + 2000));
	}

	static void waitFor(List<String> seen, String event) throws Exception {
		// Polls at most 50 times at 100 ms, about 5 s, then fails with the events seen so far.
		for (int i = 0; i < 50 && !seen.contains(event); i++) {
			Thread.sleep(100);
		}
		assertTrue(seen.toString(), seen.contains(event));
	}

	@Test
	public void log4jLoaderAppliesLevelsAtInitAndAfterAChange() throws Exception {
		File props = classPathFile("loader test.properties");
		write(props, "log4j.logger.nsscf.loader.test=WARN\n");
		DefaultContainer container = DefaultContainerTest.deploy(DefaultContainerTest.component("id='loader'",
				Log4jLoader.class, "<param name='resource' value='loader test.properties'/><param name='sleep-time' value='1000'/>"));
		Logger logger = Logger.getLogger("nsscf.loader.test");
		// The level is already applied at deployment, before the container starts.
		assertEquals(Level.WARN, logger.getLevel());

		container.start();
		// Lets the loader's thread run its first scan before the file is rewritten.
		Thread.sleep(1500);
		write(props, "log4j.logger.nsscf.loader.test=DEBUG\n");
		// Polls up to about 3 s for the reload to apply DEBUG.
		for (int i = 0; i < 30 && logger.getLevel() != Level.DEBUG; i++) {
			Thread.sleep(100);
		}
		container.stop();
		assertEquals(Level.DEBUG, logger.getLevel());
	}

	@Test
	public void detectorTellsListenersOfChangeAndRemoval() throws Exception {
		File file = classPathFile("detector-test.txt");
		write(file, "one");
		DefaultContainer container = DefaultContainerTest.deploy(DefaultContainerTest.component("id='detector'",
				ResourceChangeDetector.class, "<param name='sleep-time' value='1000'/>"));
		ResourceChangeDetector detector = (ResourceChangeDetector)container.getComponentByID(new ComponentDeploymentID("detector"));
		Events events = new Events();
		// Registers for this one resource name before start, so the first scan already reports to
		// the listener.
		detector.addResourceChangeListener("detector-test.txt", events);
		container.start();
		write(file, "two");
		waitFor(events.seen, "changed detector-test.txt");
		file.delete();
		waitFor(events.seen, "removed detector-test.txt");
		container.stop();
		// The file existed before the detector started, so no "added" event is expected.
		assertEquals(Arrays.asList("changed detector-test.txt", "removed detector-test.txt"), events.seen);
	}

	@Test
	public void monitoredResourceReportsAnAddedFileOnlyOnce() throws Exception {
		File file = classPathFile("monitored test.txt");
		MonitoredResource resource = new MonitoredResource("monitored test.txt");
		Events events = new Events();
		resource.addResourceChangeListener(events);
		// Nothing is reported while the file is absent.
		resource.detectChange();
		write(file, "one");
		resource.detectChange();
		// A second scan of the unchanged file must add no event.
		resource.detectChange();
		assertEquals(Arrays.asList("added monitored test.txt"), events.seen);
		write(file, "two");
		resource.detectChange();
		// A rewrite is reported once as changed, and the repeated scan adds nothing.
		resource.detectChange();
		assertEquals(Arrays.asList("added monitored test.txt", "changed monitored test.txt"), events.seen);
	}
}
