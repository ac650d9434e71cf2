/*
 * Unchecked base exception for this package that carries a message and optionally a cause.
 */
package com.gardevik.paas.colibri.exception;

/**
 * 运行时异常
 */
public class ColibriRuntimeException extends RuntimeException {

    protected static final long serialVersionUID = 1L;

    public ColibriRuntimeException(String message) {
        super(message);
    }

    public ColibriRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
