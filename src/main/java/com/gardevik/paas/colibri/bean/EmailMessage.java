/*
 * Adds email recipients and a subject to the key and content inherited from Message; setEmails
 * keeps the caller's array itself, not a copy.
 */
package com.gardevik.paas.colibri.bean;

public class EmailMessage extends Message {
    private static final long serialVersionUID = 1L;

    private String[] emails;

    private String subject;

    public String[] getEmails() {
        return emails;
    }

    public void setEmails(String[] emails) {
        this.emails = emails;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
