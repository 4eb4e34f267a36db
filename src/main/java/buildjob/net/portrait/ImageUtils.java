package buildjob.net.portrait;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image helpers for the head photo.
 */
public class ImageUtils {

	/**
	 * Decodes an image file scaled down to fit within maxW x maxH, keeping its proportions.
	 * Returns null when the file is missing or not an image.
	 */
	public static Bitmap loadImgThumbnail(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= maxW && opts.outHeight / (opts.inSampleSize * 2) >= maxH) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale)), h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return scale < 1f ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap;
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
