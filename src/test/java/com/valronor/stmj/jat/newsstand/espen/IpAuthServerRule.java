package com.valronor.stmj.jat.newsstand.espen;

import android.content.ContentResolver;
import android.database.Cursor;

import com.valronor.stmj.jat.newsstand.espen.database.JBSMContract;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.rules.ExternalResource;

/**
 * Runs stubs/IpAuthServer.java as its own process on the port of ip_auth_url, and stops it after
 * the test.
 */
public class IpAuthServerRule extends ExternalResource {

  private Process server;

  public void start(String cidr) throws Exception {
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IpAuthServer.java", "8089", cidr)
        .redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    if (line == null || !line.startsWith("IpAuthServer listening")) {
      throw new IllegalStateException("IpAuthServer did not start: " + line);
    }
  }

  @Override
  protected void after() {
    stop();
  }

  public void stop() {
    if (server != null) {
      server.destroy();
      try {
        server.waitFor();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      server = null;
    }
  }

  /** The is_authenticated value of the "ip" row of AuthenticationTbl, or null without one. */
  public static Integer ipAuthRow(ContentResolver resolver) {
    try (Cursor cursor = resolver.query(JBSMContract.AuthenticationTable.CONTENT_URI, new String[]{"is_authenticated"},
        "auth_type = ?", new String[]{"ip"}, null)) {
      return cursor.moveToFirst() ? cursor.getInt(0) : null;
    }
  }

  /** Waits up to ten seconds for the "ip" row that the background authentication writes. */
  public static Integer awaitIpAuthRow(ContentResolver resolver) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      Integer value = ipAuthRow(resolver);
      if (value != null) {
        return value;
      }
      Thread.sleep(100);
    }
    return null;
  }
}
