// Stand-in for Firebase Realtime Database: the error its calls throw.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
