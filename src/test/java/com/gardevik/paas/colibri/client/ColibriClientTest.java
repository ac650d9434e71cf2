package com.gardevik.paas.colibri.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gardevik.paas.colibri.bean.EmailMessage;
import com.gardevik.paas.colibri.bean.Message;
import com.gardevik.paas.colibri.bean.SmsMessage;
import com.gardevik.paas.colibri.dto.MailMessageParam;
import com.gardevik.paas.colibri.exception.ColibriRuntimeException;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ColibriClientTest extends StandInTestBase {

    private ColibriClient client;

    @Before
    public void setUp() {
        client = new ColibriClient();
        client.setApiColibriSmsUrl(server.baseUrl() + "/colibri/security/sms");
        client.setApiColibriEmailUrl(server.baseUrl() + "/colibri/email");
        client.setApiInternalColibriUrl(server.baseUrl() + "/internal");
    }

    @Test
    public void sendMessageSendsEachKindToItsUrl() {
        String token = token();
        assertTrue(client.sendMessage(new SmsMessage("111", "code 1234"), token));
        assertEquals("sms to 111: code 1234", lastReceived());
        EmailMessage email = new EmailMessage();
        email.setEmails(new String[] { "a@example.com" });
        email.setContent("Welcome");
        assertTrue(client.sendMessage(email, token));
        assertEquals("email to a@example.com: Welcome", lastReceived());
    }

    @Test
    public void sendMessageGivesFalseForAnotherTypeOrARefusedSend() {
        int received = server.received.size();
        String token = token();
        Message message = new Message();
        message.setContent("Welcome");
        assertFalse(client.sendMessage(message, token));
        assertFalse(client.sendMessage(null, token));
        assertFalse(client.sendMessage(new SmsMessage("111", "code 1234"), "not-issued"));
        assertEquals(received, server.received.size());
    }

    @Test
    public void deprecatedSendSmsReturnsTheAcceptedNumbers() {
        assertEquals(Arrays.asList("111", "222"), client.sendSms("111,222", "code 1234", "colibri", 1).getResult());
        assertEquals("internal sms to 111,222 from colibri mode 1 channel null: code 1234", lastReceived());
        assertEquals(Arrays.asList("333"), client.sendSms("333", "code 5678", "colibri", null, "voice").getResult());
        assertEquals("internal sms to 333 from colibri mode null channel voice: code 5678", lastReceived());
    }

    @Test
    public void deprecatedSendSmsThrowsOnAnErrorStatus() {
        assertThrows(ColibriRuntimeException.class, () -> client.sendSms("", "code 1234", "colibri", 1));
    }

    @Test
    public void deprecatedSendMailGives200OnSuccessAnd500OnFailure() {
        MailMessageParam mail = new MailMessageParam();
        mail.setReceivers("a@example.com,b@example.com");
        mail.setSubject("Hello");
        mail.setContent("Welcome");
        assertEquals(200, client.sendMail(mail, false));
        assertEquals("internal mail to a@example.com,b@example.com [Hello]: Welcome", lastReceived());
        assertEquals(200, client.sendMail(mail, true));
        assertEquals(500, client.sendMail(new MailMessageParam(), false));
    }

    @Test
    public void deprecatedCallsDoNothingWithABlankInternalUrl() {
        // A whitespace-only internal URL makes both deprecated calls skip sending: sendSms gives a
        // null result and sendMail gives 0.
        client.setApiInternalColibriUrl(" ");
        assertNull(client.sendSms("111", "code 1234", "colibri", 1).getResult());
        assertEquals(0, client.sendMail(new MailMessageParam(), false));
    }
}
