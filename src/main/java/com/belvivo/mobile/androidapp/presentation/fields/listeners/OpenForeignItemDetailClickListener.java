/*
 * Opens the detail activity of a linked item when its field is clicked. The owning field must
 * first call onFillingValue(Guid, FolderId). onClick then builds the intent from that stored pair
 * through IntentFactory. It does nothing while either part is unset.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.logging.Log;

/**
 * Opens the Item detail view in an activity of appropriate entity by the passed values of foreign identifiers.
 *
 */
public final class OpenForeignItemDetailClickListener implements InformedOnFieldClickListener {

    private Guid itemGuid;
    private FolderId folderId;

    @Override
    public void onClick(View view) {
        // Clicks before filling, or after onFillingNull cleared the guid, are ignored because
        // either null is enough to stop here.
        if (itemGuid == null || folderId == null) {
            return;
        }

        if (view == null) {
            throw new NullPointerException("The clicked view is null");
        }
        Context context = view.getContext();
        try {
            context.startActivity(IntentFactory.createIntentForItemDetailActivity(context, folderId, itemGuid));
        } catch (UnsupportedFolderException e) {
            // A folder the factory cannot map to an activity is logged, not propagated, so the
            // click simply has no effect.
            Log.Companion.e("Unable to determine detail activity intent by folder id and the itemguid.", e);
        }
    }

    @Override
    public void onFillingValue(final Cursor cursor) {
        // Cursor-based filling is rejected, so callers must use the Guid and FolderId overload
        // below.
        throw new UnsupportedOperationException("Cannot decide the foreign item guid and folder from the cursor data by my self.");
    }

    public void onFillingValue(final Guid itemGuid, final FolderId folderId) {
        this.folderId = folderId;
        this.itemGuid = itemGuid;
    }

    public void onFillingNull() {
        this.itemGuid = null;
    }

}
