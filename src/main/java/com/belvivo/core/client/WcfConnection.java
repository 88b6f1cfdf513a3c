package com.belvivo.core.client;

import android.content.Context;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.certificates.HttpsProbe;
import com.belvivo.core.client.oauth.OAuth;
import com.belvivo.core.client.oauth.RefreshOauthTokenRequestMode;
import com.belvivo.core.client.oauth.TokenData;
import com.belvivo.core.client.oauth.TokenResponse;
import com.belvivo.core.client.reachability.ConnectionNotReachableException;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.client.reachability.ReachabilityReport;
import com.belvivo.core.client.reachability.ReachabilityState;
import com.belvivo.core.client.session.SessionData;
import com.belvivo.core.client.wcfresponses.LoginResponse;
import com.belvivo.core.client.wcfresponses.ResponseBase;
import com.belvivo.core.settings.ConnectionSecret;
import com.belvivo.core.settings.ConnectionSecretVisitor;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.OAuthAccessConnectionSecret;
import com.belvivo.core.settings.OAuthRefreshConnectionSecret;
import com.belvivo.core.settings.OAuthSessionConnectionSecret;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.logging.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import static android.net.Uri.encode;
import static com.belvivo.common.framework.helpers.StringHelper.isNullOrEmpty;
import static com.belvivo.common.framework.helpers.StringHelper.prefix;
import static com.belvivo.common.framework.helpers.VersionHelper.compare;

/**
 * Represents WCF connection which is able to determine it's reachability, test connection and provide
 * basic function needed to call WCF operations.
 * 
 */
public final class WcfConnection extends Connection {

	public static abstract class SuccessfulReloginHandler {
		public abstract void handleSuccessfulRelogin(String newServerVersion, WcfConnection wcfConnection);
	}

	private static final String MIN_WCF_VERSION = "4.4.0.72";

	private static final String WCF_SERVICE_ADDITIONAL_PATH_OLD = "WcfService/service.svc";

	private static final String WCF_SERVICE_ADDITIONAL_PATH_INSECURE = "InsecureAPI.svc";

	private static final String WCF_SERVICE_ADDITIONAL_PATH_SECURE = "API.svc";

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream");

	private final NetworkReachabilityToken reachabilityToken;

	private final String deviceIdentifier;

	private final String deviceName;

	private final SuccessfulReloginHandler successfulReloginHandler;

	private boolean useNewApis;

	/**
	 * Constructs WCF connection instance. WCF connection provides capability for
	 * explicit WCF method calls via {@link WcfConnection#callMethod(Context, String, JsonObject, Class)}.
	 *
	 * @param settings                   Connection settings used to connect the server.
	 * @param reachabilityToken          The token that manages the reachability checking process.
	 * @param deviceIdentifier           The unique identifier of this device sent on login.
	 * @param deviceName                 The name of this device sent on login.
	 * @param successfulReloginHandler   The object to handle successful relogin events. It may be null.
 	 */
	public WcfConnection(ConnectionSettings settings, NetworkReachabilityToken reachabilityToken, String deviceIdentifier, String deviceName, SuccessfulReloginHandler successfulReloginHandler) {
		super(settings);

		// Check arguments
		if(isNullOrEmpty(deviceIdentifier)) {
			throw new IllegalArgumentException("Device identifier is null or empty.");
		}

		this.reachabilityToken = reachabilityToken;
		// The identifier and name are cut to at most 50 characters before they are sent on login.
		this.deviceIdentifier = prefix(deviceIdentifier, 50);
		this.deviceName = prefix(deviceName, 50);
		this.successfulReloginHandler = successfulReloginHandler;
		useNewApis = true;
	}

	/**
	 * Obtains current server username.
	 * 
	 * @return Current server username.
	 */
	public String getUsername() {
		return getConnectionSettings().getUsername();
	}

	/**
	 * Determines the network reachability report.
	 * 
	 * @param context The application context to determine network reachability.
	 * 
	 * @return The reachability report.
	 */
	public ReachabilityReport getReachabilityReport(Context context) {
		return getReachabilityReport(context, false);
	}

	/**
	 * Determines the network reachability report.
	 *
	 * @param context     The application context to determine network reachability.
	 * @param skipCache   The flag indicating whether the caching reachability result may be used or not.
	 *
	 * @return The reachability report.
	 */
	public ReachabilityReport getReachabilityReport(Context context, boolean skipCache) {
		return reachabilityToken.getReachabilityReport(context, skipCache);
	}

	/**
	 * Sends probe to determine the certificate chain on host server.
	 *
	 * @param context The application context to determine the reachability report and detect status of the WCF service.
	 * @return The certificate chain or null.
	 */
	public X509Certificate[] sendProbe(Context context) {
		ReachabilityReport reachabilityReport = getReachabilityReport(context);
		if (reachabilityReport.getState() != ReachabilityState.REACHABLE) {
			return null;
		}

		HttpsProbe probe = new HttpsProbe();
		try {
			return probe.probeServer(getWcfServiceUri().toString());
		} catch (IOException e) {
			Log.Companion.e("Https probe ended with IO error. No certificates were been extracted.", e);
			return null;
		}
	}

