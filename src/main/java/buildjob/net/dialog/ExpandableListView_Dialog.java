/*
 * Shows a two-level pick list in a dialog and writes the chosen entry into a TextView supplied by
 * the caller. createDilaog calls loadDate to fill three parallel lists from DatabaseService
 * according to a type code, then builds an ExpandableListView over them, sizes the dialog and
 * shows it. isCreat blocks a second creation until a button or a child click closes the dialog. A
 * child click copies the chosen name into the TextView's text and its id into the tag, so
 * setBasicContent must be called first. The Context must be an Activity, because its window
 * manager is taken by cast.
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import buildjob.net.R;
import buildjob.net.adapter.ExAdapter;
import buildjob.net.bean.BasicInfoBean;
import buildjob.net.db.DatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ExpandableListView_Dialog {
	private static final String TAG="ExpandableListView--->";
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>(); 
	/**
	 * Per group, these are display pairs for the adapter. childListid holds name-to-id pairs at
	 * the same group and child indices, and the child click reads from it.
	 */
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>(); 
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>(); 
	private Dialog dialog;
	/**
	 * True while a dialog built here is open; createDilaog does nothing while it is set, and every
	 * closing path resets it.
	 */
	private boolean isCreat = false;
	private Context context;
	private LayoutInflater lif;
	private TextView basicContent; //显示所选项的TextView
	private ArrayList<BasicInfoBean> dataList;
	/**
	 * Used only by the getInfozhiweiList queries (types 2, 5 and 6); the one-argument constructor
	 * leaves it null.
	 */
	private String expand;//职位查询用的参数
	public ExpandableListView_Dialog(Context context){
		this.context=context;
		lif=LayoutInflater.from(context);
		this.dataList=new ArrayList<BasicInfoBean>();
	}
	public ExpandableListView_Dialog(Context context,String expand){
		this.context=context;
		lif=LayoutInflater.from(context);
		this.dataList=new ArrayList<BasicInfoBean>();
		this.expand=expand;
	}
	
	/**
	 * Clears and refills all three lists so that a reopened dialog keeps no old rows; a type
	 * outside 0–6 leaves them empty, which gives a dialog with no groups.
	 */
	private void loadDate(int type){
		fatherList.clear();
		childList.clear();
		childListid.clear();
		switch (type) {
		case 0://出生地点
		case 1:// 期望工作地
		case 3:// 所在地
		case 4:// 意向地区
			DatabaseService db=new DatabaseService(context);
			dataList=db.getInfoList();
			Log.i(TAG, dataList.size()+"");
			db.closeDatabase("basic.db");
			for(int i=0;i<dataList.size();i++){
				fatherList.add(new BasicNameValuePair("city"+i,dataList.get(i).getSelfName()));
				DatabaseService db1=new DatabaseService(context);
				ArrayList<BasicInfoBean> dataList1=db1.getInfoList2(dataList.get(i).getSelfId());
				db1.closeDatabase("basic.db");
				//创建第二层列表
				List<BasicNameValuePair> cList=new ArrayList<BasicNameValuePair>();
				List<BasicNameValuePair> cListid=new ArrayList<BasicNameValuePair>();
				// The parent itself is always child 0 of its own group, so picking the first child
				// selects the whole parent. For example, a parent with 3 sub-entries yields a
				// group of 4 children.
				cList.add(new BasicNameValuePair("city11",dataList.get(i).getSelfName()));
				cListid.add(new BasicNameValuePair(dataList.get(i).getSelfName(),dataList.get(i).getSelfId()));
				// If the child query returns null, the group still keeps its parent entry.
				if(dataList1!=null){
					for(int j=0;j<dataList1.size();j++){
						
						cList.add(new BasicNameValuePair("city1"+j,dataList1.get(j).getSelfName()));
						cListid.add(new BasicNameValuePair(dataList1.get(j).getSelfName(),dataList1.get(j).getSelfId()));
					}
				}
				childList.add(cList);
				childListid.add(cListid);
			}
				
			break;
		case 2:// 期望工作
		case 5:// 意向岗位
		case 6:// 职位的类型
			DatabaseService db1=new DatabaseService(context);
			dataList=db1.getInfozhiweiList(expand);
			db1.closeDatabase("basic.db");
			// This branch accepts a null parent list and then leaves the dialog empty.
			if(dataList!=null){
				for(int i=0;i<dataList.size();i++){
					fatherList.add(new BasicNameValuePair("city"+i,dataList.get(i).getSelfName()));
					DatabaseService db2=new DatabaseService(context);
					ArrayList<BasicInfoBean> dataList1=db2.getInfozhiweiList2(dataList.get(i).getSelfId(),expand);
					db2.closeDatabase("basic.db");
					//创建第二层列表
					List<BasicNameValuePair> cList=new ArrayList<BasicNameValuePair>();
					List<BasicNameValuePair> cListid=new ArrayList<BasicNameValuePair>();
					cList.add(new BasicNameValuePair("city11",dataList.get(i).getSelfName()));
					cListid.add(new BasicNameValuePair(dataList.get(i).getSelfName(),dataList.get(i).getSelfId()));
					if(dataList1!=null){
						for(int j=0;j<dataList1.size();j++){
							
							cList.add(new BasicNameValuePair("city1"+j,dataList1.get(j).getSelfName()));
							cListid.add(new BasicNameValuePair(dataList1.get(j).getSelfName(),dataList1.get(j).getSelfId()));
						}
					}
					childList.add(cList);
					childListid.add(cListid);
				}
			}
			
			
			break;

		default:
			break;
		}
		
	}
	public void createDilaog(int type){
		if(isCreat==false){
			loadDate(type);
			 View view = lif.inflate(R.layout.expandablelistview, null);
			 setDialogContent(view,type);
			 this.dialog = new  Dialog(context, R.style.dialog_ex);
			 dialog.setContentView(view);
			 Window dialogWindow = dialog.getWindow();
			 WindowManager m = ((Activity) context).getWindowManager();
			 Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		     android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			 // The cast truncates: a 1080 px wide display gives a 972 px dialog.
			 p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			 dialogWindow.setAttributes(p);
			 TextView dialogtext=(TextView)view.findViewById(R.id.expand_dialog_title);
			 dialogtext.setText(returnTitle(type));
			// 期望工作地、期望工作：不限按钮
			 if(type==1||type==2){
				Button nolimitbtn =(Button) view.findViewById(R.id.nolimit_btn);
				nolimitbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isCreat = false;
						basicContent.setText(R.string.no_condition2);
						basicContent.setTag("0");
						dialog.dismiss();
					}
				});
			 }
			 Button cancel_btn =(Button) view.findViewById(R.id.cancel_btn);
			 cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isCreat = false;
					dialog.dismiss();
				}
			});
			 isCreat = true;
			 dialog.show();
			 // Cancel is disabled and the key listener below swallows Back and Search. The dialog
			 // therefore closes only through the buttons or a child click, each of which clears
			 // isCreat so that a later createDilaog call is not ignored.
			 dialog.setCancelable(false);
			 dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
				
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
		}
	}
	
     private String returnTitle(int type){
    	 String str="";
    	 switch (type) {
		case 0://出生地
			str=context.getResources().getString(R.string.choose_birth_location);
			break;
		case 1:// 期望工作地
			str=context.getResources().getString(R.string.choose_search_aera);
			break;
		case 2:// 期望工作
			str=context.getResources().getString(R.string.choose_search_zw);
			break;
		case 3:// 所在地
			str=context.getResources().getString(R.string.now_work_area);
			break;
		case 4:// 意向地区
			str=context.getResources().getString(R.string.select_intention_areas);
			break;
		case 5:// 意向岗位
			str=context.getResources().getString(R.string.select_intention_jobs);
			break;
		case 6:// 职位的类型
			str=context.getResources().getString(R.string.choose_job_classification);
			break;
		default:
			break;
		}
    	 
    	 return str;
     }
	private void setDialogContent(View view,final int type) {
		  /** 定义二级列表 */ 
        ExpandableListView exList = (ExpandableListView)view.findViewById(R.id.ExpandableListView);   
        // The adapter is handed these same list objects, which loadDate clears and refills in
        // place rather than replacing.
        exList.setAdapter(new ExAdapter(context,fatherList,childList)); 
        exList.setGroupIndicator(null);
        exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
						// Looks up the pick in childListid by the indices the adapter shows, which
						// works only while the two lists stay aligned: the name goes to the text
						// and the id to the tag.
						basicContent.setText(childListid.get(groupPosition).get(childPosition).getName());
						basicContent.setTag(childListid.get(groupPosition).get(childPosition).getValue());
						System.out.println("城市名========>"+basicContent.getText()+"城市ID值："+basicContent.getTag().toString());
						isCreat = false;
						dialog.dismiss();
						return false;
			}
		});
	}
	public void setBasicContent(TextView basicContent) {
		this.basicContent = basicContent;
	}
	public TextView getBasicContent() {
		return basicContent;
	}
}
