// Stand-in for xUtils 2's DbException: a DbUtils call that failed (SQLite error, or an entity class DbUtils cannot
// map to a table).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
