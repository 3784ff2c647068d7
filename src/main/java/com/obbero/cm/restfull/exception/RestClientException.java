/*
 * Checked exception that carries the HTTP status NetworkConnection received, readable through
 * getErrorStatus, next to a message that names it.
 */
package com.obbero.cm.restfull.exception;

/**
 * Thrown when the server answers with an HTTP status other than 200.
 */
public class RestClientException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorStatus;

    public RestClientException(String message, int errorStatus) {
        super(message);
        mErrorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return mErrorStatus;
    }
}
