/*
 * Holds the Description text and ReturnCode string that each response class here inherits.
 */
package com.belvivo.core.client.wcfresponses;

import com.google.gson.annotations.SerializedName;

public class ResponseBase {
	@SerializedName("Description") public String description;
	@SerializedName("ReturnCode") public String returnCode;
}
