package com.valronor.stmj.jat.newsstand.espen.database;

/**
 * SQL of the provider's join URIs.
 */
public final class DatabaseQueries
{
  private DatabaseQueries()
  {
  }

  /**
   * Every journal with each of its issues; a journal without issues gives one row with null
   * issue columns.
   */
  public static String getQueryForJournalIssueJoin()
  {
    return "SELECT journal._id AS _id, journal.journal_id AS journal_id, journal.journal_title AS journal_title,"
        + " issue.issue_id AS issue_id, issue.issue_title AS issue_title"
        + " FROM journal LEFT JOIN issue ON journal.journal_id = issue.journal_id";
  }
}
