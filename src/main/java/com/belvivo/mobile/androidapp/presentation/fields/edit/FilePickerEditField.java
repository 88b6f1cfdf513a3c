/*
 * Lets the user pick any openable file through a system chooser and keeps the chosen file as a
 * field value for an edit form. A click on the field view starts the chooser, and onActivityResult
 * receives the content Uri. The Uri goes through createInstanceValue, which asks the content
 * provider for the display name and size, checks both, and builds an immutable InstanceValue. The
 * field then shows the name as text or a scaled image preview, and putInto writes the Uri,
 * extension and size into ContentValues. bindInstanceAndSetListeners must run before any picking,
 * because it creates the Instance, registers it with the binder and attaches it as both click and
 * activity-result listener.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityResultListener;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyFilePickerConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.framework.helpers.BitmapHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * A field for picking files (attachments).
 */
public final class FilePickerEditField extends EditField {

    /**
     * Key that putInto writes the Uri string under; setValue(ContentValues) reads only this key
     * back.
     */
    private final String contentUriColumnName;

    /**
     * Key for the extension without the dot, which may be an empty string.
     */
    private final String extensionColumnName;

    /**
     * Key for the file size in bytes, as checked by createInstanceValue.
     */
    private final String sizeColumnName;

    /**
     * Creates a new file picker field.
     *
     * @param fieldNumber
     *         The field number. Refer to the database structure.
     * @param fieldIdentification
     *         The field identification. Identifies the field on several places
     *         (e.g. the ContentValues object).
     * @param folderId
     *         The folder this field is a member of.
     * @param labelId
     *         The string resource id of this field's label.
     * @param contentUriColumnName
     *         The name of the database column for content Uri.
     * @param extensionColumnName
     *         The name of the database column for extension.
     * @param sizeColumnName
     *         The name of the database column for size.
     */
    public FilePickerEditField(int fieldNumber, String fieldIdentification, FolderId folderId,
                               int labelId, String contentUriColumnName,
                               String extensionColumnName, String sizeColumnName) {

        super(fieldNumber, fieldIdentification, folderId, labelId);
        this.contentUriColumnName = contentUriColumnName;
        this.extensionColumnName = extensionColumnName;
        this.sizeColumnName = sizeColumnName;
    }

