/*
 * Pairs a document id, kept as a plain String rather than a Guid, with its revision number; a
 * missing revision stays null.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class RevisionHistoryRecord {

	@SerializedName("DocumentGuid")
	public String documentGuid;

	@SerializedName("Revision")
	public Integer revision;

}
