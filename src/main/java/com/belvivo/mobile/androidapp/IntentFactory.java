package com.belvivo.mobile.androidapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.PhoneHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.activities.detail.CompanyDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.detail.ContactDetailTabAndImageActivity;
import com.belvivo.mobile.androidapp.activities.detail.DocumentDetailActivity;
import com.belvivo.mobile.androidapp.activities.detail.LeadDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.detail.PlainItemDetailActivity;
import com.belvivo.mobile.androidapp.activities.detail.ProjectDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.detail.TaskDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.list.CompaniesActivity;
import com.belvivo.mobile.androidapp.activities.list.ContactsActivity;
import com.belvivo.mobile.androidapp.activities.list.LeadsActivity;
import com.belvivo.mobile.androidapp.activities.list.ProjectsActivity;
import com.belvivo.mobile.androidapp.activities.list.TasksActivity;
import com.belvivo.mobile.androidapp.data.db.ContentUris;

import java.io.File;

/**
 * Creates intents for launching specific activities.
 */
public final class IntentFactory {

    /**
     * Returns intent for an activity for items of given folder.
     */
    public static Intent createIntentForItemsActivity(Context context, FolderId folderId) throws UnsupportedFolderException {

        // Only list screens for these five folders exist; any other folder throws instead of
        // returning a null intent.
        Class activityClass;
        switch (folderId) {
            case CONTACTS:
                activityClass = ContactsActivity.class;
                break;
            case COMPANIES:
                activityClass = CompaniesActivity.class;
                break;
            case LEADS:
                activityClass = LeadsActivity.class;
                break;
            case PROJECTS:
                activityClass = ProjectsActivity.class;
                break;
            case TASKS:
                activityClass = TasksActivity.class;
                break;
            default:
                throw new UnsupportedFolderException(folderId, "Unable to create items activity intent for folder.");
        }

        return new Intent(context, activityClass);
    }

    /**
     * Returns intent for an activity for detail of one item.
     */
    public static Intent createIntentForItemDetailActivity(Context context, FolderId folderId, Guid itemGuid) throws UnsupportedFolderException {
        return createIntentForItemDetailActivity(context, folderId, itemGuid, false);
    }

    /**
     * The item is addressed by a content URI set as intent data, so the detail activity reads the
     * GUID from getData(), not from an extra.
     */
    public static Intent createIntentForItemDetailActivity(Context context, FolderId folderId, Guid itemGuid, boolean doNotWaitForMissingItem)
            throws UnsupportedFolderException {

        Uri uri = ContentUris.buildItemByGuidUri(folderId, itemGuid);

        Class activityClass;
        // Calendar, e-mail and journal items share the plain detail screen; any folder not listed
        // throws.
        switch (folderId) {
            case COMPANIES:
                activityClass = CompanyDetailTabActivity.class;
                break;
            case CONTACTS:
                activityClass = ContactDetailTabAndImageActivity.class;
                break;
            case DOCUMENTS:
                activityClass = DocumentDetailActivity.class;
                break;
            case LEADS:
                activityClass = LeadDetailTabActivity.class;
                break;
            case PROJECTS:
                activityClass = ProjectDetailTabActivity.class;
                break;
            case TASKS:
                activityClass = TaskDetailTabActivity.class;
                break;
            case CALENDAR:
            case EMAILS:
            case JOURNAL:
                activityClass = PlainItemDetailActivity.class;
                break;
            default:
                throw new UnsupportedFolderException(folderId, "Unable to create detail activity intent for folder.");
        }

        Intent intent = new Intent(context, activityClass);
        intent.setData(uri);

        // The detail activity reads this extra by this exact key, so renaming it breaks the flag
        // silently.
        intent.putExtra("doNotWaitForMissingItem", doNotWaitForMissingItem);

        return intent;
    }

    /**
     * Returns intent for an activity with new Journal linked (not general) to a given item.
     */
    public static Intent createIntentForNewRelatedJournalEditActivity(Context context, FolderId folderId, Guid guid) {
        // Companies and contacts have their own linking factories, leads and projects link as
        // superior, and every other folder falls back to the general related link.
        switch (folderId) {
            case COMPANIES:
                return JournalEditActivity.getIntentForNewFromCompany(context, guid);
            case CONTACTS:
                return JournalEditActivity.getIntentForNewFromContact(context, guid);
            case LEADS:
            case PROJECTS:
                return JournalEditActivity.getIntentForNewFromSuperior(context, guid, folderId);
            default:
                return JournalEditActivity.getIntentForNewFromGeneralRelated(context, folderId, guid);
        }
    }

    public static Intent createIntentForCalling(Context context, String rawPhoneNumber) {

        // The number is normalized before it is put into the tel: URI.
        String processedPhoneNumber = PhoneHelper.normalizePhoneNumber(rawPhoneNumber);

        // Without the call permission only the dialer can be opened.
        boolean shouldDial = (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);

        // ACTION_CALL without CALL_PHONE would throw a SecurityException, so the dialer is opened
        // instead.
        if (shouldDial) {
            return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + processedPhoneNumber));
        } else {
            return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + processedPhoneNumber));
        }
    }

    /**
     * Create intent for file, which can be passed to the ACTION_VIEW and ACTION_SEND calls
     *
     * @param context  Context to resolve URI via Content Provider
     * @param fileName File which is written to the URI
     * @return Intent to be dispatched for maintaining cross app file sharing
     */
    public static Intent createIntentForFileView(Context context, File fileName) {
        return createIntentForFile(context, fileName, Intent.ACTION_VIEW);
    }

    /**
     * Wraps the send intent in a chooser, so the user always picks the target app.
     */
    public static Intent createIntentForFileSend(Context context, File fileName, String title) {
        return Intent.createChooser(createIntentForFile(context, fileName, Intent.ACTION_SEND), title);
    }

    /**
     * Create intent for an action which handles file
     *
     * @param context    Context to resolve URI via Content Provider
     * @param fileName   File which is written to the URI
     * @param intentType Type of the intent which handles the file, represents a flavour of the result intent
     * @return Intent to be dispatched for maintaining cross app file sharing
     */
    private static Intent createIntentForFile(Context context, File fileName, String intentType) {
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        Uri document = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_content_authority), fileName);
        Intent intent = new Intent();
        intent.setAction(intentType);
        // The receiving app gets read access only through this grant, because the content URI is
        // not public.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the provider; it can be null for unknown extensions.
        String mimeType = context.getContentResolver().getType(document);
        intent.setDataAndType(document, mimeType);
        // EXTRA_STREAM is set as well as the data, because ACTION_SEND receivers read the stream
        // extra.
        intent.putExtra(Intent.EXTRA_STREAM, document);
        return intent;
    }
}
