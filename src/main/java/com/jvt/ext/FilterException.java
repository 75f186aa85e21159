package com.jvt.ext;

/**
 * Thrown with the message to show when a data subset cannot be created.
 */
public class FilterException extends Exception {
	public FilterException(String message) {
		super(message);
	}
}
