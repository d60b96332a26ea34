/*
 * Creates the SQLite database behind the content provider from the TABLES list. On first open,
 * onCreate builds one table per entry, each with an autoincrementing _id in front of the listed
 * columns. getInstance hands out one shared helper per process, built on the application context,
 * so every caller shares its connection.
 */
package com.valronor.stmj.jat.newsstand.espen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database, holding every table that JBSMContentProvider serves.
 */
public class DBHelper extends SQLiteOpenHelper
{
  private static final String DATABASE_NAME = "jbsm.db";
  /**
   * Version passed to SQLiteOpenHelper; onUpgrade is called only when an existing database file
   * has a lower version than this.
   */
  private static final int DATABASE_VERSION = 1;

  // table name, then its columns after _id; the UNIQUE column is the key that the provider's
  // REPLACE and IGNORE conflict rules act on
  private static final String[][] TABLES = {
      {"journal", "journal_id TEXT UNIQUE, journal_title TEXT"},
      {"article", "article_id TEXT UNIQUE, IssueID TEXT, article_title TEXT"},
      {"issue", "issue_id TEXT UNIQUE, journal_id TEXT, issue_title TEXT"},
      {"journal_link", "journal_id TEXT UNIQUE, link TEXT"},
      {"config", "config_key TEXT UNIQUE, config_value TEXT"},
      {"society_link", "society_id TEXT UNIQUE, link TEXT"},
      {"section", "section_id TEXT UNIQUE, section_name TEXT"},
      {"article_media_type", "media_id TEXT UNIQUE, article_id TEXT, media_type TEXT"},
      {"author", "author_id TEXT UNIQUE, article_id TEXT, author_name TEXT"},
      {"article_date", "article_id TEXT UNIQUE, date TEXT"},
      {"aim_and_scope", "journal_id TEXT UNIQUE, aim_and_scope TEXT"},
      {"editors_and_board", "journal_id TEXT UNIQUE, editors_and_board TEXT"},
      {"file_size", "article_id TEXT UNIQUE, file_size INTEGER"},
      {"new_aip_table", "journal_id TEXT UNIQUE, new_aip_count INTEGER"},
      {"highlight_object", "highlight_id TEXT UNIQUE, highlight TEXT"},
      {"announcements", "announcement_id TEXT UNIQUE, announcement TEXT"},
      {"license", "license_id TEXT UNIQUE, license TEXT"},
      {"AuthenticationTbl", "auth_type TEXT UNIQUE, is_authenticated INTEGER"},
      {"top_articles", "article_id TEXT UNIQUE, journal_id TEXT"},
      {"dates", "date_type TEXT UNIQUE, date TEXT"},
      {"open_access", "journal_id TEXT UNIQUE, open_access INTEGER"},
      {"feed_central_app", "feed_id TEXT UNIQUE, feed_url TEXT"},
      {"feed_entries", "entry_id TEXT UNIQUE, feed_id TEXT, entry_title TEXT"},
      {"feed_central_journal", "journal_id TEXT UNIQUE, feed_id TEXT"},
      {"journal_themes", "journal_id TEXT UNIQUE, theme TEXT"},
      {"app_theme", "theme_key TEXT UNIQUE, theme TEXT"},
      {"search_history", "search_text TEXT UNIQUE, search_time INTEGER"},
      {"users", "user_id TEXT UNIQUE, user_name TEXT"},
      {"journal_user", "journal_id TEXT UNIQUE, user_id TEXT"},
      {"sequential_download", "url TEXT UNIQUE"},
      {"parallel_download", "url TEXT UNIQUE"},
      {"push_segment", "segment_id TEXT UNIQUE, segment_name TEXT"},
      {"push_section", "section_id TEXT UNIQUE, section_name TEXT"},
  };

  private static DBHelper sInstance;

  private DBHelper(Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Synchronized so that two threads calling at once cannot both see null and build two helpers;
   * any context passed after the first call is ignored.
   */
  public static synchronized DBHelper getInstance(Context context)
  {
    if (sInstance == null)
    {
      // The application context lives as long as the process, so holding it in a static field
      // keeps no activity alive.
      sInstance = new DBHelper(context.getApplicationContext());
    }
    return sInstance;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    for (String[] table : TABLES)
    {
      // For the config entry this runs CREATE TABLE config (_id INTEGER PRIMARY KEY AUTOINCREMENT,
      // config_key TEXT UNIQUE, config_value TEXT); the second string is pasted in as raw SQL, so
      // it must hold valid column definitions.
      db.execSQL("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + table[1] + ")");
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // version 1 is the only one
  }
}
