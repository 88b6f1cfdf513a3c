/*
 * Maps a model item's JSON on top of ItemBase: an enum type Guid, a parent Guid and a flows flag.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Model extends ItemBase {
	@SerializedName("EnumTypeGuid")
	public Guid enumTypeGuid;

	@SerializedName("ParentEn")
	public Guid parentEn;

	/**
	 * Boxed Boolean, so a missing key leaves null as a third state.
	 */
	@SerializedName("IsUsingFlows")
	public Boolean isUsingFlows;

}
