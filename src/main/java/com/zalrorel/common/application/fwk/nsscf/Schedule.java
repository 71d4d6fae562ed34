package com.zalrorel.common.application.fwk.nsscf;

/**It defines the specification of the schedule. For instance, the specifications
 * can be:
 * <li>Run every weekday at 12 AM; </li>
 * <li>Run every month on 2nd Tuesday at 12PM. </li>
 * <li>Run every minute</li>
 * 
 */
public interface Schedule {
	/**
	 * Decides from the given time alone whether a run is due.
	 */
	public boolean shouldRunNow(long time);
}
