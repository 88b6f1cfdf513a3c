/*
 * Starts a camera app that writes one photo into a file under the app cache folder, shared with
 * the camera app through a FileProvider content URI, and reports that URI when the capture
 * succeeds. start() creates the file and URI, takes a new request code, registers a
 * PhotoCaptureResultListener with the activity, records the pending capture in a static map and
 * then launches the camera intent. The static map and request counter are shared by every
 * instance. A recreated activity should call onCreate() to re-register listeners for captures
 * still pending. Call setListener() before a result arrives, or a successful capture is only
 * logged.
 */
package com.belvivo.mobile.androidapp.activities.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.common.ActivityResultListener;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CapturePhotoAction extends WeakReferenceClass<ActivityBase> {
    /**
     * Request codes are this base plus the counter, so the first capture uses 9950 + 1 = 9951 and
     * the next uses 9952.
     */
    private static final short REQUEST_IMAGE_CAPTURE_BASE = (short) 9950;

    private static final SimpleDateFormat TECH_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private static final Object REQUESTS_SYNC_ROOT = new Object();
    /**
     * Pending captures, keyed by request code. The map is static, so entries outlive the activity
     * instance that started the capture, and it is only touched under REQUESTS_SYNC_ROOT.
     */
    private static final Map<Short, Uri> _requestedCaptures = new HashMap<>(2);
    private static short _requestCodeCounter = 0;

    /**
     * Shared by every result listener created by this instance, including the ones re-registered
     * in onCreate().
     */
    private OnPhotoCapturedListener listener = null;

    public CapturePhotoAction(final ActivityBase innerReference){
        super(innerReference);
    }

    public void onCreate(){
        //re-register result listeners for captures that are still pending, so their results
        //are delivered to the recreated activity
        synchronized (REQUESTS_SYNC_ROOT) {
            // When the weak reference has been cleared, nothing is re-registered and the pending
            // entries stay in the map.
            final ActivityBase activityReference = getInnerReference();
            if (activityReference != null) {
                for (final Map.Entry<Short, Uri> capture : _requestedCaptures.entrySet()) {
                    activityReference.addActivityResultListener(new PhotoCaptureResultListener(
                            capture.getValue(), capture.getKey()));
                }
            }
        }
    }

    public void start(){
        final ActivityBase activityReference = getInnerReference();

        if (activityReference != null) {
            Log.Companion.d("CapturePhotoAction started...");

            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // A null result means no installed app handles ACTION_IMAGE_CAPTURE, so a dialog is
            // shown and no request code is used.
            if (takePictureIntent.resolveActivity(activityReference.getPackageManager()) == null) {
                //there is no applicable app
                Log.Companion.w("CapturePhotoAction detected no camera app.");

                //explain such inconvenience
                final AlertDialog.Builder builder = new AlertDialog.Builder(activityReference);

                builder.setTitle(R.string.no_camera_alert_title)
                        .setMessage(R.string.no_camera_alert_message)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            } else {
                final File cacheFolder = new File(activityReference.getCacheDir(), "capphotos");

                if (!cacheFolder.exists()) {
                    // The result of mkdirs() is not checked, so a failure only shows up when the
                    // camera app writes to the URI.
                    cacheFolder.mkdirs();
                }

                final File photoCapturingFile =
                        new File(cacheFolder, "cp_" + TECH_DATE_FORMAT.format(new Date()) + ".jpg");

                // The authority must match a FileProvider declared by the app whose configured
                // paths cover this cache subfolder, otherwise getUriForFile throws
                // IllegalArgumentException.
                final Uri photoCapturingFileUri = FileProvider.getUriForFile(activityReference,
                        activityReference.getString(R.string.file_provider_content_authority),
                        photoCapturingFile);

                //grant the camera app access to the output URI
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The grant flags above apply to the intent's data and clip data URIs, so putting
                // the output URI in the clip data lets the camera app write to it.
                takePictureIntent.setClipData(ClipData.newRawUri(null, photoCapturingFileUri));

                //the camera app writes the photo to this URI
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoCapturingFileUri);

                // The listener and the map entry are both in place before startActivityForResult,
                // so a result that comes back is always matched to a listener.
                final short capturingRequestCode = getRequestCode();

                activityReference.addActivityResultListener(new PhotoCaptureResultListener(
                        photoCapturingFileUri, capturingRequestCode));

                synchronized (REQUESTS_SYNC_ROOT){
                    _requestedCaptures.put(capturingRequestCode, photoCapturingFileUri);
                }

                activityReference.startActivityForResult(takePictureIntent, capturingRequestCode);
            }
        }
    }

    public void setListener(final OnPhotoCapturedListener listener){
        this.listener = listener;
    }

    public interface OnPhotoCapturedListener{
        void onPhotoCaptured(Uri capturedPhotoContentUri);
    }

    private static short getRequestCode(){
        //the counter is static so that concurrent captures get distinct request codes

        synchronized (REQUESTS_SYNC_ROOT) {
            // The counter is pre-incremented before the add and the sum is cast back to short,
            // which keeps the value within the short range.
            return (short) (CapturePhotoAction.REQUEST_IMAGE_CAPTURE_BASE + (++_requestCodeCounter));
        }
    }

    /**
     * Non-static, so a success is reported to the listener of the CapturePhotoAction that created
     * this object, not to one stored with the capture.
     */
    private class PhotoCaptureResultListener implements ActivityResultListener {
        private final Uri capturedPhotoContentUri;
        private final short requestCode;

        private PhotoCaptureResultListener(final Uri capturedPhotoContentUri,
                                           final short listeningRequestCode){
            this.capturedPhotoContentUri = capturedPhotoContentUri;
            this.requestCode = listeningRequestCode;
        }

        @Override
        public int getRequestCode(){
            return this.requestCode;
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            synchronized (REQUESTS_SYNC_ROOT) {
                // The entry is removed before the result code is checked, so cancelled or failed
                // captures are also forgotten and are not re-registered by a later onCreate().
                _requestedCaptures.remove((short) requestCode);
            }

            // Any result other than RESULT_OK, including RESULT_CANCELED, is only logged and the
            // listener is not called.
            if (resultCode == Activity.RESULT_OK) {
                //result is OK, the photo is available at the output URI
                Log.Companion.d("Photo taking intent resulted with OK status.");

                if (CapturePhotoAction.this.listener != null) {
                    CapturePhotoAction.this.listener.onPhotoCaptured(
                            this.capturedPhotoContentUri);
                }
            } else {
                //the result is not OK, photo was not captured
                Log.Companion.w("Photo taking intent resulted with '" + resultCode + "' code.");
            }
        }
    }
}
