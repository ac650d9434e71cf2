/*
 * Walks a caller through the library against a running service. The steps are SMS sends gated by a
 * per-minute limit, an email send, a token-based sendMessage, and the two deprecated internal
 * calls. The SDK and the client share the base URL; the client gets no credentials and uses a
 * token taken from the SDK. Limit counts live in an in-memory store inside a Spring context that
 * closes after the SMS loop, so they are lost then.
 */
package com.gardevik.paas.colibri.example;

import com.gardevik.paas.colibri.bean.EmailMessage;
import com.gardevik.paas.colibri.bean.SmsMessage;
import com.gardevik.paas.colibri.check.FrequencyCheckService;
import com.gardevik.paas.colibri.check.FrequencyCheckServiceImpl;
import com.gardevik.paas.colibri.check.KvServiceMemImpl;
import com.gardevik.paas.colibri.client.ColibriClient;
import com.gardevik.paas.colibri.client.ColibriSDK;
import com.gardevik.paas.colibri.dto.MailMessageParam;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneMinuteException;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * What a caller of this library does, run against the service at the given base URL.
 * Arguments: baseUrl appKey appSecret minuteLimit mobile...
 */
public class ColibriExample {

    public static void main(String[] args) {
        String baseUrl = args[0];
        int minuteLimit = Integer.parseInt(args[3]);
        // The first four arguments are required, and every later one is a mobile; at least one
        // must be given, because mobiles.get(0) is read below.
        List<String> mobiles = Arrays.asList(args).subList(4, args.length);

        ColibriSDK sdk = new ColibriSDK();
        sdk.setAppKey(args[1]);
        sdk.setAppSecret(args[2]);
        sdk.setAccountServerUrl(baseUrl);
        sdk.setApiColibriUrlSms(baseUrl + "/colibri/security/sms");
        sdk.setApiColibriUrlEmail(baseUrl + "/colibri/email");

        ColibriClient client = new ColibriClient();
        client.setApiColibriSmsUrl(baseUrl + "/colibri/security/sms");
        client.setApiColibriEmailUrl(baseUrl + "/colibri/email");
        client.setApiInternalColibriUrl(baseUrl + "/internal");

        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean("kvStore", KvServiceMemImpl.class);
            context.registerBean(FrequencyCheckServiceImpl.class);
            context.refresh();
            FrequencyCheckService checks = context.getBean(FrequencyCheckService.class);
            for (String mobile : mobiles) {
                try {
                    // The check runs before the send. So a number listed more times than
                    // minuteLimit is skipped with the exception's message; e.g. limit 1 with
                    // mobiles 111 111 sends only once.
                    checks.minuteCheck(mobile, "login", minuteLimit);
                    boolean sent = sdk.sendSms(new SmsMessage(mobile, "Your login code is 1234"), true);
                    System.out.println("SMS to " + mobile + " sent: " + sent);
                } catch (ExceedMaxSendTimesOneMinuteException e) {
                    System.out.println("SMS to " + mobile + " not sent, limit exceeded: " + e.getMessage());
                }
            }
        }

        EmailMessage email = new EmailMessage();
        email.setEmails(new String[] { "user@example.com" });
        email.setSubject("Welcome");
        email.setContent("Thanks for signing up.");
        System.out.println("email sent: " + sdk.sendEmail(email, true));

        // sendMessage takes the bare token, so the "Bearer " prefix from getAuthorization is cut
        // off.
        String token = sdk.getAuthorization().substring("Bearer ".length());
        SmsMessage message = new SmsMessage(mobiles.get(0), "Your order has shipped.");
        System.out.println("message sent: " + client.sendMessage(message, token));

        System.out.println("deprecated sendSms accepted: "
                + client.sendSms(mobiles.get(0), "Your code is 5678", "example", null).getResult());
        MailMessageParam mail = new MailMessageParam();
        mail.setReceivers("user@example.com,admin@example.com");
        mail.setSubject("Report");
        mail.setContent("All sent.");
        System.out.println("deprecated sendMail: " + client.sendMail(mail, false));
    }
}
