package com.jvt.ext;

/**
 * Thrown with the message to show when a new column cannot be created.
 */
public class ColumnException extends Exception {
	public ColumnException(String message) {
		super(message);
	}
}
