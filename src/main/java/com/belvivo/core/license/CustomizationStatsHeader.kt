/*
 * Data-class pairing of an optional folder id with a statistics key, compared by both private
 * properties.
 */
package com.belvivo.core.license

import com.belvivo.core.data.FolderId

data class CustomizationStatsHeader(
        private val folderId: FolderId?,
        private val key: CustomizationStatsItemKey
)
