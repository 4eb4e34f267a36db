/*
 * Opens basic.db through SQLiteOpenHelper and, only when the file is first created, builds three
 * tables (region, hy, zw) with the same six-column shape.
 */
package buildjob.net.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "basic.db";
	/**
	 * Raising this makes the helper call onUpgrade, which is empty, so an existing file keeps its
	 * tables and rows as they are.
	 */
	private static final int VERSION = 2;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In the shown queries, rows with parentId "0" are the top level and other rows name their
		// parent in parentId; the id column is assigned by SQLite.
		db.execSQL("create table region (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
		db.execSQL("create table hy (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
		db.execSQL("create table zw (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
	}

	/**
	 * Empty: an existing database is opened unchanged whatever its older version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
