// A small replacement for xUtils3, written for this project: its database exception.
package org.xutils.ex;

/** A database operation failed. */
public class DbException extends Exception {
    /**
     * Extends Exception directly, while xUtils3's DbException derives from IOException.
     */
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