	/**
	 * Tries to establish connection to WCF service instance based on current settings.
	 * 
	 * @param context Application context needed for reachability test (including WLAN settings).
	 * @return Result of connection check.
	 */
	public ConnectionInfo tryConnect(Context context) {
		return tryConnect(context, false);
	}

	/**
	 * Tries to establish connection to WCF service instance based on current settings.
	 *
	 * @param context             Application context needed for reachability test (including WLAN settings).
	 * @param verifySessionHealth Whether health of existing session should be verified (sending a GetGlobalSettingsByItemGuids call).
	 * @return                    Result of connection check.
	 */
	public ConnectionInfo tryConnect(Context context, boolean verifySessionHealth) {
		// Check reachability
		ReachabilityReport reachabilityReport = getReachabilityReport(context, true);
		if(reachabilityReport.getState() != ReachabilityState.REACHABLE)
			return new ConnectionInfo(ConnectionResult.NETWORK_ERROR, null, null, null);

		// First, try the session
		SessionData session = getConnectionSettings().getSessionData();
		if(session != null) {
			if(!verifySessionHealth) {
				Log.Companion.d("WcfConnection relies on stored session data.");
				// Without the health check, the stored session is trusted without any network call
				// beyond the reachability test.
				return new ConnectionInfo(ConnectionResult.SUCCESS, null, session.getUserGuid(), session.getServerVersion());
			}
			else {
				Log.Companion.d("WcfConnection is going to test stored session data.");
				JsonObject json = new JsonObject();
				json.addProperty("sessionId", session.getSid().toString());
				final JsonArray sids = new JsonArray();
				// A fixed GUID serves as a cheap probe. Only the return code matters, so any GUID
				// will do; the returned settings are ignored.
				sids.add("01234567-ABCD-EF01-2345-6789ABCDEF01");
				json.add("itemGuids", sids);

				WcfResult<ResponseBase> innerResult = callWcfMethod("GetGlobalSettingsByItemGuids", json, ResponseBase.class);
				// Any non-success result, including a network failure, drops the stored session
				// and falls through to a full login with the refresh token.
				if(innerResult.isApplicationResult() && innerResult.getResopnse().returnCode.equals("rcSuccess")) {
					Log.Companion.d("WcfConnection stored session data test succeeded.");
					return new ConnectionInfo(ConnectionResult.SUCCESS, null, session.getUserGuid(), session.getServerVersion());
				}
				else {
					Log.Companion.d("WcfConnection stored session data test failed with. Switching to access token.");
					ConnectionSecret connectionSecret = getConnectionSettings().getSecret();
					// A stored session is assumed to exist only under an OAuth session secret. Any
					// other secret type at this point throws.
					if (connectionSecret instanceof OAuthSessionConnectionSecret) {
						Log.Companion.d("Bad session. Switching to refresh token.");

						// Change account secret.
						String refreshToken = ((OAuthSessionConnectionSecret) connectionSecret).getRefreshToken();
						ConnectionSecret oAuthRefreshSecret = new OAuthRefreshConnectionSecret(refreshToken);
						switchToNewSecret(context, oAuthRefreshSecret);
					}
					else {
						Log.Companion.e("Wrong code branch. Session was present above.");
						throw new UnsupportedOperationException("Wrong code branch. Session was present above.");
					}
				}
			}
		}

		// Prepare data common for all attempts to establish session.
		JsonObject json = new JsonObject();
		json.addProperty("userName", getConnectionSettings().getUsername());
		json.addProperty("appVersion", "MobileAndroidApp274");
		json.addProperty("clientMachineIdentifier", deviceIdentifier);
		json.addProperty("clientMachineName", deviceName);

		// Base on the secured secret type try to connect.
		String authHeader;
		ConnectionSecret secret = getConnectionSettings().getSecret();
		if(secret instanceof PasswordConnectionSecret) {
			PasswordConnectionSecret passwordSecret = (PasswordConnectionSecret)secret;
			json.addProperty("passwordHash", passwordSecret.getEncryptedPassword());
			authHeader = null;
		}
		else if(secret instanceof OAuthSessionConnectionSecret) {
			// The session is handled above.
			Log.Companion.e("Wrong code branch. Session is solved above.");
			throw new UnsupportedOperationException("Wrong code branch. Session is solved above.");
		}
		else if(secret instanceof OAuthAccessConnectionSecret) {
			OAuthAccessConnectionSecret oAuthSecret = (OAuthAccessConnectionSecret)secret;
			authHeader = OAuth.Companion.createAuthHeader(oAuthSecret.getAccessToken());
		}
		else if(secret instanceof OAuthRefreshConnectionSecret) {
			OAuthRefreshConnectionSecret oAuthSecret = (OAuthRefreshConnectionSecret)secret;

			TokenResponse tokenResponse = OAuth.Companion.loadToken(
					getConnectionSettings().getWebServiceAddress(),
					new RefreshOauthTokenRequestMode(oAuthSecret.getRefreshToken()),
					getOkHttpClient());

			// A null token response is treated as a network failure. A response with an invalid
			// grant, or with no token data, is treated as a bad refresh token.
			if(tokenResponse != null) {
				if(!tokenResponse.isGrantValid() || tokenResponse.getTokenData() == null) {
					return new ConnectionInfo(ConnectionResult.BAD_REFRESH_TOKEN, null, null, null);
				}
				else {
					TokenData tokenData = tokenResponse.getTokenData();

					Log.Companion.d("Refresh token works. Switching to access token.");

					// The true flag marks this token as freshly obtained. The rcLoginFailed and
					// rcBadAccessToken branch relies on it to end the retry chain.
					ConnectionSecret newOAuthSecret = new OAuthAccessConnectionSecret(tokenData.getAccessToken(), tokenData.getRefreshToken(), true);

					// Change account secret.
					switchToNewSecret(context, newOAuthSecret);

					// Try connect again with new secret.
					return this.tryConnect(context);
				}
			}
			else {
				Log.Companion.w("WcfConnection was unable to get access token using refresh token response. No result from request.");
				return new ConnectionInfo(ConnectionResult.NETWORK_ERROR, null, null, null);
			}
		}
		else {
			throw new UnsupportedOperationException("Unsupported type of connection secret.");
		}

		// Try native WCF login
		if(getConnectionSettings().getUserGuid() != null)
			json.addProperty("userGuid", getConnectionSettings().getUserGuid().toString());

		WcfResult<LoginResponse> result = callWcfMethod("LogIn", json, LoginResponse.class, authHeader, false);
		
		// Handle communication error
		if(!result.isApplicationResult())
			return new ConnectionInfo(ConnectionResult.NETWORK_ERROR, null, null, null);

		// Connected to the application. Analyze the login response.
		LoginResponse response = result.getResopnse();
		switch(response.returnCode) {
		case "rcSuccess":
			// A successful login without a version or user GUID is reported as an insufficient
			// server version, not a server error.
			if(isNullOrEmpty(response.wcfVersion) || response.userItemGuid == null)
				return new ConnectionInfo(ConnectionResult.UNSUFFICIENT_VERSION, null, null, null);
			// Servers older than MIN_WCF_VERSION are rejected even though the login itself
			// succeeded.
			if(compare(response.wcfVersion, MIN_WCF_VERSION) < 0)
				return new ConnectionInfo(ConnectionResult.UNSUFFICIENT_VERSION, null, null, null);
			// The new session is not stored in the settings here unless the secret was an OAuth
			// access token. For a password secret, only the returned ConnectionInfo carries the
			// user and the version.
			SessionData newSession = new SessionData(new Guid(response.sessionId), response.wcfVersion, response.userItemGuid);

			// Switch to the session secret in case we logged in with an OAuth access token.
			if(secret instanceof OAuthAccessConnectionSecret) {
				Log.Companion.d("Access token works. Switching to session.");

				// Change access token secret.
				final OAuthAccessConnectionSecret oAuthAccessConnectionSecret = (OAuthAccessConnectionSecret)secret;

				ConnectionSecret newOAuthSessionSecret = new OAuthSessionConnectionSecret(newSession, oAuthAccessConnectionSecret.getAccessToken(), oAuthAccessConnectionSecret.getRefreshToken());

				// Change account secret
				switchToNewSecret(context, newOAuthSessionSecret);
			}

			// Notify the handler that a session is established.
			final SuccessfulReloginHandler successfulReloginHandler = this.successfulReloginHandler;
			if (successfulReloginHandler != null) {
				successfulReloginHandler.handleSuccessfulRelogin(newSession.getServerVersion(), this);
			}

			return new ConnectionInfo(ConnectionResult.SUCCESS, null, newSession.getUserGuid(), newSession.getServerVersion());
		case "rcLoginAccountLocked":
			return new ConnectionInfo(ConnectionResult.ACCOUNT_LOCKED, null, null, null);
		case "rcLoginPasswordChangeForced":
			return new ConnectionInfo(ConnectionResult.PASSWORD_CHANGE_FORCED, null, null, null);
		case "rcLoginUserNameChanged":
			if(isNullOrEmpty(response.newUserName))
				return new ConnectionInfo(ConnectionResult.SERVER_ERROR, null, null, null);
			return new ConnectionInfo(ConnectionResult.USERNAME_CHANGED, response.newUserName, null, null);
		case "rcLoginAccountNotActive":
			return new ConnectionInfo(ConnectionResult.ACCOUNT_NOT_ACTIVE, null, null, null);
		case "rcLicenseError":
			return new ConnectionInfo(ConnectionResult.LICENCE_ERROR, null, null, null);
		case "rcLicenceExpired":
			return new ConnectionInfo(ConnectionResult.LICENCE_EXPIRED, null, null, null);
		case "rcLicenceInsufficientWA":
			return new ConnectionInfo(ConnectionResult.LICENCE_INSUFFICIENT_WA, null, null, null);
		case "rcLicenceInsufficientOA":
			return new ConnectionInfo(ConnectionResult.LICENCE_INSUFFICIENT_OA, null, null, null);
		case "rcLicenceInsufficientMA":
			return new ConnectionInfo(ConnectionResult.LICENCE_INSUFFICIENT_MA, null, null, null);
		case "rcAccessDenied":
			return new ConnectionInfo(ConnectionResult.ACCESS_DENIED, null, null, null);
		case "rcLoginFailed":
		case "rcBadAccessToken":
			// A freshly obtained access token that still fails invalidates the refresh token as well.
			if(secret instanceof OAuthAccessConnectionSecret && ((OAuthAccessConnectionSecret)secret).isFreshlyObtained()) {
				Log.Companion.w("WcfConnection has a fresh access token but the login ended with '" + response.returnCode + "' return code. To prevent infinite loop, we invalidate the refresh token as well.");
				return new ConnectionInfo(ConnectionResult.BAD_REFRESH_TOKEN, null, null, null);
			}

			// Only secrets that hold a refresh token yield one here. Password and refresh-token
			// secrets return null and end as LOGIN_FAILED, which stops recursion at that step.
			String refreshToken = secret.invite(new ConnectionSecretVisitor<String>() {
				@Override
				public String visitPassword(PasswordConnectionSecret secret) {
					return null;
				}

				@Override
				public String visitOAuthSession(OAuthSessionConnectionSecret secret) {
					return secret.getRefreshToken();
				}

				@Override
				public String visitOAuthAccess(OAuthAccessConnectionSecret secret) {
					return secret.getRefreshToken();
				}

				@Override
				public String visitOAuthRefresh(OAuthRefreshConnectionSecret secret) {
					return null;
				}
			});

			if(refreshToken != null) {
				Log.Companion.d("Access token login failed. Switching to refresh token.");
				ConnectionSecret oAuthRefreshSecret = new OAuthRefreshConnectionSecret(refreshToken);
				switchToNewSecret(context, oAuthRefreshSecret);

				// Try again with new secret.
				return this.tryConnect(context);
			}

			return new ConnectionInfo(ConnectionResult.LOGIN_FAILED, null, null, null);
		case "rcInvalidAccessToken":
			Log.Companion.d("Access token is invalid. Refresh token will be invalidated as well.");
			return new ConnectionInfo(ConnectionResult.BAD_REFRESH_TOKEN, null, null, null);
		case "rcWebServiceMoved":
			Log.Companion.d("WCF login returned moved flag. We have to ask the WS instead of WCF.");
			return new ConnectionInfo(ConnectionResult.WEB_SERVICE_MOVED, null, null, null);
		default:
			Log.Companion.e("Server returned rc '" + response.returnCode + "' with message '" +
					response.description + "'. SERVER_ERROR connection result is going to be returned.");
			return new ConnectionInfo(ConnectionResult.SERVER_ERROR, null, null, null);
		}
	}

