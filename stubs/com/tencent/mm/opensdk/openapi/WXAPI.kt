// Stand-in for the WeChat OpenSDK's API. WeChat Pay is a billing service that can't be had here:
// sendReq answers as WeChat does when the user cancels, by starting the app's own wxapi entry
// activity with a reply of the request's type and transaction and errCode -2. Nothing is paid.
package com.tencent.mm.opensdk.openapi

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq

interface IWXAPIEventHandler {
  fun onReq(req: BaseReq)
  fun onResp(resp: BaseResp)
}

interface IWXAPI {
  fun registerApp(appId: String): Boolean
  fun sendReq(req: BaseReq): Boolean
  fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean
}

object WXAPIFactory {
  private const val TYPE = "_wxapi_resp_type"
  private const val TRANSACTION = "_wxapi_resp_transaction"
  private const val ERR_CODE = "_wxapi_resp_err_code"
  private const val ERR_USER_CANCEL = -2

  fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI = object : IWXAPI {
    override fun registerApp(appId: String) = appId.isNotBlank()

    override fun sendReq(req: BaseReq): Boolean {
      val entry = if (req is PayReq) "WXPayEntryActivity" else "WXEntryActivity"
      context.startActivity(
        Intent()
          .setComponent(ComponentName(context.packageName, "${context.packageName}.wxapi.$entry"))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .putExtra(TYPE, req.type)
          .putExtra(TRANSACTION, req.transaction)
          .putExtra(ERR_CODE, ERR_USER_CANCEL))
      return true
    }

    override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
      if (!intent.hasExtra(TYPE)) return false
      handler.onResp(BaseResp(intent.getIntExtra(TYPE, 0)).apply {
        transaction = intent.getStringExtra(TRANSACTION)
        errCode = intent.getIntExtra(ERR_CODE, 0)
      })
      return true
    }
  }
}
