/*
 * Resource scanner that applies a log4j properties file, once after initialization and again
 * whenever the scanner reports that the file changed. Both paths go through loadLog4j, which
 * resolves the name on the class path, reads it into a Properties object and hands that to
 * PropertyConfigurator. Failures are logged and do not propagate to the caller.
 */
package com.zalrorel.common.application.fwk.nsscf.components;

import com.zalrorel.common.application.fwk.nsscf.AbstractResourceScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4jLoader extends AbstractResourceScanner {

	protected Logger log = LoggerFactory.getLogger(getClass());

	protected void handleResourceChanged(String resourceName) {
		try {
			loadLog4j(resourceName);
		} catch (Exception e) {
			log.error( new StringBuffer().append("[handleResourceChanged()] ")
							 .append(resourceName).toString(), e);
		}
	}
	
	
	private void loadLog4j(String resourceName) throws IOException {
		InputStream is = openStream(resourceName);
		if ( is == null ) return;
		Properties props = new Properties();
		try {
			props.load(is);
			PropertyConfigurator.configure(props);
		} finally {
			// The stream is closed even when parsing or configuring throws, so a bad file does not
			// leak a handle across repeated reloads.
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to do with a stream that failed to close
			}
		}
	}
	
	private InputStream openStream(String resourceName) throws IOException {
		ClassLoader loader = getClass().getClassLoader();
		URL url = loader.getResource(resourceName);
		// A name absent from the class path is logged here and also turned into an IOException,
		// which the callers log again.
		if ( url == null ) {
			log.error( new StringBuffer().append("[openStream()] ")
							 .append(" Could not open stream from:")
							 .append(resourceName)
							.toString() );
			throw new IOException( new StringBuffer()
										.append("Could not find resource:")
										.append(resourceName)
										.toString() );
		}
		// Lower-casing affects only the scheme test. The file path below is the URL's path with its
		// escapes decoded.
		String extForm = url.toExternalForm().trim().toLowerCase();
		if ( !extForm.startsWith("file:") ) {
			//not a plain file (e.g. inside a jar)
			return url.openStream();
		} else {
			// For example, file:/opt/app%20cfg/log4j.properties becomes the path /opt/app
			// cfg/log4j.properties; a directory or a missing file at that path fails with
			// IOException.
			File file = new File(URI.create(url.toExternalForm()).getSchemeSpecificPart());
			if ( file.isFile() ) {
				return new FileInputStream(file);
			} else {
				throw new IOException( new StringBuffer()
											.append("No file:")
											.append(resourceName).toString() );
			}
		}
		
	}

	protected void doPostInitProcessing() {
		//load the basic log4j config
		String resourceName = getResourceName();
		try {
			loadLog4j(resourceName);
		} catch (Exception e) {
			log.error( new StringBuffer().append("[handleResourceChanged()] ")
				 .append(resourceName).toString(), e);
		}
	}

	

	
	
	
}
