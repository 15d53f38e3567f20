/*
 * Extends TudcsdkException, so catching that type also catches this one.
 */
package com.telnovel.tudcsdk;

public class TudcsdkNotInitializedException extends TudcsdkException {
    public TudcsdkNotInitializedException(String message) {
        super(message);
    }
}
