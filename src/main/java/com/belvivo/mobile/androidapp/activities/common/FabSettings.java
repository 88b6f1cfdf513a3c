/*
 * Describes a floating action menu for creating items. Menu item IDs are fixed here per FabType.
 * Subclasses choose the menu layout and the supported types based on the LicenseManager, and build
 * the intents that open each item type. A captured photo is handled by getPhotoIntent, which takes
 * the photo's URI.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;

import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;

public abstract class FabSettings {

    /**
     * Maps each FabType to the ID of its menu item. For example, PHOTO gives R.id.fab_new_photo.
     */
    public final int getMenuItemId(FabType type){
        switch (type) {
            case COMPANY:
                return R.id.fab_new_company;
            case CONTACT:
                return R.id.fab_new_contact;
            case LEAD:
                return R.id.fab_new_lead;
            case PROJECT:
                return R.id.fab_new_project;
            case DOCUMENT:
                return R.id.fab_new_document;
            case PHOTO:
                return R.id.fab_new_photo;
            case JOURNAL:
                return R.id.fab_new_journal;
            case TASK:
                return R.id.fab_new_task;
        }

        // Reached only if a constant without a case above is added to FabType.
        throw new UnsupportedOperationException("Not supported type " + type + ".");
    }

    public abstract @MenuRes
    int getFabMenuLayout(LicenseManager licenseManager);

    public abstract Intent getIntent(FabType type);

    public abstract @NonNull
    Intent getPhotoIntent(@NonNull Uri photoUri);

    public abstract boolean supportsType(FabType fabType, LicenseManager licenseManager);
}
