/*
 * Lets the user attach one picture to a record, taken from the camera or the gallery, and stores
 * it as JPEG bytes with its width and height in three columns. Binding creates an Instance,
 * registers it, makes it the click listener of the field view and adds it to the activity's result
 * listeners. A click opens a dialog. The camera path goes through CapturePhotoAction and returns
 * via onPhotoCaptured, while the gallery path launches a pick intent and returns via
 * onActivityResult. Both feed setValue(Uri), which rotates, scales and compresses the image before
 * setValue(byte[]) updates the preview and fires a change. putInto later decodes the bytes again
 * to get the dimensions.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.actions.CapturePhotoAction;
import com.belvivo.mobile.androidapp.activities.common.ActivityResultListener;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyImagePickerConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.BitmapHelper;

import java.io.IOException;

public final class ImagePickerEditField extends EditField {

    /**
     * putInto writes these three columns together: image bytes, width and height, with 0
     * dimensions accompanying a null image.
     */
    private final String columnName;
    private final String widthColumnName;
    private final String heightColumnName;

    public ImagePickerEditField(int tag, String fieldViewName, FolderId folder, int labelStringId, String columnName, String widthColumnName, String heightColumnName) {
        super(tag, fieldViewName, folder, labelStringId);
        this.columnName = columnName;
        this.widthColumnName = widthColumnName;
        this.heightColumnName = heightColumnName;
    }

    @Override
    public FieldConstraint createNotEmptyConstraint(boolean isAllInstancesConstraint) {
        return new NotEmptyImagePickerConstraint(this, isAllInstancesConstraint);
    }

    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(DataBinder binder, ViewEditActivityContext activity, EditFieldChildCategory category, Guid buddyForeignGuid) {
        Instance instance = new Instance(activity, binder.getNewFieldId());
        // The parent binding's fixing mode is registered with the instance and returned unchanged.
        EditFieldFixingMode originalMode = super.bindInstanceAndSetListeners(binder, activity, buddyForeignGuid, instance);
        binder.registerEditFieldInstance(instance, originalMode, category);
        setListener(activity, instance);
        return originalMode;
    }

    @Override
    public void unsetListeners(ViewEditActivityContext activity) {
        // Throws when the field view is missing instead of silently skipping it.
        View field = activity.findViewById(getFieldViewId());
        if (field == null) throw new UnsupportedOperationException("The file picker field view does not exist.");
        field.setOnClickListener(null);
    }

    private void setListener(ViewActivityContext activity, Instance instance) {
        View field = activity.findViewById(getFieldViewId());
        if (field == null) throw new UnsupportedOperationException("The file picker field view does not exist.");
        field.setOnClickListener(instance);
        // This registration lets gallery results carrying this instance's request code reach
        // onActivityResult.
        activity.getActivityContext().addActivityResultListener(instance);
    }

    public final class Instance extends EditFieldInstance implements View.OnClickListener, ActivityResultListener, CapturePhotoAction.OnPhotoCapturedListener {

        /**
         * Request code for the gallery pick; getRequestCode exposes it so the activity can route
         * matching results here.
         */
        private static final int PICTURE_PICK_RESULT_CODE = 7501;

        /**
         * Scaled JPEG bytes of the current image, or null when no image is set.
         */
        private byte[] value = null;

        private final CapturePhotoAction capturePhotoAction;

        public Instance(ViewActivityContext activityContext, int fieldBindingId) {
            super(activityContext, fieldBindingId);

            // The capture action is set up with onCreate and wired to this instance in the
            // constructor, so it is ready before the first click.
            capturePhotoAction = new CapturePhotoAction(activityContext.getActivityContext());
            capturePhotoAction.onCreate();
            capturePhotoAction.setListener(this);
        }

        @Override
        public void putInto(ContentValues cv, boolean beforeSavingToDatabase) {
            // With no image, putInto writes a null blob with 0×0, so the dimension columns never
            // describe a removed picture.
            if (value == null) {
                cv.put(columnName, (byte[]) null);
                cv.put(widthColumnName, 0);
                cv.put(heightColumnName, 0);
            } else {
                try {
                    cv.put(columnName, value);
                    // Dimensions come from decoding the stored bytes; decodeByteArray returns null
                    // for undecodable data, so getWidth then throws, and the catch writes the same
                    // empty values as the null case.
                    Bitmap image = BitmapFactory.decodeByteArray(value, 0, value.length);
                    cv.put(widthColumnName, image.getWidth());
                    cv.put(heightColumnName, image.getHeight());
                    // Only the dimensions were needed, so the decoded bitmap is recycled at once.
                    image.recycle();
                } catch (Exception e) {
                    Log.Companion.e("Unable to decode bitmap into bytes array.", e);
                    cv.put(columnName, (byte[]) null);
                    cv.put(widthColumnName, 0);
                    cv.put(heightColumnName, 0);
                }
            }
        }

        @Override
        public boolean setValue(ContentValues cv) {
            // A missing column counts as null and clears the preview; the return value reports
            // whether an image was loaded.
            final byte[] bytes = cv.containsKey(columnName) ? cv.getAsByteArray(columnName) : null;
            setValue(bytes, false);
            return bytes != null;
        }

        @Override
        public void onClick(View view) {
            view.requestFocusFromTouch();
            final Context context = getActivityContext().getContext();

            // Display dialog for selecting picked file
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Item 0 is the camera and item 1 the gallery; the switch below depends on this order.
            builder.setItems(new CharSequence[] {
                    context.getString(R.string.pick_from_camera),
                    context.getString(R.string.pick_from_galery)
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            capturePhotoAction.start();
                            break;

                        case 1:
                            Intent pickContentsIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            try {
                                // When no app can handle the pick intent, a short toast replaces
                                // the picker.
                                getActivityContext().getActivityContext().startActivityForResult(pickContentsIntent, PICTURE_PICK_RESULT_CODE);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.file_picker_no_file_chooser), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clear stores null, which hides the preview and fires a change.
                    setValue((byte[]) null, true);
                }
            });
            builder.show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any other request code throws, so the activity must deliver only results matching
            // getRequestCode.
            if (requestCode != PICTURE_PICK_RESULT_CODE)
                throw new UnsupportedOperationException(String.format("Unsupported request code %d.", PICTURE_PICK_RESULT_CODE));
            // A cancelled pick or missing data is only logged, and the current image stays as it
            // was.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Log.Companion.w("The file picking activity result returned no Uri.");
                } else {
                    setValue(uri, true);
                }
            } else {
                Log.Companion.w("The file picking activity result was not OK or the data is null. Result='" + Integer.toString(resultCode) + "', Data='" + data +"'.");
            }
        }

        @Override
        public void onPhotoCaptured(Uri result) {
            setValue(result, true);
        }

        private void setValue(Uri uri, boolean isAssignedFromBuddy) {
            // Use bitmap in order to limit the image size.
            byte[] bytes;
            try {
                int rotation;
                try {
                    // A failure to read the rotation is not fatal: the image is used as stored,
                    // with rotation 0.
                    rotation = BitmapHelper.needRotation(getActivityContext().getContext(), uri);
                } catch (IOException e) {
                    Log.Companion.e("Unable to determine image rotation.", e);
                    rotation = 0;
                }
                Bitmap original = BitmapHelper.fromContent(getActivityContext().getContext(), uri);
                if (rotation != 0)
                    original = BitmapHelper.rotate(original, rotation);
                Bitmap limited = BitmapHelper.scale(original, 568, 568);
                // Each bitmap is recycled once its output has been taken: the original after
                // scaling to the 568 by 568 bound, the scaled one after JPEG compression.
                original.recycle();
                bytes = BitmapHelper.toByteArray(limited, Bitmap.CompressFormat.JPEG);
                limited.recycle();
            } catch (Exception e) {
                // Any failure while reading, rotating, scaling or compressing leaves the current
                // value untouched and fires no change.
                Log.Companion.e("Unable to open bitmap from uri '" + uri + "'.");
                return;
            }
            setValue(bytes, isAssignedFromBuddy);
        }

        private void setValue(byte[] bytes, boolean isAssignedFromBuddy) {
            // Every call stores the bytes and fires onValueChanged, even when nothing changes, for
            // example when clearing an already empty field.
            value = bytes;
            ImageView imageView = (ImageView) getFieldView(getActivityContext()).findViewById(R.id.field_file_preview_imageview);
            // The preview view is required, and its absence throws.
            if (imageView == null) throw new NullPointerException("Preview imageview was not found");
            if (value != null) {
                // The preview is decoded from the same bytes that putInto will save.
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(value, 0, value.length));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
            }
            onValueChanged(isAssignedFromBuddy);
        }

        @Override
        public void setNullValue(boolean isAssignedFromBuddy) {
            setValue((byte[]) null, isAssignedFromBuddy);
        }

        public byte[] getValue() {
            return value;
        }

        @Override
        public EditField getEditField() {
            return ImagePickerEditField.this;
        }

        @Override
        public int getRequestCode() {
            return PICTURE_PICK_RESULT_CODE;
        }
    }
}
