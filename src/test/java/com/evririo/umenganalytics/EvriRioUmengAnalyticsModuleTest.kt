/*
 * Exercises the analytics native module through the React host, with two Robolectric shadows. One
 * records each SDK start as its app key and channel and can throw in its place; the other records
 * every event handed to the SDK instead of sending it. Both keep their records in companion
 * objects, so reset() clears them before each test. The tests show that init needs
 * setEnabled(true) first, reads its key and channel from the app's manifest meta-data, and starts
 * the SDK only once. They also show that track drops non-string properties, and drops every call
 * made while disabled, before init, or with a blank event name.
 */
package com.evririo.umenganalytics

import android.content.Context
import android.content.pm.PackageManager
import com.gallanex.firedragon.await
import com.gallanex.firedragon.host
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Records the SDK starts, or fails them, and otherwise lets the real SDK start. */
@Implements(UMConfigure::class)
class RecordingUMConfigure {
  companion object {
    val starts = mutableListOf<Pair<String, String>>()
    var failure: RuntimeException? = null

    @JvmStatic
    @Implementation
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String?) {
      // Recorded before a possible failure, so failed starts are counted too.
      starts += appKey to channel
      failure?.let { throw it }
      // directlyOn runs the real UMConfigure.init past this shadow, not back into it.
      Shadow.directlyOn<Unit, UMConfigure>(UMConfigure::class.java, "init",
        ClassParameter.from(Context::class.java, context), ClassParameter.from(String::class.java, appKey),
        ClassParameter.from(String::class.java, channel), ClassParameter.from(Int::class.javaPrimitiveType, deviceType),
        ClassParameter.from(String::class.java, pushSecret))
    }
  }
}

/** Records what the SDK is handed to send. */
@Implements(MobclickAgent::class)
class RecordingMobclickAgent {
  companion object {
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    @JvmStatic
    @Implementation
    fun onEvent(context: Context, event: String, values: Map<String, String>) {
      // Nothing is sent; the call is only recorded.
      events += event to values
    }
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingUMConfigure::class, RecordingMobclickAgent::class])
class EvriRioUmengAnalyticsModuleTest {
  private fun call(method: String, vararg args: Any?) = host().callNativeMethod("EvriRioUmengAnalytics", method, *args).await()

  @Before
  fun reset() {
    RecordingUMConfigure.starts.clear()
    RecordingUMConfigure.failure = null
    RecordingMobclickAgent.events.clear()
  }

  @Test
  fun initStartsTheSdkWithTheManifestSettingsOnceEnabled() {
    // Before setEnabled(true), init resolves false and starts nothing.
    assertEquals(false, call("init"))
    call("setEnabled", true)
    assertEquals(true, call("init"))
    assertEquals(true, call("init"))
    // Two successful inits but one start. Its key and channel come from the manifest meta-data,
    // which the blank-setting test edits to change the channel.
    assertEquals(listOf("firedragon-local" to "official"), RecordingUMConfigure.starts)
  }

  @Test
  fun trackSendsOnlyTheStringProperties() {
    call("setEnabled", true)
    call("init")
    // count and vip are a number and a boolean, so only voice and from reach the SDK.
    call("track", "voice_play", mapOf("voice" to "cat", "count" to 3, "vip" to true, "from" to "home"))
    assertEquals(listOf("voice_play" to mapOf("voice" to "cat", "from" to "home")), RecordingMobclickAgent.events)
  }

  @Test
  fun aBlankSettingOrAnSdkFailureResolvesFalse() {
    call("setEnabled", true)
    val app = RuntimeEnvironment.getApplication()
    // Edits the installed package's meta-data in place, so the module's next init reads the
    // changed channel.
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    metaData.putString("UMENG_CHANNEL", " ")
    // A whitespace-only channel resolves false without any start being recorded, which the final
    // count of two depends on.
    assertEquals(false, call("init"))
    metaData.putString("UMENG_CHANNEL", "official")
    RecordingUMConfigure.failure = IllegalStateException("no SDK")
    assertEquals(false, call("init"))
    RecordingUMConfigure.failure = null
    assertEquals(true, call("init"))
    // The failed start and the successful one.
    assertEquals(2, RecordingUMConfigure.starts.size)
  }

  @Test
  fun trackSendsNothingWhileDisabledBeforeInitOrForABlankEvent() {
    call("setEnabled", true)
    call("track", "early", mapOf("a" to "1"))
    call("init")
    // A whitespace-only event name is dropped even after init.
    call("track", " ", mapOf("a" to "1"))
    call("setEnabled", false)
    call("track", "late", mapOf("a" to "1"))
    // None of the three tracks reached the SDK.
    assertEquals(emptyList<Any>(), RecordingMobclickAgent.events)
  }
}
