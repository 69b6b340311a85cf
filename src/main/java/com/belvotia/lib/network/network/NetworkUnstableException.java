/*
 * Checked exception type with no message, cause or extra state.
 */
package com.belvotia.lib.network.network;

public class NetworkUnstableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkUnstableException() {
		super();
	}
}
