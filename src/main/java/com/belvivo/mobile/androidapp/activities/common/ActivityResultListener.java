/*
 * Callback that ActivityBase invokes only for activity results whose request code equals
 * getRequestCode().
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.content.Intent;

public interface ActivityResultListener {
    int getRequestCode();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
