/*
 * Starts navigation to the listener's address through a navigation URI instead of a map search; it
 * keeps the value handling it inherits from AddressClickListener and overrides only onClick.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Sends intent for navigating to an address.
 *
 * It is an address listener, so the address field fills it with the same geo query as the map
 * listener.
 */
public class NavigationClickListener extends AddressClickListener {

    /**
     * Does nothing for a null or empty address. Line breaks become spaces before the address is
     * put into the navigation query.
     */
    @Override
    public void onClick(View view) {
        String address = getValue();
        if (!StringHelper.isNullOrEmpty(address)) {
            // The scheme takes the destination right after q=, with no coordinates, so the encoded
            // text, e.g. "Main%20St%205", is the whole target.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(address.replace('\n', ' '))));
            view.getContext().startActivity(intent);
        }
    }

}
