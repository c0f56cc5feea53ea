/*
 * Drives the EvriRioPay module through callExpo while a Robolectric MainActivity is resumed,
 * covering the Alipay result, WeChat replies returning through the wxapi entry activities, payload
 * and argument checks, and how a newer request treats an older one. A WeChat test starts a call,
 * drains the main looper until the module has asked Android to start an activity, then builds that
 * activity from the intent so it can complete the pending future. A request stays pending between
 * these steps, and WechatResponseCoordinator.complete decides whether a reply belongs to it, so
 * the order call, drain, run entry matters.
 */
package expo.modules.appstudiopay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.gallanex.firedragon.MainActivity
import com.gallanex.firedragon.await
import com.gallanex.firedragon.callExpo
import com.gallanex.firedragon.rejection
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.util.concurrent.CompletableFuture
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class EvriRioPayModuleTest {
  /**
   * Rebuilt before every test, so each test starts with a resumed activity; only
   * withoutAResumedActivityPayIsUnavailable pauses it.
   */
  private lateinit var main: ActivityController<MainActivity>

  /**
   * A complete APPPAY payload. The key check removes or blanks each of its seven keys in turn;
   * timestamp is the only non-string value.
   */
  private val appPay = JSONObject(mapOf(
    "appid" to "wx-app", "partnerid" to "1900000109", "prepayid" to "wx201410272009395522657a690389285100",
    "package" to "Sign=WXPay", "noncestr" to "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "timestamp" to 1700000000, "sign" to "C380BEC2BFD727A4B6845133519F3AD6",
  ))
  /**
   * The mismatch case below changes only pre_entrustweb_id and leaves the id inside
   * miniprogram_path's query as it is, and that call is rejected.
   */
  private val miniProgram = JSONObject(mapOf(
    "miniprogram_path" to "pages/sign?pre_entrustweb_id=5778aadY9nltAsZzXixCkFIGYnV2V", "pre_entrustweb_id" to "5778aadY9nltAsZzXixCkFIGYnV2V",
    "miniprogram_username" to "gh_cfec1a0b7a81",
  ))

  @Before
  fun openApp() {
    // setup() takes the activity through create, start and resume, so the module finds a resumed
    // activity.
    main = Robolectric.buildActivity(MainActivity::class.java).setup()
  }

  /** Runs the wxapi activity that WeChat was asked to start, as Android would. */
  private fun runWechatEntry(intent: Intent = nextStartedIntent()): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

  /**
   * Loops until an activity start is recorded. Each pass runs the tasks queued on the main looper,
   * so a launch the module posts there is seen. If nothing is ever started, the loop never ends,
   * so call it only after a call that launches.
   */
  private fun nextStartedIntent(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      // nextStartedActivity removes the intent it returns, so the next call waits for the
      // following launch.
      app.nextStartedActivity?.let { return it }
    }
  }

  @Test
  fun alipayAnswersTheSdkResultStatus() {
    // The PayTask shown answers any order with resultStatus 6001 plus memo and result, and the
    // module resolves with the resultStatus entry alone.
    assertEquals(mapOf("resultStatus" to "6001"), callExpo("EvriRioPay", "launchAlipayAppPay", "app_id=2021&biz_content=x").await())
  }

  /** WeChat's reply reaches the named wxapi activity, which answers the call and finishes. */
  private fun assertAnsweredThrough(entryClass: String, result: CompletableFuture<Any?>) {
    // The default argument drains the looper for the intent the module launched. Building that
    // class from the intent is how WeChat's reply arrives here.
    val entry = runWechatEntry()
    assertEquals(entryClass, entry.javaClass.name)
    assertEquals(mapOf("errCode" to -2), result.await())
    // isFinishing is true only after the entry activity has called finish.
    assertTrue(entry.isFinishing)
  }

  @Test
  fun wechatAppPayAnswersWechatsReplyThroughThePayEntry() {
    assertAnsweredThrough("com.gallanex.firedragon.wxapi.WXPayEntryActivity", callExpo("EvriRioPay", "launchWechatAppPay", appPay.toString()))
  }

  @Test
  fun wechatMiniProgramAnswersWechatsReplyThroughTheEntry() {
    // The app id is a separate argument. A blank one is rejected, as the bad-arguments test shows.
    assertAnsweredThrough("com.gallanex.firedragon.wxapi.WXEntryActivity", callExpo("EvriRioPay", "launchWechatMiniProgram", miniProgram.toString(), "wx-app"))
  }

  @Test
  fun eachMissingOrBlankPayloadKeyIsNamed() {
    for (key in appPay.keys()) {
      // Two payloads are tried for every key: one with the key removed and one with it set to a
      // single space. Both are rebuilt from appPay's JSON text, so appPay itself is never changed.
      for (payload in listOf(JSONObject(appPay.toString()).apply { remove(key) }, JSONObject(appPay.toString()).put(key, " "))) {
        val error = callExpo("EvriRioPay", "launchWechatAppPay", payload.toString()).rejection()
        assertEquals(PAY_NATIVE_INVALID_PAYLOAD, error.code)
        assertEquals("微信参数缺少 $key", error.message)
      }
    }
    // Mini-program keys are tried only as removed, and only the message is checked.
    for (key in miniProgram.keys()) {
      val payload = JSONObject(miniProgram.toString()).apply { remove(key) }
      val error = callExpo("EvriRioPay", "launchWechatMiniProgram", payload.toString(), "wx-app").rejection()
      assertEquals("微信参数缺少 $key", error.message)
    }
  }

  @Test
  fun badPayloadsAndArgumentsAreRejectedBeforeLaunching() {
    val mismatch = JSONObject(miniProgram.toString()).put("pre_entrustweb_id", "other")
    // All six calls are made before any rejection is read. That way the single check at the end
    // covers all of them: none started an activity.
    val cases = listOf(
      callExpo("EvriRioPay", "launchWechatAppPay", "{not json") to "微信 APPPAY paraStr 不是有效 JSON",
      callExpo("EvriRioPay", "launchWechatMiniProgram", "[]", "wx-app") to "微信签约 signStr 不是有效 JSON",
      callExpo("EvriRioPay", "launchWechatMiniProgram", mismatch.toString(), "wx-app") to "微信签约 pre_entrustweb_id 不一致",
      callExpo("EvriRioPay", "launchWechatMiniProgram", miniProgram.toString(), " ") to "微信签约拉起参数无效",
      callExpo("EvriRioPay", "launchWechatAppPay", "") to "微信 APPPAY 参数无效",
      callExpo("EvriRioPay", "launchAlipayAppPay", "  ") to "支付宝 APPPAY 参数无效",
    )
    for ((result, message) in cases) {
      val error = result.rejection()
      assertEquals(PAY_NATIVE_INVALID_PAYLOAD, error.code)
      assertEquals(message, error.message)
    }
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
  }

  @Test
  fun withoutAResumedActivityPayIsUnavailable() {
    // With no resumed activity, each of the three methods must reject with PAY_NATIVE_UNAVAILABLE.
    main.pause()
    for (result in listOf(
      callExpo("EvriRioPay", "launchAlipayAppPay", "order"),
      callExpo("EvriRioPay", "launchWechatAppPay", appPay.toString()),
      callExpo("EvriRioPay", "launchWechatMiniProgram", miniProgram.toString(), "wx-app"),
    )) {
      assertEquals(PAY_NATIVE_UNAVAILABLE, result.rejection().code)
    }
  }

  @Test
  fun aNewerRequestFailsTheOlderOne() {
    val older = callExpo("EvriRioPay", "launchWechatAppPay", appPay.toString())
    // The first launch is drained here. runWechatEntry later then picks up the mini-program's
    // intent and not the APPPAY one.
    nextStartedIntent()
    val newer = callExpo("EvriRioPay", "launchWechatMiniProgram", miniProgram.toString(), "wx-app")
    // The second call alone has already failed the first, before any reply arrives.
    assertEquals(PAY_NATIVE_LAUNCH_FAILED, older.rejection().code)
    runWechatEntry()
    assertEquals(mapOf("errCode" to -2), newer.await())
  }

  @Test
  fun aReplyOfAnotherTransactionLeavesTheRequestOpen() {
    val result = callExpo("EvriRioPay", "launchWechatAppPay", appPay.toString())
    val reply = nextStartedIntent()
    // This reply's transaction differs from the pending request's.
    val other = BaseResp(5).apply { transaction = "another"; errCode = 0 }
    assertFalse(WechatResponseCoordinator.complete(other))
    assertFalse(result.isDone)
    // The intent captured earlier is replayed, because nextStartedIntent has already removed it
    // from the queue.
    runWechatEntry(reply)
    assertEquals(mapOf("errCode" to -2), result.await())
  }
}
