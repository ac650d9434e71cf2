/*
 * Unchecked error carrying server-style details: an HTTP status, a numeric code, an error key, a
 * message, an on-screen message and a parameter list. The protected constructor sets only the
 * error and the message. The other fields are filled afterwards through setters that return the
 * same instance, so calls can be chained before throwing.
 */
package com.gardevik.paas.colibri.exception;

import java.util.ArrayList;
import java.util.List;

public class PaasServerException extends RuntimeException {

    private static final long serialVersionUID = 2L;

    /**
     * Stays 600 unless setHttpStatus changes it.
     */
    private int httpStatus = 600;
    private Long code;
    private String error;
    /**
     * getMessage returns this field, so setMessage changes what getMessage and toString report.
     */
    private String message;
    private String screenMessage;
    private List<String> params;

    protected PaasServerException(String error, String message, Throwable cause) {
        super(message, cause);
        this.error = error;
        this.message = message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public PaasServerException setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    public Long getCode() {
        return code;
    }

    public PaasServerException setCode(Long code) {
        this.code = code;
        return this;
    }

    public String getError() {
        return error;
    }

    public PaasServerException setError(String error) {
        this.error = error;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public PaasServerException setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getScreenMessage() {
        return screenMessage;
    }

    public PaasServerException setScreenMessage(String screenMessage) {
        this.screenMessage = screenMessage;
        return this;
    }

    public List<String> getParams() {
        return params;
    }

    public PaasServerException setParams(List<String> params) {
        this.params = params;
        return this;
    }

    /**
     * Creates the list on first use, and appends directly to any list passed to setParams.
     */
    public PaasServerException addParam(String param) {
        if (this.params == null) {
            this.params = new ArrayList<>();
        }
        this.params.add(param);
        return this;
    }
}
