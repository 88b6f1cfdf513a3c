/*
 * Fixes the element type so Gson deserializes the Data list as CustomizationStatsItem objects.
 */
package com.belvivo.core.client.wcfresponses;

import com.belvivo.core.client.itemtypes.CustomizationStatsItem;

public final class CustomizationStatsResponse extends DataResponse<CustomizationStatsItem> { }
