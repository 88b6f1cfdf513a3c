/*
 * Turns content URIs into pictures ready to show or upload. fromContent decodes a picture, and
 * needRotation tells how far to turn it. scale, rotate, cropToSquare and cropToCircle each build a
 * new bitmap from the one given, and toByteArray compresses the final result. The results can be
 * chained, e.g. decode, rotate by needRotation, then scale, so the EXIF turn is applied before the
 * size limits. The only shared state is the constant extension set and quality.
 */
package com.belvivo.mobile.common.framework.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Loading, scaling, rotating and cropping of pictures. Every method that changes a bitmap returns
 * a new one and leaves the given bitmap as it was, so callers may recycle both.
 */
public final class BitmapHelper {

    /**
     * Extensions of the picture formats the platform decodes.
     */
    private static final Set<String> SUPPORTED_FILE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "jpe", "png", "gif", "bmp", "webp"));

    /**
     * The quality used for lossy formats.
     */
    private static final int COMPRESS_QUALITY = 90;

    /**
     * Whether a file with the extension (without the dot, e.g. "jpg") can be shown as a picture.
     * The case of the extension does not matter.
     */
    public static boolean isSupportedFileExtension(String extension) {
        if (extension == null) {
            return false;
        }
        // Locale.US keeps the lowering independent of the device language; in a Turkish locale
        // "GIF" would lower to a dotless i and miss the set.
        return SUPPORTED_FILE_EXTENSIONS.contains(extension.toLowerCase(Locale.US));
    }

    /**
     * How many degrees clockwise the picture must be turned to stand upright, read from its EXIF
     * orientation, or from the media store for older devices: 0, 90, 180 or 270.
     *
     * @throws IOException when the content can't be read.
     */
    public static int needRotation(Context context, Uri uri) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();

        // From API 24 ExifInterface can read a stream, so any content URI works, not only files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            InputStream inputStream = openInputStream(contentResolver, uri);
            try {
                return getRotationFromExifOrientation(new ExifInterface(inputStream).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } finally {
                // Closed in finally so the stream is released even when EXIF parsing throws.
                inputStream.close();
            }
        }

        // Older versions read EXIF only from a file path, so file URIs are still read directly.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return getRotationFromExifOrientation(new ExifInterface(uri.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        }

        // Before API 24 a stream can't be read for EXIF; the media store knows the orientation of
        // its own pictures. Other content is taken as upright.
        Cursor cursor;
        try {
            // A provider may reject the URI or the column; that counts as no rotation instead of
            // failing the whole load.
            cursor = contentResolver.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
        } catch (RuntimeException e) {
            return 0;
        }
        if (cursor == null) {
            return 0;
        }
        try {
            // A missing row or a null value means upright; a stored -90 comes out as 270 through
            // normalizeDegrees.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return normalizeDegrees(cursor.getInt(0));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes the whole picture of the content.
     *
     * @throws IOException when the content can't be read or is no picture.
     */
    public static Bitmap fromContent(Context context, Uri uri) throws IOException {
        InputStream inputStream = openInputStream(context.getContentResolver(), uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null rather than throwing for data it can't decode, so the null
            // is turned into the documented IOException.
            if (bitmap == null) {
                throw new IOException("The content '" + uri + "' can't be decoded as a picture.");
            }
            return bitmap;
        } finally {
            inputStream.close();
        }
    }

    /**
     * Shrinks the bitmap to fit into the given size, keeping its aspect ratio. A bitmap that
     * already fits keeps its size; the result is a new bitmap either way.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= maxWidth && height <= maxHeight) {
            // The copy keeps the source's config and mutability, so it behaves like the bitmap it
            // replaces.
            return bitmap.copy(getConfig(bitmap), bitmap.isMutable());
        }

        // The smaller ratio makes both sides fit: 4000x3000 into 1024x1024 gives min(0.256, 0.341)
        // = 0.256, so 1024x768.
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // Math.max keeps a very thin picture from reaching 0 px, which createScaledBitmap rejects.
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Turns the bitmap clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // The filter flag smooths the turned pixels; a turn by 90 or 270 swaps width and height in
        // the result.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap hands back the same bitmap for a turn by a multiple of 360 degrees.
        return rotated == bitmap ? bitmap.copy(getConfig(bitmap), bitmap.isMutable()) : rotated;
    }

    /**
     * The compressed picture, e.g. the JPEG file content.
     *
     * @throws IOException when the bitmap can't be compressed.
     */
    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // compress reports failure by returning false, so the check turns it into an
            // IOException; PNG ignores the quality, being lossless.
            if (!bitmap.compress(format, COMPRESS_QUALITY, outputStream)) {
                throw new IOException("Unable to compress the bitmap as " + format + ".");
            }
            return outputStream.toByteArray();
        } finally {
            outputStream.close();
        }
    }

    /**
     * The largest square in the middle of the bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);

        // The offsets center the square: 800x600 gives size 600 and a crop starting at x 100, y 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
        // createBitmap hands back the same bitmap when it is already square.
        return cropped == bitmap ? bitmap.copy(getConfig(bitmap), bitmap.isMutable()) : cropped;
    }

    /**
     * The circle inscribed into the bitmap, transparent outside; the bitmap should be square.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // ARGB_8888 gives the output an alpha channel, which the transparent corners need even
        // when the source has none.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The radius is half the shorter side, so on a bitmap that isn't square the circle touches
        // only the shorter sides.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);

        // Only the pixels under the circle take the picture.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    private static InputStream openInputStream(ContentResolver contentResolver, Uri uri) throws IOException {
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("The content '" + uri + "' can't be opened.");
        }
        return inputStream;
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        // getConfig can return null for bitmaps whose format has no matching config, and copy
        // needs one, so ARGB_8888 is used then.
        return config != null ? config : Bitmap.Config.ARGB_8888;
    }

    /**
     * Mirrored orientations are not turned, as turning alone can't set them right.
     */
    private static int getRotationFromExifOrientation(int orientation) {
        // Mirrored values such as FLIP_HORIZONTAL or TRANSPOSE fall to the default and get 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int normalizeDegrees(int degrees) {
        // Java's % keeps the sign, so -90 % 360 is -90, and adding 360 gives 270; 450 becomes 90.
        int normalized = degrees % 360;
        return normalized < 0 ? normalized + 360 : normalized;
    }
}
