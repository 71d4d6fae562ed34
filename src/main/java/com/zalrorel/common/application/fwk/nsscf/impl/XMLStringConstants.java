/*
 * Element, attribute and value names shared by the descriptor parsing in the container and
 * deployment classes; the container compares export-opt case-sensitively against no and false
 * only.
 */
package com.zalrorel.common.application.fwk.nsscf.impl;

public interface XMLStringConstants {
	
	public static final String COMPONENT = "component";
	public static final String COMPONENT_CLASS = "component-class";
        public static final String SCHEDULE_CLASS = "schedule-class";
	public static final String COMPONENT_ID = "id";
	public static final String CFG_PARAM = "param";
	
	public static final String EXPORT_OPT = "export-opt";
	
	public static final String YES = "yes";
	public static final String TRUE = "true";
	public static final String NO = "no";
	public static final String FALSE = "false";
	

}
