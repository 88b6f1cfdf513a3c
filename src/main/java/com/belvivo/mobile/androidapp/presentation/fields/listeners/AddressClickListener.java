/*
 * Opens a map search for the address this listener holds, read through getValue() from its
 * TextFieldClickListener base, when the view is clicked.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Sends intent for showing an address on a map.
 *
 * The address field fills the value by onFillingValue(String) with its geo query, "street, city".
 */
public class AddressClickListener extends TextFieldClickListener {

    /**
     * Does nothing for a null or empty address. Line breaks become spaces, so a multi-line street
     * stays one query; the 0,0 coordinates together with the q parameter make the map search by
     * the address text.
     */
    @Override
    public void onClick(View view) {
        String address = getValue();
        if (!StringHelper.isNullOrEmpty(address)) {
            // Uri.encode escapes commas, spaces and other reserved characters, so an address like
            // "Main St 5, Town" stays one q value instead of breaking the URI apart.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address.replace('\n', ' '))));
            view.getContext().startActivity(intent);
        }
    }

}
