/*
 * Marker subtype of Component with no members of its own.
 */
package com.zalrorel.common.application.fwk.nsscf;

public interface SynchronousExecutable extends Component {

}
