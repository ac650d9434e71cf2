/*
 * Runs ColibriSDK against the local ColibriServer set up by StandInTestBase and checks the last
 * line it recorded. Login must give a Bearer header and an expiry, and a wrong secret must throw.
 * SMS and email must reach every recipient, and an unissued token must throw or give false as the
 * boolean argument says.
 */
package com.gardevik.paas.colibri.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gardevik.paas.colibri.bean.EmailMessage;
import com.gardevik.paas.colibri.bean.SmsMessage;
import com.gardevik.paas.colibri.exception.ColibriRuntimeException;

import org.junit.Test;

public class ColibriSDKTest extends StandInTestBase {

    @Test
    public void getAuthorizationReturnsABearerTokenAndSetsTheExpiry() {
        long before = System.currentTimeMillis();
        assertTrue(sdk.getAuthorization().startsWith("Bearer "));
        // The server grants expires_in 7200 seconds, so the expiry must lie at least 7,200,000 ms
        // after before.
        assertTrue(sdk.getAuthorizationExpiredTime() >= before + 7200 * 1000);
    }

    @Test
    public void aRefusedLoginThrows() {
        // The server was built with secret, so the Basic header no longer matches and the token
        // call gets 401.
        sdk.setAppSecret("wrong");
        assertThrows(ColibriRuntimeException.class, sdk::getAuthorization);
    }

    @Test
    public void sendSmsDeliversEveryNumberAndTheContent() {
        SmsMessage sms = new SmsMessage("111", "code 1234");
        sms.addMobile("222");
        assertTrue(sdk.sendSms(sms, true));
        // The server joins recipients with commas in array order, so this line shows both numbers
        // went out, 111 first.
        assertEquals("sms to 111,222: code 1234", lastReceived());
    }

    @Test
    public void sendEmailWithAGivenTokenDeliversTheEmail() {
        EmailMessage email = new EmailMessage();
        email.setEmails(new String[] { "a@example.com", "b@example.com" });
        email.setSubject("Hello");
        email.setContent("Welcome");
        assertTrue(sdk.sendEmail(email, true, token()));
        assertEquals("email to a@example.com,b@example.com [Hello]: Welcome", lastReceived());
    }

    @Test
    public void aRefusedSendThrowsOrGivesFalseAsThrowExceptionSays() {
        SmsMessage sms = new SmsMessage("111", "code 1234");
        EmailMessage email = new EmailMessage();
        email.setEmails(new String[] { "a@example.com" });
        email.setContent("Welcome");
        assertThrows(ColibriRuntimeException.class, () -> sdk.sendSms(sms, true, "not-issued"));
        assertFalse(sdk.sendSms(sms, false, "not-issued"));
        assertThrows(ColibriRuntimeException.class, () -> sdk.sendEmail(email, true, "not-issued"));
        assertFalse(sdk.sendEmail(email, false, "not-issued"));
    }
}
