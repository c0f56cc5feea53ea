// Stand-in for the WeChat OpenSDK's mini program launch request.
package com.tencent.mm.opensdk.modelbiz

import com.tencent.mm.opensdk.modelbase.BaseReq

class WXLaunchMiniProgram {
  class Req : BaseReq() {
    var userName: String? = null
    var path: String? = null
    var miniprogramType = MINIPTOGRAM_TYPE_RELEASE
    override val type = 19

    companion object {
      const val MINIPTOGRAM_TYPE_RELEASE = 0
    }
  }
}
