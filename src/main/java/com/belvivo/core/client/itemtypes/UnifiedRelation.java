/*
 * Describes a relation between two items, A and B, each given by a folder name and an item Guid,
 * with a type string and an orientation flag, on top of ItemIdentifier fields.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public class UnifiedRelation extends ItemIdentifier {
	
	@SerializedName("RelationType")
	public String relationType;

	@SerializedName("FolderNameA")
	public String folderNameA;

	@SerializedName("FolderNameB")
	public String folderNameB;

	@SerializedName("ItemGuidA")
	public Guid itemGuidA;

	@SerializedName("ItemGuidB")
	public Guid itemGuidB;

	/**
	 * Primitive, so a missing IsOriented reads as false.
	 */
	@SerializedName("IsOriented")
	public boolean isOriented;
}
