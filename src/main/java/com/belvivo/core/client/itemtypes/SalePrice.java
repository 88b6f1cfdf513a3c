/*
 * Maps a sale price item on top of ItemBase: a BigDecimal discount, a note, and state, previous
 * state and type Guids.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class SalePrice extends ItemBase {

	@SerializedName("Discount")
	public BigDecimal discount;

	@SerializedName("Note")
	public String note;

	@SerializedName("PrevStateEn")
	public Guid prevStateEn;

	@SerializedName("StateEn")
	public Guid stateEn;

	@SerializedName("TypeEn")
	public Guid typeEn;

}
