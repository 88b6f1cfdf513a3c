/*
 * Adds task fields to TaskEdit, such as top-level project links, actual hours and completion, with
 * both classes' keys landing in one JSON object.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class Task extends TaskEdit {

	@SerializedName("Projects_TopLevelProjectGuid")
	public Guid Projects_TopLevelProjectGuid;

	@SerializedName("Leads_TopLevelProjectGuid")
	public Guid Leads_TopLevelProjectGuid;

	@SerializedName("ActualWorkHours")
	public BigDecimal actualWorkHours;

	/**
	 * Whole-number Integer, separate from TaskEdit's BigDecimal PercentCompleteDecimal key.
	 */
	@SerializedName("PercentComplete")
	public Integer percentComplete;

	@SerializedName("StatusEn")
	public Guid statusEn;

}
