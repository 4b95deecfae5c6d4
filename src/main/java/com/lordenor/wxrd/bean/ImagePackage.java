/*
 * Wraps an image uri with its bitmap, and optionally its size info, and rotates the bitmap by the
 * file's recorded orientation on access.
 */
package com.lordenor.wxrd.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lordenor.wxrd.util.BitmapUtils;

public class ImagePackage {

	private Uri uri;
	private ImageInfo imageInfo;
	private Bitmap bitmap;

	public static class ImageInfo {
		public int width;
		public int height;
		public Bitmap bitmap;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public ImagePackage(Uri uri, Bitmap bitmap) {
		this.uri = uri;
		this.bitmap = bitmap;
	}

	public ImagePackage(Uri uri, ImageInfo imageInfo) {
		this.uri = uri;
		this.imageInfo = imageInfo;
		if (imageInfo != null) {
			bitmap = imageInfo.bitmap;
		}
	}

	/**
	 * When a bitmap is present, reads the rotation of the file at the uri's path; if it is
	 * non-zero, stores and returns a rotated bitmap.
	 */
	public Bitmap getBitmap() {
		if (bitmap != null) {
			final int degrees = BitmapUtils.readPictureDegree(uri.getPath());
			if (degrees != 0) {
				bitmap = BitmapUtils.rotateBitmap(bitmap, degrees);
			}
		}
		return bitmap;
	}

	public Uri getUri() {
		return uri;
	}

	/**
	 * Recycles the bitmap and drops the uri; getBitmap then returns null.
	 */
	public void recycle() {
		uri = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
