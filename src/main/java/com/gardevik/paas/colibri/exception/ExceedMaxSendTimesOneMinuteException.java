/*
 * Thin ColibriRuntimeException subtype whose only constructor takes a message, so no cause can be
 * set through it.
 */
package com.gardevik.paas.colibri.exception;

/**
 * 单次消息当分钟最多发送次数的异常
 */
public class ExceedMaxSendTimesOneMinuteException extends ColibriRuntimeException {

    public ExceedMaxSendTimesOneMinuteException(String message) {
        super(message);
    }

}
