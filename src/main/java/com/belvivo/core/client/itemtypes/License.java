/*
 * Maps license JSON in which the whole-license restrictions and the current user's restrictions
 * share one RestrictionsClass shape. Its arrays hold module, functionality and global-setting
 * entries, each carrying RestrictionBase's edition and feature fields.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class License {

	@SerializedName("Restrictions")
	public RestrictionsClass restrictions;

	@SerializedName("BusinessType")
	public String businessType;

	@SerializedName("CurrentUserRestrictions")
	public RestrictionsClass currentUserRestrictions;

	/**
	 * Gson reads superclass fields too, so each subclass entry carries AvailableInEdition and
	 * AvailableInFeature beside its own key.
	 */
	public static class RestrictionBase {
		@SerializedName("AvailableInEdition")
		public String availableInEdition;

		@SerializedName("AvailableInFeature")
		public String availableInFeature;
	}

	public static class ModuleRestriction extends RestrictionBase {
		@SerializedName("FolderName")
		public String folderName;
	}

	public static class FunctionalityRestriction extends RestrictionBase {
		@SerializedName("Functionality")
		public String functionality;

		/**
		 * Boxed, so an entry without CurrentLimit stays null, distinct from a limit of 0.
		 */
		@SerializedName("CurrentLimit")
		public Integer currentLimit;
	}

	public static class GlobalSettingRestriction extends RestrictionBase {
		@SerializedName("GlobalSettingName")
		public String globalSettingName;
	}

	public static class RestrictionsClass {
		/**
		 * Each array is null when its key is missing and empty for an empty JSON array, so callers
		 * handle both.
		 */
		@SerializedName("Modules")
		public ModuleRestriction[] modules;

		@SerializedName("Functionalities")
		public FunctionalityRestriction[] functionalities;

		@SerializedName("GlobalSettings")
		public GlobalSettingRestriction[] globalSettings;
	}
}
