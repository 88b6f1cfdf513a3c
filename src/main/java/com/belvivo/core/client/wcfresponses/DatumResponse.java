/*
 * Adds one Datum value, of a type that subclasses fix, to the common response fields.
 */
package com.belvivo.core.client.wcfresponses;

import com.google.gson.annotations.SerializedName;

public class DatumResponse<T> extends ResponseBase{
	@SerializedName("Datum")
	public T datum;
}
