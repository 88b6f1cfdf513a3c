/*
 * Duplicate check for a contact field, matched through the contacts-by-email URI. Each item's
 * Instance caches, when all its activators activate, whether the global on/off setting and the
 * licence allow checking. A consistency check then normalises the text and waits on a background
 * CheckingTask that queries contacts by that value. A hit fails the check and shows a dialog
 * naming the value and offering to open the matching contact.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public final class CheckDuplicateContactConstraint extends SingleFieldConstraint<TextEditField.Instance>
{
    /**
     * Takes no type parameter, because contacts are always compared through the e-mail URI.
     */
    public CheckDuplicateContactConstraint(TextEditField field, boolean needsCreateReturnValue, boolean needsEditReturnValue)
    {
        super(field, needsCreateReturnValue, needsEditReturnValue);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance(itemGuid);
    }

    public final class Instance extends SingleFieldConstraint<TextEditField.Instance>.Instance
    {
        private final Guid itemGuid;
        /**
         * False until onAllActivatorsActivated runs, so any earlier check passes.
         */
        private boolean isEnabled = false;

        public Instance(final Guid itemGuid)
        {
            this.itemGuid = itemGuid;
        }

        @Override
        public void onAllActivatorsActivated()
        {
            // Refreshed on each activation, while isConsistent only reads this cached value.
            this.isEnabled = isEnabled(this.getFieldInstance().getApplicationContext());

            super.onAllActivatorsActivated();
        }

        @Override
        protected boolean isConsistent()
        {
            if (!isEnabled)
                return true;

            CharSequence value = this.getFieldInstance().getValue();

            if (StringHelper.isNullOrEmpty(value))
                return true;

            // Whitespace is stripped and the text lowercased, so " A B " is searched as "ab".
            String dupliciteParameter = value.toString().replaceAll("\\s", "").toLowerCase();

            // Input made only of whitespace ends up empty and passes.
            if (StringHelper.isNullOrEmpty(dupliciteParameter))
                return true;

            Context context = this.getFieldInstance().getApplicationContext();
            Guid duplicateItemGuid;

            try
            {
                // Blocks until the background query returns the Guid of a matching contact or
                // null, with the item's Guid built into the query URI.
                duplicateItemGuid = new CheckingTask(context, this.itemGuid).execute(dupliciteParameter).get();
            }
            catch (InterruptedException e)
            {
                // An interruption or a task failure rejects the value without showing a dialog.
                Log.Companion.e("Got interrupted during checking duplicate contact.", e);
                return false;
            }
            catch (ExecutionException e)
            {
                Log.Companion.e("Got an exception during checking duplicate contact.", e);
                return false;
            }

            boolean isConsistent = duplicateItemGuid == null;

            // Shown without waiting for the answer, because the method has already decided to
            // return false.
            if (!isConsistent)
                new AlertDialog.Builder(context)
                    .setTitle(R.string.contact_duplicate_title)
                    .setMessage(context.getString(R.string.contact_duplicate_message, dupliciteParameter))
                    .setPositiveButton(R.string.dialog_yes, (DialogInterface dialog, int which) ->
                    {
                        Intent intent;

                        try
                        {
                            intent = IntentFactory.createIntentForItemDetailActivity(context, FolderId.CONTACTS, duplicateItemGuid);
                        }
                        catch (UnsupportedFolderException e)
                        {
                            // Rethrown unchecked because the click listener may not throw checked
                            // exceptions.
                            throw new UnsupportedOperationException("Unable to create duplicate contact detail activity intent.", e);
                        }

                        context.startActivity(intent);
                    })
                    .setNegativeButton(R.string.dialog_no, null)
                    .show();

            return isConsistent;
        }
    }

    /**
     * Holds the context weakly and the item Guid for the URI; being static, it keeps no reference
     * to the Instance.
     */
    private static final class CheckingTask extends AsyncTask<String, Void, Guid>
    {
        private final WeakReference<Context> contextRef;
        private final Guid itemGuid;

        private CheckingTask(Context context, Guid itemGuid)
        {
            this.contextRef = new WeakReference<>(context);
            this.itemGuid = itemGuid;
        }

        @Override
        protected Guid doInBackground(String... value)
        {
            // Requires exactly one argument, and a thrown exception reaches the waiting get() as
            // an ExecutionException.
            if (value == null || value.length != 1)
                throw new IllegalArgumentException("Running argument has to be one email address.");
            else
            {
                // An empty argument becomes null and is rejected in the else branch.
                String normalizedValue = StringHelper.getNullIfEmpty(value[0]);

                if (normalizedValue != null)
                {
                    Cursor itemsByEmailCursor = this.contextRef.get().getContentResolver()
                        .query(StructureContract.ContactEntry.buildItemsByEmailUri(normalizedValue, this.itemGuid),
                            ItemGuidProjection.PROJECTION, null, null, null);

                    if (itemsByEmailCursor == null)
                        throw new NullPointerException("Cursor null.");

                    Guid itemGuid;

                    // Only the first matching row is read, with its columns 0 and 1 forming the
                    // Guid.
                    if (itemsByEmailCursor.moveToNext())
                        itemGuid = new Guid(
                            itemsByEmailCursor.getLong(0),
                            itemsByEmailCursor.getLong(1));
                    else
                        itemGuid = null;

                    // Closed before returning the copied Guid.
                    itemsByEmailCursor.close();

                    return itemGuid;
                }
                else
                    throw new IllegalArgumentException("Running argument has to be one email address.");
            }
        }
    }

    /**
     * Enabled only when the integer setting equals exactly 1, with 0 passed as the fallback, and
     * the licence does not restrict the duplicity checker; a stored 2 therefore counts as
     * disabled.
     */
    private static boolean isEnabled(Context context)
    {
        Integer isEnabled = new GlobalSettingsProvider(context).getValueAsInteger(GlobalSettingName.CONTACT_DUPLICITY_CHECK_ENABLED, 0);

        return isEnabled == 1
            && !new LicenseManager(context).isFunctionalityRestricted(Functionality.DUPLICITY_CHECKER);
    }
}
