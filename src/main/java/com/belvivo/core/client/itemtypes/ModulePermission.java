/*
 * Maps one module's permission JSON: the folder it applies to, create and export flags, view, edit
 * and delete rules, and a row restriction.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.core.data.ModulePermissionRule;
import com.google.gson.annotations.SerializedName;

public final class ModulePermission implements ItemType {

	@SerializedName("FolderName")
	public String folderName;

	@SerializedName("CanCreate")
	public boolean canCreate;

	@SerializedName("CanExport")
	public boolean canExport;

	@SerializedName("View")
	public ModulePermissionRule view;

	@SerializedName("Edit")
	public ModulePermissionRule edit;

	@SerializedName("Delete")
	public ModulePermissionRule delete;

	/**
	 * Boxed, so null means the key was absent, unlike the two boolean flags, which fall back to
	 * false.
	 */
	@SerializedName("RowsRestriction")
	public Integer rowsRestriction;

}
