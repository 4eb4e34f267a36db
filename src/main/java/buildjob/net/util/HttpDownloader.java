package buildjob.net.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL's body to a file on external storage, replacing any file already there.
 */
public class HttpDownloader {

	/**
	 * @param path directory under the external storage root, e.g. "/buildjob/Portrait/"
	 * @return 1 when saved, 0 when the server or the storage failed
	 */
	public int downfile(String url, String path, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() >= 400) {
				return 0;
			}
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return 1;
		} catch (Exception e) {
			L.e(e.toString());
			return 0;
		}
	}
}
