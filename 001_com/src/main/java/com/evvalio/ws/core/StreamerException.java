/*
 * Checked exception that WSStreamer implementations throw when reading or writing parts and faults
 * fails; it can be empty, wrap another exception, or carry a message.
 */
package com.evvalio.ws.core;

public class StreamerException extends Exception {

    public StreamerException() {
    }

    public StreamerException(Exception e) {
        super(e);
    }

    public StreamerException(String message) {
        super(message);
    }

}
