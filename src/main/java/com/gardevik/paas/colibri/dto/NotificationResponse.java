package com.gardevik.paas.colibri.dto;

/**
 * Answer of the internal SMS call with its result parsed.
 */
public class NotificationResponse<T> {

    private int code;

    private String message;

    private T result;

    /**
     * Copies code and message from data and takes result in place of its text.
     */
    public void setProperties(NotificationResponseString data, T result) {
        this.code = data.getCode();
        this.message = data.getMessage();
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
