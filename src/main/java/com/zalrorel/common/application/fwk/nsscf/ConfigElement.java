/*
 * Named configuration value that can report whether it is an array.
 */
package com.zalrorel.common.application.fwk.nsscf;

public interface ConfigElement {
	public String getName();
	public String getValue() ;
	public boolean isArray();
}
