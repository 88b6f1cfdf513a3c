/*
 * Adds the NextStep and LastActivity keys to ContactEdit; neither may be declared again in any
 * superclass, or Gson rejects the class.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class Contact extends ContactEdit {

    @SerializedName("NextStep")
    public String nextStep;

    @SerializedName("LastActivity")
    public String lastActivity;
}
