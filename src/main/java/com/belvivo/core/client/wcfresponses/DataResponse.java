/*
 * Adds a Data list to the common response fields; subclasses fix the element type.
 */
package com.belvivo.core.client.wcfresponses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataResponse<T> extends ResponseBase {
	@SerializedName("Data") public ArrayList<T> data;
}
