/*
 * Runs a floating voice-changer panel. Holding the record area captures microphone audio to a
 * cache file. Once the recording is accepted, a grid of modes appears, and tapping a mode emits a
 * transform request with a fresh request id. The host answers through completeTransform or
 * completeSave, and only an answer whose id matches the active one is applied. Every state change
 * goes through transition, which asks FloatVoiceDecisions for the next state and redraws all
 * visibility in renderState. dispose stops the recorder and the player, deletes the panel's own
 * temporary files and clears pending handler work.
 */
package expo.modules.appstudiofloatwindow

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import java.io.File

/**
 * Each entry in modes becomes one grid cell and must name an existing drawable avatar, or building
 * the panel throws. emit sends events to the host. onBack is called after dispose when the header
 * title is tapped.
 */
internal class FloatVoicePanel(
  context: Context,
  private val modes: List<FloatVoiceMode>,
  private val emit: (String, Map<String, Any>) -> Unit,
  private val onBack: () -> Unit
) : LinearLayout(context) {
  /**
   * Bound to the main looper, so the max-duration callback runs finishRecording on the UI thread.
   * dispose clears every pending post.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val recordView = LinearLayout(context)
  private val recordingIcon = ImageView(context)
  private val recordingTips = TextView(context)
  private val modeGrid = GridLayout(context)
  /**
   * The lambda only captures requestSend, so building the button during field initialisation is
   * fine; it calls requestSend on click.
   */
  private val sendButton = sendControl("发送") { requestSend() }
  private val spinner = ProgressBar(context)
  /**
   * actionControl creates these INVISIBLE, and renderState shows them only in MODES or CONVERTING.
   */
  private val originalButton = actionControl("原声", R.drawable.ic_float_original_play)
  private val resetButton = actionControl("重录", R.drawable.ic_float_reset)
  private val saveButton = actionControl("保存", R.drawable.ic_float_save)
  /**
   * Maps mode.id to the pair (selected circle, check mark). If two modes share an id, the later
   * cell overwrites the entry, and selectMode never toggles the earlier cell's views.
   */
  private val modeSelections = linkedMapOf<String, Pair<View, ImageView>>()

  /**
   * Change this only through transition, so the UI is redrawn after every change.
   */
  private var state = FloatVoiceState.READY
  private var recorder: MediaRecorder? = null
  private var player: MediaPlayer? = null
  private var recordingPath: String? = null
  /**
   * Uses elapsedRealtime, which is monotonic, so a wall-clock change cannot distort the measured
   * duration.
   */
  private var recordingStartedAtMillis = 0L
  /**
   * Holds the duration as returned by FloatVoiceDecisions. It is sent with save requests, and
   * clearTemporaryFiles resets it to zero.
   */
  private var recordingDurationMillis = 0L
  private var transformedPath: String? = null
  private var selectedMode: FloatVoiceMode? = null
  /**
   * Only a transform answer with this id is applied. A new mode selection replaces it, and a reset
   * clears it.
   */
  private var activeTransformRequestId: String? = null
  private var activeSaveRequestId: String? = null
  /**
   * Appended to the clock value so two ids made in the same millisecond still differ.
   */
  private var requestSequence = 0L
  private var playingOriginal = false
  /**
   * Once set, it is never cleared. It blocks recording, mode selection and both completion
   * callbacks.
   */
  private var disposed = false

  init {
    orientation = VERTICAL
    // The height 181dp equals the 45dp header plus the 136dp body added below.
    layoutParams = ViewGroup.LayoutParams(250.dp(), 181.dp())
    background = roundedBackground(BLACK_70, 12, PRIMARY, 1)
    addView(createHeader(), LayoutParams(LayoutParams.MATCH_PARENT, 45.dp()))
    addView(
      createBody(),
      LayoutParams(LayoutParams.MATCH_PARENT, 136.dp())
    )
    // Applies the initial READY layout, because the views above were built with their own default
    // visibility.
    renderState()
  }

  /**
   * Stale or post-dispose answers are dropped, and their output file is deleted because nothing
   * else will reference it.
   */
  fun completeTransform(requestId: String, outputUri: String?, succeeded: Boolean) {
    if (requestId != activeTransformRequestId || disposed) {
      deleteUri(outputUri)
      return
    }
    activeTransformRequestId = null
    // Runs before the success check, so the converting state ends on failure as well.
    transition(FloatVoiceAction.CONVERSION_FINISHED)
    val outputPath = outputUri?.filePathFromUri()
    if (!succeeded || outputPath == null || !File(outputPath).isFile) {
      deleteUri(outputUri)
      toast("变声失败")
      return
    }
    // Stored before renderState so the send button becomes visible. The result then plays
    // automatically.
    transformedPath = outputPath
    renderState()
    play(outputPath, original = false)
  }

  /**
   * Saving is not part of the state machine. A matching answer only clears the guard and shows a
   * toast.
   */
  fun completeSave(requestId: String, succeeded: Boolean) {
    if (requestId != activeSaveRequestId || disposed) return
    activeSaveRequestId = null
    toast(if (succeeded) "保存成功" else "保存失败")
  }

  /**
   * Idempotent. Both the back tap and onDetachedFromWindow call it, so the second call returns
   * early.
   */
  fun dispose() {
    if (disposed) return
    disposed = true
    stopRecorderWithoutResult()
    stopPlayback()
    clearTemporaryFiles()
    handler.removeCallbacksAndMessages(null)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    FloatWindowAudioRecordService.startIfPermitted(context)
  }

  /**
   * dispose runs first, so recording stops before the audio record service is asked to stop.
   */
  override fun onDetachedFromWindow() {
    dispose()
    FloatWindowAudioRecordService.stop(context)
    super.onDetachedFromWindow()
  }

  private fun createHeader(): View {
    val header = FrameLayout(context)
    header.addView(
      TextView(header.context).apply {
        text = "普通变声"
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        textSize = 14f
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_float_back, 0, 0, 0)
        compoundDrawablePadding = 1.dp()
        setPadding(12.dp(), 0, 0, 0)
        contentDescription = "返回悬浮窗主页"
        // dispose runs before onBack, so recording and playback end and the temp files are removed
        // before control leaves the panel.
        setOnClickListener {
          dispose()
          onBack()
        }
      },
      FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT,
        Gravity.START
      )
    )
    header.addView(
      LinearLayout(header.context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(originalButton)
        addView(
          resetButton,
          LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            marginStart = 15.dp()
            marginEnd = 15.dp()
          }
        )
        addView(
          saveButton,
          LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            marginEnd = 12.dp()
          }
        )
      },
      FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT,
        Gravity.END
      )
    )
    originalButton.setOnClickListener { toggleOriginalPlayback() }
    resetButton.setOnClickListener { resetRecording() }
    saveButton.setOnClickListener { requestSave() }
    return header
  }

  private fun createBody(): View {
    val body = LinearLayout(context)
    body.orientation = VERTICAL
    val content = FrameLayout(body.context)
    recordView.orientation = VERTICAL
    recordView.gravity = Gravity.CENTER
    recordingIcon.setImageResource(R.drawable.ic_float_voice_volume_bg)
    recordView.addView(recordingIcon, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    recordingTips.text = READY_TIP
    recordingTips.textSize = 12f
    recordingTips.setTextColor(Color.WHITE)
    recordView.addView(
      recordingTips,
      LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 14.dp() }
    )
    // handleRecordTouch consumes every event, so this view keeps receiving the gesture until UP or
    // CANCEL ends the recording.
    recordView.setOnTouchListener { _, event -> handleRecordTouch(event) }
    content.addView(recordView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    modeGrid.columnCount = 4
    modeGrid.alignmentMode = GridLayout.ALIGN_BOUNDS
    // Four columns, so six modes fill one row of four and a second of two. The ScrollView lets
    // extra rows scroll inside the fixed body height.
    modes.forEach { mode -> modeGrid.addView(createModeCell(mode)) }
    content.addView(
      ScrollView(content.context).apply {
        isFillViewport = true
        // renderState shows or hides this ScrollView through modeGrid.parent, so modeGrid must
        // stay its direct child.
        visibility = GONE
        addView(modeGrid, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
      },
      FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    )
    spinner.isIndeterminate = true
    content.addView(spinner, FrameLayout.LayoutParams(30.dp(), 30.dp(), Gravity.CENTER))
    // Zero height with weight 1 gives the content all body height left after the 34dp send button,
    // or the whole body while that button is GONE.
    body.addView(content, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    sendButton.visibility = GONE
    body.addView(
      sendButton,
      LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 34.dp())
    )
    return body
  }

  private fun createModeCell(mode: FloatVoiceMode): View {
    val cell = FrameLayout(context)
    cell.layoutParams = GridLayout.LayoutParams().apply {
      width = 62.dp()
      height = 75.dp()
    }
    val box = LinearLayout(cell.context)
    box.orientation = VERTICAL
    box.gravity = Gravity.CENTER_HORIZONTAL
    val avatarFrame = FrameLayout(cell.context)
    val selectedBackground = View(cell.context).apply {
      background = ovalBackground(Color.WHITE)
      visibility = GONE
    }
    avatarFrame.addView(selectedBackground, FrameLayout.LayoutParams(54.dp(), 54.dp(), Gravity.CENTER))
    // Looks up the drawable by name at runtime. A result of 0 means not found, and check then
    // throws IllegalStateException with the mode's resource name.
    val avatarId = cell.resources.getIdentifier(mode.avatarResource, "drawable", cell.context.packageName)
    check(avatarId != 0) { "FLOAT_WINDOW_VOICE_MODES_INVALID: missing avatar ${mode.avatarResource}" }
    avatarFrame.addView(
      ImageView(cell.context).apply {
        setImageResource(avatarId)
        scaleType = ImageView.ScaleType.CENTER_CROP
        background = ovalBackground(Color.TRANSPARENT)
        // Clipping to the outline of the oval background crops the avatar to a circle.
        clipToOutline = true
        contentDescription = mode.title
      },
      FrameLayout.LayoutParams(52.dp(), 52.dp(), Gravity.CENTER)
    )
    val selectedMark = ImageView(cell.context).apply {
      setImageResource(R.drawable.check_collection_senior_selector)
      visibility = GONE
    }
    avatarFrame.addView(selectedMark, FrameLayout.LayoutParams(20.dp(), 20.dp(), Gravity.TOP or Gravity.START))
    box.addView(avatarFrame, LinearLayout.LayoutParams(54.dp(), 54.dp()))
    box.addView(
      TextView(cell.context).apply {
        text = mode.title
        textSize = 12f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        maxLines = 1
      },
      LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 3.dp() }
    )
    cell.addView(box, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    if (mode.isRecommended) {
      cell.addView(
        TextView(cell.context).apply {
          text = "推荐"
          textSize = 11f
          setTextColor(Color.WHITE)
          gravity = Gravity.CENTER
          background = roundedBackground(RECOMMEND, 9)
        },
        FrameLayout.LayoutParams(34.dp(), 18.dp(), Gravity.TOP or Gravity.END)
      )
    }
    modeSelections[mode.id] = selectedBackground to selectedMark
    cell.setOnClickListener { selectMode(mode) }
    return cell
  }

  /**
   * Any other action, such as MOVE, is also consumed, so the gesture stays with this view.
   */
  private fun handleRecordTouch(event: MotionEvent): Boolean =
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        startRecording()
        true
      }
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> {
        finishRecording()
        true
      }
      else -> true
    }

  /**
   * Only READY starts a capture. Without the RECORD_AUDIO grant, the panel shows a toast and
   * leaves the state unchanged.
   */
  private fun startRecording() {
    if (state != FloatVoiceState.READY || disposed) return
    if (context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
      toast("请先开启录音权限")
      return
    }
    // Deletes any earlier recording and transform output before a new capture overwrites the
    // paths.
    clearTemporaryFiles()
    val output = File(context.cacheDir, "float-window-voice-${SystemClock.elapsedRealtime()}.m4a")
    try {
      createRecorder().also { recorder = it }.apply {
        setAudioSource(MediaRecorder.AudioSource.MIC)
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        setAudioEncodingBitRate(128_000)
        setAudioSamplingRate(44_100)
        setOutputFile(output.absolutePath)
        // At 60,000 ms the recorder reports MAX_DURATION_REACHED. The listener posts
        // finishRecording, which stops the recording as if the finger were lifted.
        setMaxDuration(MAX_RECORDING_MILLIS.toInt())
        setOnInfoListener { _, what, _ ->
          if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            handler.post { finishRecording() }
          }
        }
        prepare()
        start()
      }
    } catch (_: Exception) {
      // Releases a recorder that failed during setup or start, and removes any partial file, so
      // nothing is left to clean up.
      recorder?.release()
      recorder = null
      output.delete()
      toast("录音失败")
      return
    }
    // The path and start time are set only after start succeeds, and only then does the state move
    // on.
    recordingPath = output.absolutePath
    recordingStartedAtMillis = SystemClock.elapsedRealtime()
    transition(FloatVoiceAction.HOLD)
  }

  private fun finishRecording() {
    // Ignores calls outside RECORDING. This covers an UP after a failed start, and a finger lift
    // that arrives after the max-duration post already finished the recording.
    if (state != FloatVoiceState.RECORDING) return
    val durationMillis = SystemClock.elapsedRealtime() - recordingStartedAtMillis
    // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The finally
    // block releases the recorder whether or not stop threw.
    val stopped = try {
      recorder?.stop()
      true
    } catch (_: RuntimeException) {
      false
    } finally {
      recorder?.release()
      recorder = null
    }
    // A failed stop is rejected regardless of length. For example, 600 ms gives the
    // short-recording toast, while a failed stop after 1,500 ms gives the generic failure toast.
    val acceptedMillis = if (stopped) FloatVoiceDecisions.acceptedDurationMillis(durationMillis) else null
    if (acceptedMillis == null) {
      recordingPath?.let { File(it).delete() }
      recordingPath = null
      toast(if (durationMillis < MIN_RECORDING_MILLIS) "录音时间太短" else "录音失败")
      transition(FloatVoiceAction.RECORDING_REJECTED)
      return
    }
    recordingDurationMillis = acceptedMillis
    transition(FloatVoiceAction.RECORDING_ACCEPTED)
  }

  private fun selectMode(mode: FloatVoiceMode) {
    // Also allowed while CONVERTING. The new request id replaces the pending one, so
    // completeTransform discards the earlier answer and deletes its file.
    if ((state != FloatVoiceState.MODES && state != FloatVoiceState.CONVERTING) || disposed) return
    stopPlayback()
    // The previous result is removed, so the send button hides until the new transform completes.
    transformedPath?.let { File(it).delete() }
    transformedPath = null
    selectedMode = mode
    modeSelections.forEach { (id, views) ->
      val visibility = if (id == mode.id) View.VISIBLE else View.GONE
      views.first.visibility = visibility
      views.second.visibility = visibility
    }
    // Without a recording, the highlight still moves but no request is emitted.
    val input = recordingPath ?: return
    val requestId = nextRequestId()
    activeTransformRequestId = requestId
    if (state == FloatVoiceState.MODES) {
      transition(FloatVoiceAction.SELECT_MODE)
    } else {
      // Already converting, so only a redraw is needed. The spinner stays, and the send button
      // hides because transformedPath is now null.
      renderState()
    }
    emit(
      "voiceTransformRequested",
      mapOf(
        "requestId" to requestId,
        "inputUri" to Uri.fromFile(File(input)).toString(),
        "effectId" to mode.effectId
      )
    )
  }

  private fun toggleOriginalPlayback() {
    // A player of either kind counts. Tapping while the transformed audio plays stops it rather
    // than starting the original.
    if (player != null) {
      stopPlayback()
      return
    }
    recordingPath?.let { play(it, original = true) }
  }

  private fun requestSave() {
    // Allows one pending save at a time. The guard is released by completeSave or resetRecording.
    if (activeSaveRequestId != null) return
    val output = transformedPath
    val mode = selectedMode
    if (output == null || mode == null) {
      toast("请选择要转换的语音")
      return
    }
    val requestId = nextRequestId()
    activeSaveRequestId = requestId
    emit(
      "voiceSaveRequested",
      mapOf(
        "requestId" to requestId,
        "outputUri" to Uri.fromFile(File(output)).toString(),
        "title" to mode.title,
        "durationMillis" to recordingDurationMillis
      )
    )
  }

  private fun requestSend() {
    val output = transformedPath ?: return
    stopPlayback()
    // The host receives a separate copy, so later deletion of transformedPath by reset or dispose
    // does not affect the file being sent. The panel keeps no reference to the copy.
    val sendFile = copyForSend(File(output)) ?: run {
      Toast.makeText(context, "发送失败，请重试", Toast.LENGTH_SHORT).show()
      return
    }
    emit("voiceSendRequested", mapOf("outputUri" to Uri.fromFile(sendFile).toString()))
  }

  private fun resetRecording() {
    stopPlayback()
    clearTemporaryFiles()
    selectedMode = null
    // Clearing both ids makes any answer that is still in flight count as stale.
    activeTransformRequestId = null
    activeSaveRequestId = null
    modeSelections.values.forEach {
      it.first.visibility = View.GONE
      it.second.visibility = View.GONE
    }
    transition(FloatVoiceAction.RESET)
  }

  private fun play(path: String, original: Boolean) {
    // Releases any current player first, so at most one MediaPlayer exists at a time.
    stopPlayback()
    try {
      MediaPlayer().also { player = it }.apply {
        setDataSource(path)
        setOnCompletionListener { stopPlayback() }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        setOnErrorListener { _, _, _ ->
          stopPlayback()
          toast("播放失败")
          true
        }
        prepare()
        start()
      }
      // Set only after start succeeds. The pause icon appears only while the original recording
      // plays.
      playingOriginal = original
      updateOriginalIcon()
    } catch (_: Exception) {
      stopPlayback()
      toast("播放失败")
    }
  }

  private fun stopPlayback() {
    // stop throws IllegalStateException in some player states, so it is wrapped, and release still
    // runs afterwards.
    runCatching { player?.stop() }
    player?.release()
    player = null
    playingOriginal = false
    updateOriginalIcon()
  }

  private fun stopRecorderWithoutResult() {
    runCatching { recorder?.stop() }
    recorder?.release()
    recorder = null
  }

  /**
   * Only the recording and the transform output are deleted here. Send copies are not tracked.
   */
  private fun clearTemporaryFiles() {
    recordingPath?.let { File(it).delete() }
    transformedPath?.let { File(it).delete() }
    recordingPath = null
    transformedPath = null
    recordingDurationMillis = 0L
  }

  private fun transition(action: FloatVoiceAction) {
    state = FloatVoiceDecisions.next(state, action)
    renderState()
  }

  private fun renderState() {
    val recording = state == FloatVoiceState.RECORDING
    // MODES and CONVERTING share one layout, and only the spinner tells them apart.
    val converting = state == FloatVoiceState.MODES || state == FloatVoiceState.CONVERTING
    recordView.visibility = if (converting) View.GONE else View.VISIBLE
    (modeGrid.parent as? View)?.visibility = if (converting) View.VISIBLE else View.GONE
    originalButton.visibility = if (converting) View.VISIBLE else View.INVISIBLE
    resetButton.visibility = if (converting) View.VISIBLE else View.INVISIBLE
    saveButton.visibility = if (converting) View.VISIBLE else View.INVISIBLE
    sendButton.visibility = if (converting && transformedPath != null) View.VISIBLE else View.GONE
    spinner.visibility = if (state == FloatVoiceState.CONVERTING) View.VISIBLE else View.GONE
    recordingTips.text = if (recording) RECORDING_TIP else READY_TIP
    if (recording) {
      recordingIcon.setImageResource(R.drawable.recording_volume_voice_float_text)
      (recordingIcon.drawable as? AnimationDrawable)?.start()
    } else {
      (recordingIcon.drawable as? AnimationDrawable)?.stop()
      recordingIcon.setImageResource(R.drawable.ic_float_voice_volume_bg)
    }
  }

  private fun updateOriginalIcon() {
    originalButton.setCompoundDrawablesWithIntrinsicBounds(
      0,
      if (playingOriginal) R.drawable.ic_float_original_pause else R.drawable.ic_float_original_play,
      0,
      0
    )
  }

  private fun actionControl(label: String, iconResource: Int): TextView =
    TextView(context).apply {
      text = label
      textSize = 12f
      setTextColor(Color.WHITE)
      gravity = Gravity.CENTER
      setCompoundDrawablesWithIntrinsicBounds(0, iconResource, 0, 0)
      compoundDrawablePadding = 3.dp()
      visibility = View.INVISIBLE
    }

  private fun sendControl(label: String, action: () -> Unit): TextView =
    TextView(context).apply {
      text = label
      textSize = 12f
      setTextColor(Color.BLACK)
      gravity = Gravity.CENTER
      background = roundedBackground(PRIMARY, 6)
      setOnClickListener { action() }
    }

  private fun nextRequestId(): String {
    requestSequence += 1
    // Produces ids such as "123456-3". The counter keeps ids unique even when the clock value
    // repeats.
    return "${SystemClock.elapsedRealtime()}-$requestSequence"
  }

  private fun toast(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  private fun createRecorder(): MediaRecorder =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      MediaRecorder(context)
    } else {
      MediaRecorder()
    }

  private fun roundedBackground(color: Int, radiusDp: Int, strokeColor: Int? = null, strokeDp: Int = 0) =
    GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      setColor(color)
      cornerRadius = radiusDp.dp().toFloat()
      if (strokeColor != null) setStroke(strokeDp.dp(), strokeColor)
    }

  private fun ovalBackground(color: Int) =
    GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(color)
    }

  /**
   * Truncates toward zero. For example, at density 2.75, 15.dp() gives 41.25, which becomes 41.
   */
  private fun Int.dp(): Int = (this * resources.displayMetrics.density).toInt()

  companion object {
    private val PRIMARY = Color.parseColor("#7C4DFF")
    private val BLACK_70 = Color.parseColor("#B3000000")
    private val RECOMMEND = Color.parseColor("#C65DFF")
    private const val MIN_RECORDING_MILLIS = 1_000L
    private const val MAX_RECORDING_MILLIS = 60_000L
    private const val READY_TIP = "按住任意位置录音"
    private const val RECORDING_TIP = "松开结束录音"

    /**
     * 把待发送的文件复制为同目录下的新文件，失败时返回 null。
     */
    internal fun copyForSend(source: File): File? {
      // Returns null for a missing path or a directory. Any copy failure is also turned into null
      // by getOrNull.
      if (!source.isFile) return null
      return runCatching {
        val copy =
          File(source.parentFile, "send-${SystemClock.elapsedRealtimeNanos()}-${source.name}")
        source.copyTo(copy, overwrite = true)
      }.getOrNull()
    }

    fun deleteUri(uri: String?) {
      // Deletes only when the URI maps to a local path, so content URIs are left untouched.
      uri?.filePathFromUri()?.let { File(it).delete() }
    }

    // 没有 scheme 的字符串按原样视为文件路径
    private fun String.filePathFromUri(): String? {
      val parsed = Uri.parse(this)
      return when (parsed.scheme) {
        ContentResolver.SCHEME_FILE -> parsed.path
        null -> this
        else -> null
      }
    }
  }
}
