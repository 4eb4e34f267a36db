/*
 * Helpers for network checks, dp-to-pixel conversion, screen width and replacing face codes with
 * images; the face map comes from the application object.
 */
package buildjob.net.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import buildjob.net.MyApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	public static final String ABOUT_US_URL = "http://www.portal.example/mobile/aboutus.html";
	public static final String CONTACT_US_URL = "http://www.portal.example/mobile/contactus.html";
	public static final String COMPANY_CULTURE_URL = "http://www.portal.example/mobile/culture.html";
	public static final String APP_STORE_URL = "http://www.portal.example/mobile/appstore.html";

	/**
	 * A face code is a colon, then lowercase letters, digits or underscores, then a colon.
	 */
	private static final Pattern FACE = Pattern.compile(":[a-z0-9_]+:");

	public static boolean checkNet(Context context) {
		return DeviceInfo.isNetworkConnected(context);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 9 dp at density 1.5 is 13.5 px, which
		// becomes 14.
		return (int) (typedValueApplyDimension(context, dp) + 0.5f);
	}

	public static float typedValueApplyDimension(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 把文本中的表情代码（如 ":smile:"）换成表情图片；small 为 true 时图片缩到一行文字的大小。 */
	public static CharSequence convertNormalStringToSpannableString(Context context, String text, boolean small) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Map<String, Integer> faces = MyApplication.getInstance().getFaceMap();
		if (faces == null) {
			// Without a face map the text comes back unchanged apart from the null-to-empty step.
			return spannable;
		}
		Matcher matcher = FACE.matcher(spannable);
		while (matcher.find()) {
			Integer resId = faces.get(matcher.group());
			// Codes missing from the map stay as plain text.
			if (resId != null) {
				Drawable face = context.getResources().getDrawable(resId);
				// Both sides use one size, so the image is square: 20 dp when small, else its
				// intrinsic width.
				int size = small ? dip2px(context, 20) : face.getIntrinsicWidth();
				face.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