	/**
	 * The new secret is written to the stored account first, and only then to this connection's
	 * settings. The settings are rebuilt with the same address, user and user GUID, and only the
	 * secret changes.
	 */
	private void switchToNewSecret(Context context, ConnectionSecret newSecret) {
		AccountService accountService = new AccountService(context);
		accountService.changeConnectionSecretIfAccountExists(newSecret);

		setConnectionSettings(new ConnectionSettings(
				getConnectionSettings().getWebServiceAddress(),
				getConnectionSettings().getUsername(),
				newSecret,
				getConnectionSettings().getUserGuid()));
	}

	/**
	 * Uploads given file to current server with given item guid and file name.
	 * This method ALWAYS tries to relogin the user when the session is invalidated.
	 *
	 * @param context  current context
	 * @param itemGuid guid of syncable item
	 * @param fileName file name
	 * @param file     file
	 * @param <ResponseType> response type to check returnCode of.
	 *
	 * @throws ConnectException when unable to connect to the server.
	 * @throws WcfException when application error is returned from server.
	 */
	public <ResponseType extends ResponseBase> ResponseType uploadFile(Context context, Guid itemGuid, String fileName, File file, Class<ResponseType> responseTypeClass) throws ConnectException, WcfException {
		if(isNullOrEmpty(fileName))
			throw new IllegalArgumentException("The file name cannot be empty.");

		ReachabilityReport reachabilityReport = getReachabilityReport(context);
		if(reachabilityReport.getState() != ReachabilityState.REACHABLE) {
			throw new ConnectionNotReachableException("Cannot connect to the WCF service due to " + reachabilityReport + ".", reachabilityReport);
		}

		// Reconnect if it has not SID.
		if(getConnectionSettings().getSid() == null) {
			ConnectionInfo connectionInfo = tryConnect(context);
			if(connectionInfo.getResult() != ConnectionResult.SUCCESS) {
				throw new ConnectException("Cannot connect to the WCF service");
			}
		}

		WcfResult<ResponseType> responseTypeWcfResult = uploadFile(context, itemGuid, fileName, file, responseTypeClass,  true);
		if(!responseTypeWcfResult.isApplicationResult()) {
			throw new ConnectException("The WCF is not responding properly. Status code: " + responseTypeWcfResult.getStatusCode() + ", status message: '" + responseTypeWcfResult.getMessage() + "'");
		}

		ResponseBase response = responseTypeWcfResult.getResopnse();
		if(!response.returnCode.equals("rcSuccess"))
			throw new WcfException(response.returnCode, response.description, response);
		return responseTypeWcfResult.getResopnse();
	}

