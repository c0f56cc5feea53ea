/*
 * Drives the crash-report native module through the React host, the way JavaScript calls it, with
 * a Robolectric shadow in front of the SDK's start method. The shadow counts each start and can
 * throw in its place; otherwise it runs the real method, so reports reach the log, which the tests
 * then poll. Each test begins from a zeroed count. Together they show that init starts the SDK
 * once, that a user id and a report only reach the SDK after a successful init, and how a
 * JavaScript error is turned into a report.
 */
package com.evririo.crashreport

import android.content.Context
import com.gallanex.firedragon.await
import com.gallanex.firedragon.host
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Counts the SDK starts, or fails them, and otherwise lets the real SDK start. */
@Implements(CrashReport::class)
class CountingCrashReport {
  companion object {
    /**
     * Static state shared by every test; reset() clears it before each one.
     */
    var starts = 0
    var failure: RuntimeException? = null

    @JvmStatic
    @Implementation
    fun initCrashReport(context: Context, appId: String, debug: Boolean) {
      // Counted before a possible failure, so failed starts are included in the count.
      starts++
      failure?.let { throw it }
      // directlyOn runs the real initCrashReport past this shadow; calling
      // CrashReport.initCrashReport normally would land back in this method.
      Shadow.directlyOn<Unit, CrashReport>(CrashReport::class.java, "initCrashReport",
        ClassParameter.from(Context::class.java, context), ClassParameter.from(String::class.java, appId),
        ClassParameter.from(Boolean::class.javaPrimitiveType, debug))
    }
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountingCrashReport::class])
class EvriRioCrashReportModuleTest {
  /**
   * await runs the main looper until the promise settles, and rethrows a rejection.
   */
  private fun call(method: String, vararg args: Any?) = host().callNativeMethod("EvriRioCrashReport", method, *args).await()

  @Before
  fun reset() {
    CountingCrashReport.starts = 0
    CountingCrashReport.failure = null
  }

  @Test
  fun initStartsTheSdkOnce() {
    assertEquals(true, call("init", "a1b2c3d4e5", true))
    assertEquals(true, call("init", "a1b2c3d4e5", true))
    // The second init resolves true without starting the SDK again.
    assertEquals(1, CountingCrashReport.starts)
  }

  @Test
  fun setUserIdReachesTheSdkOnlyAfterInit() {
    call("setUserId", "before-init")
    // Checks only that the early id was not kept, not what the SDK holds instead.
    assertNotEquals("before-init", CrashReport.getUserId())
    call("init", "a1b2c3d4e5", true)
    call("setUserId", "user-42")
    assertEquals("user-42", CrashReport.getUserId())
  }

  @Test
  fun reportJSErrorHandsTheSdkTheMessageSortedExtrasAndJsFrames() {
    call("init", "a1b2c3d4e5", true)
    // The stack has a blank line and an indented frame; the assertions below show the blank line
    // is dropped, the indent trimmed, and the frames numbered from 1 in order.
    call("reportJSError", "TypeError", "x is undefined", "render@app.js:10\n\n  commit@app.js:20", mapOf("screen" to "home", "build" to "7", "online" to true))
    val report = awaitLog("java.lang.RuntimeException: TypeError: x is undefined")
    // The extras come out sorted by key (build, online, screen), not in the order they were given,
    // and the boolean is written as true.
    assertTrue(report, report.contains("TypeError: x is undefined\nextraInfo=build=7,online=true,screen=home"))
    assertTrue(report, report.contains("at JavaScript.render@app.js:10(JavaScript:1)"))
    assertTrue(report, report.contains("at JavaScript.commit@app.js:20(JavaScript:2)"))
  }

  @Test
  fun aBlankAppIdOrAnSdkFailureResolvesFalse() {
    // A whitespace-only app id resolves false before the SDK is called, so the count stays at
    // zero.
    assertEquals(false, call("init", " ", true))
    assertEquals(0, CountingCrashReport.starts)
    CountingCrashReport.failure = IllegalStateException("no SDK")
    assertEquals(false, call("init", "a1b2c3d4e5", true))
    // Still not initialised: a later init tries again, and reports are dropped meanwhile.
    call("reportJSError", "Dropped", "never", "", mapOf<String, String>())
    CountingCrashReport.failure = null
    assertEquals(true, call("init", "a1b2c3d4e5", true))
    // Two starts: the failed one and this one. The blank id never reached the SDK.
    assertEquals(2, CountingCrashReport.starts)
    assertTrue(ShadowLog.getLogs().none { it.msg.contains("Dropped: never") })
  }

  private fun awaitLog(text: String): String {
    // Polls every 20 ms for up to ten seconds rather than checking once, and returns the whole
    // matching log message.
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
      ShadowLog.getLogs().firstOrNull { it.msg.contains(text) }?.let { return it.msg }
      Thread.sleep(20)
    }
    throw AssertionError("the SDK logged no report with $text")
  }
}
