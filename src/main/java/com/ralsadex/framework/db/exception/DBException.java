package com.ralsadex.framework.db.exception;

/**
 * A database read or write failed.
 */
public class DBException extends RuntimeException {

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
