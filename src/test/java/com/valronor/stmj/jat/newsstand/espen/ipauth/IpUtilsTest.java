/*
 * Runs IpUtils against the stub server that IpAuthServerRule starts. It checks that a refusal is
 * stored as an is_authenticated value of 0, and that an unreachable server leaves
 * AuthenticationTbl with no "ip" row; both cases report false.
 */
package com.valronor.stmj.jat.newsstand.espen.ipauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.espen.IpAuthServerRule;
import com.valronor.stmj.jat.newsstand.espen.database.JBSMContract;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpUtilsTest {

  @Rule
  public final IpAuthServerRule ipAuthServer = new IpAuthServerRule();

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void refusalIsStoredAndAnUnreachableServerStoresNothing() throws Exception {
    context.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
    ipAuthServer.start("127.0.0.2/32");
    assertEquals(Boolean.FALSE, authenticate());
    assertEquals(Integer.valueOf(0), IpAuthServerRule.ipAuthRow(context.getContentResolver()));

    ipAuthServer.stop();
    context.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
    // With the server stopped, the connection fails with an IOException. That skips the insert,
    // but false is still posted to the listener.
    assertEquals(Boolean.FALSE, authenticate());
    assertNull(IpAuthServerRule.ipAuthRow(context.getContentResolver()));
  }

  private Boolean authenticate() throws InterruptedException {
    AtomicReference<Boolean> result = new AtomicReference<>();
    new IpUtils().performIpAuthInBackground(context, result::set);
    // Polls for up to 100 × 100 ms = 10 s, idling the main looper each time so the result posted
    // there can reach result; a null return means no answer came in time.
    for (int i = 0; i < 100 && result.get() == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return result.get();
  }
}
