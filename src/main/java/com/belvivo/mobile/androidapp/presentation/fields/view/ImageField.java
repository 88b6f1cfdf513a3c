/*
 * Displays an image stored as bytes in one column by decoding it into a Bitmap for the field's
 * ImageView, with an optional scale type. If the user may not see the field, the column is null,
 * or decoding throws, a fallback resource or the transparent color is shown instead, with its own
 * optional scale type. fillValue returns true only when a decoded image was set.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

public class ImageField extends ViewField {

	private final int columnProjectionIndex;
	private final ImageView.ScaleType scaleMode;
	/**
	 * Null when the short constructor is used; the fallback then shows the transparent color
	 * resource, and neither scale type is changed.
	 */
	private final Integer fallbackImage;
	private final ImageView.ScaleType fallbackScaleMode;

	public ImageField(int id, String name, FolderId folderId, int nickNameRecursId, int columnProjectionIndex) {
		super(id, name, folderId, nickNameRecursId);
		this.columnProjectionIndex = columnProjectionIndex;
		this.scaleMode = null;
		this.fallbackImage = null;
		this.fallbackScaleMode = null;
	}

	public ImageField(int id, String name, FolderId folderId, int nickNameRecursId, int columnProjectionIndex, ImageView.ScaleType scaleMode, int fallbackImageResourceId, ImageView.ScaleType fallbackScaleMode) {
		super(id, name, folderId, nickNameRecursId);
		this.columnProjectionIndex = columnProjectionIndex;
		this.scaleMode = scaleMode;
		this.fallbackImage = fallbackImageResourceId;
		this.fallbackScaleMode = fallbackScaleMode;
	}

	@Override
	public boolean fillValue(Cursor cursor, Map<String,String> linksSystemValues, ViewContext viewContext, Guid rightGuid, Guid currentUserGuid){
		// Called first so the click and long-press listeners get their values and permission flag
		// even when the image is then hidden. Its result is ignored.
		super.fillValue(cursor, linksSystemValues, viewContext, rightGuid, currentUserGuid);

		if(!isPermittedToShow(viewContext, rightGuid, currentUserGuid)){
			fillFallBackImage(viewContext);
			return false;
		}

		// A null column is treated as a missing image and gets the fallback without any attempt to
		// decode.
		if(!cursor.isNull(columnProjectionIndex)){
			ByteArrayInputStream inputStream = new ByteArrayInputStream(cursor.getBlob(columnProjectionIndex));
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				View rootView = getFieldView(viewContext);
				ImageView documentPreviewImageView = (ImageView) rootView.findViewById(R.id.content_image_field_imageview);
				documentPreviewImageView.setImageBitmap(bitmap);

				// The scale type is applied only when one is configured, so a fallback scale type
				// set by an earlier fill can stay on the view.
				if(scaleMode != null){
					documentPreviewImageView.setScaleType(scaleMode);
				}
				return true;
			} catch (Exception ex){
				Log.Companion.e("Unable to decore document preview image bytes", ex);
				ex.printStackTrace();
				// Any exception from decoding through the view lookup ends here, shows the
				// fallback, and leads to a false return.
				fillFallBackImage(viewContext);

				// Finally-ish close of input stream
				try {
					inputStream.close();
				} catch (IOException exClose) {
					exClose.printStackTrace();
				}
			}
		} else {
			fillFallBackImage(viewContext);
		}

		return false;
	}

	@Override
	protected void setLabel(String label, View fieldView){
		// The label goes to the ImageView's content description rather than to a text view.
		ImageView imageView = (ImageView) fieldView.findViewById(R.id.content_image_field_imageview);
		imageView.setContentDescription(label);
	}

	private void fillFallBackImage(ViewContext viewContext){
		View rootView = getFieldView(viewContext);
		ImageView documentPreviewImageView = (ImageView) rootView.findViewById(R.id.content_image_field_imageview);

		if(fallbackImage != null){
			documentPreviewImageView.setImageResource(fallbackImage);
		} else {
			documentPreviewImageView.setImageResource(R.color.transparent);
		}

		if(fallbackScaleMode != null){
			documentPreviewImageView.setScaleType(fallbackScaleMode);
		}
	}

}
