package expo.modules.appstudiopay

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CompletableDeferred

/**
 * Tracks at most one outstanding request in `pending`, reading and replacing it only under
 * `synchronized(this)`. `prepare` installs a new entry and returns its deferred, failing any entry
 * it displaces. `handleIntent` uses the pending appId to build the SDK API and hand the intent to
 * the handler. `complete` resolves the deferred with `errCode` only when the response's type and
 * transaction both match the pending entry. `cancel` and `fail` clear the slot, and `fail` also
 * completes it exceptionally. Every deferred is completed after the lock is released.
 */
internal object WechatResponseCoordinator {
    private var pending: PendingWechatResponse? = null

    fun prepare(
        appId: String,
        expectedResponseType: Int,
        transaction: String,
    ): CompletableDeferred<Int> {
        val result = CompletableDeferred<Int>()
        val replaced =
            synchronized(this) {
                val current = pending
                pending =
                    PendingWechatResponse(
                        appId = appId,
                        expectedResponseType = expectedResponseType,
                        transaction = transaction,
                        result = result,
                    )
                current?.result
            }
        // The displaced caller is failed outside the lock, so it can't wait forever on a deferred
        // that no response can now reach.
        replaced?.completeExceptionally(
            wechatNativeLaunchFailed(IllegalStateException("微信拉起已被新请求替换")),
        )
        return result
    }

    fun cancel(result: CompletableDeferred<Int>) {
        synchronized(this) {
            // Identity check: a cancel arriving after its request was replaced leaves the newer
            // entry in place. It does not complete the deferred.
            if (pending?.result === result) {
                pending = null
            }
        }
    }

    fun handleIntent(
        activity: Activity,
        intent: Intent,
        handler: IWXAPIEventHandler,
    ): Boolean {
        // With nothing pending, the SDK is not touched and the intent is reported as unhandled.
        val appId = synchronized(this) { pending?.appId } ?: return false
        return try {
            WXAPIFactory.createWXAPI(activity, appId, false).handleIntent(intent, handler)
        } catch (cause: Throwable) {
            fail(cause)
            false
        }
    }

    fun complete(response: BaseResp): Boolean {
        val result =
            synchronized(this) {
                val current = pending ?: return false
                // A response with the wrong type or transaction, for example a late reply to a
                // replaced request, returns false and keeps the current entry waiting.
                if (
                    response.type != current.expectedResponseType ||
                    response.transaction != current.transaction
                ) {
                    return false
                }
                pending = null
                current.result
            }
        result.complete(response.errCode)
        return true
    }

    private fun fail(cause: Throwable) {
        val result =
            synchronized(this) {
                val current = pending ?: return
                pending = null
                current.result
            }
        result.completeExceptionally(wechatNativeLaunchFailed(cause))
    }
}
