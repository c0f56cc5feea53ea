package com.gallanex.firedragon.wxapi

import expo.modules.appstudiopay.EvriRioWechatEntryActivity

// 微信支付回调同样需要由开发者包名下的实现类承接。
class WXPayEntryActivity : EvriRioWechatEntryActivity()
