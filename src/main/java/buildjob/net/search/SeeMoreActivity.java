package buildjob.net.search;

import android.os.Bundle;

import buildjob.net.util.JobEntity;
import buildjob.net.util.http;
import buildjob.net.util.https;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Jobs near a point (bundle latA, lonA as doubles, distance in metres as a String), ten a page from
 * selectPostOrMem.do, as the home tab's nearby list reads it.
 */
public class SeeMoreActivity extends JobListActivity {
	private DecimalFormat df = new DecimalFormat("##0.0");
	private HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "你附近的工作机会");
		Bundle bundle = getIntent().getExtras();
		map.put("latA", String.valueOf(bundle.getDouble("latA")));
		map.put("lonA", String.valueOf(bundle.getDouble("lonA")));
		map.put("distance", bundle.getString("distance"));
		map.put("pageSize", "10");
		nextPage();
	}

	/** Reply {"list":[{PosName,memName,distance,PostDate,PosID,MemID}...]}, or {"memberPostList":null} for none. */
	@Override
	List<JobEntity> loadPage(int page) throws Exception {
		map.put("skipToPage", Integer.toString(page));
		String reply = http.doGet(https.url33, map, this);
		if (reply.equals("0")) {
			return null;
		}
		List<JobEntity> rows = new ArrayList<JobEntity>();
		JSONArray array = new JSONObject(reply).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			JobEntity job = new JobEntity();
			job.setPosName(object.getString("PosName"));
			job.setCusName(object.getString("memName"));
			job.setCityName("附近" + df.format(Double.valueOf(object.getString("distance"))) + "KM");
			job.setUpdatetime(object.getString("PostDate"));
			job.setPosId(object.getInt("PosID"));
			rows.add(job);
		}
		return rows;
	}
}
