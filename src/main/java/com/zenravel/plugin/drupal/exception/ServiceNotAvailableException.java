/*
 * Checked exception for failures reaching or reading the remote service; its server-error flag
 * stays false unless the two-argument constructor or the setter sets it.
 */
package com.zenravel.plugin.drupal.exception;

public class ServiceNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;
	// erreur de type serveur
	private boolean errorServer = false;

	public ServiceNotAvailableException(String msg) {
		super(msg);
	}

	public ServiceNotAvailableException(String msg, boolean isServer) {
		super(msg);
		errorServer = isServer;
	}

	public ServiceNotAvailableException(Exception ex) {
		super(ex);
	}

	public boolean isErrorServer() {
		return errorServer;
	}

	public void setErrorServer(boolean errorServer) {
		this.errorServer = errorServer;
	}
}
