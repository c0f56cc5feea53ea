// Stand-in for the Alipay SDK's PayTask. Alipay is a billing service that can't be had here, so
// every payment answers as one that the user left unpaid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
  fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
    mapOf("resultStatus" to "6001", "memo" to "用户中途取消", "result" to "")
}
