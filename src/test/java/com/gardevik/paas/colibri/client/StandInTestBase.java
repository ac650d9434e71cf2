package com.gardevik.paas.colibri.client;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.ColibriServer;

/**
 * Starts the stand-in service for a test class and points a ColibriSDK at it.
 */
public abstract class StandInTestBase {

    protected static ColibriServer server;

    protected ColibriSDK sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ColibriServer(0, "key", "secret");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpSdk() {
        sdk = new ColibriSDK();
        sdk.setAppKey("key");
        sdk.setAppSecret("secret");
        sdk.setAccountServerUrl(server.baseUrl());
        sdk.setApiColibriUrlSms(server.baseUrl() + "/colibri/security/sms");
        sdk.setApiColibriUrlEmail(server.baseUrl() + "/colibri/email");
    }

    /** A token from the stand-in, bare, without "Bearer ". */
    protected String token() {
        return sdk.getAuthorization().substring("Bearer ".length());
    }

    protected String lastReceived() {
        return server.received.get(server.received.size() - 1);
    }
}
