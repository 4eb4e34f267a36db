/*
 * Binds a list of forum posts to list rows. Each row shows the author, time, text, flag icons, an
 * image grid, the names of people who praised the post, and its replies. getView reuses rows
 * through a ViewHolder tag, then initOther, addPhoto and the praise-name block refill the row.
 * When built with a Handler (typeFlag 0), rows also get tap actions. Praise toggling posts to the
 * server on a new thread and reports back to that Handler with message codes. Reply taps send
 * codes 20 and 21 for the owning screen to act on. Name and avatar taps start
 * ZhiyouPersonalInfoActivity with personId, name and head extras.
 */
package buildjob.net.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.bbs.ZhiyouPersonalInfoActivity;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bbs.bean.ZhiyouPostReply;
import buildjob.net.bbs.bean.ZhiyouPostUrl;
import buildjob.net.constdt.ConstType;
import buildjob.net.newversion.UserLoginActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.L;
import buildjob.net.util.ShareUtil;
import buildjob.net.util.TextParser;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BBsAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;

	private List<ZhiyouPostBean> list;
	private int typeFlag;// 0：带handler，启用点击事件；1：不带handler
	/**
	 * Receives praise results and tap messages. Only the three-argument constructor sets it, so
	 * for typeFlag 1 it stays null, and the reply-tap listener checks for that.
	 */
	private Handler handler;

	private static final int TYPE_COUNT = 3;

	public BBsAdapter(Activity context, List<ZhiyouPostBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		// typeFlag 0 is what makes getView attach the avatar, name, praise, share and reply
		// listeners below.
		this.typeFlag = 0;
		inflater = LayoutInflater.from(context);
	}

	public BBsAdapter(Activity context, List<ZhiyouPostBean> list) {
		this.context = context;
		this.list = list;
		this.typeFlag = 1;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returns null for a null list or a null item instead of building a row.
		if (list != null && list.get(position) != null) {
			ViewHolder holder = null;
			// Child views are looked up only when a row is first inflated; recycled rows get the
			// same holder back from the tag set here.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.bbs_main_list_item, null);
				holder = new ViewHolder();
				holder.headImg = (ImageView) convertView.findViewById(R.id.post_head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.post_name);
				holder.timeTv = (TextView) convertView.findViewById(R.id.post_time);
				holder.pos_content_img = (GridView) convertView.findViewById(R.id.pos_content_img);
				holder.contentTv = (TextView) convertView.findViewById(R.id.post_content);
				holder.praiseTv = (TextView) convertView.findViewById(R.id.post_praise);
				holder.post_reply = (TextView) convertView.findViewById(R.id.post_reply);
				holder.parise_txt = (TextView) convertView.findViewById(R.id.parise_txt);
				holder.iconEssenImg = (ImageView) convertView.findViewById(R.id.post_essence);
				holder.iconHotImg = (ImageView) convertView.findViewById(R.id.post_hot);
				holder.iconNewImg = (ImageView) convertView.findViewById(R.id.post_new);
				holder.iconPicImg = (ImageView) convertView.findViewById(R.id.post_pic);
				holder.iconRecomImg = (ImageView) convertView.findViewById(R.id.post_recom);
				holder.praise_view = (LinearLayout) convertView.findViewById(R.id.praise_view);
				holder.pos_praise_img = (ImageView) convertView.findViewById(R.id.pos_praise_img);
				holder.post_reply_view = (LinearLayout) convertView.findViewById(R.id.post_reply_view);
				holder.post_reply_img = (ImageView) convertView.findViewById(R.id.post_reply_img);
				holder.share_view = (LinearLayout) convertView.findViewById(R.id.share_view);
				holder.reply_view = convertView.findViewById(R.id.reply_view);
				holder.reply_list = (LinearLayout) convertView.findViewById(R.id.reply_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Kept final so each anonymous listener below acts on the post this row showed when it
			// was bound.
			final ZhiyouPostBean post = list.get(position);

			initOther(holder, post);
			addPhoto(post, holder.pos_content_img);
			// The branch below is chosen by getPraiseCount, but the names are drawn from the
			// praise list, whose size is n.
			int n = post.getPraiseList().size();

			int green = context.getResources().getColor(R.color.text_green);
			int gray = context.getResources().getColor(R.color.text_gray_c2);
			if (post.getPraiseCount() > 0) {
				TextParser parser = new TextParser();
				holder.parise_txt.setVisibility(View.VISIBLE);
				// For a praise list [A, B, C] this builds "A,B,C", with names in green and commas
				// in gray. Each name opens that person's profile; j copies i because the anonymous
				// listener can only capture a final local.
				for (int i = 0; i < n; i++) {
					final int j = i;
					if (i > 0)
						parser.append(",", gray);
					parser.append(post.getPraiseList().get(i).getPersonName(), green, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
							intent.putExtra("personId", post.getPraiseList().get(j).getPersonId());
							intent.putExtra("name", post.getPraiseList().get(j).getPersonName());
							intent.putExtra("head", post.getPraiseList().get(j).getPersonHead());
							context.startActivity(intent);
						}
					});
				}

				// Renders the appended pieces, with their colors and tap handlers, into
				// parise_txt.
				parser.parse(context, holder.parise_txt);

				String cont = post.getPraiseCount() + "";
				holder.praiseTv.setText(cont);
			} else {
				holder.parise_txt.setVisibility(View.GONE);
				holder.praiseTv.setText("0");
			}

			// With typeFlag 1, no listeners are set here, so avatar, name, praise, share and reply
			// taps do nothing on these rows.
			if (typeFlag == 0) {
				holder.headImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", post.getForumUserId());
						intent.putExtra("name", post.getUsername());
						intent.putExtra("head", post.getHeadImage());
						context.startActivity(intent);
					}
				});

				holder.nameTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", post.getForumUserId());
						intent.putExtra("name", post.getUsername());
						intent.putExtra("head", post.getHeadImage());
						context.startActivity(intent);
					}
				});

				// The tap goes through praiseThePost, which checks login before sending or
				// cancelling a praise for this position.
				holder.praise_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						praiseThePost(post, position);
					}
				});

				holder.share_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Text longer than 15 characters is cut to its first 15 plus "..."; a
						// 20-character post shares 15 characters and the ellipsis, while a
						// 10-character one is shared whole.
						String cont = post.getPostContent().length() > 15 ? post.getPostContent().substring(0, 15)
								+ "..." : post.getPostContent();
						String shareContent = post.getUsername() + "发表说说“" + cont
								+ "”更多详情请点击http://a.app.qq.com/o/simple.jsp?pkgname=com.example.forum 下载查看吧";
						ShareUtil shareUtil = new ShareUtil(context, shareContent);
						shareUtil.showShareDialog();
					}
				});

				holder.post_reply_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Code 20 with the post as obj asks the handler's owner to start a reply
						// to this post.
						final Message msg = new Message();
						msg.obj = post;
						msg.what = 20;
						handler.sendMessage(msg);

					}
				});

			}

			return convertView;
		}
		return null;
	}

	private void initOther(ViewHolder holder, ZhiyouPostBean tempPost) {

		try {
			if (tempPost != null) {
				// Each flag is compared with the string "1", so any other value, including null,
				// shows the plain praise icon or hides the badge.
				holder.pos_praise_img.setImageResource(("1".equals(tempPost.getPostsIsPraised())) ? R.drawable.bbs_item_paise_press
						: R.drawable.bbs_item_paise);
				holder.nameTv.setText(tempPost.getUsername());
				holder.timeTv.setText(tempPost.getLastUpdateDate());
				holder.contentTv.setText(Util.convertNormalStringToSpannableString(context,
						tempPost.getPostContent(), true));
				int n = tempPost.getPraiseCount();
				holder.praiseTv.setText(n == 0 ? "0" : tempPost.getPraiseCount() + "");
				// An empty comment count is shown as "0"; the reply branch below then overwrites
				// this text again.
				holder.post_reply.setText("".equals(tempPost.getCommentCount()) ? "0" : tempPost.getCommentCount());

				holder.iconEssenImg.setVisibility(("1".equals(tempPost.getIsBest())) ? View.VISIBLE : View.GONE);
				holder.iconHotImg.setVisibility(("1".equals(tempPost.getIsHot())) ? View.VISIBLE : View.GONE);
				holder.iconNewImg.setVisibility(("1".equals(tempPost.getIsNewPosts())) ? View.VISIBLE : View.GONE);
				holder.iconPicImg.setVisibility(("1".equals(tempPost.getIsContainsAttach())) ? View.VISIBLE : View.GONE);
				holder.iconRecomImg.setVisibility(("1".equals(tempPost.getIsRecommend())) ? View.VISIBLE : View.GONE);

				ImgLoader.getInstance().displayImg(tempPost.getHeadImage(), holder.headImg, R.drawable.bbs_user_default, false, true, 5);

				// The reply area is hidden when the post has no replies.
				if (tempPost.getReplyList() == null || tempPost.getReplyList().size() == 0) {
					holder.reply_view.setVisibility(View.GONE);
				} else {
					holder.reply_view.setVisibility(View.VISIBLE);
				}

				if (tempPost.getPraiseList().size() > 0) {
					holder.parise_txt.setVisibility(View.VISIBLE);
				}

				// reply_list is emptied before refilling so a recycled row keeps none of the
				// previous post's comments. An exception anywhere in this method stops the
				// remaining updates and is only logged.
				if (tempPost.getReplyList().size() > 0) {
					holder.post_reply.setText(tempPost.getCommentCount());
					holder.reply_list.removeAllViews();
					addComments(holder.reply_list, tempPost);
				} else {
					holder.reply_list.removeAllViews();
					holder.post_reply.setText("0");
				}
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * Caches one row's child views; getView stores it as the row's tag.
	 */
	public class ViewHolder {
		public ImageView headImg;
		public ImageView iconNewImg;
		public ImageView iconHotImg;
		public ImageView iconEssenImg;
		public ImageView iconRecomImg;
		public ImageView iconPicImg;
		public TextView nameTv;
		public TextView timeTv;
		public GridView pos_content_img;
		public TextView contentTv;
		public TextView countTv;
		public TextView praiseTv;
		public TextView post_reply;
		public TextView parise_txt;
		private LinearLayout praise_view;
		private ImageView pos_praise_img;
		private ImageView post_reply_img;
		private LinearLayout share_view;
		private View reply_view;
		private LinearLayout post_reply_view;
		private LinearLayout reply_list;
	}

	/**
	 * Shows the post's images in a three-column grid sized to fit them, or hides the grid when
	 * there are none.
	 */
	private void addPhoto(ZhiyouPostBean tempPost, final GridView photoGrid) {
		if (tempPost == null || tempPost.getImages() == null) {
			photoGrid.setVisibility(View.GONE);
			return;
		}
		List<ZhiyouPostUrl> urlList = tempPost.getImages();
		int n = urlList.size();
		if (n > 0) {
			photoGrid.setVisibility(View.VISIBLE);
			// If the window is 1080 px wide and dip2px(15) gives 45, each column is (1080 - 45 -
			// 100) / 3 = 311 px, using integer division.
			int coloumnWidth = (Util.getWindowWidth(context) - Util.dip2px(context, 15) - 100) / 3;
			photoGrid.setAdapter(new PhotoGridAdapter(context, urlList, coloumnWidth));
			photoGrid.setColumnWidth(coloumnWidth);
			// The cast requires the grid's parent in bbs_main_list_item to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoGrid.getLayoutParams();
			// Rows are n/3 rounded up: 4 images give 1 + 1 = 2 rows, and 6 give 2. Height is rows
			// × width plus a dip2px(5) gap between rows, e.g. 2 × 311 + 15 = 637 if the gap is 15.
			int line = n / 3 + (n % 3 == 0 ? 0 : 1);
			params.height = coloumnWidth * line + (line - 1) * Util.dip2px(context, 5);
			photoGrid.setLayoutParams(params);
		} else {
			photoGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one TextView per reply to commentsLayout; the caller clears the layout first.
	 */
	private void addComments(LinearLayout commentsLayout, ZhiyouPostBean tempPost) {

		final ZhiyouPostBean tempPost2 = tempPost;
		List<ZhiyouPostReply> list = tempPost.getReplyList();
		int size = list.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int pad = (int) Util.typedValueApplyDimension(context, 5);
		for (int i = 0; i < size; i++) {
			final int index = i;
			TextView commentItem = new TextView(context);
			commentItem.setPadding(0, pad, 0, pad);
			commentItem.setTextColor(context.getResources().getColor(R.color.text_black));
			commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			final ZhiyouPostReply postReply = list.get(i);

			int gray = context.getResources().getColor(R.color.text_gray_99);
			int green = context.getResources().getColor(R.color.text_green);

			final ZhiyouPostReply reply = postReply;
			TextParser parser = new TextParser();
			// An empty reply-to name renders as "From: content time". Otherwise it renders as
			// "From回复To: content time". Each name is green and opens that person's profile.
			if ("".equals(postReply.getReplyToName())) {
				parser.append(postReply.getReplyFromName(), green, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", reply.getReplyFromId());
						intent.putExtra("name", reply.getReplyFromName());
						intent.putExtra("head", reply.getReplyFromHeadImage());
						context.startActivity(intent);
					}
				});

				parser.append(": " + postReply.getApplyContent() + " " + postReply.getApplyTime(), gray);

			} else {

				parser.append(postReply.getReplyFromName(), green, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", reply.getReplyFromId());
						intent.putExtra("name", reply.getReplyFromName());
						intent.putExtra("head", reply.getReplyFromHeadImage());
						context.startActivity(intent);
					}
				});

				parser.append("回复", gray);

				parser.append(postReply.getReplyToName(), green, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
						intent.putExtra("personId", reply.getReplyToId());
						intent.putExtra("name", reply.getReplyToName());
						intent.putExtra("head", reply.getReplyToHeadImage());
						context.startActivity(intent);
					}
				});

				parser.append(": " + postReply.getApplyContent() + " " + postReply.getApplyTime(), gray);
			}
			parser.parse(context, commentItem);

			// Tapping a reply sends code 21 with the post as obj and the reply's index as arg1.
			commentItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 不带handler创建时没有接收者
					if (handler == null) {
						return;
					}
					Message msg = new Message();
					msg.obj = tempPost2;
					msg.arg1 = index;
					msg.what = 21;
					handler.sendMessage(msg);
				}
			});

			commentsLayout.addView(commentItem, params);

		}
	}

	/**
	 * Sends the user to login when not logged in. Otherwise, a post already praised ("1") is
	 * un-praised and any other state is praised. An empty post id is only logged.
	 */
	private void praiseThePost(ZhiyouPostBean post, int position) {
		if (!isLogined()) {
			ToastDialog.showToast(context, context.getString(R.string.no_login));
			gotoLogin();
		} else {

			if (post != null && !"".equals(post.getPostsId())) {
				if ("1".equals(post.getPostsIsPraised())) {
					cancelPraise(post, position);
				} else {
					sendPraise(post, position);
				}
			} else {
				L.w("--lack of post id--");
			}
		}

	}

	/**
	 * Only the stored status "-1" counts as logged out; any other value, including null, counts as
	 * logged in.
	 */
	private boolean isLogined() {
		String result = SharedPreferencesclass.getLoginStatus(context);
		boolean isLogined;
		if ("-1".equals(result)) {
			isLogined = false;
		} else {
			isLogined = true;
		}
		return isLogined;
	}

	private void gotoLogin() {
		Intent i = new Intent(context, UserLoginActivity.class);
		context.startActivity(i);

	}

	/**
	 * Runs the cancel request on a new thread and always sends one message with the row position
	 * as obj. Codes: 18 on result "1", 19 on any other result or any exception, NET_ERROR when
	 * doPost returns "0". A missing forumUserId key turns even a success into 19.
	 */
	private void cancelPraise(final ZhiyouPostBean post, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Obtained before the try so the message can be sent whatever happens in the
				// request.
				Message msg = handler.obtainMessage();
				msg.obj = position;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(context)));
					values.add(new BasicNameValuePair("actionType", "0"));
					values.add(new BasicNameValuePair("objectType", "0"));
					values.add(new BasicNameValuePair("objectId", post.getPostsId()));
					String resultStr = http.doPost("http://bbs.forum.example/cancelPraise.do", values);
					// A "0" from doPost is treated as a network failure, and the response is not
					// parsed.
					if("0".equals(resultStr)){ 
						msg.what = ConstType.MsgType.NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = 18;
						} else {
							msg.what = 19;
						}
						Bundle data = new Bundle();
						data.putString("forumUserId", jsRt.getString("forumUserId"));
						msg.setData(data);
					}

				} catch (Exception e) {
					msg.what = 19;
				}
				// Sent from the worker thread; the handler's own thread runs the result code, so
				// any UI update belongs there.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Same flow as cancelPraise, with codes 10 for result "1", 12 for "2", and 11 for anything
	 * else or any exception. On a parsed response, the data bundle carries personId from the
	 * response and personName from stored preferences.
	 */
	private void sendPraise(final ZhiyouPostBean post, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = position;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("actionType", "0"));
					values.add(new BasicNameValuePair("objectType", "0"));
					values.add(new BasicNameValuePair("objectId", post.getPostsId()));
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
							.getForumUserId(context)));
					String rtStr = http.doPost("http://bbs.forum.example/PraiseOrTread.do", values);
					if("0".equals(rtStr)){
						msg.what = ConstType.MsgType.NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(rtStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = 10;
						} else if ("2".equals(jsRt.getString("result"))) {
							msg.what = 12;
						} else {
							msg.what = 11;
						}

						Bundle data = new Bundle();
						data.putString("personId", jsRt.getString("forumUserId"));
						data.putString("personName", SharedPreferencesclass.getUserName());
						msg.setData(data);
					}
					
				} catch (Exception e) {
					msg.what = 11;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
