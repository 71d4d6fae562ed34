/*
 * Polls a classpath resource on the runner thread and calls handleResourceChanged when the
 * resource's file has a newer modification time than the last one seen. The resource name is read
 * from the "resource" config element during initialization. Each doWorkOnce resolves the name
 * through the class loader, reads the file time, compares it with the stored time, then stores the
 * new time.
 */
package com.zalrorel.common.application.fwk.nsscf;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceScanner extends AbstractRunnableComponent {

	protected Logger log = LoggerFactory.getLogger(this.getClass());
	protected String resourceName2Watch;
	/**
	 * The first comparison is against MAX_VALUE and uses a strict greater-than, so the first scan
	 * never fires and only records a baseline.
	 */
	protected long lastModifiedTime = Long.MAX_VALUE;//use max. so that we do not fire an event the first time.

	protected String getResourceName() {
		return resourceName2Watch;
	}

	private void scan() {
		log.debug("[scan] ");
		String resourceName = getResourceName();
		ClassLoader loader = this.getClass().getClassLoader();
		URL url = loader.getResource(resourceName);


		if (url == null) {
			log.info("[scan()] No resource named:" + resourceName);
			return;
		}

		try {
			long lastModified = getLastModificationTime(url);
			// A strict greater-than means an equal or older time fires nothing; e.g. with 1000
			// stored, a reading of 1500 fires and 1500 is then stored.
			if (lastModified > lastModifiedTime) {
				log.debug("[scan] Firing resource changed event");
				this.handleResourceChanged(resourceName);
			}
			// This runs only after the handler returns; if the handler throws, the catch skips it
			// and the next scan fires again for the same change.
			this.lastModifiedTime = lastModified;
		} catch (Exception excp) {
			log.error("[scan] ", excp);
			log.error("[scan] Could not open connection to resource:" + resourceName);
		}
	}

	/**
	 * Treats the URL path, with escapes decoded, as a filesystem path. Resources that are not a
	 * plain file report Long.MAX_VALUE.
	 */
	private static long getLastModificationTime(URL url) {
		// The URI's scheme-specific part of a file: URL is its path with escapes decoded; anything
		// that is not a regular file at that path gets MAX_VALUE.
		File file = new File(URI.create(url.toExternalForm()).getSchemeSpecificPart());
		if (file.isFile() == false) {
			return Long.MAX_VALUE;
		}
		return file.lastModified();
	}

	@Override
	protected void doPreInitProcessing() {
		readResourceName();
	}

	void readResourceName() {
		ConfigElement element = context.getConfigElement("resource");
		this.resourceName2Watch = element.getValue();	
	}


	@Override
	protected void doWorkOnce() {
		this.scan();
	}
	protected abstract void handleResourceChanged(String resourceID);
}
