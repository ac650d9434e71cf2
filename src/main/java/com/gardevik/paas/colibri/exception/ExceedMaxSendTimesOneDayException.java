/*
 * Message-only subclass of ColibriRuntimeException that callers can catch on its own or through
 * the base type.
 */
package com.gardevik.paas.colibri.exception;

/**
 * 单次消息当日最多发送次数的异常
 */
public class ExceedMaxSendTimesOneDayException extends ColibriRuntimeException {

    public ExceedMaxSendTimesOneDayException(String message) {
        super(message);
    }

}
