/*
 * Adds no state or behaviour, so only its type and message distinguish it.
 */
package com.gardevik.paas.colibri.exception;

/**
 * 单次消息当小时最多发送次数的异常
 */
public class ExceedMaxSendTimesOneHourException extends ColibriRuntimeException {

    public ExceedMaxSendTimesOneHourException(String message) {
        super(message);
    }

}
