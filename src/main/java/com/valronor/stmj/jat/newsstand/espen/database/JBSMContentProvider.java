/*
 * Exposes the app's SQLite tables to the rest of the app as a ContentProvider. A static UriMatcher
 * turns each path under the authority into an integer code, and query, insert, update and delete
 * switch on that code. Each code either picks a table name or runs SQL that the caller supplies.
 * All four methods get their database from the DBHelper instance that onCreate stores, so onCreate
 * must run before any of them. Writes notify observers of the request URI, and query registers
 * each cursor on the URI whose notifications should refresh it. applyBatch wraps a list of
 * operations in one transaction, and each operation calls back into this provider's own methods.
 */
package com.valronor.stmj.jat.newsstand.espen.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Serves every table under one authority and keeps no per-call state beyond the shared matcher and
 * the helper reference, so each call works only from its URI and arguments.
 */
public class JBSMContentProvider extends ContentProvider
{
  // database
  private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  private static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.espen.database.provider";

  /**
   * Match codes returned by sURIMatcher. Only their distinctness matters, since each switch
   * compares against them; their numeric order carries no meaning.
   */
  private static final int JOURNALS = 10;
  private static final int ARTICLES = 20;
  private static final int ISSUES = 30;
  private static final int JOURNALS_LINK = 40;
  private static final int CONFIG = 50;
  private static final int SOCIETY_LINK = 60;
  private static final int ARTICLES_REFERENCE = 70;
  private static final int ARTICLES_MEDIA = 80;
  private static final int ARTICLES_AUTHORS = 90;
  private static final int JOURNALS_JOIN_ISSUES = 100;
  private static final int ARTICLES_JOIN_ISSUES = 110;
  private static final int ISSUE_JOIN_ARTICLE = 120;
  private static final int ARTICLE_DATE = 130;
  private static final int ISSUE_DATE = 140;
  private static final int AIP_DATE = 150;
  private static final int AIM_AND_SCOPE = 160;
  private static final int EDITORS = 170;
  private static final int FILE_SIZE = 180;
  private static final int ARTICLE_SEARCH_INFO = 210;
  private static final int ARTICLE_SEARCH_ID = 220;
  private static final int ARTICLE_JOIN_MEDIA = 230;
  private static final int ARTICLE_JOIN_JOURNAL = 309;
  private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
  private static final int NEW_AIP_COUNT = 240;
  private static final int HIGHLIGHT = 260;
  private static final int ANNOUNCEMENT = 270;
  private static final int NOTES = 271;
  private static final int ACCESS_CONTROLLER = 272;
  private static final int LICENSE = 280;
  private static final int ARTICLES_JOIN_FILE_SIZE = 290;
  private static final int AUTHENTICATION = 281;
  private static final int TOP_ARTICLES = 300;
  private static final int DATES = 301;
  private static final int OPEN_ACCESS = 302;
  private static final int FEED_CENTRAL_APP = 303;
  private static final int FEED_ENTRIES = 304;
  private static final int FEED_CENTRAL_JOURNAL = 305;
  private static final int JOURNAL_THEMES = 306;
  private static final int APP_THEME = 307;
  private static final int SEARCH_HISTORY = 308;
  private static final int USERS = 311;
  private static final int JOURNAL_USER = 312;
  private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
  private static final int PARALLEL_DOWNLOAD_TABLE = 314;
  private static final int PUSH_SEGMENT_TABLE = 315;
  private static final int PUSH_SECTION_TABLE = 316;

  /**
   * Threshold in milliseconds for the slow-call logging in delete, insert and update; query is not
   * timed.
   */
  private static final long LONG_TIME = 1000;
  /**
   * Set in onCreate and read by every other method to obtain the database.
   */
  private DBHelper mDbHelper;

