package buildjob.net.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import buildjob.net.R;
import buildjob.net.search.SharedPreferencesclass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	/**
	 * Must match the app's package name, or DB_PATH points at another app's data folder.
	 */
	public static final String PACKAGE_NAME = "buildjob.net";
	public static final String DB_NAME = "basic.db"; // 保存的数据库文件名
	/**
	 * getDataDirectory() gives "/data", so this builds "/data/data/buildjob.net/databases".
	 */
	public static final String DB_PATH = "/data" // 在手机里存放数据库的位置(/data/data/com.xxx.xxx/databases)
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	private SQLiteDatabase database;
	private Context context;
	private final int BUFFER_SIZE = 400000;
	private boolean isFirstInstall = true;

	private static final String TAG = "DBManager";

	public DBManager(Context context) {
		this.context = context;
	}
	/**
	 * Deletes depth-first and stops at the first child that can't be deleted, returning false and
	 * leaving the rest in place.
	 */
	private boolean deleteDir(File dir) {      
        if (dir.isDirectory()) {      
            String[] children = dir.list();      
            //递规的方式删除文件夹     
            for (int i=0; i<children.length; i++) {     
                boolean success = deleteDir(new File(dir, children[i]));     
                if (!success) {     
                    return false;     
                }     
            }     
        }     
        // 目录此时为空，可以删除     
        return dir.delete();     
    }      

	/**
	 * While the "installedVer_21" preference is still true (its default), the whole databases
	 * folder is deleted, if there is one, and the preference is cleared. The raw copy below then
	 * replaces any older basic.db.
	 */
	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME).getParentFile();
		isFirstInstall = context
				.getSharedPreferences("search", Context.MODE_PRIVATE)
				.getBoolean("installedVer_21", true);
		if (isFirstInstall) {
			deleteDir(file);
			new SharedPreferencesclass(31, "false", context);
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		this.database = this.openDatabase(file + "/" + DB_NAME);
	}

	/**
	 * Copies the raw basic resource only when the file is missing, so an existing file is never
	 * overwritten. Returns null if the copy fails, and a partial copy is deleted.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {
				try (InputStream is = this.context.getResources().openRawResource(
						R.raw.basic);
						FileOutputStream fos = new FileOutputStream(dbfile)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
				} catch (IOException e) {
					new File(dbfile).delete();
					throw e;
				}
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			Log.i("db", "------>" + "数据库创建成功！");
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		return null;
	}

	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}
}
