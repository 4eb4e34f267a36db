/*
 * Holds the single post in a one-element list given to BBsAdapter. When a post is passed in it is
 * shown at once, and it is then always reloaded from the server on a background thread. Loads and
 * sends post their result to the handler, which runs on the main thread and updates the list, the
 * reply box and the adapter. replyToId tracks whom the next reply answers and is reset after each
 * sent reply.
 */
package buildjob.net.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import buildjob.net.R;
import buildjob.net.bbs.adapter.BBsAdapter;
import buildjob.net.bbs.bean.PraiseUser;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bbs.bean.ZhiyouPostReply;
import buildjob.net.bbs.bean.ZhiyouPostUrl;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One post with all its replies. Started with "post" (a ZhiyouPostBean) from a list, or with "id"
 * (the postsId) and "um" from a push. The post is drawn by BBsAdapter, so praise, share, photos and
 * the choice of whom to answer work as in the feed; the bar at the bottom sends the reply.
 */
public class ZhiyouBlockQuestionDetail extends Activity implements View.OnClickListener {

	/**
	 * Codes for the two background calls; they stay apart from the row codes 10, 18, 20 and 21
	 * that arrive on the same handler.
	 */
	private static final int LOAD_OK = 100, LOAD_FAIL = 101, REPLY_OK = 102, REPLY_FAIL = 103;

