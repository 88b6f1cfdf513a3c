/*
 * Gson fills these three string fields from the JSON keys ForeignFolderName, ForeignItemGUID and
 * RelationType.
 */
package com.belvivo.core.client.itemtypes.inner;

import com.google.gson.annotations.SerializedName;

public class BoundRelation {
	@SerializedName("ForeignFolderName")
	public String foreignFolderName;

	@SerializedName("ForeignItemGUID")
	public String foreignItemGuid;

	@SerializedName("RelationType")
	public String relationType;
}
