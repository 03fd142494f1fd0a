/*
 * Creates and upgrades the app's SQLite file "reader.db" at schema version 25. onCreate builds
 * every table from scratch. onUpgrade ignores the version numbers for schema work: it reads each
 * table's stored CREATE statement from sqlite_master, then creates missing tables or adds missing
 * columns, so it gives the same result from any older version. A download table that still has the
 * fascicle_id and fascicle_name columns is rebuilt: readDownloadRecords loads its rows, the table
 * is dropped and recreated, and migrateDownloads writes the rows into the new download and
 * fascicle tables. The table builders are shared by both paths, so a change to one reaches new
 * installs and upgrades alike.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FascicleData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReaderDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
	 * the next time the database is opened. Each new column or table therefore needs both a
	 * builder change and an existence check in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 25;

	private static final String DATABASE_NAME = "reader.db";

	/**
	 * A mutable static read only inside onCreate. It must be set before the database file is first
	 * created to have any effect. onUpgrade never creates versiondata, so an install created while
	 * this was false keeps no such table.
	 */
	public static boolean versionDataEnabled = true;
	
	/**
	 * Passes a null cursor factory, so the default cursors are used. SQLiteOpenHelper runs
	 * onCreate or onUpgrade only when the database is first opened, not here.
	 */
	public ReaderDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Times the whole schema build, and the elapsed milliseconds are logged at the end of the
		// method.
		Long start = System.currentTimeMillis();
		Logger.error("readerProvider", "create");
	
		// channel, document and catalog have no builder method, so their schemas exist only here.
		// onUpgrade can add catalog.url but never recreates these three tables.
		db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY,"
				+ "name TEXT,image TEXT);");
		db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY,"
				+ "request INTEGER,doc TEXT);");
		db.execSQL(" CREATE TABLE catalog (id INTEGER PRIMARY KEY,"
				+ "name TEXT,type TEXT,"
				+ "recommend INTEGER DEFAULT 0,has_child INTEGER DEFAULT 0,image TEXT,"
				+ "parent INTEGER DEFAULT 0,order_id INTEGER DEFAULT 0,url TEXT);");
		createDownloadTable(db);
		// versiondata is the only table that can be left out of a fresh install.
		if (versionDataEnabled) {			
			createVersionDataTable(db);
		}
		createPushInfTable(db);
		createSystemBookmarkTable(db);
		createShelfBookmarkTable(db);
		createWelcomeInfoTable(db);
		// This statement is repeated word for word in onUpgrade. A change to the columns must be
		// made in both places.
		db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,"
				+ "user_id TEXT,count INTEGER DEFAULT 0);");
		createScrawlCountTable(db);

		// A fresh install leaves channeltag empty, while onUpgrade seeds row 1 when it has to
		// create the table.
		db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,"
				+ "timestamp TEXT);");
		
		createFascicleTable(db);
		createGexinPushTable(db);
		createPaperWelcomeTable(db);
		createFolderTable(db);

		Logger.info("perf_time", "<ReaderOpenHelper> onCreate() currentTimeMillis:" + (System.currentTimeMillis() - start));
	}

	/**
	 * Each setting is stored as TEXT, with _id as the integer key.
	 */
	private void createPaperWelcomeTable(SQLiteDatabase db) {
		db.execSQL(" CREATE TABLE paperwelcome (_id INTEGER PRIMARY KEY,"
				+ "show_type TEXT,detail_url TEXT, image_url TEXT, share_text TEXT, polling_type TEXT, polling_time TEXT, online_url TEXT);");
	}

	/**
	 * user_id is the primary key, not id, so there is at most one row per user_id and id is an
	 * ordinary integer column. Each clicked-flag column defaults to 0 on insert. onUpgrade checks
	 * each of these column names separately and adds any that are missing.
	 */
	private void createScrawlCountTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE scrawlcount (id INTEGER," + "user_id TEXT PRIMARY KEY,"
				+ "user_clicked_falg INTEGER DEFAULT 0,"
				+ "user_comic_clicked_falg INTEGER DEFAULT 0,"
				+ "user_magzine_clicked_falg INTEGER DEFAULT 0,"
				+ "user_bookshelf_clicked_falg INTEGER DEFAULT 0,"
				+ "user_book_clicked_falg INTEGER DEFAULT 0,"
				+ "user_mnpaper_clicked_falg INTEGER DEFAULT 0,"
				+ "user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0,"
				+ "user_listen_clicked_falg INTEGER DEFAULT 0,"

				+ "client_version TEXT,"
				+ "magzine_client_version TEXT,"
				+ "comic_client_version TEXT,"
				+ "bookshelf_client_version TEXT,"
				+ "book_client_version TEXT,"
				+ "mnpaper_client_version TEXT,"
				+ "mnpaper_menu_client_version TEXT,"
				+ "listen_client_version TEXT" + ");");
	}

	/**
	 * Created only from onCreate and only when versionDataEnabled is true.
	 */
	private void createVersionDataTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE versiondata (_id INTEGER PRIMARY KEY,"
				+ "type INTEGER,address TEXT,drm_address TEXT,number TEXT);");
	}

	/**
	 * Only content_id, recommend_msg_priority and recommend_terminal_node_id may be null. An
	 * insert that leaves out any other column fails its NOT NULL constraint.
	 */
	private void createPushInfTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE pushinf (_id INTEGER PRIMARY KEY," +
					"recommend_msg_id TEXT NOT NULL ," +
					"recommend_titile TEXT NOT NULL ," +
					"recommend_desc TEXT NOT NULL ," +
					"recommend_type TEXT NOT NULL ," +
					"content_type TEXT NOT NULL ," +
					"ues_url TEXT NOT NULL ," +
					"content_id TEXT," +
					"recommend_msg_priority TEXT," +
					"recommend_terminal_node_id TEXT," +
					"date TEXT NOT NULL)");
	}

	/**
	 * Each block checks one table in sqlite_master and repairs it, no matter what oldVersion is,
	 * so running it twice changes nothing. Each cursor is closed before the next table is checked.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Long start = System.currentTimeMillis();
		
		// 系列表
		Cursor fascicleCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?", new String[] { "fascicle", "table" });
		if (fascicleCursor == null || !fascicleCursor.moveToFirst()) {
			createFascicleTable(db);
		}
		if (fascicleCursor != null) {
			fascicleCursor.close();
		}
		
		// download表
		Cursor cursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?", new String[] { "download", "table" });
	
		// sqlite_master keeps each table's CREATE text, and SQLite updates that text after ALTER
		// TABLE ADD. So each check below sees the columns added by earlier upgrades.
		if (cursor != null && cursor.moveToFirst()) {
			String sql = cursor.getString(0);

			// Presence is a plain substring test on the whole CREATE statement. Any column name,
			// type or default text that contains the word counts as the column being present.
			if (!sql.contains("image_uri")) {
				db.execSQL("ALTER TABLE download ADD image_uri TEXT;");
			}

			if (!sql.contains("chapter_name")) {
				db.execSQL("ALTER TABLE download ADD chapter_name TEXT;");
			}

			if (!sql.contains("page")) {
				db.execSQL("ALTER TABLE download ADD page INTEGER;");
			}

			if (!sql.contains("desc")) {
				db.execSQL("ALTER TABLE download ADD desc TEXT;");
			}

			if (!sql.contains("initial")) {
				db.execSQL("ALTER TABLE download ADD initial TEXT;");
			}

			// The page rewrite lives inside the same branch, so it runs only once: on the upgrade
			// that first adds update_order. Rows with page 0 become -1; other pages are left
			// unchanged.
			if (!sql.contains("update_order")) {
				db.execSQL("ALTER TABLE download ADD update_order LONG;");
				// 历史数据修改
				db.execSQL("UPDATE download SET page='-1' WHERE page='0'");
			}

			if (!sql.contains("mime_type")) {
				db.execSQL("ALTER TABLE download ADD mime_type TEXT;");
			}
			
			if (!sql.contains("read_progress")) {
				db.execSQL("ALTER TABLE download ADD read_progress TEXT;");
			}
			if (!sql.contains("is_ordered")) {
				// SQLite fills the new column in existing rows with the declared default. Here old
				// downloads read as is_ordered 1, and in the next check as is_update -1.
				db.execSQL("ALTER TABLE download ADD is_ordered INTEGER DEFAULT 1;");
			}
			if (!sql.contains("is_update")) {
				db.execSQL("ALTER TABLE download ADD is_update INTEGER DEFAULT -1;");
			}
			
			if (!sql.contains("book_mark_id")) {
				db.execSQL("ALTER TABLE download ADD book_mark_id TEXT ;");
			}
			
			if (!sql.contains("folder_id")) {
				db.execSQL("ALTER TABLE download ADD folder_id TEXT ;");
			}
			
			if (!sql.contains("has_occured_pause")) {
				db.execSQL("ALTER TABLE download ADD has_occured_pause IINTEGER DEFAULT 0;");
			}
			
			if(!sql.contains("is_steal")){
				db.execSQL("ALTER TABLE download ADD is_steal IINTEGER DEFAULT 0;");
			}
			// 旧download表含分册字段时，重建表并迁移数据
			if (sql.contains("fascicle_id") && sql.contains("fascicle_name")) {
				// The rows must be read before the drop, because the recreated download table
				// lacks the fascicle columns that readDownloadRecords reads by position.
				List downloadList = readDownloadRecords(db);
				db.execSQL("drop table download");
				createDownloadTable(db);
				// After this call each old row exists either as a download row, as a fascicle row,
				// or as both.
				migrateDownloads(db, downloadList);
				downloadList.clear();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// systemboookmark表
		Cursor systemboookmarkTableCursor = db
				.rawQuery(
						"select sql from sqlite_master where name=? and type=?",
						new String[] { "systembookmark", "table" });
		// An existing systembookmark table gets the columns it lacks. A missing one is built with
		// the full current schema, which already has them all.
		if (systemboookmarkTableCursor != null
				&& systemboookmarkTableCursor.moveToFirst()) {
			String sql = systemboookmarkTableCursor.getString(0);

			if (!sql.contains("add_to_bookshelf")) {
				db.execSQL("ALTER TABLE systembookmark ADD add_to_bookshelf INTEGER DEFAULT 1;");
			}
			
			if (!sql.contains("is_update")) {
				db.execSQL("ALTER TABLE systembookmark ADD is_update INTEGER DEFAULT 0;");
			}
			
			if (!sql.contains("read_progress")) {
				db.execSQL("ALTER TABLE systembookmark ADD read_progress TEXT;");
			}
			
			if (!sql.contains("folder_id")) {
				db.execSQL("ALTER TABLE systembookmark ADD folder_id TEXT;");
			}
			if (!sql.contains("author_name")) {
				db.execSQL("ALTER TABLE systembookmark ADD author_name TEXT;");
			}
		} else {
			createSystemBookmarkTable(db);
		}
		if (systemboookmarkTableCursor != null) {
			systemboookmarkTableCursor.close();
		}

		// 书架书签表
		cursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "shelfbookmark", "table" });

		// Follows the same pattern as systembookmark. The added is_steal and recordType columns
		// default to 0 for rows already in the table.
		if (cursor != null && cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			
			if (!sql.contains("folder_id")) {
				db.execSQL("ALTER TABLE shelfbookmark ADD folder_id TEXT ;");
			}
			
			if (!sql.contains("author_name")) {
				db.execSQL("ALTER TABLE shelfbookmark ADD author_name TEXT;");
			}
			
			if(!sql.contains("is_steal")){
				db.execSQL("ALTER TABLE shelfbookmark ADD is_steal INTEGER DEFAULT 0;");
			}
			
			if(!sql.contains("recordType")){
				db.execSQL("ALTER TABLE shelfbookmark ADD recordType INTEGER DEFAULT 0;");
			}
		}else{
			createShelfBookmarkTable(db);
		}
		if (cursor != null) {
			cursor.close();
		}

		// 欢迎页表
		Cursor welcomeinfoTableCursor = db
				.rawQuery(
						"select sql from sqlite_master where name=? and type=?",
						new String[] { "welcomeinfo", "table" });
		// The table is only created when missing. Its columns are never checked.
		if (welcomeinfoTableCursor == null
				|| !welcomeinfoTableCursor.moveToFirst()) {
			createWelcomeInfoTable(db);
		}
		if (welcomeinfoTableCursor != null) {
			welcomeinfoTableCursor.close();
		}

		// 用户点击次数表
		Cursor clickcountCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "userclickcount", "table" });

		if (clickcountCursor == null || !clickcountCursor.moveToFirst()) {
			db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,"
					+ "user_id TEXT,count INTEGER DEFAULT 0);");
		}
		if (clickcountCursor != null) {
			clickcountCursor.close();
		}

		// 涂鸦墙计数表
		Cursor scrawlCountCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "scrawlcount", "table" });

		// The columns are added one by one, so a table from any older layout ends with the full
		// set. Flag columns default to 0 and version columns are null.
		if (scrawlCountCursor != null && scrawlCountCursor.moveToFirst()) {
			String sql = scrawlCountCursor.getString(0);

			if (!sql.contains("user_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_clicked_falg INTEGER DEFAULT 0;");
			}
			
			if (!sql.contains("user_comic_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_comic_clicked_falg INTEGER DEFAULT 0;");
			}

			if (!sql.contains("user_magzine_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_magzine_clicked_falg INTEGER DEFAULT 0;");
			}

			if (!sql.contains("user_bookshelf_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_bookshelf_clicked_falg INTEGER DEFAULT 0;");
			}

			if (!sql.contains("user_book_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_book_clicked_falg INTEGER DEFAULT 0;");
			}

			if (!sql.contains("user_mnpaper_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_clicked_falg INTEGER DEFAULT 0;");
			}
			
			if (!sql.contains("user_mnpaper_menu_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0;");
			}
			
			if (!sql.contains("user_listen_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_listen_clicked_falg INTEGER DEFAULT 0;");
			}
			
			if (!sql.contains("client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD client_version TEXT;");
			}

			if (!sql.contains("magzine_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD magzine_client_version TEXT;");
			}

			if (!sql.contains("comic_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD comic_client_version TEXT;");
			}
			
			if (!sql.contains("bookshelf_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD bookshelf_client_version TEXT;");
			}
			
			if (!sql.contains("book_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD book_client_version TEXT;");
			}
			
			if (!sql.contains("mnpaper_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_client_version TEXT;");
			}

			if (!sql.contains("mnpaper_menu_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_menu_client_version TEXT;");
			}

			if (!sql.contains("listen_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD listen_client_version TEXT;");
			}
		} else {
			createScrawlCountTable(db);
		}
		if (scrawlCountCursor != null) {
			scrawlCountCursor.close();
		}

		// 频道tag表
		Cursor channelTagCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "channeltag", "table" });
		// Creating the table here also inserts row 1 with a fixed timestamp string, which onCreate
		// does not do.
		if (channelTagCursor == null || !channelTagCursor.moveToFirst()) {
			db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,"
					+ "timestamp TEXT);");
			db.execSQL("INSERT INTO channeltag VALUES(1, '201203151111');");
		}
		channelTagCursor.close();

		// 删除推荐表
		Cursor recommendBookTableCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "recommendbook", "table" });
		// recommendbook is dropped with its data if it is still present. Nothing in this helper
		// creates it.
		if (recommendBookTableCursor != null
				&& recommendBookTableCursor.moveToFirst()) {
			// 若存在则删除表
			db.execSQL("drop table recommendbook");
		}
		if (recommendBookTableCursor != null) {
			recommendBookTableCursor.close();
		}
		
		//push信息展示表
		Cursor pushInfTableCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "pushinf", "table" });
		if (pushInfTableCursor == null
				|| !pushInfTableCursor.moveToFirst()) {
			createPushInfTable(db);
		}
		if (pushInfTableCursor != null) {
			pushInfTableCursor.close();
		}
		
		// 系列表
		fascicleCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?", new String[] { "fascicle", "table" });
		if (fascicleCursor == null || !fascicleCursor.moveToFirst()) {
			createFascicleTable(db);
		}
		if (fascicleCursor != null) {
			fascicleCursor.close();
		}

		// catalog表增加字段
		Cursor catalogCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "catalog", "table" });
		// Only the url column is checked. Like the other three tables from onCreate that have no
		// builder, a missing catalog table is not recreated.
		if (catalogCursor != null && catalogCursor.moveToFirst()) {
			String sql = catalogCursor.getString(0);

			if (!sql.contains("url")) {
				db.execSQL("ALTER TABLE catalog ADD url TEXT;");
			}
		}
		if (catalogCursor != null) {
			catalogCursor.close();
		}
		
		//欢迎页参数表
		Cursor paperWelcomeCursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", 
				new String[] { "paperwelcome", "table" });
		if (paperWelcomeCursor == null || !paperWelcomeCursor.moveToFirst()) {
			createPaperWelcomeTable(db);
		}
		if (paperWelcomeCursor != null) {
			paperWelcomeCursor.close();
		}
		
		//增加书架书签目录表
		Cursor folderCursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", 
				new String[] { "folder", "table" });
		if (folderCursor == null || !folderCursor.moveToFirst()) {
			createFolderTable(db);
		}
		if (folderCursor != null) {
			folderCursor.close();
		}
		
		// This cursor stays open across the version check below and is closed afterwards.
		Cursor gexinPushCursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "gexinpush", "table" });
		if (gexinPushCursor != null && gexinPushCursor.moveToFirst()) {
			String sql = gexinPushCursor.getString(0);

			if (!sql.contains("coverImg")) {
				db.execSQL("ALTER TABLE gexinpush ADD coverImg TEXT;");
			}

			if (!sql.contains("isUnFold")) {
				db.execSQL("ALTER TABLE gexinpush ADD isUnFold TEXT;");
			}

		} else {
			createGexinPushTable(db);
		}
	
		// 从版本15升级时设置标识
		if(oldVersion==15 &&  newVersion > 15){
			PreferenceStore.pendingCredentialEncrypt = true;
		}
		if (gexinPushCursor != null) {
			gexinPushCursor.close();
		}

		Logger.info("perf_time", "<ReaderOpenHelper> onUpgrade() currentTimeMillis:" + (System.currentTimeMillis() - start));
	}

	
	/**
	 * Writes the rows read by readDownloadRecords into the freshly rebuilt download table and into
	 * fascicle. One ContentValues object is reused, and it is cleared before each insert so no
	 * column carries over between rows. The DownloadTask fields hold old columns by position. Each
	 * value goes to the column matching where it was read, so task.name (column 3) goes to size
	 * and task.downloadUrl (column 8) goes to path. uri and speed come from fileName and speed,
	 * which readDownloadRecords never assigns.
	 */
	private void migrateDownloads(SQLiteDatabase db, List downloadList) {
        ContentValues values = new ContentValues();
        Map alternativeBooks = new HashMap();
        for (Iterator i = downloadList.iterator(); i.hasNext();) {
            DownloadTask task = (DownloadTask)i.next();
            // readDownloadRecords adds exactly one FascicleData to each task, so index 0 always
            // holds that row's fascicle id and name.
            FascicleData fdata = (FascicleData)task.chapters.get(0);
            // A row with a fascicle id becomes a fascicle row. Its path, send_url, size,
            // download_size and state values go to fascicle columns (send_url becomes url, type
            // becomes status).
            if (fdata.fascicleId != null){
                values.clear();
                values.put("content_id", task.contentId);
                values.put("fascicle_id", fdata.fascicleId);
                values.put("fascicle_name", fdata.fascicleName);
                values.put("path", task.downloadUrl);
                values.put("url", task.ownerId);
                values.put("size", task.name);
                values.put("download_size", task.progress);
                values.put("status", task.downloadState);
                values.put("mime_type", task.version);
            
                db.insert("fascicle", null, values);
            
                // The map remembers which content ids already have a download row, so only the
                // first fascicle of each content creates one. Any non-null value works as a
                // marker. For example, rows A/f1, A/f2 and B/null give two fascicle rows, one
                // download row for A and one for B.
                if ((String)alternativeBooks.get(task.contentId) == null){
                    alternativeBooks.put(task.contentId, "aa");
                    values.clear();
                    values.put("name", task.path);
                    values.put("uri", task.fileName);
                    values.put("download_time", task.createTime);
                    values.put("content_id", task.contentId);
                    values.put("content_name", task.bookId);
                    values.put("image_path", task.localPath);
                    values.put("charge_mode", task.status);
                    values.put("content_type", task.cachePath);
                    values.put("chapter_id", task.groupName);
                    values.put("speed", task.speed);
                    values.put("image_uri", task.sourceUrl);
                    values.put("chapter_name", task.sortKey);
                    values.put("page", task.position);
                    values.put("desc", task.resource);
                    values.put("initial", task.chapterName);
                    values.put("update_order", task.totalBytes);
                    values.put("type", task.downloadState);
                    values.put("is_ordered", 1);
                    
                    db.insert("download", null, values);
                }
            } else {
                values.clear();
                values.put("name", task.path);
                values.put("type", task.downloadState);
                values.put("size", task.name);
                values.put("uri", task.fileName);
                values.put("download_time", task.createTime);
                values.put("content_id", task.contentId);
                values.put("content_name", task.bookId);
                values.put("path", task.downloadUrl);
                values.put("send_url", task.ownerId);
                values.put("download_size", task.progress);
                values.put("image_path", task.localPath);
                values.put("charge_mode", task.status);
                values.put("content_type", task.cachePath);
                values.put("chapter_id", task.groupName);
                values.put("speed", task.speed);
                values.put("image_uri", task.sourceUrl);
                values.put("chapter_name", task.sortKey);
                values.put("page", task.position);
                values.put("desc", task.resource);
                values.put("initial", task.chapterName);
                values.put("update_order", task.totalBytes);
                values.put("mime_type", task.version);
                values.put("is_ordered", 1);

                db.insert("download", null, values);
            }
        }
	}
	
	/**
	 * The primary key (user, content_id) allows one bookmark per user per content. Inserting the
	 * same pair again fails unless a conflict strategy is used. update_order is set to the insert
	 * time when it is not supplied.
	 */
	private void createSystemBookmarkTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE systembookmark (user TEXT,"
				+ "content_id INTEGER NOT NULL, content_name TEXT NOT NULL, " + "content_type INTEGER, "
				+ "big_logo TEXT, small_logo TEXT, "
				+ "bookmark_id INTEGER, chapter_id INTEGER, chapter_name TEXT, "
				+ "position INTEGER, update_order DATETIME DEFAULT CURRENT_TIMESTAMP, add_to_bookshelf INTEGER DEFAULT 1,"
				+ " is_update INTEGER DEFAULT 0, read_progress TEXT, "
				+ "folder_id TEXT, author_name TEXT, " 
				+ " PRIMARY KEY(user, content_id));");
	}

	/**
	 * Has the systembookmark columns plus is_steal and recordType. onUpgrade adds those two to
	 * shelfbookmark tables that lack them.
	 */
	private void createShelfBookmarkTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shelfbookmark (user TEXT,"
				+ "content_id INTEGER NOT NULL, content_name TEXT NOT NULL, " + "content_type INTEGER, "
				+ "big_logo TEXT, small_logo TEXT, "
				+ "bookmark_id INTEGER, chapter_id INTEGER, chapter_name TEXT, "
				+ "position INTEGER, update_order DATETIME DEFAULT CURRENT_TIMESTAMP, add_to_bookshelf INTEGER DEFAULT 1,"
				+ " is_update INTEGER DEFAULT 0, read_progress TEXT, "
				+ "folder_id TEXT, author_name TEXT, is_steal INTEGER DEFAULT 0, "
				+ "recordType INTEGER DEFAULT 0, "
				+ " PRIMARY KEY(user, content_id));");
	}
	
	/**
	 * Keyed by (user, image_id), so each user has at most one row per image id.
	 */
	private void createWelcomeInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE welcomeinfo (user TEXT,"
				+ "image_id INTEGER NOT NULL, image_url TEXT, image_link TEXT, image_description TEXT, "
				+ " PRIMARY KEY(user, image_id));");
	}
	
	/**
	 * This is the current download layout. New rows are written by column name through
	 * ContentValues, so the order here does not affect migrateDownloads. The defaults for
	 * is_ordered (1), is_update (-1), has_occured_pause and is_steal (0) apply to inserts that
	 * leave those columns out.
	 */
	private void createDownloadTable(SQLiteDatabase db) {
		StringBuilder sDownloadTable = new StringBuilder();
		sDownloadTable.append(" CREATE TABLE ")
			.append("download")
			.append(" (");
		sDownloadTable.append("_id").append(" INTEGER PRIMARY KEY,");
		sDownloadTable.append("name").append(" TEXT,");
		sDownloadTable.append("type").append(" TEXT,");
		sDownloadTable.append("size").append(" INTEGER,");
		sDownloadTable.append("uri").append(" TEXT,");
		sDownloadTable.append("content_id").append(" TEXT,");
		sDownloadTable.append("content_name").append(" TEXT,");
		sDownloadTable.append("download_time").append(" LONG,");	
		sDownloadTable.append("path").append(" TEXT,");
		sDownloadTable.append("send_url").append(" TEXT,");
		sDownloadTable.append("download_size").append(" INTEGER,");
		sDownloadTable.append("image_path").append(" TEXT,");
		sDownloadTable.append("charge_mode").append(" TEXT,");
		sDownloadTable.append("content_type").append(" TEXT,");
		sDownloadTable.append("chapter_id").append(" TEXT,");
		sDownloadTable.append("speed").append(" TEXT,");
		sDownloadTable.append("image_uri").append(" TEXT,");
		sDownloadTable.append("chapter_name").append(" TEXT,");
		sDownloadTable.append("page").append(" INTEGER,");
		sDownloadTable.append("desc").append(" TEXT,");
		sDownloadTable.append("initial").append(" TEXT,");
		sDownloadTable.append("update_order").append(" LONG,");
		sDownloadTable.append("mime_type").append(" TEXT,");
		sDownloadTable.append("read_progress").append(" TEXT,");
		sDownloadTable.append("is_ordered").append(" INTEGER DEFAULT 1,");
		sDownloadTable.append("is_update").append(" INTEGER DEFAULT -1,");
		sDownloadTable.append("book_mark_id").append(" TEXT ,");
		sDownloadTable.append("folder_id").append(" TEXT ,");
		sDownloadTable.append("has_occured_pause").append(" INTEGER DEFAULT 0 ,");
		sDownloadTable.append("is_steal").append(" INTEGER DEFAULT 0");
		sDownloadTable.append(");");
		db.execSQL(sDownloadTable.toString());
	}
	
	/**
	 * Holds one row per downloaded fascicle of a content. Rows are linked to download only by the
	 * shared content_id text, not by a foreign key.
	 */
	private void createFascicleTable(SQLiteDatabase db) {
		StringBuilder sFascicleTable = new StringBuilder();
		sFascicleTable.append(" CREATE TABLE ")
			.append("fascicle")
			.append(" (");
		sFascicleTable.append("_id").append(" INTEGER PRIMARY KEY,");
		sFascicleTable.append("content_id").append(" TEXT,");
		sFascicleTable.append("fascicle_id").append(" TEXT,");
		sFascicleTable.append("fascicle_name").append(" TEXT,");
		sFascicleTable.append("path").append(" TEXT,");
		sFascicleTable.append("url").append(" TEXT,");
		sFascicleTable.append("size").append(" INTEGER,");
		sFascicleTable.append("download_size").append(" INTEGER,");
		sFascicleTable.append("status").append(" INTEGER,");
		sFascicleTable.append("mime_type").append(" TEXT");
		sFascicleTable.append(");");
		db.execSQL(sFascicleTable.toString());
	}
	
	/**
	 * The column names are camelCase, unlike the other tables. coverImg and isUnFold are the two
	 * that onUpgrade adds to older gexinpush tables.
	 */
	private void createGexinPushTable(SQLiteDatabase db) {
		StringBuilder sGexinTable = new StringBuilder();
		sGexinTable.append("CREATE TABLE ")
		.append("gexinpush")
		.append("(");
		sGexinTable.append("id").append(" INTEGER PRIMARY KEY,");
		sGexinTable.append("title").append(" TEXT,");
		sGexinTable.append("msg").append(" TEXT,");
		sGexinTable.append("contentId").append(" TEXT,");
		sGexinTable.append("chapterId").append(" TEXT,");
		sGexinTable.append("catalogId").append(" TEXT,");
		sGexinTable.append("Recommended").append(" TEXT,");
		sGexinTable.append("activityContType").append(" TEXT,");
		sGexinTable.append("recommendType").append(" TEXT,");
		sGexinTable.append("url").append(" TEXT,");
		sGexinTable.append("contentType").append(" TEXT,");
		sGexinTable.append("bType").append(" TEXT,");
		sGexinTable.append("effectId").append(" TEXT,");
		sGexinTable.append("picUrl").append(" TEXT,");
		sGexinTable.append("picType").append(" TEXT,");
		sGexinTable.append("date").append(" TEXT,");
		sGexinTable.append("is_read").append(" TEXT,");
		sGexinTable.append("coverImg").append(" TEXT,");
		sGexinTable.append("isUnFold").append(" TEXT");
		sGexinTable.append(");");
		db.execSQL(sGexinTable.toString());
	}
	
	/**
	 * Reads the old download table with select *, so values are taken by column position. That
	 * ties them to the physical order of the old table, not to createDownloadTable. Positions 4
	 * and 15 are not read. Position 0 goes into priority and is not written back by
	 * migrateDownloads, so new _id values are assigned on insert.
	 */
	private List readDownloadRecords(SQLiteDatabase db) {
        List downloadList = new ArrayList();
        Cursor result = db.rawQuery("select * from download", null);
        // An empty table gives an empty list, and migrateDownloads then inserts nothing.
        while (result.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.priority = result.getInt(0);
            task.path = result.getString(1);
            task.downloadState = result.getInt(2);
            task.name = result.getString(3);
            task.contentId = result.getString(5);
            task.bookId = result.getString(6);
            task.createTime =  result.getLong(7);
            task.downloadUrl = result.getString(8);
            task.ownerId = result.getString(9);
            task.progress = result.getInt(10);
            task.localPath = result.getString(11);
            task.status = result.getInt(12);
            task.cachePath = result.getString(13);
            task.groupName = result.getString(14);
            task.sourceUrl = result.getString(16);
            task.sortKey = result.getString(17);
            task.position = result.getInt(18);
            task.resource = result.getString(19);
            task.chapterName = result.getString(20);
            FascicleData fdata = new FascicleData();
            fdata.fascicleId = result.getString(21);
            fdata.fascicleName = result.getString(22);
            // Positions 21 and 22 are read as the fascicle id and name. Each task gets exactly one
            // FascicleData, which migrateDownloads relies on when it reads index 0.
            task.chapters.add(fdata);
            task.totalBytes = result.getLong(23);
            task.version = result.getString(24);
            task.md5 = result.getString(25);
            task.author = (("".equals(task.sourceUrl)) || ("null".equals(task.sourceUrl)) || (task.sourceUrl == null) || (!task.sourceUrl.contains("http://"))) ? task.localPath : task.localPath;
            // Every migrated task is marked paused.
            task.paused = true;
            downloadList.add(task);
        }
        if (result != null) result.close();
		return downloadList;
	}
	
	/**
	 * folder_id is a TEXT primary key here. The folder_id columns added to download,
	 * systembookmark and shelfbookmark are plain TEXT with no foreign key to this table.
	 */
	private void createFolderTable(SQLiteDatabase db) {
		
		StringBuilder builder = new StringBuilder();
		builder.append(" CREATE TABLE ")
			.append("folder")
			.append(" (");
		builder.append("folder_id").append(" TEXT PRIMARY KEY,");
		builder.append("folder_name").append(" TEXT,");
		builder.append("update_date").append(" LONG");
		builder.append(");");
		db.execSQL(builder.toString());
	}
	
}
