/*
 * A floating text-to-voice panel. The user types text, picks an entry, possibly picks a category,
 * then taps a timbre, which sends a transform request to the host through emit. The host answers
 * through completeTransform, and a good result is played back and can then be saved through a
 * second round trip, emit followed by completeSave. Panel transitions come from
 * FloatTextVoiceDecisions as whole new FloatTextVoiceState values, and render rebuilds the visible
 * panel from that state. The typed text, the chosen timbre and the output file are shared across
 * panels. Request ids make sure only the reply to the latest request changes the view.
 */
package expo.modules.appstudiofloatwindow

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import java.io.File

/**
 * emit sends a named event with a payload map to the host, and onKeyboardMode is told true just
 * before the soft keyboard is requested and false whenever it is hidden.
 */
internal class FloatTextVoiceView(
  context: Context,
  private val data: FloatTextVoiceData,
  private val emit: (String, Map<String, Any?>) -> Unit,
  private val onBackToHome: () -> Unit,
  private val onKeyboardMode: (Boolean) -> Unit
) : FrameLayout(context) {
  /**
   * Children are stacked in the order they are added, so both overlays cover the current panel
   * when visible.
   */
  private val panelHost = FrameLayout(context)
  private val recordingOverlay = createRecordingOverlay()
  private val loadingOverlay = createLoadingOverlay()

  /**
   * Replaced as a whole rather than mutated, so entryCard can detect a real transition by
   * comparing with !=.
   */
  private var state = FloatTextVoiceState()
  private var inputText = ""
  private var selectedTimbre: String? = null
  /**
   * Incremented for every transform and save request, so two ids made in the same elapsedRealtime
   * millisecond still differ.
   */
  private var requestSequence = 0
  /**
   * Only a completeTransform carrying this id is acted on, and null means nothing is pending;
   * starting a new transform overwrites it, so a reply to an earlier request is discarded.
   */
  private var activeTransformRequestId: String? = null
  private var activeSaveRequestId: String? = null
  /**
   * Owned by this view: the file is deleted on text edits, on a new transform, on reset and on
   * detach, and hasRealOutput gates saving.
   */
  private var outputFile: File? = null
  private var hasRealOutput = false
  private var mediaPlayer: MediaPlayer? = null

  /**
   * One instance is reused by every grid, so createNameGrid must detach it from its previous
   * parent before it is added again.
   */
  private val listScrollView = ScrollView(context).apply {
    isVerticalScrollBarEnabled = false
  }

  init {
    // The root and all three children are the same fixed 300x193 dp, so an overlay fully hides the
    // panel under it.
    layoutParams = ViewGroup.LayoutParams(dp(300), dp(193))
    addView(panelHost, matchPanelParams())
    addView(recordingOverlay, matchPanelParams())
    addView(loadingOverlay, matchPanelParams())
    render()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The record service is started on attach and stopped in onDetachedFromWindow, so its lifetime
    // follows the window attachment.
    FloatWindowAudioRecordService.startIfPermitted(context)
  }

  override fun onDetachedFromWindow() {
    // Teardown releases the player and deletes the converted file, so neither outlives the view;
    // super runs last.
    hideKeyboard()
    stopPlayback()
    deleteOutput()
    FloatWindowAudioRecordService.stop(context)
    super.onDetachedFromWindow()
  }

  /**
   * Every panel change stops playback first. Because startTransform also calls render, starting a
   * new conversion silences the previous output, while completeTransform does not re-render, so
   * fresh playback keeps going.
   */
  private fun render() {
    stopPlayback()
    panelHost.removeAllViews()
    val panelView = when (state.panel) {
      FloatTextVoicePanel.INPUT -> createInputPanel()
      FloatTextVoicePanel.CATEGORIES -> createCategoryPanel()
      FloatTextVoicePanel.DATA -> createDataPanel()
    }
    panelHost.addView(panelView, matchPanelParams())
  }

  private fun createInputPanel(): View {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      background = panelBackground()

      addView(
        header(
          title = "文字变声",
          textSizeSp = 11f
        ) {
          // The keyboard is hidden before leaving, so the input method is not left open over the
          // home view.
          hideKeyboard()
          onBackToHome()
        },
        linearParams(WRAP_CONTENT, 48).apply {
          marginStart = dp(12)
        }
      )

      // Built before the EditText because its TextWatcher updates this counter on every edit.
      val counter = TextView(context).apply {
        text = FloatTextVoiceDecisions.counter(inputText)
        gravity = Gravity.CENTER
        setTextColor(BLACK_50)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_float_text_entry, 0, 0)
        compoundDrawablePadding = dp(4)
      }

      val editText = EditText(context).apply {
        background = null
        gravity = Gravity.TOP or Gravity.START
        hint = "请输入文字"
        setHintTextColor(BLACK_50)
        setTextColor(TEXT_DARK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The 46 dp end padding keeps typed text clear of the counter pinned to the bottom-end
        // corner.
        setPadding(dp(7), dp(4), dp(46), dp(4))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // The widget caps input at MAX_INPUT_LENGTH chars, and afterTextChanged also passes the text
        // through FloatTextVoiceDecisions.limit.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(FloatTextVoiceDecisions.MAX_INPUT_LENGTH))
        // The text is restored from inputText when the panel is rebuilt, before the watcher is
        // attached, so restoring does not discard the existing output; setSelection then puts the
        // cursor at the end.
        setText(inputText)
        setSelection(inputText.length)
        addTextChangedListener(
          object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) =
              Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Any edit makes the previous conversion stale: the file is deleted and hasRealOutput
            // is cleared, so saving is refused until a new transform succeeds.
            override fun afterTextChanged(editable: Editable?) {
              inputText = FloatTextVoiceDecisions.limit(editable?.toString().orEmpty())
              hasRealOutput = false
              deleteOutput()
              counter.text = FloatTextVoiceDecisions.counter(inputText)
            }
          }
        )
        setOnFocusChangeListener { _, hasFocus ->
          if (hasFocus) showKeyboard(this)
        }
      }

      val inputFrame = RelativeLayout(context).apply {
        background = rounded(Color.WHITE, 5, WHITE_30, 1)
        addView(editText, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(
          counter,
          RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            setMarginEnd(dp(10))
            bottomMargin = dp(5)
          }
        )
      }
      addView(
        inputFrame,
        linearParams(MATCH_PARENT, 66).apply {
          marginStart = dp(12)
          marginEnd = dp(12)
          topMargin = dp(5)
        }
      )

      val entryRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(dp(12), 0, dp(12), 0)
        // The widths split as 1 : 1.2 : 1.2, so the first card gets about 1/3.4 of the row before
        // margins.
        addView(entryCard("高级变声音效", R.drawable.ic_float_text_high, FloatTextVoiceEntry.HIGH), weightedParams(1f))
        addView(
          entryCard("普通变声", R.drawable.ic_float_text_normal, FloatTextVoiceEntry.NORMAL),
          weightedParams(1.2f).apply {
            marginStart = dp(3)
            marginEnd = dp(3)
          }
        )
        addView(entryCard("收藏音效", R.drawable.ic_float_text_collect, FloatTextVoiceEntry.FAVORITES), weightedParams(1.2f))
      }
      addView(
        entryRow,
        linearParams(MATCH_PARENT, 50).apply {
          topMargin = dp(10)
        }
      )
    }
  }

  private fun entryCard(label: String, iconRes: Int, entry: FloatTextVoiceEntry): View {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      background = rounded(WHITE_10, 10, WHITE_10, 1)
      contentDescription = label
      addView(
        ImageView(context).apply {
          setImageResource(iconRes)
          adjustViewBounds = true
        },
        linearParams(WRAP_CONTENT, 18)
      )
      addView(
        TextView(context).apply {
          text = label
          gravity = Gravity.CENTER
          setTextColor(Color.WHITE)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        },
        linearParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(5) }
      )
      // FloatTextVoiceDecisions.open also receives whether any text was typed; if it returns an
      // equal state, nothing is hidden or redrawn.
      setOnClickListener {
        val next = FloatTextVoiceDecisions.open(state, entry, inputText.isNotEmpty())
        if (next != state) {
          hideKeyboard()
          state = next
          // Cleared so no item shows as selected in the list that is about to be built.
          selectedTimbre = null
          render()
        }
      }
    }
  }

  private fun createCategoryPanel(): View {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      background = panelBackground()
      addView(
        header(
          title = "音效分类",
          textSizeSp = 14f
        ) {
          state = FloatTextVoiceDecisions.back(state)
          render()
        },
        linearParams(WRAP_CONTENT, 48).apply {
          marginStart = dp(12)
        }
      )
      // Category names come from the map's key iteration order, shown three per row without
      // avatars; the tapped name is passed to chooseCategory.
      addView(
        createNameGrid(data.highTimbresByCategory.keys.toList(), columns = 3, avatar = false) { name ->
          state = FloatTextVoiceDecisions.chooseCategory(state, name)
          selectedTimbre = null
          render()
        },
        linearParams(MATCH_PARENT, 145).apply {
          marginStart = dp(7)
          marginEnd = dp(7)
        }
      )
    }
  }

  /**
   * The header takes the remaining width (weight 1) and the three actions sit to its right; the
   * INVISIBLE actions still reserve their width, so the save action keeps its position.
   */
  private fun createDataPanel(): View {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      background = panelBackground()
      addView(
        LinearLayout(context).apply {
          gravity = Gravity.CENTER_VERTICAL
          orientation = LinearLayout.HORIZONTAL
          addView(
            header(
              title = state.title,
              textSizeSp = 14f
            ) {
              state = FloatTextVoiceDecisions.back(state)
              selectedTimbre = null
              render()
            },
            LinearLayout.LayoutParams(0, MATCH_PARENT, 1f).apply { marginStart = dp(12) }
          )
          addView(
            dataAction("原声", R.drawable.ic_float_text_original_play, View.INVISIBLE) { }
          )
          addView(
            dataAction("重录", R.drawable.ic_float_text_reset, View.INVISIBLE) {
              // Reset discards the text, the output file and the whole navigation state, returning
              // to the default FloatTextVoiceState panel.
              hasRealOutput = false
              inputText = ""
              deleteOutput()
              state = FloatTextVoiceState()
              render()
            }
          )
          addView(
            dataAction("保存", R.drawable.ic_float_text_save, View.VISIBLE) {
              // Saving needs a successful conversion; without one, only a hint toast is shown.
              if (FloatTextVoiceDecisions.canSave(hasRealOutput)) {
                requestSave()
              } else {
                Toast.makeText(context, "请选择要转换的语音", Toast.LENGTH_SHORT).show()
              }
            }
          )
        },
        linearParams(MATCH_PARENT, 48)
      )
      // For HIGH the header title doubles as the category key, so a title with no matching key
      // yields an empty list, and with a null entry the "暂无数据" placeholder is shown.
      val timbres = when (state.entry) {
        FloatTextVoiceEntry.HIGH -> data.highTimbresByCategory[state.title].orEmpty()
        FloatTextVoiceEntry.NORMAL -> data.normalTimbres
        FloatTextVoiceEntry.FAVORITES -> data.favoriteTimbres
        null -> emptyList()
      }
      if (timbres.isEmpty()) {
        addView(
          TextView(context).apply {
            text = "暂无数据"
            gravity = Gravity.CENTER
            setTextColor(WHITE_50)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
          },
          linearParams(MATCH_PARENT, 145)
        )
      } else {
        addView(
          createNameGrid(
            names = timbres,
            columns = 4,
            avatar = state.entry != FloatTextVoiceEntry.NORMAL
          ) { name -> startTransform(name) },
          linearParams(MATCH_PARENT, 145).apply {
            marginStart = dp(7)
            marginEnd = dp(7)
          }
        )
      }
    }
  }

  /**
   * Names are split into rows of `columns` and the last row is padded with empty weighted spacers
   * so every cell keeps the same width. For example, 6 names in 4 columns give rows of 4 and 2,
   * and the second row gets 2 spacers, so each cell stays a quarter wide.
   */
  private fun createNameGrid(names: List<String>, columns: Int, avatar: Boolean, onClick: (String) -> Unit): View {
    (listScrollView.parent as? ViewGroup)?.removeView(listScrollView)
    listScrollView.removeAllViews()
    listScrollView.addView(
      LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        names.chunked(columns).forEach { rowNames ->
          addView(
            LinearLayout(context).apply {
              orientation = LinearLayout.HORIZONTAL
              rowNames.forEach { name ->
                addView(
                  nameItem(name, avatar, onClick),
                  LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
                    marginStart = dp(2)
                    marginEnd = dp(2)
                    topMargin = dp(2)
                    bottomMargin = dp(2)
                  }
                )
              }
              repeat(columns - rowNames.size) {
                // The spacer's height is a raw 1 px, not converted with dp, since it only needs to
                // take up width.
                addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
              }
            },
            linearParams(MATCH_PARENT, WRAP_CONTENT)
          )
        }
      },
      ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    )
    return listScrollView
  }

  /**
   * The avatar drawable is found by looking up the name in avatarResources and then resolving that
   * resource name in the app package. A missing map entry or unknown resource gives id 0, which
   * leaves the image empty while its background is still drawn.
   */
  private fun nameItem(name: String, avatar: Boolean, onClick: (String) -> Unit): View {
    return LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      contentDescription = name
      if (avatar) {
        addView(
          ImageView(context).apply {
            val resourceName = data.avatarResources[name]
            val resourceId = resourceName?.let {
              resources.getIdentifier(it, "drawable", context.packageName)
            } ?: 0
            if (resourceId != 0) setImageResource(resourceId)
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Crops the picture to the rounded background's outline.
            clipToOutline = true
            contentDescription = name
            // A selected item gets a white fill with a PRIMARY stroke; otherwise the fill is
            // PRIMARY and the stroke colour is 0, which is not null, so a transparent stroke is
            // still set.
            background = rounded(
              if (selectedTimbre == name) Color.WHITE else PRIMARY,
              27,
              if (selectedTimbre == name) PRIMARY else 0,
              1
            )
          },
          linearParams(42, 42)
        )
      }
      addView(
        TextView(context).apply {
          text = name
          gravity = Gravity.CENTER
          maxLines = 1
          setTextColor(if (selectedTimbre == name) Color.WHITE else WHITE_50)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, if (avatar) 12f else 13f)
          if (selectedTimbre == name) setTypeface(typeface, Typeface.BOLD)
        },
        linearParams(MATCH_PARENT, if (avatar) WRAP_CONTENT else 28).apply {
          if (avatar) topMargin = dp(3)
        }
      )
      setOnClickListener { onClick(name) }
    }
  }

  /**
   * The view carries its own layoutParams, so the caller's addView without params uses them.
   */
  private fun dataAction(label: String, iconRes: Int, visibility: Int, onClick: () -> Unit): View {
    return TextView(context).apply {
      text = label
      this.visibility = visibility
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
      setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
      compoundDrawablePadding = dp(3)
      setOnClickListener { onClick() }
      layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginEnd = dp(15) }
    }
  }

  private fun header(
    title: String,
    textSizeSp: Float,
    onClick: () -> Unit
  ): TextView {
    return TextView(context).apply {
      text = title
      gravity = Gravity.CENTER_VERTICAL
      setTextColor(Color.WHITE)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
      setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_float_text_back, 0, 0, 0)
      // The home title gets a tighter 1 dp gap between the back icon and the text, and every other
      // title gets 5 dp.
      compoundDrawablePadding = if (title == "文字变声") dp(1) else dp(5)
      setOnClickListener { onClick() }
    }
  }

  private fun createRecordingOverlay(): View {
    return LinearLayout(context).apply {
      visibility = View.GONE
      gravity = Gravity.CENTER
      orientation = LinearLayout.VERTICAL
      background = panelBackground()
      addView(
        ImageView(context).apply {
          setImageResource(R.drawable.ic_float_text_volume)
          contentDescription = "录音音量"
        },
        linearParams(WRAP_CONTENT, WRAP_CONTENT)
      )
      addView(
        TextView(context).apply {
          text = "松手结束录音"
          setTextColor(Color.WHITE)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        },
        linearParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = dp(14) }
      )
    }
  }

  private fun createLoadingOverlay(): View {
    return RelativeLayout(context).apply {
      visibility = View.GONE
      background = panelBackground()
      addView(
        ImageView(context).apply {
          setImageResource(R.drawable.ic_float_text_loading)
          contentDescription = "正在转换"
        },
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
          addRule(RelativeLayout.CENTER_IN_PARENT)
        }
      )
    }
  }

  /**
   * This clears the old output, marks the timbre as selected and shows the loading overlay. render
   * then redraws the grid with the highlight and stops playback, and only then is the request
   * emitted. The id has the form "<elapsedRealtime>-<sequence>", for example "123456-3".
   */
  private fun startTransform(timbre: String) {
    selectedTimbre = timbre
    deleteOutput()
    hasRealOutput = false
    val requestId = "${SystemClock.elapsedRealtime()}-${++requestSequence}"
    activeTransformRequestId = requestId
    loadingOverlay.visibility = View.VISIBLE
    render()
    emit(
      "textVoiceTransformRequested",
      mapOf(
        "requestId" to requestId,
        "timbre" to timbre,
        "text" to inputText
      )
    )
  }

  /**
   * A reply with an id other than the active one has its output URI deleted and changes nothing,
   * not even the loading overlay. A matching reply counts as success only if succeeded is true,
   * the URI resolves to a local path and that path is an existing regular file. Anything else
   * deletes the URI and shows the host's message, or "合成失败" when it is blank.
   */
  fun completeTransform(
    requestId: String,
    outputUri: String?,
    succeeded: Boolean,
    message: String?
  ) {
    if (requestId != activeTransformRequestId) {
      FloatVoicePanel.deleteUri(outputUri)
      return
    }
    activeTransformRequestId = null
    loadingOverlay.visibility = View.GONE
    // A content URI or any other non-file scheme resolves to null and is handled as a failure.
    val path = outputUri?.let(::filePathFromUri)
    if (succeeded && path != null && File(path).isFile) {
      outputFile = File(path)
      hasRealOutput = true
      playOutput(File(path))
    } else {
      FloatVoicePanel.deleteUri(outputUri)
      hasRealOutput = false
      Toast.makeText(context, message.orEmpty().ifBlank { "合成失败" }, Toast.LENGTH_SHORT).show()
    }
  }

  private fun requestSave() {
    if (activeSaveRequestId != null) return
    val output = outputFile ?: return
    val requestId = "${SystemClock.elapsedRealtime()}-${++requestSequence}"
    activeSaveRequestId = requestId
    emit(
      "textVoiceSaveRequested",
      mapOf(
        "requestId" to requestId,
        "outputUri" to Uri.fromFile(output).toString(),
        "title" to (selectedTimbre ?: "文字变声"),
        "text" to inputText
      )
    )
  }

  fun completeSave(requestId: String, succeeded: Boolean) {
    // Replies for other ids are ignored; clearing the pending id lets the next save through.
    if (requestId != activeSaveRequestId) return
    activeSaveRequestId = null
    Toast.makeText(context, if (succeeded) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
  }

  /**
   * The player is stored before it is configured, so stopPlayback can release it if setup throws.
   * Preparation is asynchronous and playback starts once the player is prepared. Completion and
   * errors both release the player. A thrown failure is reported with a toast only when
   * FloatHighVoiceDecisions.isExpectedMediaFailure accepts it; otherwise it is rethrown.
   */
  private fun playOutput(file: File) {
    stopPlayback()
    try {
      MediaPlayer().also { mediaPlayer = it }.apply {
        setDataSource(file.absolutePath)
        setOnPreparedListener { it.start() }
        setOnCompletionListener { stopPlayback() }
        setOnErrorListener { _, _, _ ->
          stopPlayback()
          Toast.makeText(context, "播放失败，请重试", Toast.LENGTH_SHORT).show()
          true
        }
        prepareAsync()
      }
    } catch (throwable: Throwable) {
      if (!FloatHighVoiceDecisions.isExpectedMediaFailure(throwable)) throw throwable
      stopPlayback()
      Toast.makeText(context, "播放失败，请重试", Toast.LENGTH_SHORT).show()
    }
  }

  private fun stopPlayback() {
    // MediaPlayer.stop throws IllegalStateException in some states, for example while still
    // preparing, so it is wrapped to make sure release still runs.
    mediaPlayer?.runCatching { stop() }
    mediaPlayer?.release()
    mediaPlayer = null
  }

  private fun deleteOutput() {
    // The result of delete is not checked; the reference is dropped either way.
    outputFile?.delete()
    outputFile = null
  }

  private fun filePathFromUri(uri: String): String? {
    val parsed = Uri.parse(uri)
    return when (parsed.scheme) {
      null -> uri
      "file" -> parsed.path
      else -> null
    }
  }

  private fun showKeyboard(editText: EditText) {
    // The host is told about keyboard mode at once, while focus and the show request run 100 ms
    // later on the edit text's message queue.
    onKeyboardMode(true)
    editText.postDelayed(
      {
        editText.requestFocus()
        context.getSystemService(InputMethodManager::class.java)
          ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
      },
      100L
    )
  }

  private fun hideKeyboard() {
    onKeyboardMode(false)
    // Uses this view's window token, so it acts on whatever input method is attached to the
    // floating window.
    context.getSystemService(InputMethodManager::class.java)
      ?.hideSoftInputFromWindow(windowToken, 0)
  }

  private fun panelBackground() = rounded(BLACK_70, 12, PRIMARY, 1)

  private fun rounded(
    fillColor: Int,
    radiusDp: Int,
    strokeColor: Int? = null,
    strokeWidthDp: Int = 0
  ) = GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(fillColor)
    cornerRadius = dp(radiusDp).toFloat()
    // A stroke is set only when a colour is given, and its width is converted from dp like the
    // radius.
    if (strokeColor != null) setStroke(dp(strokeWidthDp), strokeColor)
  }

  private fun matchPanelParams() = LayoutParams(dp(300), dp(193))

  /**
   * Negative values are the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants and pass through
   * unchanged; others are converted from dp, so linearParams(MATCH_PARENT, 66) gives width -1 and
   * height 66 dp in pixels.
   */
  private fun linearParams(width: Int, height: Int) = LinearLayout.LayoutParams(
    if (width < 0) width else dp(width),
    if (height < 0) height else dp(height)
  )

  private fun weightedParams(weight: Float) = LinearLayout.LayoutParams(0, MATCH_PARENT, weight)

  /**
   * The conversion truncates toward zero: 12 dp at density 2.625 gives 31.5, which becomes 31 px.
   */
  private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

  private companion object {
    const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    // Colours are parsed once, and the eight-digit strings are #AARRGGBB with alpha first.
    val PRIMARY = Color.parseColor("#7C4DFF")
    val BLACK_70 = Color.parseColor("#B3000000")
    val WHITE_10 = Color.parseColor("#1AFFFFFF")
    val WHITE_30 = Color.parseColor("#4DFFFFFF")
    val WHITE_50 = Color.parseColor("#80FFFFFF")
    val BLACK_50 = Color.parseColor("#80000000")
    val TEXT_DARK = Color.parseColor("#333333")
  }
}
