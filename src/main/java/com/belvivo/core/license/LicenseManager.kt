package com.belvivo.core.license

import android.content.Context
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.logging.Log

/** Central source for information about current restrictions.
 * It uses cached data from last login, so it is not up to date most of the time.
 * If there was no login so far, only safe-to-work fallbacks are executed. This should be quite a rare scenario.
 */
class LicenseManager(private val context: Context) {

    /**
     * A functionality counts as restricted whenever the cache holds any restriction for it,
     * whatever its limit.
     */
    fun isFunctionalityRestricted(functionality: Functionality): Boolean {
        val restriction = getFunctionalityRestriction(functionality)
        return restriction != null
    }

    fun getFunctionalityRestriction(functionality: Functionality): LicenseRestriction? {
        return LicenseCache.get(context).functionalityRestrictions[functionality]
    }

    fun isModuleRestricted(folderId: FolderId): Boolean {
        val restriction = getModuleRestriction(folderId)
        return restriction != null
    }

    fun getModuleRestriction(folderId: FolderId): LicenseRestriction? {
        return LicenseCache.get(context).moduleRestrictions[folderId]
    }

    /**
     * Checks additional fields across all folders together. With no restriction the result is
     * never exceeded. Example: 7 fields against a limit of 5 gives isExceeded true.
     */
    fun isCustomFieldsLimitExceeded(): LicenseLimit {
        val allAFCount = LicenseCache.get(context).allAfCount

        val fieldsRestriction = getFunctionalityRestriction(Functionality.CUSTOM_FIELDS) ?: return LicenseLimit(
            false,
            allAFCount,
            null
        )

        val limit = fieldsRestriction.currentLimit
        if (limit == null) {
            // restriction takes place without a limit, act as if the limit is zero
            Log.w("Custom fields restriction takes place but there is no limit, which is strange. App will act as the custom fields limit is zero.")
            // Any field at all exceeds a zero limit; 0 fields does not.
            return LicenseLimit(allAFCount > 0, allAFCount, 0)
        } else {
            // Strictly greater, so a count equal to the limit is not exceeded.
            return LicenseLimit(allAFCount > limit, allAFCount, limit)
        }
    }

    fun isFunctionalityLimitExceeded(functionality: Functionality, folderId: FolderId): LicenseLimit {
        // Only these functionalities have a per-folder stats count. Any other one returns not
        // exceeded with count 0 and no limit.
        val statsKey = when (functionality) {
            Functionality.UNIQUE_FIELDS -> CustomizationStatsItemKey.CUSTOM_UNIQUE_FIELDS_COUNT
            Functionality.MANDATORY_FIELDS -> CustomizationStatsItemKey.CUSTOM_MANDATORY_FIELDS_COUNT
            Functionality.IMPORTANT_FIELDS -> CustomizationStatsItemKey.CUSTOM_OPTIONAL_FIELDS_COUNT
            Functionality.READONLY_FIELDS -> CustomizationStatsItemKey.CUSTOM_READONLY_FIELDS_COUNT
            Functionality.ITEM_TYPES -> CustomizationStatsItemKey.CUSTOM_VISIBLE_TYPES_COUNT
            Functionality.WORKFLOW_ADVANCED_DEFINITIONS -> CustomizationStatsItemKey.CUSTOM_ENABLED_ADVANCED_WORKFLOWS_COUNT
            Functionality.WORKFLOW_BASIC_DEFINITIONS -> CustomizationStatsItemKey.CUSTOM_ENABLED_BASIC_WORKFLOWS_COUNT
            else -> {
                return LicenseLimit(false, 0, null)
            }
        }

        // A missing stat counts as 0, so a missing stat is never exceeded, even against a zero
        // limit.
        val count = LicenseCache.get(context).customizationStats[CustomizationStatsHeader(folderId, statsKey)] ?: 0
        val restriction = getFunctionalityRestriction(functionality) ?: return LicenseLimit(false, count, null)
        val limit = restriction.currentLimit
        if (limit == null) {
            // restriction takes place without a limit, act as if the limit is zero
            Log.w("'$functionality' restriction takes place but there is no limit, which is strange. App will act as the limit is zero.")
            return LicenseLimit(count > 0, count, 0)
        } else {
            return LicenseLimit(count > limit, count, limit)
        }
    }
}
