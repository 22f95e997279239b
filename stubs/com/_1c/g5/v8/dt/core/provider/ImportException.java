// Host stand-in: a failed import.
package com._1c.g5.v8.dt.core.provider;

public class ImportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
