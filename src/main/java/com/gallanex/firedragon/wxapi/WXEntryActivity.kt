package com.gallanex.firedragon.wxapi

import expo.modules.appstudiopay.EvriRioWechatEntryActivity

// 微信回调必须由包名匹配的类承接，不能放在 Expo 内部命名空间里。
class WXEntryActivity : EvriRioWechatEntryActivity()
