/*
 * Loads a block's posts on a background thread, parses each one with
 * ZhiyouBlockQuestionDetail.parsePost, and hands the list to a handler that replaces the shown
 * posts on the main thread. Pull-to-refresh and the first load run the same request, and
 * subclasses change only queryType(). When no posts remain, the loading area becomes a no-content
 * note.
 */
package buildjob.net.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.HttpUrls;
import buildjob.net.bbs.ZhiyouBlockQuestionDetail;
import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bean.ZhiyouBlockBean;
import buildjob.net.listener.FragmentReloadListener;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;
import buildjob.net.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The posts of one block (argument "block"), from postsIndex.do with the block's forumId. This tab
 * asks for queryType "0" (all); the latest and essence tabs ask for "1" and "2". A tapped post
 * opens its detail.
 */
public class BlockDetailAllFragment extends Fragment implements FragmentReloadListener,
		PullToRefreshListView.OnRefreshListener {

	private static final int LOAD_OK = 1, LOAD_FAIL = 2;

	private final List<ZhiyouPostBean> posts = new ArrayList<ZhiyouPostBean>();
	private PullToRefreshListView listView;
	private View loadingLay;
	private BBsAdapter adapter;

	/**
	 * Subclasses override this. It is called on the background thread while the request is built.
	 */
	protected String queryType() {
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhiyou_attention_post_frg, null);
		loadingLay = view.findViewById(R.id.loading_lay);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new BBsAdapter(getActivity(), posts);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 of the list is not a post, so post i sits at position i + 1 and is
				// passed whole as the "post" extra.
				if (position >= 1) {
					Intent intent = new Intent(getActivity(), ZhiyouBlockQuestionDetail.class);
					intent.putExtra("post", posts.get(position - 1));
					startActivity(intent);
				}
			}
		});
		// The first load starts as soon as the view exists.
		reload(null);
		return view;
	}

	@Override
	public void onRefresh() {
		reload(null);
	}

	@Override
	public void reload(Bundle bundle) {
		// The arguments and forumUserId are read on the calling thread, before the request thread
		// starts.
		final ZhiyouBlockBean block = (ZhiyouBlockBean) getArguments().getSerializable("block");
		final String forumUserId = SharedPreferencesclass.getForumUserId(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(LOAD_FAIL);
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				// An empty forumUserId is sent as "0" and a missing block as forumId "0", so both
				// fields always carry a value.
				values.add(new BasicNameValuePair("forumUserId", "".equals(forumUserId) ? "0" : forumUserId));
				values.add(new BasicNameValuePair("forumId", block == null ? "0" : block.getForumId()));
				values.add(new BasicNameValuePair("queryType", queryType()));
				values.add(new BasicNameValuePair("pageSize", "20"));
				values.add(new BasicNameValuePair("platForm", "1"));
				try {
					String result = http.doPost(HttpUrls.cmd3, values);
					// A "0" answer, an exception or a missing "posts" array leaves the message at
					// LOAD_FAIL.
					if (!"0".equals(result)) {
						JSONArray array = new JSONObject(result).getJSONArray("posts");
						List<ZhiyouPostBean> list = new ArrayList<ZhiyouPostBean>();
						for (int i = 0; i < array.length(); i++) {
							list.add(ZhiyouBlockQuestionDetail.parsePost(array.getJSONObject(i)));
						}
						msg.obj = list;
						msg.what = LOAD_OK;
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The fragment may be detached by the time the answer arrives. The message is then
			// dropped, because getString and the toast need an activity.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == LOAD_OK) {
				// A success replaces the whole list; a failure keeps the posts already shown.
				posts.clear();
				posts.addAll((List<ZhiyouPostBean>) msg.obj);
				adapter.notifyDataSetChanged();
			} else {
				ToastDialog.showToast(getActivity(), getString(R.string.load_data_fail));
			}
			// The refresh is reported as successful only when the load worked and produced posts.
			listView.onRefreshComplete(msg.what == LOAD_OK && !posts.isEmpty());
			// With no posts, whether from a failure or an empty answer, the spinner is hidden and
			// the loading area shows the no-content text.
			if (posts.isEmpty()) {
				loadingLay.setVisibility(View.VISIBLE);
				loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
				((TextView) loadingLay.findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
			} else {
				loadingLay.setVisibility(View.GONE);
			}
		}
	};
}
