/*
 * Reads and writes the region, hy and zw tree tables and a record table through one DBOpenHelper,
 * which opens basic.db when a method first asks for a handle. Single-value lookups return null
 * when nothing matches, getRegionByCityName returns two empty strings instead, and the getInfo
 * list lookups return null rather than an empty list. saveCites and savePos replace a whole
 * table's rows and then close the database, and the next handle request reopens it. The record
 * table is queried here but is not among the tables DBOpenHelper.onCreate builds.
 */
package buildjob.net.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import buildjob.net.bean.BasicInfoBean;
import buildjob.net.bean.zhiweiBean;
import buildjob.net.myresume.RecordEntity;
import buildjob.net.util.L;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {
	private DBOpenHelper dbOpenHelper;
	Context context;

	/**
	 * Building the helper does not open the file; that waits for the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public DatabaseService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
	}

	/**
	 * 删除指定的表
	 */
	public void dropTable(String taleName) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The name is pasted into the SQL, so it must be a bare table name; IF EXISTS turns a
		// missing table into a no-op.
		db.execSQL("DROP TABLE IF EXISTS " + taleName);
	}

	/**
	 * 删除职位表中的所有项目
	 */
	public void DeleteTablezw() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A null where clause removes every row but keeps the table.
		db.delete("zw", null, null);
	}

	// 添加职位数据
	public void add2(zhiweiBean flag) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// id is left out so SQLite fills it from its integer primary key.
		db.execSQL(
				"insert into zw (parentId,selfId,selfName,expand,level) values (?,?,?,?,?)",
				new Object[] { flag.getParentId(), flag.getSelfId(),
						flag.getSelfName(), flag.getExpand(), flag.getLevel() });
		System.out.println("添加成功");
	}

	// 通过父类查询子类
	public String search_hy_id(String id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Returns the id column, not selfId, of the child with the largest id; e.g. children with
		// ids 5 and 9 under parentId "3" give "9".
		Cursor cursor = db.query("hy", null, "parentId=?",
				new String[] { id }, null, null, "id desc");
		String tag = null;
		if (cursor.moveToNext()) {
			tag = cursor.getString(cursor.getColumnIndexOrThrow("id"));
		}
		cursor.close();
		return tag;
	}

	// 通过id查询城市名字
	public String searchCityName(String id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// If several rows share a selfId, the "id desc" order makes the one with the highest id
		// win.
		Cursor cursor = db.query("region", null, "selfId=?",
				new String[] { id }, null, null, "id desc");
		String tag = null;
		if (cursor.moveToNext()) {
			tag = cursor.getString(cursor.getColumnIndexOrThrow("selfName"));
		}
		cursor.close();
		return tag;
	}

	// 通过城市查询id
	public String searchCityselfid(String id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Reverse of searchCityName: exact match on the name, returning selfId from the highest-id
		// row.
		Cursor cursor = db.query("region", null, "selfName=?",
				new String[] { id }, null, null, "id desc");
		String tag = null;
		if (cursor.moveToNext()) {
			tag = cursor.getString(cursor.getColumnIndexOrThrow("selfId"));
		}
		cursor.close();
		return tag;
	}

	// 区域数据查找
	public ArrayList<BasicInfoBean> getInfoList() {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		// Top-level regions are the rows whose parentId is "0".
		Cursor localCursor = localSQLiteDatabase.query("region", null,
				"parentId=?", new String[] { "0" }, null, null, null);
		ArrayList<BasicInfoBean> localArrayList = null;
		// The list is only built once a first row exists, so a table with no top-level rows gives
		// null, not an empty list.
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {
				BasicInfoBean localBasicInfoBean = new BasicInfoBean();
				localBasicInfoBean.setParentId(localCursor.getString(localCursor
						.getColumnIndex("parentId")));
				localBasicInfoBean.setSelfId(localCursor.getString(localCursor
						.getColumnIndex("selfId")));
				localBasicInfoBean
						.setSelfName(localCursor.getString(localCursor
								.getColumnIndex("selfName")));
				localBasicInfoBean.setLevel(localCursor.getString(localCursor
						.getColumnIndex("level")));
				localBasicInfoBean.setExpand(localCursor.getString(localCursor
						.getColumnIndex("expand")));
				localArrayList.add(localBasicInfoBean);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	/**
	 * Same as getInfoList but for the children of any parent; passing "0" gives the same rows as
	 * getInfoList.
	 */
	public ArrayList<BasicInfoBean> getInfoList2(String id) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("region", null,
				"parentId=?", new String[] { id }, null, null, null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {
				BasicInfoBean localBasicInfoBean = new BasicInfoBean();
				localBasicInfoBean.setParentId(localCursor.getString(localCursor
						.getColumnIndex("parentId")));
				localBasicInfoBean.setSelfId(localCursor.getString(localCursor
						.getColumnIndex("selfId")));
				localBasicInfoBean
						.setSelfName(localCursor.getString(localCursor
								.getColumnIndex("selfName")));
				localBasicInfoBean.setLevel(localCursor.getString(localCursor
						.getColumnIndex("level")));
				localBasicInfoBean.setExpand(localCursor.getString(localCursor
						.getColumnIndex("expand")));
				localArrayList.add(localBasicInfoBean);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	public void saveCites(List<BasicInfoBean> citys) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Clearing first makes the given list the table's full contents; this delete runs before
		// beginTransaction, so it is not part of the batch below.
		db.delete("region", null, null);
		String sql = "insert into region(parentId,selfId,selfName,expand,level) values(?,?,?,?,?)";
		// One compiled statement is rebound per row; SQLiteStatement.bindString rejects null, so
		// every field of every bean must be non-null.
		SQLiteStatement stat = db.compileStatement(sql);
		// The inserts are grouped in one transaction so they are written together.
		db.beginTransaction();
		for (BasicInfoBean city : citys) {
			stat.bindString(1, city.getParentId());
			stat.bindString(2, city.getSelfId());
			stat.bindString(3, city.getSelfName());
			stat.bindString(4, city.getExpand());
			stat.bindString(5, city.getLevel());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// This closes the helper's shared database; the next getReadableDatabase or
		// getWritableDatabase call opens it again.
		db.close();
	}
	/**
	 * Same steps as saveCites, applied to the zw table.
	 */
	public void savePos(List<BasicInfoBean> posts) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("zw", null, null);
		String sql = "insert into zw(parentId,selfId,selfName,expand,level) values(?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		for (BasicInfoBean pos : posts) {
			stat.bindString(1, pos.getParentId());
			stat.bindString(2, pos.getSelfId());
			stat.bindString(3, pos.getSelfName());
			stat.bindString(4, pos.getExpand());
			stat.bindString(5, pos.getLevel());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public ArrayList<BasicInfoBean> getInfozhiweiList(String id) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		// The argument order follows the clause: the given id is matched against expand and "0"
		// against parentId, giving the top-level rows of one expand group.
		Cursor localCursor = localSQLiteDatabase.query("zw", null,
				"expand=? and parentId=?", new String[] { id, "0" }, null,
				null, null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {
				BasicInfoBean localBasicInfoBean = new BasicInfoBean();
				localBasicInfoBean.setParentId(localCursor.getString(localCursor
						.getColumnIndex("parentId")));
				localBasicInfoBean.setSelfId(localCursor.getString(localCursor
						.getColumnIndex("selfId")));
				localBasicInfoBean
						.setSelfName(localCursor.getString(localCursor
								.getColumnIndex("selfName")));
				localBasicInfoBean.setLevel(localCursor.getString(localCursor
						.getColumnIndex("level")));
				localBasicInfoBean.setExpand(localCursor.getString(localCursor
						.getColumnIndex("expand")));
				localArrayList.add(localBasicInfoBean);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	public ArrayList<BasicInfoBean> getInfozhiweiList2(String id1, String id2) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("zw", null,
				"parentId=? and expand=?", new String[] { id1, id2 }, null,
				null, null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {
				BasicInfoBean localBasicInfoBean = new BasicInfoBean();
				localBasicInfoBean.setParentId(localCursor.getString(localCursor
						.getColumnIndex("parentId")));
				localBasicInfoBean.setSelfId(localCursor.getString(localCursor
						.getColumnIndex("selfId")));
				localBasicInfoBean
						.setSelfName(localCursor.getString(localCursor
								.getColumnIndex("selfName")));
				localBasicInfoBean.setLevel(localCursor.getString(localCursor
						.getColumnIndex("level")));
				localBasicInfoBean.setExpand(localCursor.getString(localCursor
						.getColumnIndex("expand")));
				localArrayList.add(localBasicInfoBean);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	public String searchjobName(String id1, String id2) {
		SQLiteDatabase db;
		String tag = null;
		try {
			db = dbOpenHelper.getReadableDatabase();
			// Without an order clause, the first matching row in SQLite's scan order supplies the
			// name.
			Cursor cursor = db.query("zw", null, "selfId=? and expand=?",
					new String[] { id1, id2 }, null, null, null);
			if (cursor.moveToNext()) {
				tag = cursor.getString(cursor.getColumnIndexOrThrow("selfName"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;
	}
	
	public long getRecordCount() {
		SQLiteDatabase  db = dbOpenHelper.getReadableDatabase();
		// A count(*) query always returns exactly one row, so moveToFirst needs no check.
		Cursor cursor = db.query("record",new String[]{"count(*)"}, null, null, null, null, null);	
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}
	
	public void save(RecordEntity recordentity) {
		SQLiteDatabase  db = dbOpenHelper.getWritableDatabase();
		// No column list is given, so the nine values must follow the record table's own column
		// order.
		db.execSQL("insert into record values(?,?,?,?,?,?,?,?,?)",
		        new Object[] {recordentity.getKeyword(),recordentity.getRegion(),recordentity.getRegion_tag(),recordentity.getHy(),recordentity.getHy_tag(),recordentity.getZw(),recordentity.getZw_tag(),recordentity.getUpdatetime(),recordentity.getResult_num()});
	}
	
	public void deleteLatestRecord() {
		SQLiteDatabase  db = dbOpenHelper.getWritableDatabase();
		// Deletes the rows holding the smallest updatetime, which is the oldest entry; if several
		// rows share that value, all of them go.
		String sql = "delete from record where updatetime=(select min(updatetime) from record)";
		db.execSQL(sql);
	}
	
	public void deleteAllRecord() {
		SQLiteDatabase  db = dbOpenHelper.getWritableDatabase();
		String sql = "delete from record";
		db.execSQL(sql);
	}
	
	public List<RecordEntity> getAllRecords() {
		List<RecordEntity> records = new ArrayList<RecordEntity>();
		  
		SQLiteDatabase  db = dbOpenHelper.getReadableDatabase();	
		// Newest first, by updatetime.
		Cursor cursor = db.query("record", null, null, null, null, null, "updatetime desc");
		while (cursor.moveToNext()) {
			RecordEntity re = new RecordEntity();
			re.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));	
			re.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			re.setRegion_tag(cursor.getString(cursor.getColumnIndex("region_tag")));
			re.setHy(cursor.getString(cursor.getColumnIndex("hy")));
			re.setHy_tag(cursor.getString(cursor.getColumnIndex("hy_tag")));
			re.setZw(cursor.getString(cursor.getColumnIndex("zw")));
			re.setZw_tag(cursor.getString(cursor.getColumnIndex("zw_tag")));
			// updatetime is read as an int, and the count column fills result_num.
			re.setUpdatetime(cursor.getInt(cursor.getColumnIndex("updatetime")));
			re.setResult_num(cursor.getInt(cursor.getColumnIndex("count")));
			records.add(re);
		}
		cursor.close();
		return records;
	}

	// 关闭数据库
	public void closeDatabase(String DatabaseName) {
		try {
			// Closes whatever database the helper has open, whichever name is passed.
			dbOpenHelper.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	// 创建card安装表
	public void createTableInstall() {
		// IF NOT EXISTS makes repeat calls harmless.
		String sql = "CREATE TABLE IF NOT EXISTS install (id integer primary key autoincrement, na varchar(60), it varchar(60),d varchar(60))";
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL(sql);
	}

	// 创建card短信表
	public void createTableSmslist() {
		String sql = "CREATE TABLE IF NOT EXISTS smslist (id integer primary key autoincrement, t varchar(60), st varchar(60),n1 varchar(60),n2 varchar(60),n varchar(60),m varchar(60),a varchar(60))";
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL(sql);
	}
	
	public String[] getRegionByCityName(String name) {
        // The defaults mean callers always get two elements, even on no match or an error.
        String[] ids = {"",""};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // The name goes to LIKE as given, so any % or _ in it acts as a wildcard, and SQLite's
            // LIKE ignores case for ASCII letters.
            cursor = db.query("region", null, "selfName like ?" ,new String[]{name} , null, null, "id desc");
            if (cursor.moveToNext()) {
                // Index 0 holds parentId and index 1 holds selfId, taken from the matching row
                // with the highest id.
                ids[0] = cursor.getString(cursor.getColumnIndexOrThrow("parentId"));
                ids[1] = cursor.getString(cursor.getColumnIndexOrThrow("selfId"));
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, leaving the empty-string defaults.
            L.e(e.toString());
        }finally{
            // The cursor is closed on every path, including after an error.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
