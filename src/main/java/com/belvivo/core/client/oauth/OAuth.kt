/*
 * Exchanges an authorization code or a refresh token for tokens at the host's token endpoint, then
 * reads the user out of the returned access token. loadToken builds a form-encoded POST from the
 * request mode and sends it through the given OkHttpClient. It parses the JSON reply and passes
 * the access token to getDataFromToken, which decodes the JWT payload into a user guid and
 * username. Most failures come back as null, while an invalid_grant reply comes back as a
 * TokenResponse with no data. createAuthHeader formats an access token for later requests.
 */
package com.belvivo.core.client.oauth

import android.util.Base64
import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.client.WcfJson
import com.belvivo.mobile.androidapp.logging.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.BufferedReader
import java.io.IOException
import java.io.Reader
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http2.StreamResetException

class OAuth {
    companion object {
        const val clientId = "mobileandroid"
        const val clientSecret = "YOUR_CLIENT_SECRET"
        const val redirectUri = "http://localhost"

        /**
         * The call runs synchronously, so the caller's thread blocks until the reply arrives. The
         * result is null on transport, HTTP, parse or missing-claim errors, TokenResponse(false,
         * null) on invalid_grant, and TokenResponse(true, data) otherwise.
         */
        fun loadToken(host : String, mode: OAuthTokenRequestMode, okHttpClient: OkHttpClient) : TokenResponse? {
            // These are declared outside the try so the finally block can close whatever was
            // opened before an exception or early return.
            var bufferedReader: BufferedReader? = null
            var inputStreamReader: Reader? = null
            var httpResponseBody: ResponseBody? = null
            var httpResponse: Response? = null

            try {
                // Post the request
                val url = (if (!host.endsWith("/")) "$host/" else host) + "auth/connect/token"

                // Every value is URL-encoded so that an & or = inside a code or token cannot split
                // the form fields. The auth-code form sends the mode's challengeCode as
                // code_verifier, and the refresh form omits it. Other mode types throw
                // UnsupportedOperationException, which none of the catches below handle.
                val postData: String = when(mode) {
                    is AuthCodeOauthTokenRequestMode -> "grant_type=authorization_code&code=${URLEncoder.encode(mode.authorizationCode, "utf-8")}&redirect_uri=${URLEncoder.encode(redirectUri, "utf-8")}&client_id=${URLEncoder.encode(clientId, "utf-8")}&client_secret=${URLEncoder.encode(clientSecret, "utf-8")}&code_verifier=${URLEncoder.encode(mode.challengeCode, "utf-8")}"
                    is RefreshOauthTokenRequestMode -> "grant_type=refresh_token&refresh_token=${URLEncoder.encode(mode.refreshToken, "utf-8")}&redirect_uri=${URLEncoder.encode(redirectUri, "utf-8")}&client_id=${URLEncoder.encode(clientId, "utf-8")}&client_secret=${URLEncoder.encode(clientSecret, "utf-8")}"
                    else -> throw UnsupportedOperationException("Unsupported token request mode.")
                }

                val body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postData)
                val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .build()

                // Get the response
                httpResponse = okHttpClient.newCall(request).execute()
                // Process the response
                val httpResponseCode = httpResponse.code()

                // A 400 is only logged and processing continues, because its body can carry the
                // OAuth error field checked further down. Any other non-200 code returns null at
                // once.
                if (httpResponseCode != 200) {
                    when (httpResponseCode) {
                        400 -> Log.w("Loading token failed with status code '$httpResponseCode' and message '" + httpResponse.message() + "'")
                        else -> {
                            Log.e("Loading token failed with status code '$httpResponseCode' and message '" + httpResponse.message() + "'")
                            return null
                        }
                    }
                }

                httpResponseBody = httpResponse.body()

                if (httpResponseBody == null) {
                    Log.e("Loading token failed. Status code is '$httpResponseCode', but there is no response body.")
                    return null
                }

                inputStreamReader = httpResponseBody.charStream()
                bufferedReader = BufferedReader(inputStreamReader)

                // Deserialize response
                val tokenResultObject : JsonObject? = WcfJson.GSON.fromJson(bufferedReader, JsonObject::class.java)
                // Gson returns null when the reader is already at end of input, so this branch
                // covers an empty body.
                if (tokenResultObject == null) {
                    Log.e("Auth token response was HTTP OK, but no json deserialized.")
                    return null
                }

                val accessToken = WcfJson.getString(tokenResultObject, "access_token")
                val refreshToken = WcfJson.getString(tokenResultObject, "refresh_token")

                // Both tokens are required. When either one is missing, the error field separates
                // invalid_grant, reported as an invalid grant, from every other failure, which
                // returns null.
                if (StringHelper.isNullOrEmpty(accessToken) || StringHelper.isNullOrEmpty(refreshToken)) {
                    val error = WcfJson.getString(tokenResultObject, "error")
                    if(error == "invalid_grant") {
                        Log.w("Auth refresh token is expired.")
                        return TokenResponse(false, null)
                    }
                    Log.e("Auth token response was HTTP OK, but no tokens there. The error in json is '$error'.")
                    return null
                }

                // The assertions on accessToken and refreshToken hold because the isNullOrEmpty
                // check above has already returned for null values.
                val accessTokenData = getDataFromToken(accessToken!!)

                // An issued token whose payload lacks a parsable subject or a username is treated
                // as a failed load.
                if (accessTokenData == null) return null

                val tokenData = TokenData(accessToken, refreshToken!!, accessTokenData.first, accessTokenData.second)
                return TokenResponse(true, tokenData)
            }
            catch(e: StreamResetException) {
                Log.e("StreamResetException error during getting token.", e)
                return null
            }
            catch(e: IOException) {
                Log.e("IO error during getting token.", e)
                return null
            }
            catch (e: JsonParseException) {
                Log.e("Unable to parse or read JSON token response.", e)
                return null
            }
            finally {
                // Each close has its own try so a failure closing one reader does not skip the
                // others. The readers are released before the body and the response.
                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                    Log.e("IO error while closing buffered input stream reader.", e)
                }
                try {
                    inputStreamReader?.close()
                } catch (e: IOException) {
                    Log.e("IO error while closing buffered input stream reader.", e)
                }
                httpResponseBody?.close()
                httpResponse?.close()
            }
        }

        /**
         * Splits the token on dots and decodes only the second part. The subject claim must parse
         * as a Guid and the username claim must be present, otherwise the result is null.
         */
        fun getDataFromToken(accessToken: String) : Pair<Guid, String>? {
            // Decode the token
            val parts = accessToken.split('.')

            // "a.b" splits into two parts and continues, while a token with no dot gives one part
            // and stops here.
            if(parts.size < 2) {
                Log.e("JWT token has less than two parts")
                return null
            }

            // The payload is the second dot-separated part, base64url without padding. A payload
            // that is not valid base64 returns null; malformed JSON throws.
            val tokenJson = try {
                WcfJson.GSON.fromJson(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)), JsonObject::class.java)
            } catch (e: IllegalArgumentException) {
                Log.e("JWT token payload is not valid base64", e)
                return null
            }

            // Any missing step leaves userGuid null: no payload object, no "sub" claim, or a value
            // Guid.fromStringOrNull rejects.
            val userGuid = tokenJson?.getAsJsonPrimitive("sub")?.asString?.let { Guid.fromStringOrNull(it) }

            if (userGuid == null) {
                Log.e("Unable to get user guid out of token")
                return null
            }

            val username = tokenJson.getAsJsonPrimitive("username")?.asString

            if (username == null) {
                Log.e("Unable to get username out of token")
                return null
            }

            return Pair(userGuid, username)
        }

        /**
         * Produces the Authorization header value, e.g. "abc" becomes "Bearer abc".
         */
        fun createAuthHeader(accessToken: String): String {
            return "Bearer $accessToken"
        }

    }
}
