/*
 * Opens a mail-composing activity addressed to the text value stored by the parent listener when
 * the field is clicked.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Sends intent for sending e-mail.
 *
 */
public class EmailClickListener extends TextFieldClickListener {

    @Override
    public void onClick(View view) {
        String email = getValue();
        if (!StringHelper.isNullOrEmpty(email)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            view.getContext().startActivity(intent);
        }
    }

}
