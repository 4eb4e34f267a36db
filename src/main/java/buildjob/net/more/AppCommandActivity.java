/*
 * Lists recommended apps in a ListView. Each row comes from four lists filled in step in onCreate:
 * name, one-line description, icon resource and download URL. Because they are filled together,
 * index i in every list describes the same app, and all four are handed to AppCommandAdapter at
 * once. The back button in the title bar simply finishes the activity.
 */
package buildjob.net.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.AppCommandAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppCommandActivity extends Activity {

	private Button titleButton;
	private TextView titleTextView;
	private ListView appCommandList;
	private List<String> commandAppnameList;
	private List<String> appCommandTextList;
	private List<Integer> commandAppImageList;
	private List<String> commandAppUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_command_list);

		titleButton = (Button) findViewById(R.id.top_bar_back_btn);
		titleTextView = (TextView) findViewById(R.id.activity_title);
		titleTextView.setText("中国建筑人才网应用推荐");
		// Back navigation only finishes this activity and returns no result to the caller.
		titleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCommandActivity.this.finish();
			}
		});
		appCommandList = (ListView) findViewById(R.id.app_command_list);

		// Each list holds five entries after the block below. Keep them the same length and order,
		// so that, for example, index 1 gives the second app's name, text, URL and icon.
		commandAppnameList = new ArrayList<String>();
		appCommandTextList = new ArrayList<String>();
		commandAppImageList = new ArrayList<Integer>();
		commandAppUrlList = new ArrayList<String>();

		commandAppnameList.add("就医120");
		appCommandTextList.add("身边的医生，为你健康导航");
		commandAppUrlList.add("http://downloads.example/app1.apk");
		commandAppImageList.add(R.drawable.app_command_icon);

		commandAppnameList.add("36人才");
		appCommandTextList.add("找工作，上36人才");
		commandAppUrlList.add("http://downloads.example/app2.apk");
		commandAppImageList.add(R.drawable.app_job_icon);

		commandAppnameList.add("中国汽车人才网");
		appCommandTextList.add("国内最大最专业的汽车人才求职终端");
		commandAppUrlList
				.add("http://downloads.example/app3.apk");
		commandAppImageList.add(R.drawable.app_car_icon);

		commandAppnameList.add("中国医疗人才网");
		appCommandTextList.add("国内首个医疗人才专业求职APP");
		commandAppUrlList
				.add("http://downloads.example/app4.apk");
		commandAppImageList.add(R.drawable.app_doctor_icon);

		commandAppnameList.add("中国印刷人才网");
		appCommandTextList.add("印刷人才来这里，印出前程似锦");
		commandAppUrlList.add("http://downloads.example/app5.apk");
		commandAppImageList.add(R.drawable.app_p_icon);

		// The activity passes itself to the adapter as the last argument, after the four parallel
		// lists.
		appCommandList.setAdapter(new AppCommandAdapter(commandAppnameList,
				appCommandTextList, commandAppImageList, commandAppUrlList, this));

	}
}
