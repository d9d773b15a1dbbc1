package com.pb.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Base activity that lets the user pick an image from the gallery; the subclass reads the result
 * in onActivityResult with request code IMAGE_PICKER_CODE.
 */
public class ImagePickerActivity extends Activity {

	public static final int IMAGE_PICKER_CODE = 10;

	/**
	 * Filled by the subclass from the picked image: its file path, the cursor column it was read
	 * from, the path as read from that column, and the decoded image.
	 */
	public String imageDir, fileSrc;
	public int idx;
	public Bitmap bitmap;

	public void imagePicker() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_PICKER_CODE);
	}

	/**
	 * The file path the media store holds for the URI; null when it has none.
	 */
	public String getRealPathFromURI(Context c, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = c.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null)
			return null;
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column < 0 || !cursor.moveToFirst())
				return null;
			return cursor.getString(column);
		} finally {
			cursor.close();
		}
	}
}
