/*
 * Wraps a string identifier that may not be null; equality, hash code and string form all come
 * from that string, so equal strings give equal IDs.
 */
package com.zalrorel.common.application.fwk.nsscf;

public final class ComponentDeploymentID {
	private String id;
	public ComponentDeploymentID(String id) throws IllegalArgumentException {
		if (id == null) {
			throw new IllegalArgumentException("Null id not allowed");
		}
		this.id = id;
	}
	public String getID() {
		return id;
	}
	public String toString() {
		return id;
	}
	public boolean equals(Object obj) {
		if (!(obj instanceof ComponentDeploymentID)) {
			return false;
		}
		ComponentDeploymentID cidObj = (ComponentDeploymentID)obj;
		return id.equals(cidObj.getID());
	}
	public int hashCode() {
		return id.hashCode();
	}
}