  static
  {
    // Each path is registered as a single literal segment, and the integer it maps to selects the
    // branch taken in the four data methods.
    sURIMatcher.addURI(AUTHORITY, "journal", JOURNALS);
    sURIMatcher.addURI(AUTHORITY, "article", ARTICLES);
    sURIMatcher.addURI(AUTHORITY, "issue", ISSUES);
    sURIMatcher.addURI(AUTHORITY, "journal_link", JOURNALS_LINK);
    sURIMatcher.addURI(AUTHORITY, "config", CONFIG);
    sURIMatcher.addURI(AUTHORITY, "society_link", SOCIETY_LINK);
    sURIMatcher.addURI(AUTHORITY, "section", ARTICLES_REFERENCE);
    sURIMatcher.addURI(AUTHORITY, "article_media_type", ARTICLES_MEDIA);
    sURIMatcher.addURI(AUTHORITY, "author", ARTICLES_AUTHORS);
    sURIMatcher.addURI(AUTHORITY, "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
    sURIMatcher.addURI(AUTHORITY, "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
    // UriMatcher treats this whole string as one literal path segment, so it is only a lookup key;
    // the SQL that runs for this code comes from the selection passed to query.
    sURIMatcher.addURI(AUTHORITY, "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
    sURIMatcher.addURI(AUTHORITY, "article_date", ARTICLE_DATE);
    // The aip_date and issue_date codes appear in none of the four switches. A URI with either
    // path makes delete, insert and update throw, and query return null.
    sURIMatcher.addURI(AUTHORITY, "aip_date", AIP_DATE);
    sURIMatcher.addURI(AUTHORITY, "issue_date", ISSUE_DATE);
    sURIMatcher.addURI(AUTHORITY, "aim_and_scope", AIM_AND_SCOPE);
    sURIMatcher.addURI(AUTHORITY, "editors_and_board", EDITORS);
    sURIMatcher.addURI(AUTHORITY, "file_size", FILE_SIZE);

    //Article Search Info
    sURIMatcher.addURI(AUTHORITY, "article_search_info", ARTICLE_SEARCH_INFO);
    sURIMatcher.addURI(AUTHORITY, "article_search_id", ARTICLE_SEARCH_ID);
    sURIMatcher.addURI(AUTHORITY, "article_count_media", ARTICLE_JOIN_MEDIA);
    sURIMatcher.addURI(AUTHORITY, "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);
    // This registers the same path as the line above. UriMatcher keeps one node per path and the
    // later addURI overwrites its code, so the path matches as ARTICLE_JOIN_MEDIA_JOURNAL. Query
    // handles both codes in one case, so either way the caller's SQL runs.
    sURIMatcher.addURI(AUTHORITY, "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);

    //AIP section
    sURIMatcher.addURI(AUTHORITY, "new_aip_table", NEW_AIP_COUNT);

    //Highlight section
    sURIMatcher.addURI(AUTHORITY, "highlight_object", HIGHLIGHT);

    //Announcement table
    sURIMatcher.addURI(AUTHORITY, "announcements", ANNOUNCEMENT);
    sURIMatcher.addURI(AUTHORITY, "notes_additional_info", NOTES);
    sURIMatcher.addURI(AUTHORITY, "access_controller", ACCESS_CONTROLLER);

    //License table
    sURIMatcher.addURI(AUTHORITY, "license", LICENSE);

    //Authentication Table
    sURIMatcher.addURI(AUTHORITY, "AuthenticationTbl", AUTHENTICATION);

    //File size Table
    sURIMatcher.addURI(AUTHORITY, "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);

    //Top Articles Table
    sURIMatcher.addURI(AUTHORITY, "top_articles", TOP_ARTICLES);
    //Dates table
    sURIMatcher.addURI(AUTHORITY, "dates", DATES);
    //OpenAccess table
    sURIMatcher.addURI(AUTHORITY, "open_access", OPEN_ACCESS);

    //FeedCentral Tables
    sURIMatcher.addURI(AUTHORITY, "feed_central_app", FEED_CENTRAL_APP);
    sURIMatcher.addURI(AUTHORITY, "feed_entries", FEED_ENTRIES);
    sURIMatcher.addURI(AUTHORITY, "feed_central_journal", FEED_CENTRAL_JOURNAL);

    sURIMatcher.addURI(AUTHORITY, "journal_themes", JOURNAL_THEMES);
    sURIMatcher.addURI(AUTHORITY, "app_theme", APP_THEME);

    // Search History table
    sURIMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);

    // Users tables
    sURIMatcher.addURI(AUTHORITY, "users", USERS);
    sURIMatcher.addURI(AUTHORITY, "journal_user", JOURNAL_USER);

    //Download Queue table
    sURIMatcher.addURI(AUTHORITY, "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
    sURIMatcher.addURI(AUTHORITY, "parallel_download", PARALLEL_DOWNLOAD_TABLE);
    //Push Section Segment Tables
    sURIMatcher.addURI(AUTHORITY, "push_segment", PUSH_SEGMENT_TABLE);
    sURIMatcher.addURI(AUTHORITY, "push_section", PUSH_SECTION_TABLE);
  }

  /**
   * Called before any other callback. It only fetches the helper; each operation requests the
   * database itself through getWritableDatabase.
   */
  @Override
  public boolean onCreate()
  {
      mDbHelper = DBHelper.getInstance(getContext());
      return false;
  }
  /**
   * Runs every operation inside one transaction. Each apply receives the results gathered so far,
   * so an operation can back-reference an earlier one's result, such as the URI returned by a
   * previous insert. If any apply throws, setTransactionSuccessful is never reached,
   * endTransaction in the finally rolls the whole batch back, and the exception propagates to the
   * caller.
   */
  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
  {

    // The nested insert, update and delete calls fetch their own database from mDbHelper. Their
    // writes fall inside this transaction when that is the same connection object.
    SQLiteDatabase database = mDbHelper.getWritableDatabase();

      int numOperations = operations.size();
      // Sized to the batch up front so that index i of results lines up with operation i.
      ContentProviderResult[] results = new ContentProviderResult[numOperations];
      database.beginTransaction();
      try
      {
        for (int i = 0; i < numOperations; i++)
        {
          // Each apply dispatches back into this provider's insert, update, delete or query,
          // according to the operation's type.
          results[i] = operations.get(i).apply(this, results, i);
        }

        database.setTransactionSuccessful();

      }
      finally
      {
        database.endTransaction();
      }

      return results;

  }
  /**
   * Resolves the URI to one plain table and deletes the rows matching selection. Join and raw-SQL
   * codes, such as the article search paths, are not listed here and throw. A null selection
   * deletes every row of the table, and the return value is the count removed, for example 0 when
   * nothing matches.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    long startTime = System.currentTimeMillis();

    int rowsDeleted = 0;

    String tableName = "";
    SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
    int uriType = sURIMatcher.match(uri);

    switch (uriType)
    {
      // Each case only names the table, and the single delete call below does the work, so
      // supporting another table for deletion needs just one more case here.
      case JOURNALS:
        tableName = "journal";
        break;
      case ARTICLES:
           tableName = "article";
           break;
      case ISSUES:
        tableName = "issue";
        break;
      case JOURNALS_LINK:
        tableName = "journal_link";
        break;
      case CONFIG:
        tableName = "config";
        break;
      case SOCIETY_LINK:
        tableName = "society_link";
        break;
      case ARTICLES_REFERENCE:
        tableName = "section";
        break;
      case ARTICLES_MEDIA:
        tableName = "article_media_type";
        break;
      case ARTICLES_AUTHORS:
        tableName = "author";
        break;
      case ARTICLE_DATE:
        tableName = "article_date";
        break;
      case AIM_AND_SCOPE:
        tableName = "aim_and_scope";
        break;
      case EDITORS:
        tableName = "editors_and_board";
        break;
      case FILE_SIZE:
        tableName = "file_size";
        break;
      case NEW_AIP_COUNT:
        tableName = "new_aip_table";
        break;
      case HIGHLIGHT:
          tableName = "highlight_object";
          break;
      case ANNOUNCEMENT:
        tableName = "announcements";
        break;
      case LICENSE:
        tableName = "license";
        break;
      case AUTHENTICATION:
        tableName = "AuthenticationTbl";
        break;
      case TOP_ARTICLES:
        tableName = "top_articles";
        break;
      case DATES:
        tableName = "dates";
        break;
      case OPEN_ACCESS:
        tableName = "open_access";
        break;
      case FEED_CENTRAL_APP:
        tableName = "feed_central_app";
        break;
      case FEED_CENTRAL_JOURNAL:
        tableName = "feed_central_journal";
        break;
      case FEED_ENTRIES:
        tableName = "feed_entries";
        break;
      case JOURNAL_THEMES:
        tableName = "journal_themes";
        break;
      case APP_THEME:
        tableName = "app_theme";
        break;
      case USERS:
        tableName = "users";
        break;
      case JOURNAL_USER:
        tableName = "journal_user";
        break;
      case SEQUENTIAL_DOWNLOAD_TABLE:
        tableName = "sequential_download";
        break;
      case PARALLEL_DOWNLOAD_TABLE:
        tableName = "parallel_download";
        break;
      case PUSH_SEGMENT_TABLE:
        tableName = "push_segment";
        break;
      case PUSH_SECTION_TABLE:
        tableName = "push_section";
        break;
      case SEARCH_HISTORY:
        tableName = "search_history";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

      // The deletion runs on the chosen table with the caller's where clause and arguments passed
      // through unchanged.
      rowsDeleted = sqlDB.delete(tableName, selection, selectionArgs);

    // Observers of the exact request URI are told of the change even when no row was deleted.
    getContext().getContentResolver().notifyChange(uri, null);

    long endTime = System.currentTimeMillis();
    // Example: a delete that takes 1500 ms exceeds the 1000 ms LONG_TIME and writes two debug
    // lines; one that takes exactly 1000 ms does not.
    if(endTime - startTime > LONG_TIME)
    {
      // The Exception is never thrown. It only captures the current call stack, so the second log
      // line shows which caller issued the slow delete.
      Exception stackTrace = new Exception();
      Log.d("DbDebug", "Long executing delete, took " + (endTime - startTime) + " ms");
      Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, stackTrace);
    }
    return rowsDeleted;
  }

  /**
   * No MIME type is reported for any URI, so callers cannot learn a row or directory type from
   * this provider.
   */
  @Override
  public String getType(Uri uri)
  {

    return null;
  }

  /**
   * Inserts one row into the table picked by the URI and returns a URI built from the last path
   * segment and the new row id. Most tables use CONFLICT_REPLACE, so a row that clashes on a
   * unique or primary key is removed and the new values take its place. The article,
   * announcements, license and file_size tables use CONFLICT_IGNORE and keep the existing row.
   */
  @Override
  public Uri insert(Uri uri, ContentValues value)
  {
    long startTime = System.currentTimeMillis();

    int uriType = sURIMatcher.match(uri);
    SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
    // Can stay 0 only if no case runs, and that path never reaches the return because default
    // throws.
    long id = 0;

    switch (uriType)
    {
      case JOURNALS:

        // Replacement writes the whole row anew, so columns absent from value fall back to their
        // defaults rather than keeping the old row's values.
        id = sqlDB.insertWithOnConflict("journal", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case ARTICLES:
          // With CONFLICT_IGNORE, an insert that clashes with an existing article is skipped and
          // the call returns -1 instead of a row id.
          id = sqlDB.insertWithOnConflict("article", null, value, SQLiteDatabase.CONFLICT_IGNORE);

          break;
      case ISSUES:
        id = sqlDB.insertWithOnConflict("issue", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case JOURNALS_LINK:
          id = sqlDB.insertWithOnConflict("journal_link", null, value, SQLiteDatabase.CONFLICT_REPLACE);

        break;
      case CONFIG:
          id = sqlDB.insertWithOnConflict("config", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case SOCIETY_LINK:
        id = sqlDB.insertWithOnConflict("society_link", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case ARTICLES_REFERENCE:
        id = sqlDB.insertWithOnConflict("section", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case ARTICLES_MEDIA:
          id = sqlDB.insertWithOnConflict("article_media_type", null, value, SQLiteDatabase.CONFLICT_REPLACE);
           break;
      case ARTICLES_AUTHORS:
        id = sqlDB.insertWithOnConflict("author", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case ARTICLE_DATE:
        id = sqlDB.insertWithOnConflict("article_date", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case AIM_AND_SCOPE:
        id = sqlDB.insertWithOnConflict("aim_and_scope", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case EDITORS:
        id = sqlDB.insertWithOnConflict("editors_and_board", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case NEW_AIP_COUNT:
          id = sqlDB.insertWithOnConflict("new_aip_table", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case HIGHLIGHT:
        id = sqlDB.insertWithOnConflict("highlight_object", null, value, SQLiteDatabase.CONFLICT_REPLACE );
        break;
      case ANNOUNCEMENT:

        id = sqlDB.insertWithOnConflict("announcements", null, value, SQLiteDatabase.CONFLICT_IGNORE);
          break;
      case LICENSE:

        id = sqlDB.insertWithOnConflict("license", null, value, SQLiteDatabase.CONFLICT_IGNORE);
        break;
      case FILE_SIZE:
          id = sqlDB.insertWithOnConflict("file_size", null, value, SQLiteDatabase.CONFLICT_IGNORE);

          break;
      case AUTHENTICATION:
         id = sqlDB.insertWithOnConflict("AuthenticationTbl", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case TOP_ARTICLES:
        id = sqlDB.insertWithOnConflict("top_articles", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case DATES:
        id = sqlDB.insertWithOnConflict("dates", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case OPEN_ACCESS:
        id = sqlDB.insertWithOnConflict("open_access", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case FEED_CENTRAL_APP:
        id = sqlDB.insertWithOnConflict("feed_central_app", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case FEED_CENTRAL_JOURNAL:
        id = sqlDB.insertWithOnConflict("feed_central_journal", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case FEED_ENTRIES:
        id = sqlDB.insertWithOnConflict("feed_entries", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case JOURNAL_THEMES:
        id = sqlDB.insertWithOnConflict("journal_themes", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case APP_THEME:
        id = sqlDB.insertWithOnConflict("app_theme", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case SEARCH_HISTORY:
        id = sqlDB.insertWithOnConflict("search_history", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case USERS:
        id = sqlDB.insertWithOnConflict("users", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case JOURNAL_USER:
        id = sqlDB.insertWithOnConflict("journal_user", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case SEQUENTIAL_DOWNLOAD_TABLE:
        id = sqlDB.insertWithOnConflict("sequential_download", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case PARALLEL_DOWNLOAD_TABLE:
        id = sqlDB.insertWithOnConflict("parallel_download", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case PUSH_SEGMENT_TABLE:
        id = sqlDB.insertWithOnConflict("push_segment", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      case PUSH_SECTION_TABLE:
        id = sqlDB.insertWithOnConflict("push_section", null, value, SQLiteDatabase.CONFLICT_REPLACE);
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // The notification goes out whether or not a row was written, including the ignored-conflict
    // case.
    getContext().getContentResolver().notifyChange(uri, null);

    long endTime = System.currentTimeMillis();
    if(endTime - startTime > LONG_TIME)
    {
      Exception stackTrace = new Exception();
      Log.d("DbDebug", "Long executing insert, took " + (endTime - startTime) + " ms");
      Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, stackTrace);
    }
    // The result carries no scheme or authority. Inserting into the journal path with row id 42
    // gives journal/42, and an ignored article conflict gives article/-1.
    return Uri.parse(uri.getLastPathSegment() + "/" + id);
  }

  /**
   * Chooses, per code, between a structured query on one table and a raw query. The structured
   * query honours projection, selection, selectionArgs and sortOrder. For a raw query, selection
   * holds a complete SQL statement and the other arguments are ignored. Every exception is caught
   * and printed, including the unknown-URI IllegalArgumentException from default, so a failed
   * query returns null instead of throwing as the write methods do.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    try{

    Cursor cursor;
    String tableName = "";
    int uriType = sURIMatcher.match(uri);
    // The writable handle is used for reads as well.
    SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();


    switch (uriType)
    {
      // Plain-table cases pass every caller argument through; the two nulls are the GROUP BY and
      // HAVING clauses.
      case JOURNALS:
        tableName = "journal";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLES:
        tableName = "article";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ISSUES:
        tableName = "issue";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case JOURNALS_LINK:
        tableName = "journal_link";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case CONFIG:
        tableName = "config";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SOCIETY_LINK:
        tableName = "society_link";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLES_REFERENCE:
        tableName = "section";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLES_MEDIA:
        tableName = "article_media_type";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLES_AUTHORS:
        tableName = "author";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case JOURNALS_JOIN_ISSUES:
        // The SQL comes from DatabaseQueries, so all of the caller's arguments are ignored for
        // this code.
        cursor = sqlDB.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
        break;
      case AIM_AND_SCOPE:
        tableName = "aim_and_scope";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLE_DATE:
        tableName = "article_date";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ISSUE_JOIN_ARTICLE:
        // selection runs as the whole statement with no bound arguments. The cursor listens on the
        // issue table's contract URI and is returned early, skipping the shared notification step
        // below.
        cursor = sqlDB.rawQuery(selection, null);
        cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
        return cursor;
      case ARTICLES_JOIN_ISSUES:
      case ARTICLES_JOIN_FILE_SIZE:
      case ARTICLE_SEARCH_INFO:
      case FILE_SIZE:
      case ARTICLE_SEARCH_ID:
      case ARTICLE_JOIN_MEDIA:
        // For these codes the caller passes finished SQL in selection. selectionArgs is dropped,
        // so any values must already be written into the text.
        cursor = sqlDB.rawQuery(selection, null);
        break;
      case EDITORS:
        tableName = "editors_and_board";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case NEW_AIP_COUNT:
        tableName = "new_aip_table";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case  HIGHLIGHT:
        tableName = "highlight_object";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ANNOUNCEMENT:
        tableName = "announcements";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case NOTES:
        // Returned straight away with no notification URI, so this cursor is not refreshed by any
        // notifyChange.
        return sqlDB.rawQuery(selection, null);
      case ACCESS_CONTROLLER:
        cursor = sqlDB.rawQuery(selection, null);
        break;
      case LICENSE:
        tableName = "license";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case AUTHENTICATION:
        tableName = "AuthenticationTbl";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ARTICLE_JOIN_JOURNAL:
      case ARTICLE_JOIN_MEDIA_JOURNAL:
        // Both join codes share this raw path, which is why the matcher resolving their shared
        // path to either code gives the same result.
        cursor = sqlDB.rawQuery(selection, null);
        break;

      case TOP_ARTICLES:
        tableName = "top_articles";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case DATES:
        tableName = "dates";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case OPEN_ACCESS:
        tableName = "open_access";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case FEED_CENTRAL_APP:
        tableName = "feed_central_app";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case FEED_ENTRIES:
        tableName = "feed_entries";
        // Unlike the other tables, feed entries are read with DISTINCT, so duplicate rows over the
        // chosen projection collapse into one; the limit stays unset.
        cursor = sqlDB.query(true, tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        break;
      case FEED_CENTRAL_JOURNAL:
        tableName = "feed_central_journal";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case JOURNAL_THEMES:
        tableName = "journal_themes";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case APP_THEME:
        tableName = "app_theme";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SEARCH_HISTORY:
        tableName = "search_history";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case USERS:
        tableName = "users";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case JOURNAL_USER:
        tableName = "journal_user";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SEQUENTIAL_DOWNLOAD_TABLE:
        tableName = "sequential_download";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PARALLEL_DOWNLOAD_TABLE:
        tableName = "parallel_download";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PUSH_SEGMENT_TABLE:
        tableName = "push_segment";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PUSH_SECTION_TABLE:
        tableName = "push_section";
        cursor = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
      // Decides which URI each cursor listens on. The article joins and search info, and the
      // journal-issue join, listen on base-table contract URIs, so a notifyChange for that URI
      // prompts a reload. Every other code that reaches this point listens on the request URI
      // itself.
      final ContentResolver resolver = getContext().getContentResolver();
      if(uriType == ARTICLE_JOIN_MEDIA)
      {
        // The first two branches register the same article contract URI; they differ only in which
        // codes they test.
        cursor.setNotificationUri(resolver, JBSMContract.ArticleTable.CONTENT_URI);
      }
    else if(uriType == ARTICLES_JOIN_ISSUES || uriType == ARTICLE_SEARCH_INFO)
    {
      cursor.setNotificationUri(resolver, JBSMContract.ArticleTable.CONTENT_URI);
    }
    else if(uriType == JOURNALS_JOIN_ISSUES)
      {
        cursor.setNotificationUri(resolver, JBSMContract.JournalsTable.CONTENT_URI);
      }
    else
      {
        cursor.setNotificationUri(resolver, uri);
      }

      return cursor;
    }
      catch(Exception eMain)
      {
        // The stack trace goes to standard error and the caller receives null, so callers must
        // check for null before using the cursor.
        eMain.printStackTrace();
        return null;
      }


  }
  /**
   * Applies values to the rows of one table that match selection and returns how many changed.
   * Only plain-table codes are accepted; any other code throws. A null selection updates every
   * row.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    long startTime = System.currentTimeMillis();

    int rowsUpdated = 0;
    String tableName = "";
    int uriType = sURIMatcher.match(uri);
    SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();

    switch (uriType)
    {
      case JOURNALS:
        tableName = "journal";
        break;
      case ARTICLES:
        tableName = "article";
        break;
      case ISSUES:
        tableName = "issue";
        break;
      case JOURNALS_LINK:
        tableName = "journal_link";
        break;
      case CONFIG:
        tableName = "config";
        break;
      case SOCIETY_LINK:
        tableName = "society_link";
        break;
      case ARTICLES_REFERENCE:
        tableName = "section";
        break;
      case ARTICLES_MEDIA:
        tableName = "article_media_type";
        break;
      case ARTICLES_AUTHORS:
        tableName = "author";
        break;
      case ARTICLE_DATE:
        tableName = "article_date";
        break;
      case NEW_AIP_COUNT:
        tableName = "new_aip_table";
        break;
      case HIGHLIGHT:
        tableName = "highlight_object";
        break;
      case ANNOUNCEMENT:
        tableName = "announcements";
        break;
      case LICENSE:
        tableName = "license";
        break;
      case AUTHENTICATION:
        tableName = "AuthenticationTbl";
        break;
      case FILE_SIZE:
        tableName = "file_size";
        break;
      case AIM_AND_SCOPE:
        // Because the arguments are discarded below, any selection for this table must carry its
        // values inline rather than as '?' placeholders; the same holds for editors_and_board.
        tableName = "aim_and_scope";
        // these tables are updated without selection arguments
        selectionArgs = null;
        break;
      case EDITORS:
        tableName = "editors_and_board";
        selectionArgs = null;
        break;
      case TOP_ARTICLES:
        tableName = "top_articles";
        break;
      case DATES:
        tableName = "dates";
        break;
      case OPEN_ACCESS:
        tableName = "open_access";
        break;
      case FEED_CENTRAL_APP:
        tableName = "feed_central_app";
        break;
      case FEED_CENTRAL_JOURNAL:
        tableName = "feed_central_journal";
        break;
      case FEED_ENTRIES:
        tableName = "feed_entries";
        break;
      case JOURNAL_THEMES:
        tableName = "journal_themes";
        break;
      case APP_THEME:
        tableName = "app_theme";
        break;
      case SEARCH_HISTORY:
        tableName = "search_history";
        break;
      case USERS:
        tableName = "users";
        break;
      case JOURNAL_USER:
        tableName = "journal_user";
        break;
      case SEQUENTIAL_DOWNLOAD_TABLE:
        tableName = "sequential_download";
        break;
      case PARALLEL_DOWNLOAD_TABLE:
        tableName = "parallel_download";
        break;
      case PUSH_SEGMENT_TABLE:
        tableName = "push_segment";
        break;
      case PUSH_SECTION_TABLE:
        tableName = "push_section";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // Runs with the arguments as they stand after the switch, which may have been set to null. The
    // count returned is the number of rows written.
    rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);

    // As in delete, observers of the request URI are notified even when the count is 0.
    getContext().getContentResolver().notifyChange(uri, null);

    long endTime = System.currentTimeMillis();
    if(endTime - startTime > LONG_TIME)
    {
      Exception stackTrace = new Exception();
      Log.d("DbDebug", "Long executing update, took " + (endTime - startTime) + " ms");
      // Unlike the delete and insert logs, this line carries the selection text rather than the
      // match code, so the slow update's target rows can be read from the log.
      Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, stackTrace);
    }
    return rowsUpdated;
  }
}
