/*
 * Gson fills a save call's Guid, user message and optional-error flag; the Boolean stays null when
 * the key is absent.
 */
package com.belvivo.core.client.wcfresponses;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class SaveResponse extends ResponseBase {
	@SerializedName("Guid") public Guid guid;
	@SerializedName("IsUserMessageOptionalError") public Boolean isUserMessageOptionalError;
	@SerializedName("UserMessage") public String userMessage;
}
