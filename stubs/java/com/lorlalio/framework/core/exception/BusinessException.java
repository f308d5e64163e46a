package com.lorlalio.framework.core.exception;

/**
 * Stand-in for the framework's business error, carrying the message shown to the user.
 */
public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BusinessException(String message) {
        super(message);
    }
}
