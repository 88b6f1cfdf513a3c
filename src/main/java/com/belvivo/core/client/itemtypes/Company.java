/*
 * Adds the ID, LastActivity and NextStep keys to CompanyEdit; Gson rejects a key that repeats
 * anywhere up the class chain.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class Company extends CompanyEdit {

    @SerializedName("ID")
    public long hid;

    @SerializedName("LastActivity")
    public String lastActivity;

    @SerializedName("NextStep")
    public String nextStep;
}
