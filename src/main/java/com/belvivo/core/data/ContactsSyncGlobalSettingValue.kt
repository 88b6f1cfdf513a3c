package com.belvivo.core.data

enum class ContactsSyncGlobalSettingValue {
    /// User can decide whether to keep synchronization on/off, as he wants.
    USER,

    /// User cannot manually set to turn off synchronization.
    ENABLED_FOR_ALL,

    /// User cannot manually set to turn on synchronization.
    DISABLED_FOR_ALL;

    companion object {
        /**
         * Null or any unknown value falls back to USER, the unrestricted setting.
         */
        fun fromGs(gsValue: String?): ContactsSyncGlobalSettingValue {
            return when (gsValue) {
                "enable" -> ENABLED_FOR_ALL
                "disable" -> DISABLED_FOR_ALL
                "user" -> USER
                else -> USER
            }
        }
    }
}
