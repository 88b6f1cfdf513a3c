/*
 * Duplicate check for a company field, keyed by identification number or VAT number. When all
 * activators of an item's Instance activate, it caches whether checking applies, using the global
 * setting and the licence. On each consistency check the text is normalised and searched for in
 * the company data through a background CheckingTask that the caller waits on. A hit fails the
 * check and shows a dialog offering to open the matching company.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.DuplicateCompanyCheckType;
import com.belvivo.core.data.FolderId;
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

public final class CheckDuplicateCompanyConstraint extends SingleFieldConstraint<TextEditField.Instance>
{
    /**
     * Selects which identifier is compared; it picks both the query URI and the dialog title, and
     * it must equal the globally configured type for the check to run.
     */
    private final DuplicateCompanyCheckType type;

    /**
     * The two flags go to SingleFieldConstraint unchanged.
     */
    public CheckDuplicateCompanyConstraint(TextEditField field, DuplicateCompanyCheckType type, boolean needsCreateReturnValue, boolean needsEditReturnValue)
    {
        super(field, needsCreateReturnValue, needsEditReturnValue);

        this.type = type;
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        // Unlike the NotEmpty constraints, the instance keeps the item's Guid so that the query
        // can be built with it.
        return new Instance(itemGuid);
    }

    public final class Instance extends SingleFieldConstraint<TextEditField.Instance>.Instance
    {
        private final Guid itemGuid;
        /**
         * Stays false until onAllActivatorsActivated runs, so before that every check passes.
         */
        private boolean isEnabled = false;

        public Instance(final Guid itemGuid)
        {
            this.itemGuid = itemGuid;
        }

        @Override
        public void onAllActivatorsActivated()
        {
            // Re-read on every activation; isConsistent reads only this cached flag, so a changed
            // setting or licence takes effect at the next activation.
            this.isEnabled = isEnabled(this.getFieldInstance().getApplicationContext());

            super.onAllActivatorsActivated();
        }

        @Override
        protected boolean isConsistent()
        {
            // When checking is disabled the value passes without any query.
            if (!isEnabled)
                return true;

            CharSequence value = this.getFieldInstance().getValue();

            // An empty field passes without a query.
            if (StringHelper.isNullOrEmpty(value))
                return true;

            // Normalises by removing every whitespace character and lowercasing with the default
            // locale, so " AB 12 34 " becomes "ab1234".
            String dupliciteParameter = value.toString().replaceAll("\\s", "").toLowerCase();

            // A value made only of whitespace is empty after stripping and also passes.
            if (StringHelper.isNullOrEmpty(dupliciteParameter))
                return true;

            Context context = this.getFieldInstance().getApplicationContext();
            Guid duplicateItemGuid;

            try
            {
                // Starts the background query, then blocks on get() until it returns the Guid of a
                // matching company or null.
                duplicateItemGuid = new CheckingTask(context,
                    CheckDuplicateCompanyConstraint.this.type,
                    this.itemGuid).execute(dupliciteParameter).get();
            }
            catch (InterruptedException e)
            {
                // A failed or interrupted lookup fails the check without showing the dialog.
                Log.Companion.e("Got interrupted during checking duplicate company.", e);
                return false;
            }
            catch (ExecutionException e)
            {
                Log.Companion.e("Got an exception during checking duplicate company.", e);
                return false;
            }

            // Consistent only when the query found no matching company.
            boolean isConsistent = duplicateItemGuid == null;

            if (!isConsistent)
            {
                String title;

                // The title joins the duplicate title and the label of the compared identifier
                // with one space; any type other than these two throws.
                switch (CheckDuplicateCompanyConstraint.this.type)
                {
                    case BY_IDENTIFICATION_NUMBER:
                    {
                        title = context.getString(R.string.company_duplicate_title)
                            + " " + context.getString(R.string.company_detail_identification_number_label);
                        break;
                    }

                    case BY_VAT_NUMBER:
                    {
                        title = context.getString(R.string.company_duplicate_title)
                            + " " + context.getString(R.string.company_detail_vat_number_label);
                        break;
                    }

                    default:
                        throw new UnsupportedOperationException("Not supported company duplicate check type '"
                            + CheckDuplicateCompanyConstraint.this.type + "'.");
                }

                // The dialog is shown and the method returns false without waiting for the answer;
                // Yes opens the duplicate's detail screen, and No only closes the dialog.
                new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(R.string.company_duplicate_message)
                    .setPositiveButton(R.string.dialog_yes, (DialogInterface dialog, int which) ->
                    {
                        Intent intent;

                        try
                        {
                            intent = IntentFactory.createIntentForItemDetailActivity(context, FolderId.COMPANIES, duplicateItemGuid);
                        }
                        catch (UnsupportedFolderException e)
                        {
                            // The click listener cannot throw checked exceptions, so the folder
                            // error is rethrown unchecked.
                            throw new UnsupportedOperationException("Unable to create duplicate company detail activity intent.", e);
                        }

                        context.startActivity(intent);
                    })
                    .setNegativeButton(R.string.dialog_no, null)
                    .show();
            }

            return isConsistent;
        }
    }

    /**
     * Static, and holding the context only through a WeakReference, so the task keeps no strong
     * reference to the caller's context or to the Instance.
     */
    private static final class CheckingTask extends AsyncTask<String, Void, Guid>
    {
        private final WeakReference<Context> contextRef;
        private final DuplicateCompanyCheckType type;
        private final Guid itemGuid;

        private CheckingTask(Context context, DuplicateCompanyCheckType type, Guid itemGuid)
        {
            this.contextRef = new WeakReference<>(context);
            this.type = type;
            this.itemGuid = itemGuid;
        }

        @Override
        protected Guid doInBackground(String... value)
        {
            // Exactly one string is required; zero strings, several strings or a null array throw,
            // and the waiting get() reports that as an ExecutionException.
            if (value == null || value.length != 1)
                throw new IllegalArgumentException("Running argument has to be one string.");
            else
            {
                // An empty string becomes null here and is rejected by the final else branch.
                String normalizedValue = StringHelper.getNullIfEmpty(value[0]);

                if (normalizedValue != null)
                {
                    Context context = this.contextRef.get();
                    Uri itemsByParameterUri;

                    // The compared type selects the company URI, and both the normalised value and
                    // the current item's Guid are built into it.
                    switch (this.type)
                    {
                        case BY_IDENTIFICATION_NUMBER:
                        {
                            itemsByParameterUri = StructureContract.CompanyEntry.buildItemsByIdentificationNumberUri(normalizedValue, this.itemGuid);
                            break;
                        }

                        case BY_VAT_NUMBER:
                        {
                            itemsByParameterUri = StructureContract.CompanyEntry.buildItemsByVatNumberUri(normalizedValue, this.itemGuid);
                            break;
                        }

                        default:
                            throw new UnsupportedOperationException("Not supported company duplicate check type '" + this.type + "'.");
                    }

                    // Queries with the item-Guid projection; a null cursor is turned into an
                    // exception rather than read.
                    Cursor itemsByParameterCursor = context.getContentResolver().query(itemsByParameterUri,
                        ItemGuidProjection.PROJECTION, null, null, null);

                    if (itemsByParameterCursor == null)
                        throw new NullPointerException("Cursor null.");

                    Guid itemGuid;

                    // Only the first row is used, its columns 0 and 1 holding the two longs of the
                    // Guid, so with several matches only the first is reported.
                    if (itemsByParameterCursor.moveToNext())
                        itemGuid = new Guid(
                            itemsByParameterCursor.getLong(0),
                            itemsByParameterCursor.getLong(1));
                    else
                        itemGuid = null;

                    // Closed before returning, since the result has already been copied out.
                    itemsByParameterCursor.close();

                    return itemGuid;
                }
                else
                    throw new IllegalArgumentException("Running argument has to be one string.");
            }
        }
    }

    /**
     * Checking runs only when the globally configured check type equals this constraint's type and
     * the licence does not restrict the duplicity checker; a setting of BY_VAT_NUMBER, for
     * example, disables a BY_IDENTIFICATION_NUMBER constraint.
     */
    private boolean isEnabled(Context context)
    {
        GlobalSettingsProvider provider = new GlobalSettingsProvider(context);

        DuplicateCompanyCheckType type = provider.getDuplicateCompanyCheckType();

        return type == CheckDuplicateCompanyConstraint.this.type
                && !new LicenseManager(context).isFunctionalityRestricted(Functionality.DUPLICITY_CHECKER);
    }
}
