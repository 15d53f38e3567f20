/*
 * An unchecked exception for the SDK that carries only a message.
 */
package com.telnovel.tudcsdk;

public class TudcsdkException extends RuntimeException {
    public TudcsdkException(String message) {
        super(message);
    }
}
