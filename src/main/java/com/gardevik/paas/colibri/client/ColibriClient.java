/*
 * Sends SMS and email messages to a remote HTTP service through one Jersey client shared by every
 * instance and created in the static block. sendMessage picks the SMS or email URL from the
 * message's runtime type, and doSend posts the message as JSON with a bearer token, returning true
 * only on status 200. The deprecated sendSms and sendMail methods instead post to paths under
 * apiInternalColibriUrl and first call isDisable, so they send nothing until that URL is set and
 * enable is true.
 */
package com.gardevik.paas.colibri.client;

import com.alibaba.fastjson.JSON;
import com.gardevik.paas.colibri.bean.EmailMessage;
import com.gardevik.paas.colibri.bean.Message;
import com.gardevik.paas.colibri.bean.SmsMessage;
import com.gardevik.paas.colibri.dto.MailMessageParam;
import com.gardevik.paas.colibri.dto.NotificationResponse;
import com.gardevik.paas.colibri.dto.NotificationResponseString;
import com.gardevik.paas.colibri.exception.ColibriRuntimeException;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColibriClient {

	private static Logger LOGGER = LoggerFactory.getLogger(ColibriClient.class);

	private String apiInternalColibriUrl;

	private String apiColibriEmailUrl = "https://api.service.example/colibri/email";

	private String apiColibriSmsUrl = "https://api.service.example/colibri/security/sms";

	private boolean enable = true;
	
	/**
	 * Static, so a value set through setColibriConnectTimeout on any instance applies to all
	 * instances and to the shared client; milliseconds, 5000 by default.
	 */
	private static Integer colibriConnectTimeout = 5*1000;

	private static Client client;

	static {
		ClientConfig config = new DefaultClientConfig();
		// Turns on Jersey's POJO mapping so that objects passed to entity(...) are written as
		// JSON.
		config.getFeatures().put("com.sun.jersey.api.json.POJOMappingFeature", Boolean.TRUE);
		client = Client.create(config);
		client.setConnectTimeout(colibriConnectTimeout);
	}

	public void setApiInternalColibriUrl(String apiInternalColibriUrl) {
		this.apiInternalColibriUrl = apiInternalColibriUrl;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public Integer getColibriConnectTimeout() {
		return colibriConnectTimeout;
	}

	public void setColibriConnectTimeout(Integer colibriConnectTimeout) {
		ColibriClient.colibriConnectTimeout = colibriConnectTimeout;
		client.setConnectTimeout(colibriConnectTimeout);
	}

	/**
	 * A blank internal URL disables the client whatever enable says; otherwise enable decides.
	 * Each disabled outcome is logged as an error.
	 */
	private boolean isDisable() {
		if (StringUtils.isBlank(apiInternalColibriUrl)) {
			LOGGER.error("client is disabled.");
			return true;
		}
		if (enable) {
			return false;
		}else{
			LOGGER.error("enable is false.");
			return true;
		}
	}
	
	/**
	 * An SmsMessage goes to the SMS URL and an EmailMessage to the email URL; any other type,
	 * including null, is logged and rejected with false before any request is made.
	 */
	public boolean sendMessage(Message message, String accessToken){
		String url = null;
		if(message instanceof SmsMessage){
			LOGGER.info("send sms message by " + message.getAppKey());
			url = getApiColibriSmsUrl();
		}else if(message instanceof EmailMessage){
			LOGGER.info("send email message by " + message.getAppKey());
			url = getApiColibriEmailUrl();
		}else{
			LOGGER.error("unsupported message type:" + message);
			return false;
		}
		return doSend(message, accessToken, url);
	}
	
	private boolean doSend(Message message, String accessToken, String url){
		try {
			client.setConnectTimeout(colibriConnectTimeout);
			ClientResponse resp = client.resource(url)
					.header("Authorization", "Bearer " + accessToken)
					.entity(message)
					.type(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class);
			// Any status other than 200, including other 2xx codes, counts as failure and has its
			// body read and logged. Exceptions from connecting or posting are caught and logged,
			// so they also yield false rather than reaching the caller.
			if (resp.getStatus() == 200) {
				resp.close();
				return true;
			} else {
				String errorResp = resp.getEntity(String.class);
				LOGGER.error("send message error:" + errorResp);
			}
		} catch (Exception e) {
			LOGGER.error("send message error", e);
		}
		return false;
	}
	
	@Deprecated
	public NotificationResponse<List<String>> sendSms(String mobiles, String content, String sender, Integer sendMode) {
		LOGGER.error("the method sendSms() show not be used.");
		// When disabled, a newly built empty response is returned and nothing is sent.
		if (isDisable()) {
			LOGGER.error("client is disabled, sms is not send.");
			return new NotificationResponse<List<String>>();
		}

		try {
			// Parameters go in the query string, not the body, even though the content type is
			// JSON; sendMode is added only when it is non-null.
			MultivaluedMap<String, String> params = new MultivaluedMapImpl();
			params.add("mobiles", mobiles);
			params.add("content", content);
			params.add("sender", sender);
			if(sendMode!=null){
				params.add("sendMode", sendMode.toString());
			}

			ClientResponse resp = client.resource(apiInternalColibriUrl)
					.path("sms")
					.queryParams(params)
					.type(MediaType.APPLICATION_JSON_TYPE)
					.accept(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class);
			// Status 204 returns null, any status other than 200 or 204 throws
			// ColibriRuntimeException, and only 200 has its body parsed.
			if(resp.getStatus() == 204){
				return null;
			}else if (resp.getStatus() != 200) {
				resp.close();
				String msg = "send error:ClientResponseStatus=" + resp.getStatus();
				LOGGER.error(msg);
				throw new ColibriRuntimeException(msg);
			}
			NotificationResponseString data = resp.getEntity(NotificationResponseString.class);
			List<String> result = null;
			// The result field holds a JSON array as a string; it is parsed into a list of
			// strings, and the list stays null when the field is blank.
			if(!StringUtils.isBlank(data.getResult())){
				result = JSON.parseArray(data.getResult(), String.class);
			}
			NotificationResponse<List<String>> response = new NotificationResponse<List<String>>();
			response.setProperties(data, result);
			return response;
		}catch (ColibriRuntimeException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			throw new ColibriRuntimeException(e.getMessage(), e);
		}

	}

	@Deprecated
	public NotificationResponse<List<String>> sendSms(String mobiles, String content, String sender, Integer sendMode,String channel) {
		LOGGER.error("the method sendSms() show not be used.");
		if (isDisable()) {
			LOGGER.error("client is disabled, sms is not send.");
			return new NotificationResponse<List<String>>();
		}

		try {
			MultivaluedMap<String, String> params = new MultivaluedMapImpl();
			params.add("mobiles", mobiles);
			params.add("content", content);
			params.add("sender", sender);
			params.add("channel", channel);
			if(sendMode!=null){
				params.add("sendMode", sendMode.toString());
			}

			ClientResponse resp = client.resource(apiInternalColibriUrl)
					.path("sms")
					.queryParams(params)
					.type(MediaType.APPLICATION_JSON_TYPE)
					.accept(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class);
			if(resp.getStatus() == 204){
				return null;
			}else if (resp.getStatus() != 200) {
				resp.close();
				String msg = "send error:ClientResponseStatus=" + resp.getStatus();
				LOGGER.error(msg);
				throw new ColibriRuntimeException(msg);
			}
			NotificationResponseString data = resp.getEntity(NotificationResponseString.class);
			List<String> result = null;
			if(!StringUtils.isBlank(data.getResult())){
				result = JSON.parseArray(data.getResult(), String.class);
			}
			NotificationResponse<List<String>> response = new NotificationResponse<List<String>>();
			response.setProperties(data, result);
			return response;
		}catch (ColibriRuntimeException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			throw new ColibriRuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * 发送邮件
	 * 
	 * @param message
	 * @param async
	 * @return 成功返回200，失败返回500，客户端未启用返回0
	 */
	@Deprecated
	public int sendMail(MailMessageParam message, boolean async) {
		LOGGER.error("the method sendMail() show not be used.");
		if (isDisable()) {
			LOGGER.error("client is disabled, mail is not send.");
			return 0;
		}
		try {
			MultivaluedMap<String, String> params = new MultivaluedMapImpl();
			// async travels in the query as the text true or false, while the message itself is
			// the JSON body.
			params.add("async", String.valueOf(async));

			ClientResponse resp = client.resource(apiInternalColibriUrl)
					.path("mail")
					.queryParams(params)
					.accept(MediaType.APPLICATION_JSON_TYPE)
					.entity(message)
					.type(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class);
			resp.close();
			// Both 200 and 204 count as success and are reported as 200; any other status, or an
			// exception, falls through to return 500.
			if (resp.getStatus() != 200 && resp.getStatus() != 204) {
				String msg = "call api error:ClientResponseStatus=" + resp.getStatus();
				LOGGER.error(msg);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("send mail ok:");
				}
				return 200;
			}
		} catch (Exception e) {
			LOGGER.error("send mail error:" + e.getMessage(), e);
		}
		return 500;
	}

	public String getApiColibriEmailUrl() {
		return apiColibriEmailUrl;
	}

	public void setApiColibriEmailUrl(String apiColibriEmailUrl) {
		this.apiColibriEmailUrl = apiColibriEmailUrl;
	}

	public String getApiColibriSmsUrl() {
		return apiColibriSmsUrl;
	}

	public void setApiColibriSmsUrl(String apiColibriSmsUrl) {
		this.apiColibriSmsUrl = apiColibriSmsUrl;
	}

}
