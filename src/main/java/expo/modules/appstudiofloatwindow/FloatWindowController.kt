/*
 * Runs an app-wide overlay window that can be dragged and that switches between several small
 * panels: a home menu, a collapsed icon, a voice-package list, a pending-send bubble, and full
 * voice, high-voice and text-voice views. FloatRootView turns raw touches into drag deltas and a
 * release callback. FloatWindowController owns the WindowManager.LayoutParams and moves the window
 * from those callbacks. Each panel change goes through displayPanel, which records the panel,
 * tears down the previous views and builds the new ones. User actions are mostly reported through
 * emit as named events, and the host answers by calling the controller's public methods again.
 */
package expo.modules.appstudiofloatwindow

import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Checks canDrag once, on ACTION_DOWN, and keeps that answer for the whole gesture. A panel change
 * mid-gesture therefore neither starts nor stops a drag. Drag offsets come from raw screen
 * coordinates, so moving the window does not skew them. Children still receive every event. On a
 * release that FloatWindowDecisions.isTap rejects as too long, the children get an ACTION_CANCEL
 * copy instead of the ACTION_UP, so a long drag never fires a click on the view under the finger.
 */
private class FloatRootView(context: Context,private val canDrag: () -> Boolean,private val onDragStart: () -> Unit,private val onDrag: (Float, Float) -> Unit,private val onLongRelease: () -> Unit): FrameLayout(context) { private var initialTouchX = 0f; private var initialTouchY = 0f; private var touchStartedAtMillis = 0L; private var dragEnabledAtDown = false; init { isClickable = true }; override fun dispatchTouchEvent(event: MotionEvent): Boolean { when (event.actionMasked) { MotionEvent.ACTION_DOWN -> { dragEnabledAtDown = canDrag(); if (dragEnabledAtDown) { initialTouchX = event.rawX; initialTouchY = event.rawY; touchStartedAtMillis = SystemClock.uptimeMillis(); onDragStart() } } MotionEvent.ACTION_MOVE -> if (dragEnabledAtDown) onDrag(event.rawX - initialTouchX, event.rawY - initialTouchY); MotionEvent.ACTION_UP -> if (dragEnabledAtDown && !FloatWindowDecisions.isTap(SystemClock.uptimeMillis() - touchStartedAtMillis)) { onLongRelease(); val cancel = MotionEvent.obtain(event); cancel.action = MotionEvent.ACTION_CANCEL; super.dispatchTouchEvent(cancel); cancel.recycle(); return true } }; return super.dispatchTouchEvent(event) } }

/**
 * Keeps the state shared by all panels: the current panel, cached injected data, live panel views,
 * the voice-package player and the pending-send animation with its timer. The auto-dismiss
 * runnable re-checks the panel and the state when it runs, so a stale post cannot close some other
 * panel. The overlay settings intent carries FLAG_ACTIVITY_NEW_TASK because it is started from the
 * application context, which has no activity task.
 */