    /**
     * Makes the Instance with a fresh binder id, lets the base class bind it and choose the fixing
     * mode, registers it, and only then attaches listeners, so a missing field view throws after
     * registration.
     */
    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
                                                           final ViewEditActivityContext activityContext,
                                                           final EditFieldChildCategory editFieldChildCategory,
                                                           final Guid item) {

        Instance instance = new Instance(activityContext, binder.getNewFieldId());
        EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(binder, activityContext, item, instance);
        binder.registerEditFieldInstance(instance, fixingMode, editFieldChildCategory);

        // Set listener for file picking.
        setListener(activityContext, instance);
        return fixingMode;
    }

    @Override
    public void unsetListeners(final ViewEditActivityContext activityContext) {
        // Only the click listener is removed here; the activity-result listener added in
        // setListener is not removed by this method.
        View editFieldView = activityContext.findViewById(getFieldViewId());
        if (editFieldView == null) {
            throw new UnsupportedOperationException("The file picker field view does not exist.");
        }
        editFieldView.setOnClickListener(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldConstraint createNotEmptyConstraint(boolean allowEmpty) {
        return new NotEmptyFilePickerConstraint(this, allowEmpty);
    }

    /**
     * The same Instance serves as the click handler and the activity-result listener, so the
     * picker it starts is answered by its own onActivityResult.
     */
    private void setListener(ViewActivityContext activityContext, Instance instance) {
        final View editFieldView = activityContext.findViewById(getFieldViewId());
        if (editFieldView == null) {
            // The field view must already be inflated when binding happens; otherwise no listener
            // can be attached.
            throw new UnsupportedOperationException("The file picker field view does not exist.");
        }
        editFieldView.setOnClickListener(instance);

        // Add listener for activity result.
        activityContext.getActivityContext().addActivityResultListener(instance);
    }

    /**
     * Instance of the file picker field (binds an edit field to a UI item).
     */
    public final class Instance extends EditFieldInstance
            implements View.OnClickListener, ActivityResultListener {

        /**
         * Request code for file select.
         */
        static final int FILE_SELECT_CODE = 7500;

        /**
         * The selected file (content Uri, name, extension and size).
         */
        private InstanceValue value = null;

        /**
         * The listener for changes of file selected.
         */
        private FileSelectedListener listener = null;

        /**
         * Creates a new instance (bind the edit field to a UI item).
         *
         * @param activityContext
         *         The activity context.
         * @param fieldBindingId
         *         The field binding id.
         */
        public Instance(final ViewActivityContext activityContext, final int fieldBindingId) {
            super(activityContext, fieldBindingId);
        }

        /**{@inheritDoc}*/
        @Override
        public void putInto(final ContentValues values, boolean allowZeroId) {
            // With no file picked, none of the three keys is written, so any values already in the
            // map under those keys stay as they are.
            if (value != null) {
                values.put(contentUriColumnName, value.contentUri.toString());
                values.put(extensionColumnName, value.getExtension());
                values.put(sizeColumnName, value.size);
            }
        }

        @Override
        public boolean setValue(ContentValues values) {
            // Only the Uri is restored. Name, extension and size are read again from the provider,
            // so a file that no longer passes the checks leaves value unchanged while this method
            // still returns true for any non-empty Uri string.
            if (values.containsKey(contentUriColumnName)) {
                String uri = values.getAsString(contentUriColumnName);
                if (!StringHelper.isNullOrEmpty(uri)) {
                    Uri parsedUri = Uri.parse(uri);
                    setValue(parsedUri, false);
                    return true;
                }
            }
            return false;
        }

        /**{@inheritDoc}*/
        @Override
        public EditField getEditField() {
            return FilePickerEditField.this;
        }

        @Override
        public void setNullValue(boolean notifyListeners) {
            // Clearing value makes isFilled return false. Only the text view is reset here; the
            // preview image view is not changed.
            value = null;

            View fieldView = getActivityContext().findViewById(FilePickerEditField.this.getFieldViewId());
            TextView textView = (TextView) fieldView.findViewById(R.id.field_textview);
            textView.setText(null);

            onValueChanged(notifyListeners);
        }

        /**{@inheritDoc}*/
        @Override
        public void onClick(View v) {
            // Hides the keyboard and let the button lose focus.
            v.requestFocusFromTouch();

            // Any MIME type is allowed, but CATEGORY_OPENABLE limits results to content that can
            // be opened as a stream, which the OpenableColumns query and openInputStream in
            // createInstanceValue depend on.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // The chooser's answer comes back to onActivityResult with FILE_SELECT_CODE, the
                // same code that getRequestCode reports.
                getActivityContext().getActivityContext().startActivityForResult(
                        Intent.createChooser(intent, getActivityContext().getActivityContext().getString(R.string.file_picker_choose_file)),
                        FILE_SELECT_CODE);
            }
            catch (ActivityNotFoundException e) {
                // No file explorer installed.
                Context context = getActivityContext().getContext();
                String message = context.getString(R.string.file_picker_no_file_chooser);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any other request code throws, so this listener must only receive results for its
            // own code.
            if (requestCode != FILE_SELECT_CODE) {
                throw new UnsupportedOperationException("Unsupported request code " + FILE_SELECT_CODE + ".");
            }

            // A cancelled picker or a result without data is only logged, and the current value
            // and display stay unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Get the file's content URI from the incoming Intent.
                Uri uri = data.getData();
                // Without a Uri there is nothing to query, so the result is ignored apart from the
                // warning.
                if (uri == null) {
                    Log.Companion.w("The file picking activity result returned no Uri.");
                }
                else {
                    // Set value and display the file.
                    setValue(uri, true);
                }
            }
            else {
                Log.Companion.w("The file picking activity result was not OK or the data is null. " +
                        "Result='" + Integer.toString(resultCode) + "', Data='" + data + "'.");
            }
        }

        /**
         * When createInstanceValue rejects the file and returns null, the earlier value, display
         * and listeners are all left untouched; the user has only seen the toast.
         */
        private void setValue(Uri uri, boolean notifyListeners) {
            InstanceValue instanceValue = createInstanceValue(uri);
            if (instanceValue != null) {
                // Set the value and display the file.
                value = instanceValue;

                View fieldView = getActivityContext().findViewById(FilePickerEditField.this.getFieldViewId());
                TextView textView = (TextView) fieldView.findViewById(R.id.field_textview);
                ImageView imageView = (ImageView) fieldView.findViewById(R.id.field_file_preview_imageview);

                // The text shows the name without its extension, for example "report" for
                // "report.pdf".
                textView.setText(instanceValue.fileName);

                // Display preview image if possible.
                if (BitmapHelper.isSupportedFileExtension(instanceValue.getExtension().toLowerCase())) {
                    // The extension is lowercased before the support check, so "Photo.JPG" is
                    // checked as "jpg".
                    try {
                        // Maximum sizes we need.
                        int maxHeight = ActivityHelper.convertDp2Px(getApplicationContext(), 96);
                        // The preview must fit in a 160 by 96 dp box, converted to pixels for this
                        // device's density.
                        int maxWidth = ActivityHelper.convertDp2Px(getApplicationContext(), 160);

                        // Determine if we need to rotate the picture.
                        int rotation = 0;
                        try {
                            // If the rotation cannot be read, rotation stays 0 and the preview
                            // still loads, just without rotation.
                            rotation = BitmapHelper.needRotation(getApplicationContext(), uri);
                        }
                        catch (IOException e) {
                            Log.Companion.e("Unable to determine image rotation.", e);
                        }

                        // Create bitmaps and load it to the preview image view.
                        Bitmap rawBitmap = BitmapHelper.fromContent(getApplicationContext(), uri);
                        // The full-size bitmap is recycled right after scaling, because only the
                        // scaled copy is displayed.
                        Bitmap preview = BitmapHelper.scale(rawBitmap, maxWidth, maxHeight);
                        rawBitmap.recycle();

                        if (rotation != 0) {
                            Bitmap rotated = BitmapHelper.rotate(preview, rotation);
                            imageView.setImageBitmap(rotated);
                        }
                        else {
                            imageView.setImageBitmap(preview);
                        }

                        // The image and the text are shown in turn, never together: a preview
                        // hides the name, and a failed or unsupported preview shows the name
                        // instead.
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                    }
                    catch (IOException e) {
                        Log.Companion.e("Caught error during loading image preview.", e);

                        // Display icon and text.
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // Display icon and text.
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }

                // Call listener if set.
                if (listener != null) {
                    // The file-selected listener runs before onValueChanged and gets the name and
                    // extension separately, with no dot.
                    listener.onFileSelected(value.getName(), value.getExtension());
                }

                // The file-selected listener above runs even when notifyListeners is false; this
                // flag only controls onValueChanged.
                onValueChanged(notifyListeners);
            }
        }

        @Override
        public int getRequestCode() {
            // Must match FILE_SELECT_CODE, the code that onClick starts the picker with and
            // onActivityResult accepts.
            return FILE_SELECT_CODE;
        }

        @Override
        protected final int getMandatoryBackground() {
            return R.drawable.bg_mandatory_clickable;
        }

        @Override
        protected final int getOptionalBackground() {
            return R.drawable.bg_optional_clickable;
        }

        public void setFileSelectedListener(FileSelectedListener listener) {
            this.listener = listener;
        }

        public boolean isFilled() {
            // True only after a file has passed every check in createInstanceValue.
            return value != null;
        }

        /**
         * Returns null, after showing a toast, when the size is unknown, the size is too large, or
         * the name fails the extension rule; a null result makes setValue leave the field
         * unchanged.
         */
        private InstanceValue createInstanceValue(final Uri uri) {
            // Get source content provider.
            Cursor cursor = getActivityContext().getContext().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);

            // Try to get file name and size.
            String realFileName = null;
            // A boxed Long, so that null can mean "size not known yet" separately from a real size
            // of 0.
            Long fileSize = null;

            if (cursor != null) {
                // Only the first row is read; indexes 0 and 1 follow the projection order,
                // DISPLAY_NAME then SIZE.
                if (cursor.moveToNext()) {
                    realFileName = cursor.getString(0);
                    // The SIZE column is read only when its cell is not null; a null cell leaves
                    // fileSize null.
                    if (!cursor.isNull(1)) {
                        fileSize = cursor.getLong(1);
                    }
                }

                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
            else {
                // A null cursor leaves both the name and the size unknown, so the stream fallback
                // and the Uri-segment fallback below take over.
                Log.Companion.w("The file info cursor is null. The source content provider is not designed well.");
            }

            // Try to get file size from stream.
            if (fileSize == null) {
                InputStream inputStream = null;
                try {
                    // available() only estimates the size; failing to open the stream is logged
                    // and leaves fileSize null.
                    inputStream = getActivityContext().getContext().getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        // available() is only a fallback estimate of the size, used when the
                        // provider returned no size.
                        fileSize = (long) inputStream.available();
                    }
                }
                catch (IOException e) {
                    Log.Companion.e("Unable to determine the file's size from stream.", e);
                }
                finally {
                    // The stream is opened only to measure it, so it is closed in the finally
                    // block on every path.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (IOException e) {
                            Log.Companion.e("Unable to close the input stream.", e);
                        }
                    }
                }
            }

            // Is size known?
            if (fileSize == null) {
                // A file whose size is still unknown is rejected, not stored with a guessed size.
                Context context = getActivityContext().getContext();
                String errorMessage = context.getString(R.string.file_picker_no_size);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                return null;
            }

            // Is size OK? (at most 80 MiB)
            if (fileSize > 83886080L) {
                // The limit is inclusive: 83886080 bytes is accepted and 83886081 is rejected.
                Context context = getActivityContext().getContext();
                String errorMessage = context.getString(R.string.file_picker_too_large);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                return null;
            }

            // If there is no display name, take the last path segment from the content Uri.
            if (realFileName == null) {
                // The last path segment may itself be null, and that case fails the extension
                // check below.
                realFileName = uri.getLastPathSegment();
            }

            // Is extension OK?
            Context context = getActivityContext().getContext();
            // The last server version seen at login is stored in preferences and decides whether a
            // file without an extension is allowed.
            String lastKnownServerVersion
                    = PreferencesHelper.getString(context, R.string.pref_login_last_known_server_version);
            if (realFileName != null &&
                    (realFileName.contains(".") ||
                            (!StringHelper.isNullOrEmpty(lastKnownServerVersion) &&
                                    (VersionHelper.areEqual("1.0.0.0", lastKnownServerVersion) ||
                                            VersionHelper.compare("5.1.0.30", lastKnownServerVersion) <= 0)))) {

                // The size has already passed both checks, so it is unboxed into the long field
                // here.
                return new InstanceValue(uri, realFileName, fileSize);
            }
            else {
                // Files rejected by the extension rule produce a toast, and null leaves the field
                // value unchanged.
                Toast.makeText(context, context.getString(R.string.file_picker_no_extension), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }

    /**
     * Immutable snapshot of one picked file, with the display name split into a base name and an
     * extension at construction time.
     */
    private static final class InstanceValue {

        private final Uri contentUri;

        private final long size;

        private final String fileName;

        private final String extension;

        InstanceValue(Uri contentUri, String realName, long size) {
            this.contentUri = contentUri;
            this.size = size;

            // Compute extension.
            int extensionIndex = realName.lastIndexOf(".");
            // The split happens at the last dot, and only if that dot is not the first character:
            // "report.final.pdf" gives "report.final" and "pdf", ".profile" keeps its whole name
            // with an empty extension, and "name." gives "name" and "".
            if (extensionIndex > 0) {
                fileName = realName.substring(0, extensionIndex);
                extension = realName.substring(extensionIndex + 1);
            }
            else {
                fileName = realName;
                extension = "";
            }
        }

        public final String getExtension() {
            return extension;
        }

        public final String getName() {
            return fileName;
        }
    }

    /**
     * Interface for listening on file selected.
     */
    public interface FileSelectedListener {

        /**
         * Called from setValue(Uri, boolean) after a file is accepted, with the base name and the
         * extension without its dot.
         */
        void onFileSelected(String fileName, String extension);
    }
}
