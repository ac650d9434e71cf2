/*
 * Holds the receivers, subject and content of an internal mail request as plain mutable fields
 * with getters and setters and no checks; receivers stays one comma-separated string rather than a
 * list.
 */
package com.gardevik.paas.colibri.dto;

/**
 * Body of the deprecated internal mail call.
 */
public class MailMessageParam {

    /**
     * Comma-separated addresses.
     */
    private String receivers;

    private String subject;

    private String content;

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
