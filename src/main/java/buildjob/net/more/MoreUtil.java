/*
 * Reads a raw resource fully into memory in 4 KB chunks and decodes it as UTF-8. Any exception
 * yields an empty string instead of propagating.
 */
package buildjob.net.more;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MoreUtil {

	/** 读取 raw 资源中的 HTML 文本（UTF-8）。 */
	public static String getContent(int rawId, Context context) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
