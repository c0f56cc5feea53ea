/*
 * Receives WeChat's result intent, whether it starts the activity or arrives later, and hands it
 * to WechatResponseCoordinator with this activity as the event handler, then finishes.
 */
package expo.modules.appstudiopay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Takes WeChat's reply, completes the pending request with it, and finishes.
 */
open class EvriRioWechatEntryActivity : Activity(), IWXAPIEventHandler {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    handle(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // setIntent keeps getIntent in step with the newest reply.
    setIntent(intent)
    handle(intent)
  }

  private fun handle(intent: Intent) {
    WechatResponseCoordinator.handleIntent(this, intent, this)
    finish()
  }

  override fun onReq(req: BaseReq) = Unit

  override fun onResp(resp: BaseResp) {
    WechatResponseCoordinator.complete(resp)
  }
}