	private <ResponseType extends ResponseBase> WcfResult<ResponseType> uploadFile(Context context, Guid itemGuid, String fileName, File file, Class<ResponseType> responseTypeClass, boolean tryRelogin) throws ConnectException {
		Guid sid = getConnectionSettings().getSid();
		if(sid == null)
			throw new ConnectException("Wcf service is not connected.");
		WcfResult<ResponseType> result = uploadFile(
				"/SaveBinaryAttachment?sessionId=" + encode(sid.toString()) + "&itemGuid=" + encode(itemGuid.toString()) + "&fileName=" + encode(fileName),
				file,
				responseTypeClass);

		if(!result.isApplicationResult()) {
			return result;
		}

		// On rcBadSession an OAuth session secret is replaced by its refresh token. Relogin then
		// happens at most once, because the recursive call passes false.
		if(result.getResopnse().returnCode.equals("rcBadSession")) {
			ConnectionSecret connectionSecret = getConnectionSettings().getSecret();
			if (connectionSecret instanceof OAuthSessionConnectionSecret) {
				Log.Companion.d("Bad session. Switching to refresh token.");

				// Change secret
				String refreshToken = ((OAuthSessionConnectionSecret) connectionSecret).getRefreshToken();
				ConnectionSecret oAuthRefreshSecret = new OAuthRefreshConnectionSecret(refreshToken);
				switchToNewSecret(context, oAuthRefreshSecret);
			}

			if(tryRelogin) {
				// Reconnect with the current secret.
				ConnectionInfo connectionInfo = tryConnect(context);
				if(connectionInfo.getResult() != ConnectionResult.SUCCESS) {
					throw new ConnectException("Cannot connect to the WCF service");
				}

				// The retry re-reads the SID from the settings, so it uses the session created by
				// tryConnect.
				return uploadFile(context, itemGuid, fileName, file, responseTypeClass,false);
			}
		}
		return result;
	}

