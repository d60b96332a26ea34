/*
 * Builds the content URIs that callers pass to the ContentResolver. Each nested class holds one
 * URI made by appending a table name to the provider's authority, so the last path segment names a
 * table from DBHelper.
 */
package com.valronor.stmj.jat.newsstand.espen.database;

import android.net.Uri;

/**
 * Content URIs of the tables that JBSMContentProvider serves.
 */
public final class JBSMContract
{
  /**
   * This authority must match the one the provider is registered under, or the resolver finds no
   * provider for these URIs.
   */
  private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.valronor.stmj.jat.newsstand.espen.database.provider");

  private JBSMContract()
  {
  }

  public static final class JournalsTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
  }

  public static final class ArticleTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
  }

  public static final class IssueTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
  }

  public static final class AuthenticationTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "AuthenticationTbl");
  }

  public static final class SequentialDownloadTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "sequential_download");
  }

  public static final class ParallelDownloadTable
  {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "parallel_download");
  }
}
