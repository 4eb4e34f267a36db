/*
 * Shows JobEntity objects one per row. getView inflates similar_job_item only when no recycled row
 * is passed in, then overwrites all four text views, so nothing from the row's previous job is
 * left behind.
 */
package buildjob.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.util.JobEntity;

import java.util.List;

/**
 * Job rows (R.layout.similar_job_item): job name, city, company and date.
 */
public class SimilarJobAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<JobEntity> jobs;

	public SimilarJobAdapter(Context context, List<JobEntity> jobs) {
		this.inflater = LayoutInflater.from(context);
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.similar_job_item, parent, false);
		}
		// The list is read live at each call, so after callers change it they must call
		// notifyDataSetChanged.
		JobEntity job = jobs.get(position);
		((TextView) convertView.findViewById(R.id.posName)).setText(job.getPosName());
		((TextView) convertView.findViewById(R.id.cityName)).setText(job.getCityName());
		((TextView) convertView.findViewById(R.id.cusName)).setText(job.getCusName());
		((TextView) convertView.findViewById(R.id.updatetime)).setText(job.getUpdatetime());
		return convertView;
	}
}
