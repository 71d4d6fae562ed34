/*
 * Watches one classpath resource as a file and tells registered listeners when it appears,
 * disappears, or its modification time changes. The constructor records whether the file exists
 * and what its time is. Each detectChange call, made on the caller's own schedule, resolves the
 * file again and uses wasNull and lastRunTime to choose an added, removed or changed event.
 * Adding, removing and dispatching to listeners all hold the object's lock, so the list does not
 * change during a dispatch.
 */
package com.zalrorel.common.application.fwk.nsscf;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitoredResource {
	protected static Logger log = LoggerFactory.getLogger(MonitoredResource.class);
	private String resourceName;
	/**
	 * Raw list; addResourceChangeListener refuses duplicates by equals, so each listener receives
	 * each event once.
	 */
	private Collection listeners = new LinkedList();
	/**
	 * Starts at construction time, and is replaced by the file's own time if the file exists at
	 * construction or when it appears.
	 */
	private long lastRunTime = System.currentTimeMillis();
	/**
	 * True while the last check found no file; it drives the added and removed transitions in
	 * detectChange.
	 */
	private boolean wasNull = false;
	
	private final static short ADDED = 1;
	private final static short REMOVED = 2;
	private final static short CHANGED = 3;

	public MonitoredResource(String resourceName) {
		this.resourceName = resourceName;
		initialize();
	}

	private void initialize() {
		try{
			File resourceFile = getFile();
			wasNull = resourceFile == null;
			if (!wasNull) {
				lastRunTime = resourceFile.lastModified();
			}
		}catch(Exception excp){
			log.error("[initialize()] ",excp);
		}
	}

	public synchronized void addResourceChangeListener(ResourceChangeListener listener) {
		log.debug("[addResourceChangeListener()] Adding listener");
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}else{
			log.info("[addResourceChangeListener()] Listener already added. Won't add again!");
		}
	}

	public synchronized void removeResourceChangeListener(ResourceChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns null both when the resource is unknown and when its URL path, with escapes
	 * decoded, is not an existing file.
	 */
	private File getFile() {
		ClassLoader loader = this.getClass().getClassLoader();
		URL url = loader.getResource(resourceName);

			if(log.isDebugEnabled() && url != null){
				log.debug("[getURL()] toExternal form:" + url.toExternalForm());
			}

			if(url == null){
				return null;
			}

			File file = new File(URI.create(url.toExternalForm()).getSchemeSpecificPart());
			// exists also accepts a directory, so a directory counts as a present resource here.
			if(!file.exists()){
				return null;
			}
			return file;
	}

	public void detectChange() throws IOException{
		log.debug("[detectChange()] running detection for:" + resourceName);
		File resourceFile = getFile();
		if(resourceFile == null){
			this.handleNull();
		}else if (wasNull) {
			// When the file appears after being absent, an added event fires and the file's time
			// is adopted, so a later check at the same time stays silent.
			this.fireResourceAdded();
			lastRunTime = resourceFile.lastModified();
		} else{
			long resourceDate = resourceFile.lastModified();
				
			if (log.isDebugEnabled()) {
				log.debug("[detectChange()] last run time:" + lastRunTime);
				log.debug("[detectChange()] resource date:" + resourceDate);
			}
				
			//If file modification date changes , fire event.
			if(lastRunTime != resourceDate){
				this.fireResourceChanged();
				lastRunTime = resourceDate;
			}
		}
	}
	
	private void handleNull() {
		// Removed fires only on the transition from present to absent; later checks that also find
		// nothing stay silent.
		if (!wasNull) {
			this.fireResourceRemoved();
			this.wasNull = true;
		}
	}

	private synchronized void fireEvent(int type) {
		ResourceChangeEvent event = new ResourceChangeEvent(resourceName);

		if (log.isDebugEnabled()) {
			int size = listeners.size();
			log.debug("[fireEvent()] Numer of listeners for :" + getName() + "=" + size);
		}

		// Listeners run one after another on the caller's thread while the lock is held; an
		// exception from one listener stops the remaining ones and propagates out of detectChange.
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			ResourceChangeListener listener = (ResourceChangeListener) iter.next();
			switch (type) {
				case ADDED:
					listener.resourceAdded(event);
					break;
				case REMOVED:
					listener.resourceRemoved(event);
					break;
				case CHANGED:
					listener.resourceChanged(event);
					break;
			}
		}

	}

	private void fireResourceAdded() {
		
		if (log.isDebugEnabled()) {
			log.debug("[fireResourceAdded()] Resource name:" + resourceName);
		}
		this.fireEvent(ADDED);
		// This is cleared only after every listener returns; if one throws, wasNull stays true and
		// the next check fires added again.
		this.wasNull = false;
	}
	
	private void fireResourceRemoved() {
		if (log.isDebugEnabled()) {
			log.debug("[fireResourceRemoved()] Resource name:" + resourceName);
		}
		this.fireEvent(REMOVED);
		this.wasNull = true;
	}

	private void fireResourceChanged() {
		if (log.isDebugEnabled()) {
			log.debug("[fireResourceChanged()] Resource name:" + resourceName);
		}
		this.fireEvent(CHANGED);
	}

	public String getName() {
		return resourceName;
	}

}