internal class FloatWindowController(context: Context, private val emit: (String, Map<String, Any?>) -> Unit) { private val appContext = context.applicationContext; private val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager; @Volatile private var rootView: FloatRootView? = null; private var windowParams: WindowManager.LayoutParams? = null; private var panel = FloatPanel.HOME; private var highVoiceConfig: FloatHighVoiceConfig? = null; private var highVoicePanel: FloatHighVoiceView? = null; private var voiceModes: List<FloatVoiceMode> = emptyList(); private var voicePanel: FloatVoicePanel? = null; private var voicePackageData = FloatPackageData(emptyList(), emptyList()); private var voicePackageState = FloatPackageState(); private var voicePackageScrollView: ScrollView? = null; private val voicePackageRows = mutableMapOf<String, TextView>(); private var textVoiceView: FloatTextVoiceView? = null; private var voicePackagePlayer: MediaPlayer? = null; private var playingVoicePackageId: String? = null; private var pendingSendState = PendingSendState.PENDING; private var pendingSendText = ""; private var pendingSendPulse: ObjectAnimator? = null; private val pendingSendHandler = Handler(Looper.getMainLooper()); private val pendingSendAutoDismiss = Runnable { if (panel == FloatPanel.PENDING_SEND && pendingSendState == PendingSendState.DONE) displayPanel(FloatPanel.HOME) }; private var dragStartX = 0; private var dragStartY = 0; fun isShowing(): Boolean = rootView != null; fun isOverlayGranted(): Boolean = Settings.canDrawOverlays(appContext); fun openOverlaySettings() { appContext.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${appContext.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
/**
 * Rebuilds the high-voice view only while it is the visible panel. displayPanel discards the old
 * view, so any in-progress state inside it is lost.
 */
fun setHighVoiceData(config: FloatHighVoiceConfig) { highVoiceConfig = config; if (panel == FloatPanel.HIGH_VOICE) displayPanel(FloatPanel.HIGH_VOICE) }

/**
 * The checks run in this order: the window must be showing, the feature must be exactly
 * "highVoice", and the high-voice config must have been injected. This guarantees that
 * displayPanel's checkNotNull on the config passes.
 */
fun openFeature(feature: String) { if (!isShowing()) throw IllegalStateException("FLOAT_WINDOW_NOT_SHOWING: 请先打开悬浮窗后重试"); if (feature != "highVoice") throw IllegalArgumentException("FLOAT_WINDOW_FEATURE_UNAVAILABLE: 暂不支持功能 $feature"); if (highVoiceConfig == null) throw IllegalStateException("FLOAT_HIGH_VOICE_DATA_REQUIRED: 请注入高级音色后重试"); displayPanel(FloatPanel.HIGH_VOICE) }
/**
 * Only stores the list. An already open voice panel keeps the modes it was built with until it is
 * displayed again.
 */
fun setVoiceModes(nextModes: List<FloatVoiceMode>) { if (nextModes.isEmpty()) throw IllegalStateException("FLOAT_WINDOW_VOICE_MODES_INVALID: 请注入至少一个本地 FMOD 音色"); voiceModes = nextModes }
/**
 * Returns false, without rebuilding, when the voice panel is already open, and true when it
 * switched to it.
 */
fun showVoicePanel(): Boolean { if (!isShowing()) throw IllegalStateException("FLOAT_WINDOW_NOT_SHOWING: 请先显示悬浮窗"); if (voiceModes.isEmpty()) throw IllegalStateException("FLOAT_WINDOW_VOICE_MODES_REQUIRED: 请先注入普通变声音色"); if (panel == FloatPanel.VOICE) return false; displayPanel(FloatPanel.VOICE); return true }
/**
 * The local panel here shadows the panel field. When no voice panel is alive, the produced output
 * is deleted through FloatVoicePanel.deleteUri.
 */
fun completeVoiceTransform(requestId: String, outputUri: String?, succeeded: Boolean) { val panel = voicePanel; if (panel == null) { FloatVoicePanel.deleteUri(outputUri); return }; panel.completeTransform(requestId, outputUri, succeeded) }

/**
 * Forwards the same request id to both the voice panel and the high-voice panel, whichever of them
 * currently exists.
 */
fun completeVoiceSave(requestId: String, succeeded: Boolean) { voicePanel?.completeSave(requestId, succeeded); highVoicePanel?.completeSave(requestId, succeeded) }
/**
 * Mirrors completeVoiceTransform for the high-voice view and passes the message through. The
 * output is deleted when that view is gone.
 */
fun completeHighVoiceTransform(requestId: String, outputUri: String?, succeeded: Boolean, message: String?) { val panel = highVoicePanel; if (panel == null) { FloatVoicePanel.deleteUri(outputUri); return }; panel.completeTransform(requestId, outputUri, succeeded, message) }

/**
 * Returns false if already showing and throws if overlay permission is missing. Otherwise it
 * always starts on the home panel.
 */
fun show(): Boolean {
        if (isShowing()) return false
        if (!isOverlayGranted()) throw IllegalStateException("FLOAT_WINDOW_OVERLAY_PERMISSION_REQUIRED: 请授权悬浮窗后重试")
        panel = FloatPanel.HOME
        val params = createWindowParams()
        // The drag lambdas move the window by the finger offset from the position saved at
        // touch-down. For example, with a start x of 40 and dx of 120.7, x becomes 160. Dragging
        // is off while the voice panel, the high-voice panel or the text-voice view is present.
        val root = FloatRootView(
            context = appContext,
            canDrag = { panel != FloatPanel.HIGH_VOICE && panel != FloatPanel.VOICE && textVoiceView == null },
            onDragStart = { dragStartX = params.x; dragStartY = params.y },
            onDrag = { dx, dy -> params.x = dragStartX + dx.toInt(); params.y = dragStartY + dy.toInt(); rootView?.let { windowManager.updateViewLayout(it, params) } },
            onLongRelease = { moveToEdge() }
        )
        // rootView must be set before displayPanel, which returns early without filling anything
        // when there is no root.
        rootView = root
        windowParams = params
        displayPanel(FloatPanel.HOME)
        // The content is built before the window is added. If adding fails, the fields are reset
        // so isShowing() stays false, and the error is rethrown.
        try { windowManager.addView(root, params) } catch (error: Throwable) { rootView = null; windowParams = null; throw error }
        return true
    }
    /**
     * Playback, the pending send animation and callbacks, and the panels are torn down before
     * the view is removed. Passing emitClosed = false suppresses the "closed" event.
     */
    fun hide(emitClosed: Boolean = true): Boolean { val root = rootView ?: return false; stopVoicePackagePlayback(); voicePackageScrollView = null; cancelPendingSendEffects(); clearPanels(); windowManager.removeView(root); rootView = null; windowParams = null; panel = FloatPanel.HOME; if (emitClosed) emit("closed", emptyMap()); return true }

/**
 * Stops any playback and resets the tab and playing state to FloatPackageState defaults. It also
 * drops the cached ScrollView so the new data gets a fresh list.
 */
fun showVoicePackage(data: FloatPackageData): Boolean { if (!isShowing()) throw IllegalStateException("FLOAT_WINDOW_NOT_SHOWING: 请先打开悬浮窗"); stopVoicePackagePlayback(); voicePackageData = data; voicePackageState = FloatPackageState(); voicePackageScrollView = null; displayPanel(FloatPanel.PACKAGE); return true }

/**
 * The tab must be "favorites" or "recordings", and any playingId must exist in that tab's rows.
 * For example, tab "recordings" with an id that exists only in favorites throws. While the package
 * panel is shown, a tab change rebuilds the page, while the same tab only restyles the rows.
 * Otherwise the state is just stored.
 */
fun setVoicePackageState(state: FloatPackageState) { if (state.tab != "favorites" && state.tab != "recordings") throw IllegalArgumentException("FLOAT_PACKAGE_INVALID_TAB: ${state.tab}"); val rows = if (state.tab == "favorites") voicePackageData.favorites else voicePackageData.recordings; state.playingId?.let { id -> if (rows.none { it.id == id }) throw IllegalArgumentException("FLOAT_PACKAGE_UNKNOWN_VOICE: $id") }; val tabChanged = voicePackageState.tab != state.tab; voicePackageState = state; if (panel == FloatPanel.PACKAGE) if (tabChanged) displayPanel(FloatPanel.PACKAGE) else updateVoicePackageRows() }

fun playVoicePackageItem(id: String, uri: String) { if (id.isBlank() || uri.isBlank()) throw IllegalArgumentException("FLOAT_PACKAGE_INVALID_VOICE"); val item = (voicePackageData.favorites + voicePackageData.recordings).firstOrNull { it.id == id && it.uri == uri } ?: throw IllegalArgumentException("FLOAT_PACKAGE_UNKNOWN_VOICE: $id"); stopVoicePackagePlayback(); val mediaPlayer = MediaPlayer(); voicePackagePlayer = mediaPlayer; playingVoicePackageId = item.id; mediaPlayer.setOnPreparedListener { prepared -> if (playingVoicePackageId == item.id) prepared.start() else prepared.release() }; mediaPlayer.setOnCompletionListener { completeVoicePackagePlayback(item.id) }; mediaPlayer.setOnErrorListener { _, _, _ -> completeVoicePackagePlayback(item.id); true }; try { val source = Uri.parse(item.uri); if (source.scheme == ContentResolver.SCHEME_CONTENT || source.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) mediaPlayer.setDataSource(appContext, source) else mediaPlayer.setDataSource(item.uri); mediaPlayer.prepareAsync() } catch (error: Throwable) { completeVoicePackagePlayback(item.id); throw error } }

/**
 * The fields are cleared before release. Late callbacks from the old player then fail the id check
 * in completeVoicePackagePlayback and emit nothing. Each step uses runCatching because stop or
 * release can throw on a player in an invalid state. This path emits no completion event.
 */
fun stopVoicePackagePlayback() { val mediaPlayer = voicePackagePlayer; voicePackagePlayer = null; playingVoicePackageId = null; if (mediaPlayer != null) { runCatching { if (mediaPlayer.isPlaying) mediaPlayer.stop() }; runCatching { mediaPlayer.release() } } }

/**
 * Stops playback first, so leaving the package list never leaves audio running.
 */
fun showHome() { stopVoicePackagePlayback(); displayPanel(FloatPanel.HOME) }

/**
 * Requires the root to be attached, not merely created. This bypasses displayPanel: the panel
 * field keeps its value, views are swapped directly, and textVoiceView being set is what disables
 * dragging. The view's close callback returns home through displayPanel, which clears
 * textVoiceView. Window flags are reset first, and the view can later toggle them through
 * setKeyboardMode.
 */
fun showTextVoice(data: FloatTextVoiceData) { val root = rootView?.takeIf { it.isAttachedToWindow } ?: throw IllegalStateException("FLOAT_WINDOW_NOT_SHOWING: 请先开启悬浮窗"); setKeyboardMode(false); root.removeAllViews(); val view = FloatTextVoiceView(appContext, data, emit, { displayPanel(FloatPanel.HOME) }, ::setKeyboardMode); textVoiceView = view; root.addView(view) }

/**
 * With no text-voice view alive, the transform output is deleted rather than delivered.
 */
fun completeTextVoiceTransform(requestId: String, outputUri: String?, succeeded: Boolean, message: String?) { val view = textVoiceView; if (view == null) { FloatVoicePanel.deleteUri(outputUri); return }; view.completeTransform(requestId, outputUri, succeeded, message) }

fun completeTextVoiceSave(requestId: String, succeeded: Boolean) { textVoiceView?.completeSave(requestId, succeeded) }

/**
 * Rewrites the flags from FloatWindowDecisions.flags. Before the view is attached, only the params
 * are changed, and addView picks them up later.
 */
internal fun setKeyboardMode(enabled: Boolean) { val root = rootView ?: return; val params = windowParams ?: return; params.flags = FloatWindowDecisions.flags(enabled); if (root.isAttachedToWindow) windowManager.updateViewLayout(root, params) }
/**
 * moveToEdge is posted rather than called directly, so it runs after layout, when root.width holds
 * the new bubble's width.
 */
fun showPendingSend(text: String) { if (!isShowing()) throw IllegalStateException("FLOAT_WINDOW_NOT_SHOWING: 请先打开悬浮窗"); if (text.isBlank()) throw IllegalArgumentException("FLOAT_PENDING_SEND_TEXT_REQUIRED: 文案不能为空"); pendingSendText = text; pendingSendState = PendingSendState.PENDING; displayPanel(FloatPanel.PENDING_SEND); rootView?.post(::moveToEdge) }
/**
 * An unknown state string throws even when the bubble is not shown, because validation comes
 * before the panel check. A transition that leaves the state unchanged redraws nothing. The
 * auto-dismiss is posted after displayPanel, because displayPanel cancels that callback.
 */
fun setPendingSendState(state: String) { val event = when (state) { "playing" -> PendingSendEvent.PLAYBACK_STARTED; "done" -> PendingSendEvent.PLAYBACK_COMPLETED; else -> throw IllegalArgumentException("FLOAT_PENDING_SEND_STATE_INVALID: $state") }; if (panel != FloatPanel.PENDING_SEND) return; val next = FloatPendingSendDecisions.next(pendingSendState, event); if (next == pendingSendState) return; pendingSendState = next; displayPanel(FloatPanel.PENDING_SEND); if (next == PendingSendState.DONE) pendingSendHandler.postDelayed(pendingSendAutoDismiss, FloatPendingSendDecisions.DONE_AUTO_DISMISS_MS) }
/**
 * Does nothing unless the pending-send bubble is the current panel.
 */
fun dismissPendingSend() { if (panel != FloatPanel.PENDING_SEND) return; displayPanel(FloatPanel.HOME) }
/**
 * Uses TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it. START|TOP gravity makes x
 * and y offsets from the screen's top-left, which is what the drag and moveToEdge arithmetic
 * assumes.
 */
private fun createWindowParams(): WindowManager.LayoutParams { val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE; return WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, FloatWindowDecisions.flags(false), PixelFormat.TRANSLUCENT).also { it.gravity = Gravity.START or Gravity.TOP; it.x = 0; it.y = FloatWindowDecisions.initialY(appContext.resources.displayMetrics.heightPixels); it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE } }

/**
 * The panel is recorded even without a root, so the chosen panel survives until show().
 * Pending-send effects are cancelled on every switch, including a redraw of the bubble itself.
 */
private fun displayPanel(nextPanel: FloatPanel) {
        panel = nextPanel
        // Row references and the cached list are dropped on leaving the package panel, so
        // updateVoicePackageRows cannot touch detached rows.
        if (nextPanel != FloatPanel.PACKAGE) { voicePackageRows.clear(); voicePackageScrollView = null }
        cancelPendingSendEffects()
        val root = rootView ?: return
        clearPanels()
        root.removeAllViews()
        root.addView(when (nextPanel) {
            FloatPanel.HOME -> createHomePanel()
            FloatPanel.PACKAGE -> createVoicePackagePanel()
            FloatPanel.REDUCED -> createReducedPanel()
            // Expects highVoiceConfig to be present. openFeature and setHighVoiceData reach this
            // only after checking or setting it.
            FloatPanel.HIGH_VOICE -> FloatHighVoiceView(appContext, checkNotNull(highVoiceConfig), emit) { displayPanel(FloatPanel.HOME) }.also { highVoicePanel = it }
            // The voice panel gets the current modes and a close callback that returns home.
            FloatPanel.VOICE -> FloatVoicePanel(appContext, voiceModes, emit) { displayPanel(FloatPanel.HOME) }.also { voicePanel = it }
            FloatPanel.PENDING_SEND -> createPendingSendBubble()
        })
    }
    // With no panel left, a late transform result is deleted instead of shown.
    private fun clearPanels() { voicePanel?.dispose(); voicePanel = null; highVoicePanel = null; textVoiceView = null }
    /**
     * Stops the pulse animation and removes any pending auto-dismiss post.
     */
    private fun cancelPendingSendEffects() { pendingSendPulse?.cancel(); pendingSendPulse = null; pendingSendHandler.removeCallbacks(pendingSendAutoDismiss) }
    private fun createPendingSendBubble(): View {
        // The done state replaces the bubble with a 36dp check circle, so the window width
        // changes.
        if (pendingSendState == PendingSendState.DONE) return TextView(appContext).apply { text = "✓"; gravity = Gravity.CENTER; setTextColor(GREEN); setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f); background = roundedBackground(BLACK_70, 18, PRIMARY, 1); layoutParams = FrameLayout.LayoutParams(dp(36), dp(36)) }
        val playing = pendingSendState == PendingSendState.PLAYING
        // While playing, the bubble is filled with PRIMARY; otherwise it uses translucent black.
        val row = LinearLayout(appContext).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(dp(12), dp(8), dp(4), dp(8)); background = roundedBackground(if (playing) PRIMARY else BLACK_70, 18, PRIMARY, 1); layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        val dot = View(appContext).apply { background = roundedBackground(Color.WHITE, 4) }
        row.addView(dot, LinearLayout.LayoutParams(dp(8), dp(8)).apply { marginEnd = dp(6) })
        // Pulses the dot's alpha between 1 and 0.25 every 600ms, reversing forever. The animator
        // is stored so cancelPendingSendEffects can stop it.
        if (playing) { pendingSendPulse = ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, .25f).apply { duration = 600L; repeatMode = ObjectAnimator.REVERSE; repeatCount = ObjectAnimator.INFINITE; start() } }
        row.addView(TextView(appContext).apply { text = pendingSendText; setTextColor(Color.WHITE); setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f); isSingleLine = true; maxWidth = dp(220) })
        // The close mark only emits pendingSendCancel. Leaving the bubble is up to the host,
        // through dismissPendingSend or another panel call.
        row.addView(TextView(appContext).apply { text = "✕"; setTextColor(Color.WHITE); setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f); setPadding(dp(8), dp(4), dp(8), dp(4)); contentDescription = "取消待发送"; setOnClickListener { emit("pendingSendCancel", emptyMap()) } })
        return row
    }
    /**
     * Builds a 78dp-wide column: a collapse button, four feature rows separated by dividers, and
     * the exit and to-app buttons.
     */
    private fun createHomePanel(): View {
        val layout = LinearLayout(appContext).apply { orientation = LinearLayout.VERTICAL; layoutParams = ViewGroup.LayoutParams(dp(78), ViewGroup.LayoutParams.WRAP_CONTENT); background = roundedBackground(BLACK_70, 8, PRIMARY, 1) }
        val back = ImageButton(appContext).apply {
            setImageResource(R.drawable.ic_white_back)
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, 0, 0, 0)
            contentDescription = "收起"
            scaleType = ImageView.ScaleType.CENTER
            // Collapsing goes through FloatWindowDecisions.nextPanel rather than naming a panel
            // directly.
            setOnClickListener { displayPanel(FloatWindowDecisions.nextPanel(panel, FloatPanelAction.COLLAPSE)) }
        }
        layout.addView(back, linearParams(15, 15, Gravity.START).apply { marginStart = dp(10); topMargin = dp(10) })
        // Feature rows only emit vipGate with the feature key. Opening the matching panel is left
        // to the host.
        addFeatureRow(layout, "高级变声", "highVoice", 5)
        addDivider(layout)
        addFeatureRow(layout, "普通变声", "voice")
        addDivider(layout)
        addFeatureRow(layout, "文字变声", "textVoice")
        addDivider(layout)
        addFeatureRow(layout, "语音包", "package")
        addDivider(layout)
        // hide() emits "closed" first, then "exit" follows, so listeners receive both events in
        // that order.
        layout.addView(actionButton("退出", GREEN) { hide(); emit("exit", emptyMap()) }, linearParams(58, 22, Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(10) })
        // "toApp" is emitted even when the package has no launch intent and nothing is started.
        layout.addView(actionButton("去应用", PRIMARY) { appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)?.also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP); appContext.startActivity(it) }; emit("toApp", emptyMap()) }, linearParams(58, 22, Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(10); bottomMargin = dp(12) })
        return layout
    }

    /**
     * topMarginDp defaults to 0. Only the first row is given 5dp to clear the back button.
     */
    private fun addFeatureRow(layout: LinearLayout, label: String, feature: String, topMarginDp: Int = 0) { layout.addView(TextView(appContext).apply { text = label; gravity = Gravity.CENTER; setPadding(0, dp(10), 0, dp(10)); setTextColor(PRIMARY); setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f); setOnClickListener { emit("vipGate", mapOf("feature" to feature)) } }, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL).apply { marginStart = dp(10); marginEnd = dp(10); topMargin = dp(topMarginDp) }) }

    /**
     * The height of 1 goes through dp(). At density 2.75 it becomes 2 pixels.
     */
    private fun addDivider(layout: LinearLayout) { layout.addView(View(appContext).apply { setBackgroundColor(LINE) }, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.CENTER_HORIZONTAL).apply { marginStart = dp(10); marginEnd = dp(10) }) }
    /**
     * The page has a fixed 250×181dp size. The list takes whatever height the header and margins
     * leave.
     */
    private fun createVoicePackagePanel(): View {
        val page = LinearLayout(appContext).apply { orientation = LinearLayout.VERTICAL; layoutParams = ViewGroup.LayoutParams(dp(250), dp(181)); setPadding(0, dp(12), 0, 0); background = roundedBackground(BLACK_70, 12, PRIMARY, 1) }
        val headerLayout = FrameLayout(appContext)
        // The header only emits voicePackageBack and does not navigate by itself.
        val backButton = TextView(appContext).apply { text = "语音包"; gravity = Gravity.CENTER_VERTICAL; setTextColor(Color.WHITE); setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f); setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_white_back, 0, 0, 0); compoundDrawablePadding = dp(1); contentDescription = "返回悬浮窗主页"; setOnClickListener { emit("voicePackageBack", emptyMap()) } }
        headerLayout.addView(backButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START).apply { marginStart = dp(12) })
        val tabs = LinearLayout(appContext).apply { orientation = LinearLayout.HORIZONTAL }
        tabs.addView(voicePackageTab("收藏语音", "favorites"))
        // The second tab passes its own params with a 10dp start margin. The first tab keeps the
        // params set inside voicePackageTab.
        tabs.addView(voicePackageTab("变声语音", "recordings"), linearParams(46, 17, Gravity.CENTER).apply { marginStart = dp(10) })
        headerLayout.addView(tabs, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(17), Gravity.END or Gravity.CENTER_VERTICAL).apply { marginEnd = dp(15) })
        page.addView(headerLayout, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, 17, Gravity.CENTER))

        val rows = if (voicePackageState.tab == "favorites") voicePackageData.favorites else voicePackageData.recordings
        // The ScrollView is cached across rebuilds of the same data. showVoicePackage and leaving
        // the panel drop it.
        val list = voicePackageScrollView ?: ScrollView(appContext).apply { isFillViewport = true }.also { voicePackageScrollView = it }
        // A tab change rebuilds the page around the same list, so it leaves the old page first.
        (list.parent as? ViewGroup)?.removeView(list)
        list.removeAllViews()
        val content = LinearLayout(appContext).apply { orientation = LinearLayout.VERTICAL }
        voicePackageRows.clear()
        // Rows are keyed by id, so with duplicate ids only the last row is tracked for
        // highlighting. MARQUEE only scrolls while a TextView is selected, which
        // updateVoicePackageRows sets for the playing row.
        rows.forEach { item -> val row = TextView(appContext).apply { text = item.title; isSingleLine = true; ellipsize = TextUtils.TruncateAt.MARQUEE; setPadding(dp(10), dp(10), dp(10), 0); setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f); contentDescription = "播放${item.title}"; setOnClickListener { emit("voicePackageItemPress", mapOf("id" to item.id)) } }; voicePackageRows[item.id] = row; content.addView(row) }
        updateVoicePackageRows()
        list.addView(content)
        // A height of 0 with weight 1 makes the list fill the rest of the fixed page height.
        page.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f).apply { topMargin = dp(10) })
        return page
    }
    private fun voicePackageTab(label: String, tab: String): TextView {
        val selected = voicePackageState.tab == tab
        // A tab only emits voicePackageTabPress. The selection changes when the host calls
        // setVoicePackageState.
        return TextView(appContext).apply { text = label; gravity = Gravity.CENTER; setTextColor(if (selected) Color.WHITE else WHITE_50); setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f); background = roundedBackground(if (selected) PRIMARY else Color.TRANSPARENT, 9); setOnClickListener { emit("voicePackageTabPress", mapOf("tab" to tab)) }; layoutParams = linearParams(46, 17, Gravity.CENTER) }
    }
    /**
     * Highlights exactly the row whose id equals playingId and dims all the others.
     */
    private fun updateVoicePackageRows() { voicePackageRows.forEach { (id, row) -> row.isSelected = voicePackageState.playingId == id; row.setTextColor(if (row.isSelected) PRIMARY else PRIMARY_80) } }

    /**
     * Ignores callbacks for any id other than the current one, so stopped or replaced players emit
     * nothing.
     */
    private fun completeVoicePackagePlayback(id: String) { if (playingVoicePackageId != id) return; voicePackagePlayer?.release(); voicePackagePlayer = null; playingVoicePackageId = null; emit("voicePackagePlaybackComplete", mapOf("id" to id)) }

    /**
     * Tapping the icon asks FloatWindowDecisions.nextPanel for the expanded panel.
     */
    private fun createReducedPanel(): View { return ImageView(appContext).apply { setImageResource(R.drawable.ic_float_reduce); adjustViewBounds = true; contentDescription = "展开悬浮窗"; setOnClickListener { displayPanel(FloatWindowDecisions.nextPanel(panel, FloatPanelAction.EXPAND)) } } }

    private fun actionButton(label: String, textColor: Int, onClick: () -> Unit): TextView { return TextView(appContext).apply { text = label; gravity = Gravity.CENTER; setTextColor(textColor); setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f); background = roundedBackground(Color.WHITE, 11); setOnClickListener { onClick() } } }

    /**
     * Passes the current x, the measured width and the screen width to FloatWindowDecisions.edgeX.
     * A width read before layout would be 0.
     */
    private fun moveToEdge() { val root = rootView ?: return; val params = windowParams ?: return; params.x = FloatWindowDecisions.edgeX(params.x, root.width, appContext.resources.displayMetrics.widthPixels); windowManager.updateViewLayout(root, params) }

    /**
     * A stroke is drawn only when a stroke color is given.
     */
    private fun roundedBackground(fillColor: Int, radiusDp: Int, strokeColor: Int? = null, strokeDp: Int = 0): GradientDrawable { return GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; setColor(fillColor); cornerRadius = dp(radiusDp).toFloat(); strokeColor?.let { setStroke(dp(strokeDp), it) } } }

    /**
     * Negative values pass through as the MATCH_PARENT or WRAP_CONTENT constants, and other values
     * are treated as dp. For example, 58 at density 3 becomes 174 pixels.
     */
    private fun linearParams(width: Int, heightDp: Int, gravity: Int): LinearLayout.LayoutParams { return LinearLayout.LayoutParams(if (width >= 0) dp(width) else width, if (heightDp >= 0) dp(heightDp) else heightDp).apply { this.gravity = gravity } }

    /**
     * Truncates toward zero: 15dp at density 2.75 gives 41 pixels.
     */
    private fun dp(value: Int): Int = (value * appContext.resources.displayMetrics.density).toInt()

    /**
     * The eight-digit colors carry alpha in their first two hex digits, which gives the
     * translucent variants.
     */
    private companion object { val PRIMARY = Color.parseColor("#7C4DFF"); val BLACK_70 = Color.parseColor("#B3000000"); val LINE = Color.parseColor("#ECECEC"); val PRIMARY_80 = Color.parseColor("#807C4DFF"); val WHITE_50 = Color.parseColor("#80FFFFFF"); val GREEN = Color.parseColor("#34B37A") } }
