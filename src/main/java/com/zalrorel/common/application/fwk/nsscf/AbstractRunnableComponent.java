/*
 * Runs doWorkOnce repeatedly on one background daemon thread at minimum priority. initialize
 * stores the context, runs the subclass pre-init hook, reads the sleep time and thread name from
 * config, then runs the post-init hook. start launches the thread, which sleeps and then works in
 * a loop until stop clears the flag and interrupts it.
 */
package com.zalrorel.common.application.fwk.nsscf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRunnableComponent implements Component {


	public static final String SLEEP_TIME = "sleep-time";
	public static final String THREAD_NAME = "thread-name";

	protected Logger log = LoggerFactory.getLogger(this.getClass());
	protected boolean keepRunning = false;
	protected long sleepTime = 5000;
	protected DeploymentContext context;
	protected Thread runnerThread;
	protected String threadName;

	protected void readThreadName() {
		ConfigElement element = context.getConfigElement(THREAD_NAME);
		if (element != null) {
			threadName = element.getValue();
		}
	}

	protected void readSleepTime() {
		try {
			ConfigElement element = context.getConfigElement(SLEEP_TIME);
			if (element != null) {
				String sleepTimeStr = element.getValue();
				sleepTime = Long.parseLong(sleepTimeStr.trim());
				// Values below 1000 ms are reset to 5000; a value that fails to parse throws
				// before assignment, so sleepTime keeps its previous value.
				if (sleepTime < 1000) {
					//Default sleep time
					log.error("[readSleepTime] Sleep time=" + sleepTime + " is too small. Using default");
					sleepTime = 5000;
				}
			}
		} catch (Exception excp) {
			log.error("[readSleepTime] ", excp);
		}
	}

	public final synchronized void start() throws Exception {
		// While a thread object exists, another start does nothing, and that includes after stop,
		// because stop leaves the field set.
		if (runnerThread != null) {
			return;
		}
		runnerThread = new Thread(new thread());
		runnerThread.setDaemon(true);
		runnerThread.setPriority(Thread.MIN_PRIORITY);
		if (threadName != null) {
			runnerThread.setName(threadName);
		}
		keepRunning = true;
		runnerThread.start();
	}
	public final void stop() throws Exception {
		keepRunning = false;
		runnerThread.interrupt();
	}


	protected DeploymentContext getContext() {
		return context;
	}
	public final void initialize(DeploymentContext context) throws Exception {
		this.context = context;
		// Pre-init runs before sleep time and thread name are read, so at that point those fields
		// still hold 5000 and null.
		doPreInitProcessing();
		readSleepTime();
		readThreadName();
		doPostInitProcessing();
	}

	protected abstract void doPreInitProcessing();
	protected abstract void doPostInitProcessing();
	protected abstract void doWorkOnce() throws Exception;

	class thread implements Runnable {
		public void run()  {
			while (keepRunning) {
				try {
					// Sleeping comes before the work, so with sleep-time 2000 the first doWorkOnce
					// runs about 2 s after start.
					Thread.sleep(sleepTime);
					doWorkOnce();
				} catch (InterruptedException excp) {
					log.error("[run] ",excp);
					return;
				} catch (Exception excp) {
					log.error("[run] ",excp);
				}
			}
		}
	}
}
