/*
 * Adds an IsRemoved flag to a relation's JSON; a missing key reads as false.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class UnifiedRelationChangeIdentifier extends UnifiedRelation {

	@SerializedName("IsRemoved")
	public boolean isRemoved;
}
