/*
 * Serializable base message holding an app key and content; EmailMessage extends it with
 * recipients and a subject.
 */
package com.gardevik.paas.colibri.bean;

import java.io.Serializable;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appKey;

    private String content;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset field as null, e.g. Message{appKey=null, content=Welcome}.
        return "Message{" +
                "appKey=" + appKey +
                ", content=" + content +
                "}";
    }
}
