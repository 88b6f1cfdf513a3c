/*
 * Turns a functionality or module restriction record from the license response into enum values.
 * Each overload returns null when the record is null or when its feature or edition raw value
 * matches no enum entry. The functionality overload keeps the record's current limit.
 */
package com.belvivo.core.license

import com.belvivo.core.client.itemtypes.License

class LicenseRestriction(
    val availableInFeature: Feature,
    val availableInEdition: Edition,
    val currentLimit: Int?,
) {
    companion object {
        fun from(funcRestriction: License.FunctionalityRestriction?): LicenseRestriction? {
            if (funcRestriction == null) {
                return null
            }

            // The raw values are compared by equality, and the first matching entry is used.
            val feature = Feature.values().firstOrNull { it.rawValue == funcRestriction.availableInFeature }
            val edition = Edition.values().firstOrNull { it.rawValue == funcRestriction.availableInEdition }
            return if (feature != null && edition != null) LicenseRestriction(
                feature,
                edition,
                funcRestriction.currentLimit,
            ) else null
        }

        fun from(moduleRestriction: License.ModuleRestriction?): LicenseRestriction? {
            if (moduleRestriction == null) {
                return null
            }

            val feature = Feature.values().firstOrNull { it.rawValue == moduleRestriction.availableInFeature }
            val edition = Edition.values().firstOrNull { it.rawValue == moduleRestriction.availableInEdition }
            // Module restrictions get no limit here, so for a module only the presence of a
            // restriction carries meaning.
            return if (feature != null && edition != null) LicenseRestriction(
                feature,
                edition,
                null,
            ) else null
        }
    }
}
