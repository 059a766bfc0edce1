package com.zenravel.plugin.drupal.exception;

/**
 * Checked error for a Drupal call the server answered with an error status; code holds that
 * status.
 */
public class AuthentificationException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public AuthentificationException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
