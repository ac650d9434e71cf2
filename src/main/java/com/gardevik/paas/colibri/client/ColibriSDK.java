/*
 * Sends SMS and email messages as JSON to configured service URLs, authenticating with a bearer
 * token. When the caller passes no token, each send first calls getAuthorization, which requests a
 * client-credentials token from the account server with the app key and secret, stores it with its
 * expiry time and returns it. All HTTP calls go through the shared static Jersey client, and
 * resource(...) attaches per-request connect and read timeouts, so the token call and the sends
 * can use different limits.
 */
package com.gardevik.paas.colibri.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.paas.colibri.bean.EmailMessage;
import com.gardevik.paas.colibri.bean.SmsMessage;
import com.gardevik.paas.colibri.exception.ColibriRuntimeException;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.util.Base64;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实际使用发送短信、邮件的类
 *
 *
 */
public class ColibriSDK {

	private static Logger LOGGER = LoggerFactory.getLogger(ColibriSDK.class);

	private String appKey;
	private String appSecret;
	private String accountServerUrl;
	private String apiColibriUrlEmail;//邮件接口地址
	private String apiColibriUrlSms;//短信接口地址

	private String authorization;//缓存授权码
	private long authorizationExpiredTime;//授权过期时间（毫秒时间戳）

	private Integer colibriConnectTimeout = 5 * 1000;//调用Colibri连接超时时间 （毫秒）
	private Integer colibriReadTimeout = 30 * 1000;//调用Colibri读超时时间 （毫秒）
	private Integer authorConnectTimeout = 5 * 1000;//获取授权码连接超时时间 （毫秒）
	private Integer authorReadTimeout = 30 * 1000;//获取授权码读超时时间 （毫秒）

	/**
	 * Shared by all instances; each request gets its own timeouts from resource(...).
	 */
	private static Client client;

