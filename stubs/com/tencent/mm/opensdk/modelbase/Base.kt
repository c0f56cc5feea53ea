// Stand-in for the WeChat OpenSDK's request and reply bases.
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
  var transaction: String? = null
  abstract val type: Int
}

open class BaseResp(val type: Int) {
  var transaction: String? = null
  var errCode = 0
}
