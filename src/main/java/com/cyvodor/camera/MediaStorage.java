package com.cyvodor.camera;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** Places for new pictures in the public Pictures folder; type 1, an image, is the only type. */
class MediaStorage {
	final Context context;
	private Uri lastUri;

	MediaStorage(Context context) {
		this.context = context;
	}

	/**
	 * createUri relies on RELATIVE_PATH and IS_PENDING, which exist only from Android 10 (Q);
	 * below that createFile is the way.
	 */
	boolean usesMediaStore() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	private String newName() {
		// Names differ only by the millisecond at which they are made.
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/** A new media store entry, hidden from other apps while it is pending. */
	Uri createUri(int type) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		// Stays pending until finalizeUri clears it, so other apps don't see a half-written
		// picture.
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		// Remembered for commit, which only ever stamps the most recent entry.
		lastUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return lastUri;
	}

	File createFile(int type) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result is ignored; mkdirs gives false when the folder already exists.
		dir.mkdirs();
		// Only the File object is made; nothing is written to disk here.
		return new File(dir, newName());
	}

	/** Stamps createUri's last entry with its save time. */
	void commit() {
		ContentValues values = new ContentValues();
		// The time of the commit, not of the capture.
		values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
		context.getContentResolver().update(lastUri, values, null, null);
	}

	/** Keeps uri, pending or published, or deletes it. */
	void finalizeUri(Uri uri, boolean keep, boolean pending) {
		ContentValues values = new ContentValues();
		// Used only when keeping: 1 keeps the entry hidden, 0 publishes it.
		values.put(MediaStore.MediaColumns.IS_PENDING, pending ? 1 : 0);
		if (keep) {
			context.getContentResolver().update(uri, values, null, null);
		} else {
			context.getContentResolver().delete(uri, null, null);
		}
	}
}
