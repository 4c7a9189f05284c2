/*
 * Checked exception for the service layer that can carry an optional numeric status code alongside
 * the usual message and cause.
 */
package com.draritix.paoqian.exception;

public class PaoqianException extends Exception {
	
	private static final long serialVersionUID = 475022994858770424L;
	
	/**
	 * Stays -1 for every constructor that takes no status code, so -1 means none was given;
	 * setStatusCode can still change it later.
	 */
	private int statusCode = -1;

	public PaoqianException() {
		super();
	}

	public PaoqianException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public PaoqianException(Exception cause) {
		super(cause);
	}

	public PaoqianException(String msg) {
		super(msg);
	}

	public PaoqianException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public PaoqianException(String msg, Exception cause) {
		super(msg, cause);
	}

	public PaoqianException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public PaoqianException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PaoqianException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
