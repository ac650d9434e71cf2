/*
 * Holds an SMS message: recipient numbers as an array plus a voice flag, on top of the content and
 * other fields inherited from Message. Recipients can be set as a whole, given as one number in
 * the constructor, or appended one at a time.
 */
package com.gardevik.paas.colibri.bean;

import java.util.Arrays;

public class SmsMessage extends Message {
    private static final long serialVersionUID = 1L;

    private String[] mobiles;

    private boolean voiceMsg;

    public SmsMessage() {
    }

    public SmsMessage(String mobile, String content) {
        this.mobiles = new String[] { mobile };
        super.setContent(content);
    }

    public String[] getMobiles() {
        return mobiles;
    }

    public void setMobiles(String[] mobiles) {
        this.mobiles = mobiles;
    }

    /**
     * Appends by copying into a new array one slot longer, so each call copies every existing
     * number; starting from null, two calls give a two-element array.
     */
    public void addMobile(String mobile) {
        if (mobiles == null) {
            mobiles = new String[] { mobile };
        } else {
            int length = mobiles.length;
            String[] result = new String[length + 1];
            System.arraycopy(mobiles, 0, result, 0, length);
            result[length] = mobile;
            mobiles = result;
        }
    }

    public boolean isVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(boolean voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    @Override
    public String toString() {
        return "SmsMessage{" +
                "mobiles=" + Arrays.toString(mobiles) +
                "}, voiceMsg = " + voiceMsg + "," +
                super.toString();
    }
}
