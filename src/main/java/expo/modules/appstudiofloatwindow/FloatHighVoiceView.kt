/*
 * A floating voice-changer panel that records the microphone into a cache file and then shows a
 * grid of timbres. Picking a timbre sends a transform request through emit, and completeTransform
 * brings the reply back; saving works the same way through completeSave. Each async reply is
 * matched against the request id stored when the request was sent, so replies to older requests
 * are dropped and their output file is deleted. The panel field, switched through
 * FloatHighVoiceDecisions.nextPanel, picks which subtree render rebuilds from the current fields.
 * Detaching from the window stops recording and playback and deletes every file the view holds.
 */
package expo.modules.appstudiofloatwindow

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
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

internal class FloatHighVoiceView(
    context: Context,
    private val config: FloatHighVoiceConfig,
    private val emit: (String, Map<String, Any?>) -> Unit,
    private val onBack: () -> Unit
) : LinearLayout(context) {
    /**
     * Chooses which subtree render builds; it starts on the recording panel and changes only
     * through nextPanel or showRecordingFailure.
     */
    private var panel = FloatHighVoicePanel.RECORDING
    /**
     * One instance is reused across renders, so each timbre-panel build must detach it from its
     * old parent first; Android throws if a view that already has a parent is added again.
     */
    private val timbreScrollView = ScrollView(context).apply { isFillViewport = true }
    /**
     * Non-null exactly while a recording is running; startRecording uses it to ignore a second
     * press, and finishRecording or cancelRecording clear it.
     */
    private var recorder: MediaRecorder? = null
    private var recordingFile: File? = null
    /**
     * Result of the last accepted transform; while it is non-null the save action is enabled and
     * the send button is shown.
     */
    private var convertedFile: File? = null
    /**
     * One player serves both the original and the converted file; isOriginalPlaying is true only
     * while it plays the recording and drives the play/stop label.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isOriginalPlaying = false
    private var selectedTimbreId: String? = null
    private var isConverting = false
    /**
     * Only a completeTransform call carrying this id is accepted; setting it to null makes every
     * later reply count as stale.
     */
    private var activeTransformRequestId: String? = null
    private var activeSaveRequestId: String? = null
    private var recordingStartedAtMillis = 0L
    /**
     * Kept only for a valid recording and sent as durationMillis with a save request.
     */
    private var recordingDurationMillis = 0L
    /**
     * Both views are reassigned each time the recording panel is built, so they point at the panel
     * currently shown.
     */
    private var recordingIcon: ImageView? = null
    private var recordingTip: TextView? = null
    /**
     * Appended to request ids so two requests in the same millisecond still differ, e.g. "12345-1"
     * and "12345-2".
     */
    private var requestSequence = 0L

    init {
        orientation = VERTICAL
        // Fixed size of 280 by 181 dp, converted to pixels for the current screen density.
        layoutParams = ViewGroup.LayoutParams(dp(PANEL_WIDTH_DP), dp(PANEL_HEIGHT_DP))
        background = roundedBackground(BLACK_70, 12, PRIMARY, 1)
        // No animation here because the view is not yet attached.
        render(animate = false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the stop call in onDetachedFromWindow, so the service is tied to the view's
        // time in a window.
        FloatWindowAudioRecordService.startIfPermitted(context)
    }

    override fun onDetachedFromWindow() {
        // Order matters: cancelRecording releases the recorder before its file is deleted, and
        // playback stops before the files it may be reading are deleted.
        cancelRecording()
        stopOriginalPlayback()
        deleteRecording()
        deleteConverted()
        activeTransformRequestId = null
        FloatWindowAudioRecordService.stop(context)
        super.onDetachedFromWindow()
    }

    fun completeTransform(requestId: String, outputUri: String?, succeeded: Boolean, message: String?) {
        // A stale reply's output is deleted so no file is left without an owner.
        if (requestId != activeTransformRequestId) {
            FloatVoicePanel.deleteUri(outputUri)
            return
        }
        activeTransformRequestId = null
        isConverting = false
        // Only a file: URI or a plain path gives a File; any other scheme yields null and takes
        // the failure branch below.
        val output = outputUri?.let { filePathFromUri(it) }?.let(::File)
        if (!succeeded || output == null || !output.isFile) {
            FloatVoicePanel.deleteUri(outputUri)
            render(animate = false)
            // A null or blank message falls back to the default failure text.
            Toast.makeText(context, message?.takeIf(String::isNotBlank) ?: "合成失败", Toast.LENGTH_SHORT).show()
            return
        }
        convertedFile = output
        render(animate = false)
        // The new result plays at once; original=false keeps the play button labeled as the
        // original-voice action.
        playFile(output, original = false)
    }

    fun completeSave(requestId: String, succeeded: Boolean) {
        // A reply whose id does not match is ignored; a matching reply only clears the id and
        // shows a toast.
        if (requestId != activeSaveRequestId) return
        activeSaveRequestId = null
        Toast.makeText(context, if (succeeded) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the new subtree before any fade, so it reflects the state at call time. When
     * animating, it fades out over 100 ms, swaps children, then fades back in over 100 ms.
     */
    private fun render(animate: Boolean) {
        val newView = when (panel) {
            FloatHighVoicePanel.RECORDING -> createRecordingPanel()
            FloatHighVoicePanel.TIMBRES -> createTimbrePanel()
        }
        if (!animate || !isAttachedToWindow) {
            removeAllViews()
            addView(newView)
            // Alpha is reset because an earlier fade may have left the view transparent.
            alpha = 1f
            return
        }
        animate().alpha(0f).setDuration(100).withEndAction {
            removeAllViews()
            addView(newView)
            alpha = 0f
            animate().alpha(1f).setDuration(100).start()
        }.start()
    }

    private fun createRecordingPanel(): View = LinearLayout(context).apply {
        orientation = VERTICAL
        addView(titleView("‹  高级变声") { onBack() }, linearParams(MATCH_PARENT, 48))
        LinearLayout(context).apply {
            gravity = Gravity.CENTER
            orientation = VERTICAL
            isClickable = true
            ImageView(context).apply {
                setImageResource(R.drawable.ic_float_voice_volume_bg)
                recordingIcon = this
            }.also { addView(it, linearParams(WRAP_CONTENT, WRAP_CONTENT)) }
            TextView(context).apply {
                text = "按住任意位置录音"
                setTextColor(Color.WHITE)
                textSize = 12f
                recordingTip = this
            }.also { addView(it, linearParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = dp(15) }) }
            // Press-and-hold recording: down starts and up or cancel finishes. Returning true
            // consumes ACTION_DOWN, which Android requires before it delivers the matching UP.
            setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> startRecording()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> finishRecording()
                }
                true
            }
        }.also { addView(it, LayoutParams(MATCH_PARENT, 0, 1f)) }
    }

    private fun createTimbrePanel(): View = LinearLayout(context).apply {
        orientation = VERTICAL
        LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            addView(titleView("‹  高级变声") { onBack() }, LayoutParams(0, MATCH_PARENT, 1f))
            // While any player exists the button reads stop, and tapping it stops that player
            // whether it plays the original or the converted file.
            addView(
                actionView(if (isOriginalPlaying) "■\n停止" else "▶\n原声", true) { toggleOriginalPlayback() },
                linearParams(44, MATCH_PARENT)
            )
            addView(actionView("↻\n重录", true) { resetRecording() }, linearParams(44, MATCH_PARENT).apply { marginStart = dp(6) })
            // Save stays dimmed and disabled until a converted file exists.
            addView(
                actionView("⇩\n保存", convertedFile != null) { requestSave() },
                linearParams(44, MATCH_PARENT).apply {
                    marginStart = dp(6)
                    marginEnd = dp(6)
                }
            )
        }.also { addView(it, linearParams(MATCH_PARENT, 48)) }

        FrameLayout(context).apply {
            (timbreScrollView.parent as? ViewGroup)?.removeView(timbreScrollView)
            timbreScrollView.removeAllViews()
            val grid = GridLayout(context).apply {
                // Four cells of 70 dp make 280 dp, the panel width.
                columnCount = 4
                config.timbres.forEach { timbre -> addView(timbreView(timbre)) }
            }
            timbreScrollView.addView(grid)
            addView(timbreScrollView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The spinner sits centered over the grid while a transform is pending; the grid stays
            // visible underneath.
            if (isConverting) addView(
                ProgressBar(context).apply { isIndeterminate = true },
                FrameLayout.LayoutParams(dp(30), dp(30), Gravity.CENTER)
            )
        }.also { addView(it, LayoutParams(MATCH_PARENT, 0, 1f)) }

        convertedFile?.let { output ->
            addView(sendButton("发送") { requestSend(output) }, linearParams(MATCH_PARENT, 34))
        }
    }

    private fun timbreView(timbre: FloatHighVoiceTimbre): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        setPadding(0, dp(2), 0, dp(3))
        val isSelected = timbre.id == selectedTimbreId
        // The resource is looked up by name at runtime; a null name or an unknown name both give
        // 0, which selects the plain fallback circle.
        val avatarResourceId = timbre.avatarResource?.let { name ->
            resources.getIdentifier(name, "drawable", context.packageName)
        } ?: 0
        addView(
            FrameLayout(context).apply {
                // A 54 dp circle behind the 52 dp avatar shows as a 1 dp white ring when the
                // timbre is selected and is invisible otherwise.
                addView(View(context).apply { background = ovalBackground(if (isSelected) Color.WHITE else Color.TRANSPARENT) }, FrameLayout.LayoutParams(dp(54), dp(54), Gravity.CENTER))
                if (avatarResourceId != 0) {
                    ImageView(context).apply {
                        setImageResource(avatarResourceId)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        background = ovalBackground(Color.TRANSPARENT)
                        // Clipping to the oval background's outline crops the avatar into a
                        // circle.
                        clipToOutline = true
                        contentDescription = timbre.name
                    }.also { addView(it, FrameLayout.LayoutParams(dp(52), dp(52), Gravity.CENTER)) }
                } else {
                    addView(View(context).apply { background = ovalBackground(AVATAR_FALLBACK) }, FrameLayout.LayoutParams(dp(52), dp(52), Gravity.CENTER))
                }
                if (isSelected) {
                    ImageView(context).apply {
                        setImageResource(R.drawable.check_collection_senior_selector)
                    }.also { addView(it, FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP or Gravity.START)) }
                }
            },
            linearParams(57, 54)
        )
        addView(
            TextView(context).apply {
                text = timbre.name
                gravity = Gravity.CENTER
                maxLines = 1
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            },
            linearParams(WRAP_CONTENT, 20).apply { topMargin = dp(3) }
        )
        setOnClickListener { selectTimbre(timbre) }
        layoutParams = GridLayout.LayoutParams().apply {
            width = dp(70)
            height = dp(80)
        }
    }

    private fun selectTimbre(timbre: FloatHighVoiceTimbre) {
        // Does nothing until a valid recording exists.
        val input = recordingFile ?: return
        selectedTimbreId = timbre.id
        // The previous conversion is stopped and deleted before the new request, so save and send
        // disappear until the new result arrives.
        stopOriginalPlayback()
        deleteConverted()
        val requestId = SystemClock.elapsedRealtime().toString() + "-" + (++requestSequence)
        activeTransformRequestId = requestId
        isConverting = true
        // Re-render so the new selection mark and the spinner appear.
        render(animate = false)
        emit(
            "highVoiceTransformRequested",
            mapOf(
                "requestId" to requestId,
                "inputUri" to Uri.fromFile(input).toString(),
                "effectId" to timbre.id
            )
        )
    }

    private fun requestSave() {
        // Only one save may be pending, and a save needs both a converted file and a timbre whose
        // id matches the selection; it supplies the title.
        if (activeSaveRequestId != null) return
        val output = convertedFile ?: return
        val timbre = config.timbres.firstOrNull { it.id == selectedTimbreId } ?: return
        val requestId = SystemClock.elapsedRealtime().toString() + "-" + (++requestSequence)
        activeSaveRequestId = requestId
        emit(
            "voiceSaveRequested",
            mapOf(
                "requestId" to requestId,
                "outputUri" to Uri.fromFile(output).toString(),
                "title" to timbre.name,
                "durationMillis" to recordingDurationMillis
            )
        )
    }

    private fun requestSend(output: File) {
        stopOriginalPlayback()
        // A null result from copyForSend shows a toast and emits nothing; otherwise the returned
        // file, not convertedFile itself, is sent.
        val sharedFile = FloatVoicePanel.copyForSend(output) ?: run {
            Toast.makeText(context, "发送失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        emit("voiceSendRequested", mapOf("outputUri" to Uri.fromFile(sharedFile).toString()))
    }

    private fun startRecording() {
        if (recorder != null) return
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "请先开启录音权限", Toast.LENGTH_SHORT).show()
            return
        }
        // Starting a new recording stops playback and deletes the previous recording file.
        stopOriginalPlayback()
        deleteRecording()
        val output = File(context.cacheDir, "float-high-${System.currentTimeMillis()}.m4a")
        val nextRecorder = createMediaRecorder()
        runCatching {
            nextRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            nextRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            nextRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            nextRecorder.setAudioEncodingBitRate(128000)
            nextRecorder.setAudioSamplingRate(44100)
            nextRecorder.setOutputFile(output.absolutePath)
            // Caps a take at 60,000 ms; the info callback posts finishRecording so it runs on the
            // view's thread like a touch release.
            nextRecorder.setMaxDuration(MAX_RECORDING_MILLIS.toInt())
            nextRecorder.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) post { finishRecording() }
            }
            nextRecorder.prepare()
            nextRecorder.start()
            // These fields are set only after start succeeds, so a failed setup leaves no recorder
            // registered.
            recorder = nextRecorder
            recordingFile = output
            recordingStartedAtMillis = SystemClock.elapsedRealtime()
            startRecordingAnimation()
            recordingPanelTip("松开结束录音")
        }.onFailure { error ->
            if (!FloatHighVoiceDecisions.isExpectedMediaFailure(error)) throw error
            nextRecorder.release()
            output.delete()
            recordingFile = null
            showRecordingFailure(tooShort = false)
        }
    }

    private fun finishRecording() {
        val current = recorder ?: return
        // Cleared first so a second release event or a late max-duration callback returns early.
        recorder = null
        val durationMillis = SystemClock.elapsedRealtime() - recordingStartedAtMillis
        // MediaRecorder.stop throws a RuntimeException when no valid data was captured; that
        // counts as a failed take, and finally still releases the recorder and restores the icon.
        val stopped = try {
            current.stop()
            true
        } catch (error: RuntimeException) {
            false
        } finally {
            current.release()
            stopRecordingAnimation()
        }
        val finished = recordingFile
        // Example: an 800 ms press gives 800 < 1000, so the take is invalid, its file is deleted
        // and the too-short message is shown.
        val isValid = stopped && durationMillis >= MIN_RECORDING_MILLIS &&
            finished != null && finished.isFile && finished.length() > 0L
        panel = FloatHighVoiceDecisions.nextPanel(
            panel,
            if (isValid) FloatHighVoiceAction.RECORDING_SUCCEEDED else FloatHighVoiceAction.RECORDING_FAILED
        )
        if (isValid) {
            recordingDurationMillis = durationMillis
            render(animate = true)
        } else {
            finished?.delete()
            recordingFile = null
            showRecordingFailure(tooShort = durationMillis < MIN_RECORDING_MILLIS)
        }
    }

    /**
     * Clears every pending request id along with the files, so replies arriving after a re-record
     * are treated as stale.
     */
    private fun resetRecording() {
        stopOriginalPlayback()
        deleteRecording()
        deleteConverted()
        selectedTimbreId = null
        isConverting = false
        activeTransformRequestId = null
        activeSaveRequestId = null
        recordingDurationMillis = 0L
        panel = FloatHighVoiceDecisions.nextPanel(panel, FloatHighVoiceAction.RERECORD)
        render(animate = true)
    }

    private fun toggleOriginalPlayback() {
        // Any existing player is stopped here, including one playing the converted result.
        if (mediaPlayer != null) {
            stopOriginalPlayback()
            render(animate = false)
            return
        }
        val input = recordingFile ?: return
        playFile(input, original = true)
    }

    private fun playFile(file: File, original: Boolean) {
        // Setting the field before setDataSource lets the failure path release a player that never
        // finished preparing.
        stopOriginalPlayback()
        runCatching {
            val player = MediaPlayer()
            mediaPlayer = player
            player.setDataSource(file.absolutePath)
            // Playback starts only when the async prepare completes; the render then updates the
            // play button label.
            player.setOnPreparedListener { prepared ->
                isOriginalPlaying = original
                prepared.start()
                render(animate = false)
            }
            player.setOnCompletionListener {
                stopOriginalPlayback()
                render(animate = false)
            }
            // Returning true marks the error handled, which stops MediaPlayer from also calling
            // the completion listener.
            player.setOnErrorListener { _, _, _ ->
                stopOriginalPlayback()
                render(animate = false)
                Toast.makeText(context, "播放失败，请重试", Toast.LENGTH_SHORT).show()
                true
            }
            player.prepareAsync()
        }.onFailure { error ->
            if (!FloatHighVoiceDecisions.isExpectedMediaFailure(error)) throw error
            stopOriginalPlayback()
            Toast.makeText(context, "播放失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopOriginalPlayback() {
        // stop can throw when the player was never prepared, so that failure is swallowed and
        // release still runs.
        mediaPlayer?.runCatching { stop() }
        mediaPlayer?.release()
        mediaPlayer = null
        isOriginalPlaying = false
    }

    private fun cancelRecording() {
        val current = recorder ?: return
        recorder = null
        // A stop failure is ignored because the partial file is deleted just after.
        runCatching { current.stop() }
        current.release()
        stopRecordingAnimation()
        deleteRecording()
    }

    private fun deleteRecording() {
        recordingFile?.delete()
        recordingFile = null
    }

    private fun deleteConverted() {
        convertedFile?.delete()
        convertedFile = null
    }

    /**
     * API 31 and newer use the constructor that takes a Context; older versions use the deprecated
     * one without arguments.
     */
    @Suppress("DEPRECATION")
    private fun createMediaRecorder(): MediaRecorder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            MediaRecorder()
        }
    }

    private fun startRecordingAnimation() {
        // The recording drawable is started only if it turns out to be an AnimationDrawable.
        recordingIcon?.setImageResource(R.drawable.recording_volume_voice_float_text)
        (recordingIcon?.drawable as? AnimationDrawable)?.start()
    }

    private fun stopRecordingAnimation() {
        val icon = recordingIcon ?: return
        (icon.drawable as? AnimationDrawable)?.stop()
        icon.setImageResource(R.drawable.ic_float_voice_volume_bg)
    }

    private fun recordingPanelTip(value: String) {
        recordingTip?.text = value
    }

    private fun showRecordingFailure(tooShort: Boolean) {
        // Every failure path returns to the recording panel, rebuilt without animation.
        panel = FloatHighVoicePanel.RECORDING
        render(animate = false)
        Toast.makeText(context, if (tooShort) "录音时间太短" else "录音失败，请重试", Toast.LENGTH_SHORT).show()
    }

    private fun titleView(value: String, onClick: () -> Unit): TextView = TextView(context).apply {
        text = value
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(12), 0, 0, 0)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setOnClickListener { onClick() }
    }

    private fun actionView(value: String, enabled: Boolean, onClick: () -> Unit): TextView = TextView(context).apply {
        text = value
        gravity = Gravity.CENTER
        isEnabled = enabled
        // Disabled actions are dimmed to 45% opacity as well as being non-clickable.
        alpha = if (enabled) 1f else 0.45f
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        setOnClickListener { onClick() }
    }

    private fun sendButton(value: String, onClick: () -> Unit): TextView = TextView(context).apply {
        text = value
        gravity = Gravity.CENTER
        background = roundedBackground(PRIMARY, 6)
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setOnClickListener { onClick() }
    }

    private fun roundedBackground(
        fillColor: Int,
        radiusDp: Int,
        strokeColor: Int? = null,
        strokeDp: Int = 0
    ): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(fillColor)
        cornerRadius = dp(radiusDp).toFloat()
        // The border is drawn only when a stroke color is passed; the timbre avatars use fills
        // without a border.
        if (strokeColor != null) setStroke(dp(strokeDp), strokeColor)
    }

    private fun ovalBackground(fillColor: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(fillColor)
    }

    /**
     * Non-negative sizes are dp values; the negative MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
     * through unchanged. For example, linearParams(44, MATCH_PARENT) gives dp(44) by -1.
     */
    private fun linearParams(width: Int, height: Int): LayoutParams = LayoutParams(
        if (width >= 0) dp(width) else width,
        if (height >= 0) dp(height) else height
    )

    /**
     * Truncates toward zero: 44 dp at density 2.75 is 121.0, giving 121 px, and fractions are
     * always dropped.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private companion object {
        val PRIMARY = Color.parseColor("#7C4DFF")
        val BLACK_70 = Color.parseColor("#B3000000")
        val AVATAR_FALLBACK = Color.parseColor("#EEE7FF")
        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
        const val PANEL_WIDTH_DP = 280
        const val PANEL_HEIGHT_DP = 181
        const val MAX_RECORDING_MILLIS = 60_000L
        const val MIN_RECORDING_MILLIS = 1_000L

        // Local path for file: URIs, the raw string when there is no scheme, null for any other scheme.
        fun filePathFromUri(uri: String): String? {
            val parsed = Uri.parse(uri)
            return when (parsed.scheme) {
                null -> uri
                "file" -> parsed.path
                else -> null
            }
        }
    }
}
