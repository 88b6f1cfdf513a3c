/*
 * Binds the status and message of a WCF call to the typed response read from its body. The public
 * constructor parses the body immediately. The static factory builds a login-failure response
 * without any body, so callers can treat an HTTP 401 like a service answer carrying rcLoginFailed.
 */
package com.belvivo.core.client;

import com.belvivo.core.client.wcfresponses.ResponseBase;

import java.io.Reader;
import java.net.HttpURLConnection;

/**
 * A WCF call outcome. The response is read from the body as a bare JSON object with WcfJson.GSON.
 *
 * @param <T> the response type of the called method.
 */
public final class WcfResult<T extends ResponseBase> extends Result {

	private final T response;

	/**
	 * Reads the whole reader here, so the caller may close it right after. A null reader gives a
	 * result that is not an application result and carries only the code and the message.
	 *
	 * @throws com.google.gson.JsonParseException when the body is not valid JSON of the type or
	 * cannot be read; a read timeout comes as its cause.
	 */
	public WcfResult(Reader reader, Class<T> responseType, int statusCode, String message) {
		super(statusCode, message);

		// An empty body makes fromJson return null, so the response is null and
		// isApplicationResult is false.
		this.response = (reader == null) ? null : WcfJson.GSON.fromJson(reader, responseType);
	}

	private WcfResult(T response, int statusCode, String message) {
		super(statusCode, message);

		this.response = response;
	}

	/**
	 * An application result with the rcLoginFailed return code, for an HTTP 401 answer.
	 */
	public static <T extends ResponseBase> WcfResult<T> createLoginFailedApplicationResult(Class<T> responseType) {
		// Gson creates the instance, so response types without an accessible constructor work too.
		T response = WcfJson.GSON.fromJson("{\"ReturnCode\":\"rcLoginFailed\",\"Description\":\"HTTP 401 Unauthorized\"}", responseType);
		// Status 401 and the message "Unauthorized" are set here rather than taken from the
		// server's answer.
		return new WcfResult<>(response, HttpURLConnection.HTTP_UNAUTHORIZED, "Unauthorized");
	}

	/**
	 * True when a response with a return code was read; an empty body or an object without
	 * ReturnCode is not one.
	 */
	@Override
	public boolean isApplicationResult() {
		// Both checks are needed, because a body of "{}" reads as a response whose returnCode
		// stays null.
		return this.response != null && this.response.returnCode != null;
	}

	/**
	 * The read response; null when no body was read.
	 */
	public T getResopnse() {
		return this.response;
	}
}
