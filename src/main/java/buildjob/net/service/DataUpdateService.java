/*
 * Downloads one kind of basic reference data and stores it in the local database. A client binds,
 * gets the service through DataUpdateBinder and calls startUpdateData with a type; type 1 is
 * stored with savePos, type 2 with saveCites, and other types are parsed but not stored. The work
 * runs on a new thread each call, and the broadcast is sent from finally, so listeners hear back
 * after success, an early return or an exception alike.
 */
package buildjob.net.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import buildjob.net.bean.BasicInfoBean;
import buildjob.net.db.DatabaseService;
import buildjob.net.util.https;
import buildjob.net.util.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataUpdateService extends Service{

	/**
	 * One intent, reused for every broadcast this service sends.
	 */
	Intent intent = new Intent("www.buildjob.net.DATAUPDATERECEIVER");
	
	public class DataUpdateBinder extends Binder{
		public DataUpdateService getDataUpdateService(){
			return DataUpdateService.this;
		}
	}
	
	public void startUpdateData(final int type){
		new Thread(new Runnable(){
			public void run() {
				try{
					List<NameValuePair> paras = new ArrayList<NameValuePair>();
					paras.add(new BasicNameValuePair("handle", String
							.valueOf(type)));
					String result = http.doPost(https.URL_UPDATE_DATA,
							paras, getApplicationContext());
					// Each early return here still reaches the finally block and its broadcast.
					if(result.equals("0")){
						return;
					}
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					if (!code.equals("0")) {
						return;
					}
					String data = json.getString("data");
					if(data.equals("null")){
						return;
					}

					ArrayList<BasicInfoBean> bis = new ArrayList<BasicInfoBean>();
					JSONArray jsonArray = json.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);

						BasicInfoBean bi = new BasicInfoBean();
						bi.setSelfId(jsonObj.getString("selfId"));
						// An empty parentId is stored as "0".
						bi.setParentId((jsonObj.getString("parentId")
								.equals("") ? "0" : jsonObj
								.getString("parentId")));
						bi.setSelfName(jsonObj.getString("selfName"));
						bi.setExpand(jsonObj.getString("expand"));
						// 根结点Level为1，在获取的时候，需要将根级进行减一处理
						bi.setLevel(String.valueOf(jsonObj.getInt("level")-1));
						bis.add(bi);
					}
					if (bis.size() > 0) {
						DatabaseService dbs = new DatabaseService(
								getApplicationContext());
						if (type == 1)
							dbs.savePos(bis); // 存储数据
						else if (type == 2)
							dbs.saveCites(bis);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					sendBroadcast(intent);
				}
			}
			
		}).start();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new DataUpdateBinder();
	}

}
