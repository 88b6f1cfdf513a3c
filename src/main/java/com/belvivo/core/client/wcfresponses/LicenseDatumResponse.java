/*
 * Binds DatumResponse to License, so Gson reads the Datum key as a License.
 */
package com.belvivo.core.client.wcfresponses;

import com.belvivo.core.client.itemtypes.License;

public final class LicenseDatumResponse extends DatumResponse<License> { }
