/*
 * Wraps Universal Image Loader in a lazily created singleton that loads images into ImageViews
 * with a placeholder icon. getInstance creates the wrapper, and its constructor initializes the
 * library's global loader with a default configuration built from the application instance. The
 * displayImg overloads all funnel into the six-argument form. shutdown stops and destroys the
 * loader and clears both static fields, so a later getInstance initializes it again.
 */
package buildjob.net.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import buildjob.net.MyApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImgLoader {
	private static ImgLoader imgLoader = null;

	private static ImageLoader coreImageLoader;

	/**
	 * 获取可操作对象
	 * 
	 * @return ImgLoader
	 */
	public static ImgLoader getInstance() {
		if (null == imgLoader) {
			imgLoader = new ImgLoader();
		}
		return imgLoader;
	}

	/**
	 * 构造函数：包括通用的属性配置
	 */
	private ImgLoader() {
		try {
			coreImageLoader = ImageLoader.getInstance();
			coreImageLoader.init(ImageLoaderConfiguration
					.createDefault(MyApplication.getInstance()));
		} catch (Exception e) {
			// Setup failures are only logged, so getInstance still returns an instance.
			L.e(e.toString());
		}
	}

	public static void shutdown() {
		if (null != coreImageLoader) {
			coreImageLoader.stop();
			coreImageLoader.destroy();
			coreImageLoader = null;
			imgLoader = null;
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @param img
	 *            ImageView可操作对象
	 * @param defaultIcon
	 *            默认显示图标
	 */
	public void displayImg(String filePath, ImageView img, int defaultIcon) {
		// The shorter overloads keep the default bitmap config, cache to disk, and use square
		// corners unless a radius is given.
		displayImg(filePath, img, defaultIcon, false, true, 0);
	}

	/**
	 * 显示图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @param img
	 *            ImageView可操作对象
	 * @param defaultIcon
	 *            默认显示图标
	 * @param radius
	 *            圆角化半径
	 */
	public void displayImg(String filePath, ImageView img, int defaultIcon,
			int radius) {
		displayImg(filePath, img, defaultIcon, false, true, radius);
	}

	/**
	 * 显示图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @param img
	 *            ImageView可操作对象
	 * @param defaultIcon
	 *            默认显示图标
	 * @param rgb
	 *            是否使用RGB_565色彩配置
	 * @param isCache
	 *            是否缓存到磁盘
	 * @param radius
	 *            圆角化半径
	 */
	public void displayImg(String filePath, ImageView img, int defaultIcon,
			boolean rgb, boolean isCache, int radius) {
		try {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// One icon serves as the placeholder for an empty URI, a failed load and a load in
			// progress.
			builder.showImageForEmptyUri(defaultIcon);
			builder.showImageOnFail(defaultIcon);
			builder.showImageOnLoading(defaultIcon);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(isCache);
			if (rgb) {
				builder.bitmapConfig(Bitmap.Config.RGB_565);
			}
			// A radius of 0 or below leaves corners square.
			if (radius > 0) {
				builder.displayer(new RoundedBitmapDisplayer(radius));
			}
			coreImageLoader.displayImage(filePath, img, builder.build());
		} catch (Exception e) {
			// Errors from building options or starting the load are logged and swallowed, never
			// thrown to the caller.
			L.e("--displayImg", e.toString());
		}
	}
	
	public void clearMemory(){
		if(coreImageLoader!=null){
			coreImageLoader.clearMemoryCache();
		}
	}
}
