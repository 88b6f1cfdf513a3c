/*
 * Base class of HTTP call outcomes. It keeps the status code and message unchanged and leaves to
 * subclasses how a body is read and when the outcome counts as the service's own answer.
 */
package com.belvivo.core.client;

/**
 * The outcome of one HTTP call: the status code and message, plus whatever the subclass read
 * from the body. A status code of -1 means no HTTP response was received.
 */
public abstract class Result {

    private final int statusCode;

    private final String message;

    /**
     * The values are stored as given without checks, so a null message stays null.
     */
    protected Result(int responseCode, String responseMessage) {
        this.statusCode = responseCode;
        this.message = responseMessage;
    }

    /**
     * True when the service itself answered with something the app can read, as opposed to a
     * network or protocol failure.
     */
    public abstract boolean isApplicationResult();

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getMessage() {
        return this.message;
    }
}
