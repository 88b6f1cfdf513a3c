/*
 * Parses the license restrictions and customization counts that were stored as JSON strings in the
 * default shared preferences, and keeps the result in one process-wide instance. get() first
 * returns an already built instance without locking, then re-checks under a lock and only then
 * reads and parses the preferences through the two private helpers. clear() drops the instance so
 * that the next get() reads the preferences again. If either stored string is missing or empty, an
 * instance with empty maps and a zero count is cached instead.
 */
package com.belvivo.core.license

import android.content.Context
import androidx.preference.PreferenceManager
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.client.WcfJson
import com.belvivo.core.client.wcfresponses.CustomizationStatsResponse
import com.belvivo.core.client.wcfresponses.LicenseDatumResponse
import com.belvivo.core.data.FolderId
import com.belvivo.core.data.FolderNames
import com.belvivo.mobile.androidapp.R

/**
 * Read-only snapshot of the parsed data; a key that is absent from a map means no usable entry was
 * parsed for it.
 */
class LicenseCache(
    val functionalityRestrictions: Map<Functionality, LicenseRestriction>,
    val moduleRestrictions: Map<FolderId, LicenseRestriction>,
    val customizationStats: Map<CustomizationStatsHeader, Int>,
    val allAfCount: Int,
) {
    companion object {
        /**
         * Shared by all callers; it is null until the first get() after start-up or after clear().
         */
        private var cachedInstance: LicenseCache? = null
        private val SYNC_ROOT: Any = Object()

        fun get(context: Context): LicenseCache {
            cachedInstance?.let { return it }

            synchronized(SYNC_ROOT) {
                // Checked again under the lock so that two threads that both passed the first
                // check parse the preferences only once.
                cachedInstance?.let { return it }

                val sp = PreferenceManager.getDefaultSharedPreferences(context)
                val licenceJson = StringHelper.getNullIfEmpty(
                    sp.getString(context.getString(R.string.pref_login_last_known_license_key), null)
                )
                val statsJson = StringHelper.getNullIfEmpty(
                    sp.getString(context.getString(R.string.pref_login_last_known_customization_stats_key), null)
                )

                // The empty fallback is cached as well, so later calls don't read the preferences
                // again until clear() is called.
                cachedInstance =
                    if (licenceJson == null || statsJson == null) {
                        LicenseCache(
                            functionalityRestrictions = emptyMap(),
                            moduleRestrictions = emptyMap(),
                            customizationStats = emptyMap(),
                            allAfCount = 0,
                        )
                    } else {
                        // If parsing throws, the exception leaves get() and cachedInstance stays
                        // null, so the next call tries again.
                        val (functionalityRestrictions, moduleRestrictions) = createRestrictionsDictionary(licenceJson)
                        val (customizationStats, allAfCount) = createCustomizationStatsDictionary(statsJson)
                        LicenseCache(
                            functionalityRestrictions,
                            moduleRestrictions,
                            customizationStats,
                            allAfCount,
                        )
                    }
                return cachedInstance!!
            }
        }

        /**
         * Values written to the preferences after this call are picked up by the next get().
         */
        fun clear() {
            synchronized(SYNC_ROOT) {
                cachedInstance = null
            }
        }

        private fun createRestrictionsDictionary(
            json: String
        ): Pair<Map<Functionality, LicenseRestriction>, Map<FolderId, LicenseRestriction>> {
            val data = WcfJson.GSON.fromJson(json, LicenseDatumResponse::class.java)

            val restrictions = HashMap<Functionality, LicenseRestriction>()
            // An entry whose raw value matches no Functionality, or whose restriction can't be
            // built, is dropped. A later entry for the same functionality overwrites an earlier
            // one.
            data?.datum?.currentUserRestrictions?.functionalities?.forEach {
                val func = Functionality.values().firstOrNull { value -> value.rawValue == it.functionality }
                val restriction = LicenseRestriction.from(it)
                if (func != null && restriction != null) {
                    restrictions[func] = restriction
                }
            }

            val moduleRestrictions = HashMap<FolderId, LicenseRestriction>()
            data?.datum?.currentUserRestrictions?.modules?.forEach {
                // Unsupported folder names are filtered out before FolderId.fromName sees them.
                if (!FolderNames.isSupportedFolderName(it.folderName)) {
                    return@forEach
                }

                val func = FolderId.fromName(it.folderName)
                val restriction = LicenseRestriction.from(it)
                if (restriction != null) {
                    moduleRestrictions[func] = restriction
                }
            }

            return Pair(restrictions, moduleRestrictions)
        }

        private fun createCustomizationStatsDictionary(json: String): Pair<Map<CustomizationStatsHeader, Int>, Int> {
            val data = WcfJson.GSON.fromJson(json, CustomizationStatsResponse::class.java)

            val dictionary = HashMap<CustomizationStatsHeader, Int>()
            var allAfCount = 0
            // Items with an unknown key are ignored. An item with an empty or unsupported folder
            // name is stored under a null folder.
            data!!.data?.forEach {
                val key = CustomizationStatsItemKey.values().firstOrNull { key -> key.rawValue == it.key }
                val folderName = StringHelper.getNullIfEmpty(it.folderName)
                if (key != null) {
                    val folder = if (folderName != null && FolderNames.isSupportedFolderName(folderName)) {
                        FolderId.fromName(folderName)
                    } else {
                        null
                    }

                    // Example: additional-field items with values 3 and 4, one for a supported
                    // folder and one for an unsupported but non-empty folder name, give allAfCount
                    // 7. The check below uses the raw folder name, so both items count.
                    dictionary[CustomizationStatsHeader(folder, key)] = it.value
                    // Additional fields counts are expected to belong to a folder.
                    if (key == CustomizationStatsItemKey.CUSTOM_ADDITIONAL_FIELDS_COUNT) {
                        if (StringHelper.isNullOrEmpty(it.folderName)) {
                            // This aborts the whole parse, so no cache is built from this JSON.
                            throw UnsupportedOperationException("Additional fields count without folder is not supported.")
                        }
                        allAfCount += it.value
                    }
                }
            }

            return Pair(dictionary, allAfCount)
        }
    }
}
