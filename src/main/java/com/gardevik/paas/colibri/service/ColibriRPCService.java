package com.gardevik.paas.colibri.service;

import com.gardevik.paas.colibri.bean.Message;
import com.gardevik.paas.colibri.dto.MailMessageParam;

/**
 * Every method reports the outcome as a boolean. sendMail and batchSendSms are deprecated, which
 * leaves sendMessage as the only method that is not.
 */
public interface ColibriRPCService {

    /**
     * 发送邮件消息
     * @param messageParams 邮件消息参数
     * @param checkExceedSendTimesFlag 是否校验超过最大发送次数
     * @return 是否发送成功
     */
    @Deprecated
    boolean sendMail(MailMessageParam messageParams, boolean checkExceedSendTimesFlag);

    /**
     * 批量发送短信消息
     * @param receivers 接收手机号
     * @param content 短信的发送内容
     * @param transactionID 消息的ID
     * @return 是否发送成功
     */
    @Deprecated
    boolean batchSendSms(String receivers, String content, String transactionID);

    /**
     * 发送消息
     * @param message 消息
     * @return boolean 返回消息是否发送成功
     */
    <T extends Message> boolean sendMessage(T message);
}
