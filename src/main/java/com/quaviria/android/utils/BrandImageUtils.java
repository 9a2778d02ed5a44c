package com.quaviria.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galrino.Logger;
import com.quaviria.android.WeeksApp;

/**
 * The brand's images (splash, logo, default location) kept in the app's private storage, and the
 * shareable copies made of them in the external cache so other apps can attach them.
 */
public class BrandImageUtils {

	private static final String LOG_TAG = "BrandImageUtils";
	private static final String DIR = "brand_images";
	private static final String[] IMAGES = { "brand_splash_image.png", "brand_logo_image.png", "default_location.png" };

	private static File internalDir(Context ctx) {
		return ctx.getDir(DIR, Context.MODE_PRIVATE);
	}

	private static File externalDir(Context ctx) {
		File dir = ctx.getExternalCacheDir();
		return dir == null ? null : new File(dir, DIR);
	}

	public static void saveToInternalStorage(Bitmap bitmap, String name, Context ctx) {
		if (bitmap == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(internalDir(ctx), name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to save %s", e, name);
		} finally {
			close(out);
		}
	}

	/** @return the stored image, null when there is none */
	public static Bitmap loadImageFromStorage(String name, Context ctx) {
		File f = new File(internalDir(ctx), name);
		if (!f.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/**
	 * Copies the stored image to the external cache.
	 *
	 * @return the copy's file URI as a string, "" when there is no image to share
	 */
	public static String getExtrnImage(String name, Context ctx) {
		File src = new File(internalDir(ctx), name);
		File dir = externalDir(ctx);
		if (!src.exists() || dir == null || (!dir.exists() && !dir.mkdirs())) {
			return "";
		}
		File dst = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			Utils.copyInStreamToOutStream(in, out);
			return Uri.fromFile(dst).toString();
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to copy %s", e, name);
			return "";
		} finally {
			close(in);
			close(out);
		}
	}

	/** Deletes the shareable copies. */
	public static void clearExtBrandImages() {
		File dir = externalDir(WeeksApp.getContext());
		deleteAll(dir);
	}

	/** Deletes the stored brand images and their copies. */
	public static void clearBrandImages(Context ctx) {
		deleteAll(internalDir(ctx));
		deleteAll(externalDir(ctx));
	}

	private static void deleteAll(File dir) {
		if (dir == null) {
			return;
		}
		for (String name : IMAGES) {
			File f = new File(dir, name);
			if (f.exists() && !f.delete()) {
				Logger.w(LOG_TAG, "could not delete %s", f);
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
