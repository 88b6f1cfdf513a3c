/*
 * Opens the stored web address in a viewing activity when the field is clicked, and does nothing
 * for a null or empty value.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Sends intent for sending web site link for viewing.
 *
 */
public class WebSiteClickListener extends TextFieldClickListener {

    @Override
    public void onClick(View view) {
        final String linkData = getValue();
        if (!StringHelper.isNullOrEmpty(linkData)) {
            String link = linkData;
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                link = "http://" + link;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            view.getContext().startActivity(intent);
        }
    }

}
