/*
 * Runs the content provider through the ContentResolver under Robolectric. It checks insert,
 * query, update and delete on single tables, the conflict rule each table applies to a repeated
 * key, the two join URIs, observer notification, batch rollback, and the answers given for an
 * unknown URI. The tests share the journal, issue and article tables, which are emptied before
 * each test. Results are read back through titles, and notifications are counted with
 * CountingObserver.
 */
package com.valronor.stmj.jat.newsstand.espen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

  private static final String AUTHORITY = "content://com.valronor.stmj.jat.newsstand.espen.database.provider/";

  private ContentResolver resolver;

  /**
   * A delete with a null selection removes every row, so each test starts with no journals, issues
   * or articles, whatever ran before.
   */
  @Before
  public void emptyTables() {
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    for (Uri uri : Arrays.asList(JBSMContract.JournalsTable.CONTENT_URI, JBSMContract.IssueTable.CONTENT_URI, JBSMContract.ArticleTable.CONTENT_URI)) {
      resolver.delete(uri, null, null);
    }
  }

  @Test
  public void insertQueryUpdateDeleteNotifyObservers() {
    CountingObserver observer = new CountingObserver();
    // notifyForDescendants is true, so changes on any URI below the journal URI are counted as
    // well.
    resolver.registerContentObserver(JBSMContract.JournalsTable.CONTENT_URI, true, observer);

    resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal("J1", "First"));
    assertEquals(1, observer.changes);
    assertEquals(Arrays.asList("First"), titles(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));

    ContentValues values = new ContentValues();
    values.put("journal_title", "Second");
    assertEquals(1, resolver.update(JBSMContract.JournalsTable.CONTENT_URI, values, "journal_id = ?", new String[]{"J1"}));
    assertEquals(Arrays.asList("Second"), titles(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));

    assertEquals(1, resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "journal_id = ?", new String[]{"J1"}));
    assertTrue(titles(JBSMContract.JournalsTable.CONTENT_URI, "journal_title").isEmpty());
    // One notification each for the insert, the update and the delete: 1 + 1 + 1 = 3.
    assertEquals(3, observer.changes);
  }

  @Test
  public void replaceTablesKeepTheNewerRowIgnoreTablesTheFirst() {
    resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal("J1", "Old"));
    resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal("J1", "New"));
    // journal uses REPLACE: the second insert with journal_id J1 takes the place of the first,
    // leaving one row titled New.
    assertEquals(Arrays.asList("New"), titles(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));

    resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, article("A1", "I1", "Old"));
    resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, article("A1", "I1", "New"));
    // article uses IGNORE: the second insert with article_id A1 is dropped, so Old stays.
    assertEquals(Arrays.asList("Old"), titles(JBSMContract.ArticleTable.CONTENT_URI, "article_title"));
  }

  @Test
  public void joinUrisAnswerTheirSqlAndFollowTheirTables() {
    resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal("J1", "Journal"));
    resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal("J2", "Without issues"));
    ContentValues issue = new ContentValues();
    issue.put("issue_id", "I1");
    issue.put("journal_id", "J1");
    resolver.insert(JBSMContract.IssueTable.CONTENT_URI, issue);
    resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, article("A1", "I1", "Article"));

    // For this URI the test passes a complete SELECT in the selection argument and expects its
    // columns back in that order.
    Cursor articles = resolver.query(Uri.parse(AUTHORITY + "ArticleJoinIssuesTbl"), null,
        "SELECT article.article_title, issue.journal_id FROM article JOIN issue ON article.IssueID = issue.issue_id", null, null);
    assertTrue(articles.moveToFirst());
    assertEquals("Article", articles.getString(0));
    assertEquals("J1", articles.getString(1));
    CountingObserver articlesObserver = new CountingObserver();
    articles.registerContentObserver(articlesObserver);

    Cursor journals = resolver.query(Uri.parse(AUTHORITY + "JournalJoinIssuesTbl"), null, null, null, null);
    // This is a left join, so J1 with its issue I1 and J2 with no issues give two rows; the test
    // expects J1's row first.
    assertEquals(2, journals.getCount());
    journals.moveToFirst();
    assertEquals("I1", journals.getString(journals.getColumnIndexOrThrow("issue_id")));
    journals.moveToNext();
    assertEquals("J2", journals.getString(journals.getColumnIndexOrThrow("journal_id")));
    assertTrue(journals.isNull(journals.getColumnIndexOrThrow("issue_id")));
    CountingObserver journalsObserver = new CountingObserver();
    journals.registerContentObserver(journalsObserver);

    // Adding an article is expected to notify the article join's cursor once and the journal
    // join's cursor not at all; deleting journal J2 then reaches the journal join's cursor.
    resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, article("A2", "I1", "Another"));
    assertEquals(1, articlesObserver.changes);
    assertEquals(0, journalsObserver.changes);
    resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "journal_id = ?", new String[]{"J2"});
    assertEquals(1, journalsObserver.changes);
    articles.close();
    journals.close();
  }

  @Test
  public void applyBatchAppliesAllOrNone() throws Exception {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    operations.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI).withValues(journal("J1", "Kept")).build());
    operations.add(ContentProviderOperation.newInsert(JBSMContract.ArticleTable.CONTENT_URI).withValues(article("A1", "I1", "Kept")).build());
    // Both inserts succeed, so the batch returns one result per operation.
    assertEquals(2, resolver.applyBatch("com.valronor.stmj.jat.newsstand.espen.database.provider", operations).length);

    operations.clear();
    operations.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI).withValues(journal("J2", "Rolled back")).build());
    operations.add(ContentProviderOperation.newDelete(JBSMContract.ArticleTable.CONTENT_URI).build());
    // The unknown URI makes the third operation throw after the first two have run. The assertions
    // below expect the J2 insert and the deletion of every article to be undone.
    operations.add(ContentProviderOperation.newInsert(Uri.parse(AUTHORITY + "nowhere")).withValues(journal("J3", "Fails")).build());
    assertThrows(IllegalArgumentException.class,
        () -> resolver.applyBatch("com.valronor.stmj.jat.newsstand.espen.database.provider", operations));

    assertEquals(Arrays.asList("Kept"), titles(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));
    assertEquals(Arrays.asList("Kept"), titles(JBSMContract.ArticleTable.CONTENT_URI, "article_title"));
  }

  @Test
  public void unknownUriThrowsExceptOnQuery() {
    Uri unknown = Uri.parse(AUTHORITY + "nowhere");
    assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, journal("J1", "x")));
    assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, journal("J1", "x"), null, null));
    assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    // query answers an unknown URI with null instead of throwing, unlike the three write methods.
    assertNull(resolver.query(unknown, null, null, null, null));
  }

  /**
   * Reads one column from every row of uri, in cursor order.
   */
  private ArrayList<String> titles(Uri uri, String column) {
    ArrayList<String> titles = new ArrayList<>();
    try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
      while (cursor.moveToNext()) {
        titles.add(cursor.getString(0));
      }
    }
    return titles;
  }

  private static ContentValues journal(String journalId, String title) {
    ContentValues values = new ContentValues();
    values.put("journal_id", journalId);
    values.put("journal_title", title);
    return values;
  }

  private static ContentValues article(String articleId, String issueId, String title) {
    ContentValues values = new ContentValues();
    values.put("article_id", articleId);
    values.put("IssueID", issueId);
    values.put("article_title", title);
    return values;
  }

  private static class CountingObserver extends ContentObserver {
    int changes;

    CountingObserver() {
      // With a null Handler, onChange runs on the thread that sends the notification, so the count
      // is up to date as soon as the resolver call returns.
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
      changes++;
    }
  }
}