	static {
		ClientConfig config = new DefaultClientConfig();
		config.getFeatures().put("com.sun.jersey.api.json.POJOMappingFeature", Boolean.TRUE);
		client = Client.create(config);
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAccountServerUrl() {
		return accountServerUrl;
	}

	public void setAccountServerUrl(String accountServerUrl) {
		this.accountServerUrl = accountServerUrl;
	}

	public String getApiColibriUrlEmail() {
		return apiColibriUrlEmail;
	}

	public void setApiColibriUrlEmail(String apiColibriUrlEmail) {
		this.apiColibriUrlEmail = apiColibriUrlEmail;
	}

	public String getApiColibriUrlSms() {
		return apiColibriUrlSms;
	}

	public void setApiColibriUrlSms(String apiColibriUrlSms) {
		this.apiColibriUrlSms = apiColibriUrlSms;
	}

	public long getAuthorizationExpiredTime() {
		return authorizationExpiredTime;
	}

	public void setAuthorizationExpiredTime(long authorizationExpiredTime) {
		this.authorizationExpiredTime = authorizationExpiredTime;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public Integer getColibriConnectTimeout() {
		return colibriConnectTimeout;
	}

	public void setColibriConnectTimeout(Integer colibriConnectTimeout) {
		this.colibriConnectTimeout = colibriConnectTimeout;
	}

	public Integer getAuthorConnectTimeout() {
		return authorConnectTimeout;
	}

	public void setAuthorConnectTimeout(Integer authorConnectTimeout) {
		this.authorConnectTimeout = authorConnectTimeout;
	}

	/**
	 * These overloads pass a null token, so each call first fetches a new token from the account
	 * server.
	 */
	public boolean sendEmail(EmailMessage message, boolean throwException){
		return sendEmail(message,throwException,null);
	}

	public boolean sendSms(SmsMessage message, boolean throwException){
		return sendSms(message,throwException,null);
	}

	public Integer getColibriReadTimeout() {
		return colibriReadTimeout;
	}

	public void setColibriReadTimeout(Integer colibriReadTimeout) {
		this.colibriReadTimeout = colibriReadTimeout;
	}

	public Integer getAuthorReadTimeout() {
		return authorReadTimeout;
	}

	public void setAuthorReadTimeout(Integer authorReadTimeout) {
		this.authorReadTimeout = authorReadTimeout;
	}

	/**
	 * A resource on the shared client with these timeouts, leaving the client's own untouched.
	 */
	private static WebResource resource(String url, Integer connectTimeout, Integer readTimeout) {
		WebResource resource = client.resource(url);
		resource.setProperty(ClientConfig.PROPERTY_CONNECT_TIMEOUT, connectTimeout);
		resource.setProperty(ClientConfig.PROPERTY_READ_TIMEOUT, readTimeout);
		return resource;
	}

	public String getAuthorization(){
		// The token request uses HTTP Basic authentication with appKey:appSecret encoded in
		// Base64; a null key or secret becomes the text null in that pair.
		String url = accountServerUrl + "/oauth2/token?grant_type=client_credentials";
		ClientResponse resp = resource(url, authorConnectTimeout, authorReadTimeout)
				.header("Authorization", "Basic " + new String(Base64.encode( appKey + ":" + appSecret )))
				.post(ClientResponse.class);

		try {
			// The body is read before the status check so it can be logged on failure; a non-200
			// status throws ColibriRuntimeException, which the first catch logs and rethrows
			// unchanged.
			String body = resp.getEntity(String.class);
			if(resp.getStatus() != 200){
				LOGGER.error("\u83b7\u53d6Authorization\u5f02\u5e38");
				LOGGER.error("url=" + url);
				LOGGER.error("status=" + resp.getStatus());
				LOGGER.error("body=" + body);
				throw new ColibriRuntimeException("\u83b7\u53d6Authorization\u5f02\u5e38:" + body, null);
			}else{
				JSONObject json = JSON.parseObject(body);
				LOGGER.info("token obtained");
				// expires_in is taken as seconds, so a value of 7200 sets the expiry 7,200,000 ms
				// after now; getLongValue gives 0 when the field is absent, which puts the expiry
				// at the current time.
				authorization = "Bearer " + json.getString("access_token");
				authorizationExpiredTime = System.currentTimeMillis() + json.getLongValue("expires_in") * 1000;
			}
		}catch (ColibriRuntimeException e) {
			LOGGER.error(JSON.toJSONString(e),e);
			throw e;
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ColibriRuntimeException("\u83b7\u53d6Authorization\u5f02\u5e38", e);
		}
		return authorization;
	}

	public boolean sendSms(SmsMessage message, boolean throwException, String accessToken) {
		// The whole message, recipients and content included, is written as JSON to the info log.
		LOGGER.info("SmsMessage=" + JSON.toJSONString(message));

		// A non-blank accessToken is sent as Bearer plus the token; otherwise getAuthorization
		// fetches a new token, already prefixed with Bearer, before the post, and its exceptions
		// reach the caller whatever throwException says.
		ClientResponse resp = resource(apiColibriUrlSms, colibriConnectTimeout, colibriReadTimeout)
				.header("Authorization", StringUtils.isNotBlank(accessToken)?"Bearer " + accessToken:getAuthorization())
				.entity(message)
				.type(MediaType.APPLICATION_JSON_TYPE)
				.post(ClientResponse.class);
		// Only status 200 returns true. Other statuses log the URL, status and body, then throw
		// ColibriRuntimeException when throwException is set or return false otherwise; exceptions
		// from the HTTP call itself are not caught here.
		String body = resp.getEntity(String.class);
		if (resp.getStatus() == 200) {
			return true;
		}else{
			LOGGER.error("\u53d1\u9001\u77ed\u4fe1\u5f02\u5e38");
			LOGGER.error("url=" + apiColibriUrlSms);
			LOGGER.error("status=" + resp.getStatus());
			LOGGER.error("body=" + body);
			if(throwException){
				throw new ColibriRuntimeException("\u53d1\u9001\u77ed\u4fe1\u5f02\u5e38:" + body, null);
			}else{
				return false;
			}
		}
	}

	public boolean sendEmail(EmailMessage message, boolean throwException, String accessToken){
		LOGGER.info("EmailMessage=" + JSON.toJSONString(message));

        ClientResponse resp = resource(apiColibriUrlEmail, colibriConnectTimeout, colibriReadTimeout)
				.header("Authorization", StringUtils.isNotBlank(accessToken)?"Bearer " + accessToken:getAuthorization())
				.entity(message)
				.type(MediaType.APPLICATION_JSON_TYPE)
				.post(ClientResponse.class);
		// Unlike sendSms, the response body is read only on failure, and on success the response
		// is closed.
		if (resp.getStatus() == 200) {
			resp.close();
			return true;
		}else{
			String body = resp.getEntity(String.class);
			LOGGER.error("\u53d1\u9001\u90ae\u4ef6\u5f02\u5e38");
			LOGGER.error("url=" + apiColibriUrlEmail);
			LOGGER.error("status=" + resp.getStatus());
			LOGGER.error("body=" + body);
			if(throwException){
				throw new ColibriRuntimeException("\u53d1\u9001\u90ae\u4ef6\u5f02\u5e38:" + body, null);
			}else{
				return false;
			}
		}
	}
}
