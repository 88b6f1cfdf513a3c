/*
 * Copies file content through buffered streams and looks up a display name for a content or file
 * Uri. The File overload opens a stream and hands it to the InputStream overload. That overload
 * wraps both ends in buffers, moves the bytes with StreamHelper.transferTo and closes both
 * streams.
 */
package com.belvivo.common.framework.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            copyFile(in, to);
        } finally {
            // The input stream is closed here even when the copy throws.
            if (in != null) {
                in.close();
            }
        }
    }

    public static void copyFile(InputStream in, File to) throws IOException {
        InputStream bufferedIn = null;
        OutputStream bufferedOut = null;

        IOException exception = null;
        try {
            bufferedIn = new BufferedInputStream(in);
            bufferedOut = new BufferedOutputStream(new FileOutputStream(to));
            StreamHelper.transferTo(bufferedIn, bufferedOut);
        } finally {
            // Closing bufferedIn also closes the wrapped stream, so a caller's stream cannot be
            // reused afterwards.
            if (bufferedIn != null) {
                try {
                    bufferedIn.close();
                } catch (IOException e) {
                    exception = e;
                }
            }
            if (bufferedOut != null) {
                try {
                    // The flush comes before close so buffered bytes reach the file; if both
                    // closes fail, the output stream's failure is the one rethrown.
                    bufferedOut.flush();
                    bufferedOut.close();
                } catch (IOException e) {
                    exception = e;
                }
            }
            // A close failure thrown here replaces any IOException already propagating from the
            // transfer.
            if (exception != null) {
                throw exception;
            }
        }
    }


    /**
     * Get a file name for a uri.
     * @param contentUri content uri of file (can be file uri)
     * @return the display name of the content, or the last path segment of the uri when there is none
     */
    public static String getFileName(Context context, Uri contentUri) {
        // Only the DISPLAY_NAME column is requested and only the first row is read; a null cursor,
        // an empty result or a null value all fall back to the Uri's last path segment.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        String displayName = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                displayName = cursor.getString(0);
            }
            cursor.close();
        }
        return displayName == null ? contentUri.getLastPathSegment() : displayName;
    }
}
