/*
 * Maps a workflow history entry on top of ItemBase: the related item's Guid and folder name plus
 * PrecedentEn and SuccedentEn Guids.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class WorkflowHistoryRecord extends ItemBase {

	@SerializedName("RelatedItemGuid")
	public Guid relatedItemGuid;

	@SerializedName("RelatedItemFolderName")
	public String relatedItemFolderName;

	@SerializedName("PrecedentEn")
	public Guid precedentEn;

	@SerializedName("SuccedentEn")
	public Guid succedentEn;

}