	private final List<ZhiyouPostBean> list = new ArrayList<ZhiyouPostBean>();
	private BBsAdapter adapter;
	private EditText replyEt;
	private String postsId = "";
	/**
	 * Sent as quoteApplyId. "0" answers the post itself; any other value is the applyId of the
	 * reply chosen through message 21.
	 */
	private String replyToId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_question_detail);
		ZhiyouPostBean post = (ZhiyouPostBean) getIntent().getSerializableExtra("post");
		if (post != null) {
			postsId = post.getPostsId();
			show(post);
		} else if (getIntent().getStringExtra("id") != null) {
			postsId = getIntent().getStringExtra("id");
		}
		replyEt = (EditText) findViewById(R.id.detail_reply_edit);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.detail_reply_send).setOnClickListener(this);
		adapter = new BBsAdapter(this, list, handler);
		((ListView) findViewById(R.id.detail_list)).setAdapter(adapter);
		loadPost();
	}

	/** A post in the feed's form: the post's keys plus "images", "showPraise":{"list"} and "applys". */
	public static ZhiyouPostBean parsePost(JSONObject object) {
		ZhiyouPostBean post = GsonUtil.jsonToObject(object.toString(), ZhiyouPostBean.class);
		if (post == null) {
			post = new ZhiyouPostBean();
		}
		post.setImages(GsonUtil.jsonArrayToList(object.optString("images"), ZhiyouPostUrl.class));
		JSONObject praise = object.optJSONObject("showPraise");
		post.setPraiseList(GsonUtil.jsonArrayToList(praise == null ? null : praise.optString("list"), PraiseUser.class));
		post.setReplyList(GsonUtil.jsonArrayToList(object.optString("applys"), ZhiyouPostReply.class));
		return post;
	}

	/**
	 * Missing praise or reply lists become empty ones, because the handler adds to them and
	 * indexes into them. adapter is still null on the call from onCreate, which comes before the
	 * adapter is built, so the notify is skipped then.
	 */
	private void show(ZhiyouPostBean post) {
		if (post.getPraiseList() == null) {
			post.setPraiseList(new ArrayList<PraiseUser>());
		}
		if (post.getReplyList() == null) {
			post.setReplyList(new ArrayList<ZhiyouPostReply>());
		}
		list.clear();
		list.add(post);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isLogined() {
		// A login status of "-1" means not logged in; any other value counts as logged in.
		return !"-1".equals(SharedPreferencesclass.getLoginStatus(this));
	}

	private void loadPost() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as LOAD_FAIL and becomes LOAD_OK only after a full parse, so a "0"
				// answer, an exception or a missing "post" key all post the failure.
				Message msg = handler.obtainMessage(LOAD_FAIL);
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("forumUserId",
						isLogined() ? SharedPreferencesclass.getForumUserId(ZhiyouBlockQuestionDetail.this) : "0"));
				values.add(new BasicNameValuePair("postsId", postsId));
				try {
					String result = http.doPost(HttpUrls.cmd34, values);
					if (!"0".equals(result)) {
						msg.obj = parsePost(new JSONObject(result).getJSONObject("post"));
						msg.what = LOAD_OK;
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void sendReply(final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(REPLY_FAIL);
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(ZhiyouBlockQuestionDetail.this)));
				values.add(new BasicNameValuePair("postsId", postsId));
				values.add(new BasicNameValuePair("quoteApplyId", replyToId));
				values.add(new BasicNameValuePair("applyContent", content));
				values.add(new BasicNameValuePair("isContainImage", "0"));
				try {
					JSONObject object = new JSONObject(http.doPost(HttpUrls.cmd5, values));
					// Succeeds only on result "1". The answer then carries the post's whole reply
					// list under replys.applyInfo, which replaces the local list on REPLY_OK.
					if ("1".equals(object.getString("result"))) {
						msg.obj = GsonUtil.jsonArrayToList(object.getJSONObject("replys").getString("applyInfo"),
								ZhiyouPostReply.class);
						msg.what = REPLY_OK;
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is the send button. A send needs a login, non-blank text and a
		// loaded post, and it sends the trimmed text.
		if (v.getId() == R.id.top_bar_back_btn) {
			finish();
		} else if (!isLogined()) {
			ToastDialog.showToast(this, getString(R.string.no_login));
			startActivity(new Intent(this, UserLoginActivity.class));
		} else if ("".equals(replyEt.getText().toString().trim())) {
			ToastDialog.showToast(this, getString(R.string.input_txt_empty));
		} else if (!list.isEmpty()) {
			sendReply(replyEt.getText().toString().trim());
		}
	}

	/** Answers of the loads above, and BBsAdapter's row messages (praise 10/18, reply target 20/21). */
	@SuppressWarnings("unchecked")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Null only before a post is shown. onClick starts a send only when the list is not
			// empty, so REPLY_OK always finds a post.
			ZhiyouPostBean post = list.isEmpty() ? null : list.get(0);
			switch (msg.what) {
			case LOAD_OK:
				show((ZhiyouPostBean) msg.obj);
				break;
			case LOAD_FAIL:
				ToastDialog.showToast(ZhiyouBlockQuestionDetail.this, getString(R.string.load_data_fail));
				break;
			case REPLY_OK:
				ToastDialog.showToast(ZhiyouBlockQuestionDetail.this, getString(R.string.reply_success));
				// The comment count is recomputed from the returned list: for example, 5 replies
				// set it to "5". The box is then cleared and reset to answer the post.
				post.setReplyList((List<ZhiyouPostReply>) msg.obj);
				post.setCommentCount(post.getReplyList().size() + "");
				replyEt.setText("");
				replyEt.setHint("回复");
				replyToId = "0";
				adapter.notifyDataSetChanged();
				break;
			case REPLY_FAIL:
				ToastDialog.showToast(ZhiyouBlockQuestionDetail.this, getString(R.string.reply_fail));
				break;
			case 10:
				PraiseUser user = new PraiseUser();
				user.setPersonId(msg.getData().getString("personId"));
				user.setPersonName(msg.getData().getString("personName"));
				// The new praiser goes to the front and the count rises by one. Case 18 undoes
				// this by removing the first entry whose personId matches the sent forumUserId.
				post.getPraiseList().add(0, user);
				post.setPostsIsPraised("1");
				post.setPraiseCount(post.getPraiseCount() + 1);
				adapter.notifyDataSetChanged();
				break;
			case 18:
				String me = msg.getData().getString("forumUserId");
				for (int i = 0; i < post.getPraiseList().size(); i++) {
					if (post.getPraiseList().get(i).getPersonId().equals(me)) {
						post.getPraiseList().remove(i);
						break;
					}
				}
				post.setPostsIsPraised("0");
				post.setPraiseCount(post.getPraiseCount() - 1);
				adapter.notifyDataSetChanged();
				break;
			case 20:
				// Message 20 targets the post itself, so quoteApplyId goes back to "0" and the
				// hint names the post's author.
				replyToId = "0";
				replyEt.setHint("回复" + post.getUsername() + ":");
				replyEt.requestFocus();
				break;
			case 21:
				// arg1 is an index into the post's reply list. The chosen reply's applyId becomes
				// the quote target, and its author is named in the hint.
				ZhiyouPostReply reply = post.getReplyList().get(msg.arg1);
				replyToId = reply.getApplyId();
				replyEt.setHint("回复" + reply.getReplyFromName() + ":");
				replyEt.requestFocus();
				break;
			default:
				break;
			}
		}
	};
}
