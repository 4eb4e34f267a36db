/*
 * Shows one forum user's posts, grouped by day, in a pull-to-refresh list with that user's name
 * and picture in a header row. Each load runs an HTTP post on a new thread and parses the reply
 * into a list of days. The reply goes to the main-thread handler in a Message whose arg1 is the
 * load type and whose what is the result. The handler passes successful pages to showData, which
 * fills dataList behind the adapter. Scrolling onto the footer asks for the next page and raises
 * pageIndex, pulling down reloads from page 1, and a failed next page takes pageIndex back down.
 */
package buildjob.net.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.base.BaseActivity;
import buildjob.net.bbs.adapter.PhotoGridAdapter;
import buildjob.net.bbs.bean.BbsBean;
import buildjob.net.bbs.bean.ZhiyouPostBean;
import buildjob.net.bbs.bean.ZhiyouPostUrl;
import buildjob.net.constdt.Const;
import buildjob.net.constdt.ConstType;
import buildjob.net.newversion.ZhiyouAttentionPostActivity;
import buildjob.net.search.SharedPreferencesclass;
import buildjob.net.util.GsonUtil;
import buildjob.net.util.ImgLoader;
import buildjob.net.util.L;
import buildjob.net.util.ToastDialog;
import buildjob.net.util.Util;
import buildjob.net.util.http;
import buildjob.net.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛个人发帖详情页面
 */
public class ZhiyouPersonalInfoActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PullToRefreshListView.OnRefreshListener {

    private Activity mContext;

    /**
     * Filled from the intent extras in init; a missing extra leaves null rather than the empty
     * default.
     */
    private String personId = "";
    private String personName = "";
    private String personHead = "";
    /**
     * dataList is the adapter's backing list and is only changed in showData; tempList holds the
     * page most recently delivered by a successful reply.
     */
    private List<BbsBean> dataList,tempList;
    private PullToRefreshListView user_info_list;
    private MyAdapter adapter;
    /**
     * loadingLay is the activity's full-screen loading area, reused by showNoData as the
     * empty-content message.
     */
    private View headerView,footView,loadingLay;
    /**
     * Last visible row recorded when a touch scroll begins; -1 until the first touch, so a later
     * idle position of 0 or more counts as downward.
     */
    private int lastPosition = -1;
    /**
     * Page number sent with LOAD_MORE requests; raised before each such request and reset to 1 on
     * refresh.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_personal_info_layout);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the profile's id, name and picture from the intent, builds the header and footer rows,
     * wires the list listeners, then starts the first load.
     */
    private void init(){
        mContext = this;
        try{
            personId = getIntent().getStringExtra("personId");
            personName = getIntent().getStringExtra("name");
            personHead = getIntent().getStringExtra("head");
        }catch (Exception e){
            L.e(e.toString());
        }
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.bbs_top_ui,null);
        headerView.findViewById(R.id.to_login_btn).setVisibility(View.GONE);
        TextView name = (TextView) headerView.findViewById(R.id.user_name);
        name.setVisibility(View.VISIBLE);
        name.setText(personName);

        footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer,null);
        user_info_list = (PullToRefreshListView) findViewById(R.id.user_info_list);
        // On older Android versions header and footer views must be added before setAdapter, so
        // this order matters.
        user_info_list.addHeaderView(headerView);
        user_info_list.addFooterView(footView);
        loadingLay = findViewById(R.id.loading_lay);
        ((TextView)findViewById(R.id.activity_title)).setText(personName);
        dataList = new ArrayList<BbsBean>();
        adapter = new MyAdapter();
        user_info_list.setAdapter(adapter);
        user_info_list.setOnScrollListener(this);

        user_info_list.setOnRefreshListener(this);

        ImgLoader.getInstance().displayImg(personHead, (ImageView)headerView.findViewById(R.id.user_img),
                R.drawable.bbs_user_default, true, true, 5);
        // the head opens the person's topics and replies
        headerView.findViewById(R.id.user_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ZhiyouAttentionPostActivity.class).putExtra("personId", personId)
                        .putExtra("isMe", SharedPreferencesclass.getForumUserId(mContext).equals(personId) ? "1" : "0"));
            }
        });

        // The first load shows its result in place of the loading area instead of ending a
        // pull-to-refresh.
        loadData(ConstType.LoadType.LOAD_DATA);
    }

    /**
     * 加载数据
     */
    private void loadData(final int loadType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Message is obtained from the handler, so sendMessage below delivers it to
                // that handler on the main thread.
                Message msg = handler.obtainMessage();
                msg.arg1 = loadType;
                try {

                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
                    values.add(new BasicNameValuePair("userId", personId));
                    values.add(new BasicNameValuePair("pageSize", Const.REQUEST_PAGE_SIZE));
                    // Only next-page requests send pageNo; the initial load and refresh requests
                    // carry no page number.
                    if(loadType == ConstType.LoadType.LOAD_MORE){
                        try{
                            values.add(new BasicNameValuePair("pageNo", String.valueOf(pageIndex)));
                        }catch (Exception e){}
                    }
                    String str = http.doPost("http://bbs.jobsite.example/getPostsByUserId.do", values);
                    // A body of exactly "0" is reported as NET_ERROR, a successful reply as
                    // LOAD_DATA_SUCCESS, and any exception (network or JSON) as LOAD_DATA_FAIL.
                    // arg1 carries the load type (LOAD_DATA initial, LOAD_MORE next page,
                    // REFRESH_DATA refresh) so the handler can react per case.
                    if("0".equals(str)){
                        msg.what = ConstType.MsgType.NET_ERROR;
                    } else {
                        JSONObject jsRt = new JSONObject(str);
                        String jsSt = jsRt.getString("posts");
                        // The page goes to the main thread in the message, which alone sets
                        // tempList, so an overlapping request cannot replace it.
                        msg.obj = jstr2List(jsSt);
                        msg.what = ConstType.MsgType.LOAD_DATA_SUCCESS;
                    }

                } catch (Exception e) {
                    L.e(e.toString());
                    msg.what = ConstType.MsgType.LOAD_DATA_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Each element of the JSON array is one day; Gson maps its own fields to a BbsBean, and its
     * "date" array holds that day's posts. If a JSONException occurs part way through, the days
     * parsed before it are still returned.
     */
    private List<BbsBean> jstr2List(String json){
        List<BbsBean> list = new ArrayList<BbsBean>();
        try{
            JSONArray array = new JSONArray(json);
            for(int i = 0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);
                BbsBean detail = GsonUtil.jsonToObject(object.toString(), BbsBean.class);
                if(null == detail){
                    // A day Gson cannot map still yields an empty bean, so the day keeps its place
                    // and its posts are attached below.
                    detail = new BbsBean();
                }
                detail.setList(GsonUtil.jsonArrayToList(
                        object.getString("date"), ZhiyouPostBean.class));
                // 为当天的每条帖子解析图片
                if(null != detail.getList()){
                    for(int j = 0;j<detail.getList().size();j++){
                        try{
                            // Post j's images come from element j of the same raw "date" array, so
                            // the index lines up with the parsed post list; a failure on one post
                            // is logged and the remaining posts are still processed.
                            detail.getList().get(j).setImages(GsonUtil.jsonArrayToList(
                                    object.getJSONArray("date").getJSONObject(j).getString("images"), ZhiyouPostUrl.class));
                        }catch(Exception e){
                            L.e(e.toString());
                        }
                    }
                }
                list.add(detail);
            }
            return list;
        }catch (JSONException e) {
            L.e(e.toString());
        }
        return list;
    }

    /**
     * LOAD_DATA replaces the list, or shows the empty message if the page is empty. LOAD_MORE
     * appends and ignores an empty page. REFRESH_DATA replaces the list and tells the list view
     * whether the refresh succeeded; after an empty refresh the old rows stay, with the empty
     * message shown over them.
     */
    private void showData(int loadType){
        switch(loadType){
        case ConstType.LoadType.LOAD_DATA:
            if(null != tempList && tempList.size() > 0){
                dataList.clear();
                dataList.addAll(tempList);
                hideLoading();
            }else{
                showNoData();
            }
            footView.setVisibility(View.GONE);
            break;
        case ConstType.LoadType.LOAD_MORE:
            if(null != tempList && tempList.size() > 0){
                dataList.addAll(tempList);
            }
            footView.setVisibility(View.GONE);
            break;
        case ConstType.LoadType.REFRESH_DATA:
            if(null != tempList && tempList.size() > 0){
                dataList.clear();
                dataList.addAll(tempList);
                user_info_list.onRefreshComplete(true);
            }else{
                user_info_list.onRefreshComplete(false);
                showNoData();
            }
            footView.setVisibility(View.GONE);
            break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 数据为空时，显示数据为空的界面内容
     */
    private void showNoData(){
        // The empty message is posted 500 ms later on the handler; it hides the progress bar and
        // shows the no-content text in loadingLay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null != loadingLay){
                    loadingLay.setVisibility(View.VISIBLE);
                    loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
                    ((TextView)loadingLay.findViewById(R.id.tips)).setText(
                            getString(R.string.no_related_content));
                }
            }
        }, 500);
    }

    /**
     * 隐藏加载过程的loading
     */
    private void hideLoading(){
        if(null != loadingLay){
            loadingLay.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting to 1 means the next scroll to the footer asks for page 2.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(ConstType.LoadType.REFRESH_DATA);
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can touch the views and the lists.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            int type = msg.arg1;
            // a next page that failed is asked for again by the next scroll
            if(type == ConstType.LoadType.LOAD_MORE && msg.what != ConstType.MsgType.LOAD_DATA_SUCCESS){
                // Example: at page 2 a scroll to the footer raises pageIndex to 3; if that request
                // fails, it goes back to 2, and the next scroll asks for 3 again. A successful but
                // empty page keeps the raised value.
                pageIndex--;
            }
            switch(msg.what){
            case ConstType.MsgType.NET_ERROR:
                // For the initial load only a toast is shown; the loading area stays as it was.
                if(type == ConstType.LoadType.LOAD_DATA){
                    ToastDialog.showToast(mContext, getString(R.string.net_error));
                } else {
                    // For next-page and refresh failures the footer spinner is hidden; only a
                    // failed refresh also ends the pull and shows a toast.
                    footView.setVisibility(View.GONE);
                    if(type == ConstType.LoadType.REFRESH_DATA){
                        user_info_list.onRefreshComplete(false);
                        ToastDialog.showToast(mContext, getString(R.string.net_error));
                    }
                }
                break;
            case ConstType.MsgType.LOAD_DATA_SUCCESS:
                tempList = (List<BbsBean>) msg.obj;
                showData(type);
                break;
            case ConstType.MsgType.LOAD_DATA_FAIL:
                if(type == ConstType.LoadType.LOAD_DATA){
                    ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
                } else {
                    footView.setVisibility(View.GONE);
                    if(type == ConstType.LoadType.REFRESH_DATA){
                        user_info_list.onRefreshComplete(false);
                        ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        user_info_list.onScrollStateChanged(view,scrollState);
        // Other states, such as flinging, leave crtPosition at -1, which can never be above
        // lastPosition, so only a return to idle can trigger a load.
        int crtPosition = -1;
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            crtPosition = view.getLastVisiblePosition();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            lastPosition = view.getLastVisiblePosition();
            break;
        }
        // Example: a touch scroll starts with row 5 last visible, and the list comes to rest with
        // row 12 last visible; if row 12 is the footer, page pageIndex+1 is requested.
        if (crtPosition > lastPosition) {
            // 当前位置为最后一位
            boolean isBottom = false;
            try{
                // If the footer is not on screen, no match occurs: crtPosition is at least 0 here,
                // and an off-screen view does not give a position that matches.
                isBottom = crtPosition == view.getPositionForView(footView);
            }catch (Exception e) {
                L.e(e.toString());
            }
            if (isBottom) {
                footView.setVisibility(View.VISIBLE);
                pageIndex++;
                loadData(ConstType.LoadType.LOAD_MORE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        user_info_list.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Builds one row per day, with a date column and a vertical stack of that day's posts.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.bbs_user_item, null);
                holder = new ViewHolder();
                holder.date_view = (TextView) convertView.findViewById(R.id.date_view);
                holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
                holder.content_view = (LinearLayout) convertView.findViewById(R.id.content_view);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            BbsBean bbsBean = dataList.get(position);
            // Today's row shows the fixed label and hides the month with INVISIBLE, so the column
            // keeps its width.
            if(bbsBean.getIsToday() == 1){
                holder.date_view.setText("今天");
                holder.time_view.setVisibility(View.INVISIBLE);
            }else{
                holder.date_view.setText(bbsBean.getDay());
                holder.time_view.setText(bbsBean.getMonth() + "月");
                holder.time_view.setVisibility(View.VISIBLE);
            }

           if(bbsBean.getList().size()>0){
               // A recycled row still holds the post views of the day it showed before, so they
               // are cleared before this day's posts are added.
               holder.content_view.removeAllViews();
               for(int i = 0;i<bbsBean.getList().size();i++){
                   // Final so the click listener below opens this exact post, passed as the "post"
                   // extra.
                   final ZhiyouPostBean bean = bbsBean.getList().get(i);
                   View view = LayoutInflater.from(mContext).inflate(R.layout.person_info_item,null);
                   TextView post_content = (TextView) view.findViewById(R.id.post_content);
                   GridView pos_content_img = (GridView) view.findViewById(R.id.pos_content_img);
                   if(bean.getImages().size()>0){
                       addPhoto(bean,pos_content_img);
                       pos_content_img.setVisibility(View.VISIBLE);
                   }else{
                       pos_content_img.setVisibility(View.GONE);
                   }
                   post_content.setText(Util.convertNormalStringToSpannableString(mContext,
                           bean.getPostContent(),true));
                   post_content.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent(mContext, ZhiyouBlockQuestionDetail.class);
                           intent.putExtra("post", bean);
                           startActivity(intent);
                       }
                   });
                   holder.content_view.addView(view);
               }
           }
            return convertView;
        }

        /**
         * 论坛帖子详情内容里的照片
         */
        private void addPhoto(ZhiyouPostBean tempPost, GridView lay2) {
            if(null != tempPost && null != tempPost.getImages()){
                List<ZhiyouPostUrl> urlList = tempPost.getImages();
                int count = urlList.size();
                if( count > 0){
                    lay2.setVisibility(View.VISIBLE);
                    // Example: with a window 1080 px wide, (1080 - 135) / 3 gives a column width
                    // of 315 px.
                    int coloumnWidth = (Util.getWindowWidth(mContext) - 135)/3;
                    lay2.setAdapter(new PhotoGridAdapter(mContext, urlList, coloumnWidth));
                    lay2.setColumnWidth(coloumnWidth);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay2.getLayoutParams();
                    // Rounds up to whole rows; 4 images give 4/3 = 1 plus 1 for the remainder, so
                    // 2 rows.
                    int line = count/3 + (count%3 == 0 ? 0 : 1);
                    // Continuing the example, height = 315*2 + 1*dip2px(5), which is two rows and
                    // one gap.
                    params.height = coloumnWidth*line + (line-1)*Util.dip2px(mContext, 5);
                    lay2.setLayoutParams(params);
                }
            }
        }

        /**
         * Caches the row's three views in the row's tag, so a recycled row skips findViewById.
         */
        class ViewHolder{
            TextView date_view;
            TextView time_view;
            LinearLayout content_view;
        }
    }
}
