// Stand-in for the WeChat OpenSDK's pay request.
package com.tencent.mm.opensdk.modelpay

import com.tencent.mm.opensdk.modelbase.BaseReq

/**
 * Lacks the OpenSDK's checkArgs field validation.
 */
class PayReq : BaseReq() {
  var appId: String? = null
  var partnerId: String? = null
  var prepayId: String? = null
  var packageValue: String? = null
  var nonceStr: String? = null
  var timeStamp: String? = null
  var sign: String? = null
  override val type = 5
}
