package buildjob.net.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import buildjob.net.R;

/**
 * The company's position (bundle latitude, longitude as doubles). Stand-in: the Baidu map view is a
 * renderer that is not rebuilt, so this screen shows the coordinates it was given as text.
 */
public class LocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.location_text)).setText(
				"纬度：" + bundle.getDouble("latitude") + "\n经度：" + bundle.getDouble("longitude"));
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
