/*
 * Lists recommended apps in rows inflated from app_command_item. getCount follows names only, so
 * the icons, texts and urls lists must each hold at least as many entries, matched by index.
 * getView fills a recycled or new row and gives its download button a listener that opens the url
 * at that row's index through the activity.
 */
package buildjob.net.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import buildjob.net.R;

import java.util.List;

/** 应用推荐列表：每行图标、名称、简介和“下载”按钮（用浏览器打开下载地址）。四个列表按下标对应。 */
public class AppCommandAdapter extends BaseAdapter {

	private final List<String> names;
	private final List<String> texts;
	private final List<Integer> icons;
	private final List<String> urls;
	private final Activity activity;

	public AppCommandAdapter(List<String> names, List<String> texts, List<Integer> icons, List<String> urls,
			Activity activity) {
		this.names = names;
		this.texts = texts;
		this.icons = icons;
		this.urls = urls;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.app_command_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageResource(icons.get(position));
		((TextView) convertView.findViewById(R.id.app_name)).setText(names.get(position));
		((TextView) convertView.findViewById(R.id.app_text)).setText(texts.get(position));
		// A new listener is set on every bind, so a recycled row opens the url of its current
		// position rather than the one it was first built for.
		convertView.findViewById(R.id.app_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
			}
		});
		return convertView;
	}
}
