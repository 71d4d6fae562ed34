/*
 * Checked exception with no members, declared by ContainerReference.bindServer.
 */
package com.zalrorel.common.application.fwk.nsscf;

public class ServerAlreadyBoundExeception extends Exception {

}
