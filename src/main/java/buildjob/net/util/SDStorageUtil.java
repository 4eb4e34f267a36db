/*
 * Gives the photo directory path under external storage, checks that storage is mounted, and
 * creates the directory, ignoring whether mkdirs succeeds.
 */
package buildjob.net.util;

import android.os.Environment;

import java.io.File;

/** 头像等图片保存在 SD 卡的 buildjob/Portrait/ 目录下。 */
public class SDStorageUtil {

	public static String getPhotoPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/buildjob/Portrait/";
	}

	public static boolean sdCardIsOk() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void mkPhotoDir() {
		new File(getPhotoPath()).mkdirs();
	}
}
