/*
 * append queues pieces in three parallel lists, in order; parse joins them into one spannable,
 * colours each piece's span and makes pieces with a listener tappable. The lists are never
 * cleared, so parse can be repeated and later appends extend the text.
 */
package buildjob.net.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a TextView's text from pieces, each in its own colour and optionally tappable. Face codes
 * (":code:") in a piece show as images.
 */
public class TextParser {

	private final List<String> texts = new ArrayList<String>();
	private final List<Integer> colors = new ArrayList<Integer>();
	private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

	public void append(String text, int color) {
		append(text, color, null);
	}

	public void append(String text, int color, View.OnClickListener listener) {
		texts.add(text == null ? "" : text);
		colors.add(color);
		listeners.add(listener);
	}

	public void parse(Context context, TextView textView) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean clickable = false;
		for (int i = 0; i < texts.size(); i++) {
			// start and builder.length() after the append bound this piece: "Tom" then ": hi" span
			// 0–3 and 3–7.
			int start = builder.length();
			builder.append(Util.convertNormalStringToSpannableString(context, texts.get(i), true));
			final int color = colors.get(i);
			builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			final View.OnClickListener listener = listeners.get(i);
			if (listener != null) {
				clickable = true;
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						listener.onClick(widget);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Overriding without calling super keeps the piece's colour and drops the
						// default link colour and underline.
						ds.setColor(color);
					}
				}, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(builder);
		if (clickable) {
			// Without a link movement method, taps never reach the clickable spans.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