	private <ResponseType extends ResponseBase> WcfResult<ResponseType> uploadFile(String urlPath, File file, Class<ResponseType> responseTypeClass) {
        if(!file.exists())
			throw new IllegalArgumentException("The specified file " + file + " does not exist.");

		// Create request body
		RequestBody body = RequestBody.create(OCTET_STREAM_MEDIA_TYPE, file);

		// Create the request
		Request request = new Request.Builder()
				.url(getWcfServiceUri() + urlPath)
				.header("Accept", "application/json")
				.post(body)
				.build();

		// Call the request
		ResponseBody responseBody = null;
		Reader bufferedReader = null;
		Response response = null;
		try {
			response = getOkHttpClient().newCall(request).execute();

			final int statusCode = response.code();

			switch(statusCode) {
				case HttpURLConnection.HTTP_OK:
					responseBody = response.body();
					if(responseBody == null)
					{
						throw new IOException("Response body is missing.");
					}

					bufferedReader = responseBody.charStream();

					// The reader is fully consumed by WcfResult before the finally block closes
					// it.
					return new WcfResult<>(bufferedReader, responseTypeClass, statusCode, response.message());

				default:
					final String message = "Uploading into the WCF service method ended with response code " + statusCode + " and message '" + response.message() + "'.";
					Log.Companion.e(message);
					// This ConnectException is itself an IOException. The catch below turns it
					// into an error result, so a non-200 upload never throws out of this method.
					throw new ConnectException(message);
			}
		}
		catch(IOException ex) {
			// Only the path without its query string is logged, so the session ID never reaches
			// the log.
			Log.Companion.e("IO error during uploading  into WCF path '" + withoutQuery(urlPath) + "'.", ex);
			return new WcfResult<>(null, responseTypeClass, -1, "IO exception while uploading to WCF: " + ex.getMessage());
		}
		catch(JsonParseException ex) {
			Log.Companion.e("Unable to parse or read JSON from WCF uploading path '" + withoutQuery(urlPath) + "' call.", ex);
			return new WcfResult<>(null, responseTypeClass, -1, "Unable to parse or read JSON from WCF uploading: " + ex.getMessage());
		}
		finally {
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ex) {
					Log.Companion.e("IO error while closing buffered input stream reader.", ex);
				}
			}
			if (responseBody != null) {
				responseBody.close();
			}
			if(response != null) {
				response.close();
			}
		}
    }

	// Drops the query string, which carries the session ID, from the given path.
	private static String withoutQuery(String path) {
		int queryStart = path.indexOf('?');
		return queryStart < 0 ? path : path.substring(0, queryStart);
	}

	/**
	 * Downloads a file from given path.
	 *
	 * @param context                current application context needed to obtain settings as WLAN settings.
	 * @param downloadFileWcfMethod  the method in WCF service to be called to download the file.
	 * @param targetFile             The target file to copy file content into.
	 * @param parameterJsonObject    the parameter json object of the given WCF method.
	 * @throws IOException
	 */
	public void downloadFile(Context context, String downloadFileWcfMethod, File targetFile, JsonObject parameterJsonObject) throws IOException {
		// Verify the session or reconnect.
		ConnectionInfo connectionInfo = tryConnect(context, true);
		if(connectionInfo.getResult() != ConnectionResult.SUCCESS) {
			throw new ConnectException("Cannot connect to the WCF service before downloading a file from '" + downloadFileWcfMethod + "'.");
		}

		// Add SID if there is session.
		Guid sid = getConnectionSettings().getSid();
		if(sid != null) {
			parameterJsonObject.addProperty("sessionId", sid.toString());
		}

		// Prepare connection
		Uri serviceUri = getWcfMethodUri(downloadFileWcfMethod);

		// Obtain JSON of given object to be sent as POSTed body
		final RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, parameterJsonObject.toString());

		// Create the request
		final Request request = new Request.Builder()
				.url(serviceUri.toString())
				.post(body)
				.build();

		// Create the streams. All are nullable naturally.
		BufferedSource source = null;
		BufferedSink sink = null;
		Response response = null;
		ResponseBody responseBody = null;

		try {
			response = getOkHttpClient().newCall(request).execute();

			int statusCode = response.code();

			switch(statusCode) {
				case HttpURLConnection.HTTP_OK:
					responseBody = response.body();

					if (responseBody == null) {
						throw new IOException("Response body is missing.");
					}

					source = responseBody.source();

					final File fileTofileLocal = targetFile;

					// Any existing target file is deleted first, so the file holds only the new
					// download. If writing then fails, the target may be left partial or missing.
					if(fileTofileLocal.exists()) {
						fileTofileLocal.delete();
					}

					sink = Okio.buffer(Okio.sink(targetFile));
					sink.writeAll(source);
					sink.flush();
					break;

				default:
					String message = "Downloading file from the WCF service method ended with response code " + statusCode + " and message '" + response.message() + "'.";
					Log.Companion.e(message);
					throw new ConnectException(message);
			}

		} catch (IOException ex) {
			String message = "IO error during downloading from WCF method '" + downloadFileWcfMethod + "' call.";
			Log.Companion.e(message, ex);
			ConnectException connectException = new ConnectException(message);
			connectException.initCause(ex);
			throw connectException;
		} finally {
			if(source != null) {
				source.close();
			}
			if(sink != null) {
				sink.close();
			}
			if(responseBody != null) {
				responseBody.close();
			}
			if(response != null) {
				response.close();
			}
		}
	}

	/**
	 * Calls given WCF method. Automatically updates session id in given method parameters. Throws WCF exception in case of application-level
	 * service error.
	 * 
	 * @param context Android context needed for WCF connection established if not connected.
	 * @param method Method name to call.
	 * @param parameters Method parameters. The "sessionId" parameter might be omitted.
	 * @param responseType Expected response type.
	 * @return The response instance of given type.
	 * @param <ResponseType> This argument represents the expected response type being passed as responseType argument.
	 * @throws ConnectException When the server is not available. It might be thrown from inner code as well but it is prepared to be thrown here.
	 * @throws WcfException In case of WCF application-level error.
	 */
	public <ResponseType extends ResponseBase> ResponseType callMethod(Context context, String method, JsonObject parameters, Class<ResponseType> responseType) throws ConnectException, WcfException {
		throwIfNotReachable(context);

		try {
			// Reconnect if it has not SID.
			if(getConnectionSettings().getSid() == null) {
				ConnectionInfo connectionInfo = tryConnect(context);
				if(connectionInfo.getResult() != ConnectionResult.SUCCESS) {
					throw new ConnectException("Cannot connect to the WCF service.");
				}
			}

			// A null parameter object is replaced with an empty one, so the session ID can still
			// be added.
			if(parameters == null)
				parameters = new JsonObject();

			// Add session ID if there is session
			try
			{
				Guid sid = getConnectionSettings().getSid();
				if(sid != null) {
					parameters.addProperty("sessionId", sid.toString());
				}
			}
			catch(Exception ex) {
				throw new ConnectException("Cannot prepare the session info json object for communication.");
			}

			WcfResult<ResponseType> responseTypeWcfResult = callWcfMethod(context, method, parameters, responseType, true);

			if(!responseTypeWcfResult.isApplicationResult())
				throw new ConnectException("The WCF is not responding properly on method '" + method + "'. Status code: " + responseTypeWcfResult.getStatusCode() + ", status message: '" + responseTypeWcfResult.getMessage() + "'");
			ResponseBase response = responseTypeWcfResult.getResopnse();
			if(!response.returnCode.equals("rcSuccess"))
				throw new WcfException(response.returnCode, response.description, response);
			return responseTypeWcfResult.getResopnse();
		}
		catch (ConnectException ex) {
			// Recheck the reachability and re-throw as reachability exception.
			throwIfNotReachable(context);

			throw ex;
		}
	}

	/**
	 * Checks current reachability and throws connection not reachability exception if not reachable.
	 *
	 * @param context The context to determine the reachability state.
	 * @throws ConnectionNotReachableException If the connection is not reachable.
	 */
	private void throwIfNotReachable(Context context) throws ConnectionNotReachableException {
		ReachabilityReport report = getReachabilityReport(context);
		if(report.getState() != ReachabilityState.REACHABLE) {
			throw new ConnectionNotReachableException("Cannot connect to the WCF service due to " + report + ".", report);
		}
	}

	/**
	 * Param "allowRetry" should be "true" when called from outside and "false" when it is called
	 * as retry call.
	 */
	private <ResponseType extends ResponseBase> WcfResult<ResponseType> callWcfMethod(Context context, String method, JsonObject parameters, Class<ResponseType> responseType, boolean allowRetry) throws ConnectException {
		WcfResult<ResponseType> wcfResult = callWcfMethod(method, parameters, responseType);
		if(!wcfResult.isApplicationResult()) {
			return wcfResult;
		}

		// The relogin retry in this method runs at most once, because the recursive call passes
		// false.
		if(wcfResult.getResopnse().returnCode.equals("rcBadSession")) {
			ConnectionSecret connectionSecret = getConnectionSettings().getSecret();
			if (connectionSecret instanceof OAuthSessionConnectionSecret) {
				Log.Companion.d("Bad session. Switching to refresh token.");

				// Change secret
				String refreshToken = ((OAuthSessionConnectionSecret) connectionSecret).getRefreshToken();
				ConnectionSecret oAuthRefreshSecret = new OAuthRefreshConnectionSecret(refreshToken);
				switchToNewSecret(context, oAuthRefreshSecret);
			}

			if (allowRetry) {
				// Reconnect with the current secret.
				ConnectionInfo connectionInfo = tryConnect(context);
				if (connectionInfo.getResult() != ConnectionResult.SUCCESS) {
					throw new ConnectException("Cannot connect to the WCF service");
				}

				// Try to connect again.
				// Add session ID if there is session
				try {
					Guid sid = getConnectionSettings().getSid();
					if (sid != null) {
						// The session ID is overwritten in the caller's parameter object, so the
						// retry sends the new session rather than the expired one.
						parameters.addProperty("sessionId", sid.toString());
					}
				} catch (Exception ex) {
					throw new ConnectException("Cannot prepare the session info json object for communication.");
				}

				return callWcfMethod(context, method, parameters, responseType,false);
			}
		}

		return wcfResult;
	}

	/**
	 * Calls given WCF method. Does not update automatically the session - the session id has to be included in parameters.
	 * 
	 * @param method Method name to call.
	 * @param parameters Method parameters. The "sessionId" parameter might be omitted.
	 * @param responseType Expected response type.
	 * @return The response instance of given type.
	 * @param <ResponseType> This argument represents the expected response type being passed as responseType argument.
	 */
	private <ResponseType extends ResponseBase> WcfResult<ResponseType> callWcfMethod(String method, JsonObject parameters, Class<ResponseType> responseType) {
	    return callWcfMethod(method, parameters, responseType, null, true);
    }

	private <ResponseType extends ResponseBase> WcfResult<ResponseType> callWcfMethod(String method, JsonObject parameters, Class<ResponseType> responseType, String overridenAuthHeader, boolean allowReset) {
		// Call the method
		Uri serviceUri = getWcfMethodUri(method);
		final RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, parameters.toString());

		// Create the request builder.
		final Request.Builder requestBuilder = new Request.Builder()
				.url(serviceUri.toString())
				.header("Accept", "application/json");

		// Add auth header if needed.
		if(!isNullOrEmpty(overridenAuthHeader)) {
		    requestBuilder.header("Authorization", overridenAuthHeader);
        }

		// Create the request itself.
		final Request request = requestBuilder
				.post(body)
				.build();

		// Call the request
		Response response = null;
		ResponseBody responseBody = null;
		Reader stream = null;
		try {
			response = getOkHttpClient().newCall(request).execute();

			int statusCode = response.code();

			switch(statusCode) {
				case HttpURLConnection.HTTP_OK:
					responseBody = response.body();

					if(responseBody == null) {
						throw new IOException("Response body is missing.");
					}

					stream = responseBody.charStream();

					// WcfResult has to read the whole body inside this try block, because the
					// finally block closes the reader as soon as this method returns.
					return new WcfResult<>(stream, responseType, statusCode, response.message());

				// A 401 is turned into an application-level login failure rather than a network
				// error. Callers therefore see a return code they can react to, such as the LogIn
				// switch reaching its rcLoginFailed branch.
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					return WcfResult.createLoginFailedApplicationResult(responseType);

				case HttpURLConnection.HTTP_NOT_FOUND:
					// A 404 is taken to mean the server lacks API.svc or InsecureAPI.svc. The flag
					// is switched off once for the lifetime of this object, and the call is
					// repeated against the old service path. If the old path also answers 404, the
					// flag is already false and the call falls through to the default branch, so
					// it can never loop.
					if(useNewApis) {
						// The response must be closed before the recursive call. The finally block
						// only closes it on the way out, so without this the connection would stay
						// held while the retry runs.
						response.close();
						useNewApis = false;
						Log.Companion.w("WcfConnection: Switching to the old wcf api.");
						return callWcfMethod(method, parameters, responseType, overridenAuthHeader, allowReset);
					}
					//falls through

				default:
					String message = "The WCF service method ended with response code " + statusCode + " and message '" + response.message() + "'.";
					Log.Companion.e(message);
					throw new ConnectException(message);
			}
		}
		catch(StreamResetException ex) {
			Log.Companion.e("StreamResetException error during WCF method '" + method + "' call.", ex);

			// This error is retried only while the client still offers more than one protocol.
			// After useHttp11Only() the size is 1, so a second reset of the same kind returns an
			// error result instead of recursing again.
			if(ex.errorCode == ErrorCode.HTTP_1_1_REQUIRED) {
				if(getOkHttpClient().protocols().size() > 1) {
					useHttp11Only();
					return callWcfMethod(method, parameters, responseType);
				}
			}

			return new WcfResult<>(null, responseType, -1, "StreamResetException exception while loading from WCF: " + ex.getMessage());
		}
		catch(InterruptedIOException ex) {
			// allowReset gives a timed-out request exactly one more attempt after a 30 second
			// pause. The retry passes false, so two timeouts in a row end in an error result.
			// Blocking the thread for 30 seconds means this must not run on the main thread.
			if (allowReset) {
				Log.Companion.w("The IO thread was interrupted during WCF method '" + method + "' call. This is caused by HTTP timeout. The server or connection is overloaded. Giving it another try after 30 seconds...", ex);

				try {
					Thread.sleep(30000); // Wait for friendly server
				} catch (InterruptedException e) {
					Log.Companion.e("The sleep after HTTP timeout was interrupted. Android wants to be awake. The server has no more time to rest.", ex);
				}

				// The auth header is passed through so a LogIn retry is still authorised. Unlike
				// the HTTP/1.1 retry, this one does not go through the three-argument
				// overload, which would drop the header.
				return callWcfMethod(method, parameters, responseType, overridenAuthHeader, false);
			}
			else {
				String message = "Thread interrupted IO error during WCF method '" + method + "' call. This is caused by HTTP timeout. The timeout is 3 minutes. The server or the connection is overloaded.";
				Log.Companion.e(message, ex);

				return new WcfResult<>(null, responseType, -1, message + "\r\n" + ex.getMessage());
			}
		}
		catch(IOException ex) {
			Log.Companion.e("IO error during WCF method '" + method + "' call.", ex);
			return new WcfResult<>(null, responseType, -1, "IO exception while loading from WCF: " + ex.getMessage());
		}
		catch(JsonParseException ex) {
			// Gson wraps read failures, so a timeout while the body is being parsed arrives here
			// as the cause of the parse error. It gets the same single retry as a timeout during
			// execute().
			if (ex.getCause() instanceof InterruptedIOException && allowReset) {
				Log.Companion.w("The IO thread was interrupted during WCF method '" + method + "' call - gathering the response. This is caused by HTTP timeout. The server or connection is overloaded. Giving it another try after 30 seconds...", ex);

				try {
					Thread.sleep(30000); // Wait for friendly server
				} catch (InterruptedException e) {
					Log.Companion.e("The sleep after HTTP timeout was interrupted. Android wants to be awake. The server has no more time to rest.", ex);
				}

				return callWcfMethod(method, parameters, responseType, overridenAuthHeader, false);
			}
			else {
				String message = "JSON parsing error during WCF method '" + method + "' call - gathering the response. This also might be caused by HTTP timeout. The timeout is 3 minutes. The server or the connection might overloaded. See the logs above.";
				Log.Companion.e(message, ex);
				return new WcfResult<>(null, responseType, -1, message + "\r\n" + ex.getMessage());
			}
		}
		finally {
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
					Log.Companion.e("IO error while closing buffered input stream reader.", ex);
				}
			}
			if(responseBody != null) {
				responseBody.close();
			}
			if(response != null) {
				response.close();
			}
		}
	}

	private Uri getWcfMethodUri(String method) {
		// Call the method
		Uri uri = getWcfServiceUri();

		// appendPath encodes the method name as a single path segment.
		return uri.buildUpon().appendPath(method).build();
	}

	/**
	 * The WCF service Uri path to be called based on server version and current connection credentials.
	 *
	 * @return The WCF service Uri path to be called.
	 */
	private Uri getWcfServiceUri() {
		Uri uri = Uri.parse(getConnectionSettings().getWebServiceAddress());
		String lastPathSegment = uri.getLastPathSegment();
		if (lastPathSegment != null && lastPathSegment.toLowerCase().endsWith(".svc")) {
            return uri;
		}

		String additionalPath;
        if (useNewApis) {
            String scheme = uri.getScheme();

            //noinspection ConstantConditions
            if (scheme == null) {
                throw new NullPointerException("Unable to determine secure/insecure api. Missing scheme.");
            }

            // Only the plain "http" scheme, compared without regard to case, selects the insecure
            // endpoint. Any other scheme, including "https", selects API.svc.
            additionalPath = scheme.equalsIgnoreCase("http") ? WCF_SERVICE_ADDITIONAL_PATH_INSECURE : WCF_SERVICE_ADDITIONAL_PATH_SECURE;
        }
        else {
            additionalPath = WCF_SERVICE_ADDITIONAL_PATH_OLD;
        }

		// appendEncodedPath is used so the "/" inside the old path stays a separator instead of
		// being encoded.
		return uri.buildUpon().appendEncodedPath(additionalPath).build();
	}
}
