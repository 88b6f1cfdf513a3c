/*
 * Receives content shared into the app through a single-item send intent and routes it to the
 * matching editor. onCreate first requires a signed-in account; without one it shows a toast,
 * opens the OAuth sign-in screen and finishes. A vCard MIME type is tried as a contact first. When
 * that yields nothing, or for any other type, a shared stream is copied into a cache subfolder on
 * a background task and opened as a new document, while plain text opens a new journal entry. Each
 * successful route starts its editor and finishes this activity; otherwise a hidden label in the
 * layout is made visible.
 */
package com.belvivo.mobile.androidapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belvivo.common.framework.helpers.FileHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.fragments.ProgressDialogFragment;
import com.belvivo.mobile.androidapp.logging.Log;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class SharingHandlerActivity extends ActivityBase {
    // Members

    private static final String PROGRESS_DIALOG_TAG = "CopySentFileProgressDialog";

    // Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if any user is logged in
        if (new AccountService(this).getCurrentAccount() == null) {
            Toast.makeText(this, R.string.sharing_handler_unable_to_receive_no_user, Toast.LENGTH_LONG).show();
            // solve login and finish
            startActivity(OAuthBrowserActivity.Companion.createIntent(this, null, false, false, false, true));
            // Finishing and returning here keeps any intent handling from running without an
            // account.
            finish();
            return;
        }

        // try to read some data we can handle
        boolean handled = false;
        Intent intent = getIntent();
        if (intent != null) {
            final String action = intent.getAction();
            final String type = intent.getType();

            // Only ACTION_SEND with a declared MIME type is handled. Other actions, such as
            // multi-item sends, leave handled false and end with the label shown.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                final String text = intent.getStringExtra(Intent.EXTRA_TEXT);

                // The case-insensitive match also accepts "text/X-VCARD". A vCard that fails to
                // parse falls through to handleGeneral, so an unreadable vCard file is then copied
                // and opened as a document instead.
                if ("text/x-vcard".equalsIgnoreCase(type))
                    handled = this.handleVCard(uri, text);
                if (false == handled)
                    handled = this.handleGeneral(uri, text);
            }
        }

        if (false == handled) {
            this.showUnableToReceiveLabel();
        }
    }

    /**
     * A stream URI takes precedence over text, so when both are present the text is ignored.
     */
    private boolean handleVCard(Uri uri, String text) {
        VCard vcard = null;
        if (uri != null) // we have vCard as a file
            vcard = this.getFromFile(uri);
        else if (false == StringHelper.isNullOrEmpty(text)) // we have vCard as shared text
            vcard = Ezvcard.parse(text).first();
        // Returns false without starting anything when neither source gives a vCard, which lets
        // the caller try the general route; only the first of several cards in the input is used.
        if (null == vcard)
            return false;

        Intent editIntent = ContactEditActivity.getIntentForNewFromVCard(this, vcard);
        startActivity(editIntent);
        finish();
        return true;
    }

    /**
     * Returns true for any stream URI even though the copy happens later on the task. A failed
     * copy is reported from onPostExecute by showing the label, not through this return value.
     */
    private boolean handleGeneral(Uri uri, String text) {
        if (uri != null) {
            this.handleSentFile(uri);
            return true;
        }
        if (false == StringHelper.isNullOrEmpty(text)) {
            Intent editIntent = JournalEditActivity.getIntentForNewFromText(this, text);
            startActivity(editIntent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Open and read errors are logged and mapped to null. The stream is closed in every case once
     * it has been opened.
     */
    private VCard getFromFile(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            VCard vcard = Ezvcard.parse(inputStream).first();
            return vcard;
        }
        catch (FileNotFoundException e) {
            Log.Companion.e("Unable to open stream.", e);
            return null;
        }
        catch (IOException e) {
            Log.Companion.e("Unable to parse stream.", e);
            return null;
        }
        finally {
            // close the input stream
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    Log.Companion.e("Unable to close stream.", e);
                }
            }
        }
    }

    private void handleSentFile(Uri uri) {
        // A new task is created per call because an AsyncTask instance can be executed only once.
        CopySentFileToCahceTask copySentFileToCahceTask = new CopySentFileToCahceTask();
        copySentFileToCahceTask.execute(uri);
    }

    /**
     * Looking the dialog up by tag first means a repeated call does not stack a second progress
     * dialog over an existing one.
     */
    private void showProgressDialog() {
        // check if progress is already shown
        ProgressDialogFragment progressDialog = ((ProgressDialogFragment)this.getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG));
        if (progressDialog != null)
            return;

        // show it now
        progressDialog = ProgressDialogFragment.create(R.string.sharing_handler_copying_to_cache_title, R.string.sharing_handler_copying_to_cache_message);
        progressDialog.show(this.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    private void hideProgressDialog() {
        // hide if is shown
        ProgressDialogFragment progressDialog = ((ProgressDialogFragment)this.getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG));
        // Does nothing when no fragment with this tag is attached.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Making this label visible is the only on-screen sign of failure; errors otherwise go to the
     * log.
     */
    private void showUnableToReceiveLabel() {
        // show label about inability to receive
        this.findViewById(R.id.sharing_handler_unable_to_receive_textview).setVisibility(View.VISIBLE);
    }

    // Properties

    @Override
    protected int getContentView() {
        return R.layout.activity_sharing_handler;
    }

    // TASKS

    private class CopySentFileToCahceTask extends AsyncTask<Uri, Void, File> {
        // Methods

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up for
            // the whole copy.
            SharingHandlerActivity.this.showProgressDialog();
        }

        @Override
        protected File doInBackground(Uri... uris) {
            // parse argument
            if (uris == null || uris.length == 0)
                throw new IllegalArgumentException("The sent file content uri is missing.");
            // Only the first URI is used. A missing or null argument throws
            // IllegalArgumentException, which the IOException handler below does not catch.
            final Uri uri = uris[0];
            if (uri == null)
                throw new IllegalArgumentException("The sent file content uri is missing.");

            File newFile = null;
            InputStream inputStream = null;
            try {
                // prepare new file
                File newFileDir = new File(getCacheDir(), "sharedfiles");
                // The folder is created on first use and reused afterwards.
                if (false == newFileDir.exists())
                    if (false == newFileDir.mkdirs())
                        throw new IOException("Unable to create target dirs for the shared file.");
                String fileName = FileHelper.getFileName(SharingHandlerActivity.this, uri);
                // Without a name there is no target file, so the copy is aborted through the same
                // logging path.
                if (null == fileName)
                    throw new IOException("Unable to determine the name of the shared file.");
                newFile = new File(newFileDir, fileName);
                // Canonical paths resolve any ".." segments. For example, a name "../x.pdf"
                // resolves to the cache dir itself, and "../sharedfilesX/a" resolves to a sibling
                // folder. Both fail the prefix test, and the appended separator is what rejects
                // the sibling.
                if (false == newFile.getCanonicalPath().startsWith(newFileDir.getCanonicalPath() + File.separator))
                    throw new IOException("The name of the shared file '" + fileName + "' points outside of the target dir.");

                // open input stream to the sent file
                inputStream = getContentResolver().openInputStream(uri);
                // openInputStream can return null, so that case is turned into an IOException and
                // handled like the other failures.
                if (null == inputStream)
                    throw new IOException("Unable to open input stream from sent content '" + uri.toString() + "'.");

                // copy sent file content into the new file
                FileHelper.copyFile(inputStream, newFile);
            } catch (IOException e) {
                Log.Companion.e("Unable to copy the shared file content.", e);
                // A null result tells onPostExecute to show the label instead of opening the
                // editor.
                newFile = null;
            } finally {
                // close the input stream
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.Companion.e("Unable to close input stream.", e);
                    }
                }
            }

            return newFile;
        }

        @Override
        protected void onPostExecute(File newFile) {
            super.onPostExecute(newFile);

            // The dialog is hidden before either outcome is handled.
            SharingHandlerActivity.this.hideProgressDialog();

            // FileProvider serves the cache copy under the authority string from resources.
            // getUriForFile throws IllegalArgumentException if the file's path is not covered by
            // that provider's configured paths.
            if (newFile != null) {
                // Get the content URI for the copied file
                Uri contentUri = FileProvider.getUriForFile(SharingHandlerActivity.this, getString(R.string.file_provider_content_authority), newFile);

                Intent i = DocumentEditActivity.getIntentForNewFromContentUri(SharingHandlerActivity.this, contentUri, false);
                startActivity(i);

                // finish this activity
                SharingHandlerActivity.this.finish();
            } else {
                SharingHandlerActivity.this.showUnableToReceiveLabel();
            }
        }
    }
}
