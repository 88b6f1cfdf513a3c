/*
 * Calls parameterless web service methods over HTTP GET and reads single values out of their XML
 * replies. A method name becomes a URL in three steps: take the configured web service address,
 * strip a trailing slash and, for a service.svc address, its last two path segments, then append
 * eWayWS.asmx and the method name. callMethod runs the request on the inherited OkHttp client and
 * hands the body stream to WsResult, which parses it before the stream is closed. The public
 * queries return null on any network, HTTP, parse or ReturnCode failure, so callers must treat
 * null as unknown.
 */
package com.belvivo.core.client;

import android.net.Uri;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class WsConnection extends Connection {

    private static final String ASMX_PATH = "eWayWS.asmx";

    public WsConnection(ConnectionSettings connectionSettings) {
        super(connectionSettings);
    }

    /**
     * Returns the StringData text only when the reply has exactly one ReturnCode element equal to
     * rcSuccess; a missing, repeated or empty StringData element also yields null.
     */
    public String getAddressAfterMoving() {
        WsResult result = this.callMethod("GetNewWebServiceAddressAfterMoving");
        if (!result.isApplicationResult()) {
            Log.Companion.e("WS GetNewWebServiceAddressAfterMoving failed: network error.");
            return null;
        }

        Document document = result.getDocument();

        if (!"rcSuccess".equals(getElementInnerText(document, "ReturnCode"))) {
            Log.Companion.e("WS GetNewWebServiceAddressAfterMoving does not return rcSuccess.");
            return null;
        }

        return getElementInnerText(document, "StringData");
    }

    /**
     * Three-way result: null when the call, the ReturnCode check or the WebServiceVersion lookup
     * fails, otherwise the outcome of the version check.
     */
    public Boolean supportsOAuth() {
        WsResult result = this.callMethod("GetInfo");
        if (!result.isApplicationResult()) {
            Log.Companion.e("WS GetInfo failed: network error.");
            return null;
        }

        Document document = result.getDocument();

        if (!"rcSuccess".equals(getElementInnerText(document, "ReturnCode"))) {
            Log.Companion.e("WS GetInfo does not return rcSuccess.");
            return null;
        }

        String version = getElementInnerText(document, "WebServiceVersion");
        if (StringHelper.isNullOrEmpty(version)) {
            Log.Companion.e("WS GetInfo returned no WebServiceVersion.");
            return null;
        }

        // The reported service version is compared by VersionHelper against the fixed version
        // string 6.0.2.275.
        return VersionHelper.isFeatureSupportedInVersion("6.0.2.275", version);
    }

    /**
     * Never throws for IO problems: every failure is logged and turned into a WsResult with code
     * -1 and no document, so isApplicationResult is false.
     */
    private WsResult callMethod(String methodName) {
        WsResult wsResult;
        ResponseBody responseBody = null;
        Response response = null;
        InputStream inputStream = null;
        try {
            Uri wsMethodUri = this.getWsMethodUri(methodName);
            Request request = new Request.Builder()
                    .url(wsMethodUri.toString())
                    .get()
                    .build();

            response = this.getOkHttpClient().newCall(request).execute();

            int responseCode = response.code();
            // Any status other than 200 counts as a failure, including other 2xx codes such as
            // 204, and is recorded with code -1 so WsResult skips parsing.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String responseMessage = "The WS service method ended with response code " + responseCode + " and message '" + response.message() + "'.";
                Log.Companion.e(responseMessage);
                wsResult = new WsResult(null, -1, responseMessage);
            } else {
                responseBody = response.body();
                if (responseBody == null) {
                    throw new IOException("Response body is missing.");
                }

                inputStream = responseBody.byteStream();
                // WsResult parses the whole stream inside its constructor, which is why the
                // finally block below may close the stream, body and response right after this
                // line.
                wsResult = new WsResult(inputStream, responseCode, response.message());
            }
        } catch (IOException e) {
            Log.Companion.e("IO error during WS method '" + methodName + "' call.", e);
            // A missing body is thrown as an IOException above so it lands here and is reported
            // the same way as a transport error.
            wsResult = new WsResult(null, -1, "IO exception while loading from WS: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.Companion.e("IO error while closing input stream.", e);
                }
            }
            if (responseBody != null) {
                responseBody.close();
            }
            if (response != null) {
                response.close();
            }
        }

        return wsResult;
    }

    private Uri getWsMethodUri(String methodName) {
        Uri wsUri = this.getWsUri();
        Uri.Builder builder = wsUri.buildUpon();
        builder.appendPath(WsConnection.ASMX_PATH);
        builder.appendPath(methodName);
        return builder.build();
    }

    /**
     * The configured address must be non-null, since endsWith is called on it directly.
     */
    private Uri getWsUri() {
        String webServiceAddress = this.getConnectionSettings().getWebServiceAddress();

        String trimmedWs = (webServiceAddress.endsWith("/"))
                ? webServiceAddress.substring(0, webServiceAddress.length() - 1)
                : webServiceAddress;

        Uri wsUri = Uri.parse(trimmedWs);

        String lastPathSegment = wsUri.getLastPathSegment();

        // For a "service.svc" address the last two path segments are dropped to get the base address.
        if (lastPathSegment != null && lastPathSegment.toLowerCase().equals("service.svc")) {
            // The rebuilt URI keeps only scheme and authority plus the copied segments, so any
            // query or fragment of the configured address is dropped.
            Uri.Builder builder = new Uri.Builder().scheme(wsUri.getScheme()).authority(wsUri.getAuthority());

            List<String> pathSegments = wsUri.getPathSegments();
            if (pathSegments.size() > 2) {
                for (int i = 0; i < pathSegments.size(); i++)
                    if (i < pathSegments.size() - 2) {
                        builder.appendPath(pathSegments.get(i));
                    }
            }

            wsUri = builder.build();
        }

        return wsUri;
    }

    /**
     * Searches the whole document by tag name and returns null unless exactly one such element
     * exists and its text is non-empty; two ReturnCode elements, for instance, give null.
     */
    private static String getElementInnerText(Document document, String elementName) {
        NodeList nodes = document.getElementsByTagName(elementName);
        if (nodes.getLength() != 1) {
            return null;
        }

        String text = nodes.item(0).getTextContent();

        return StringHelper.isNullOrEmpty(text) ? null : text;
    }
}
