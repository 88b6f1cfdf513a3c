/*
 * Adds session id, user item Guid, a NewUserName value and the service version to the return code
 * and description that every response carries.
 */
package com.belvivo.core.client.wcfresponses;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends ResponseBase {
	@SerializedName("NewUserName")
	public String newUserName;

	@SerializedName("SessionId")
	public String sessionId;

	@SerializedName("UserItemGuid")
	public Guid userItemGuid;

	@SerializedName("WcfVersion")
	public String wcfVersion;
}
