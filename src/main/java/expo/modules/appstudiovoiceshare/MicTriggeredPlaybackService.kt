/*
 * This started foreground service waits until some app is recording audio, then plays a given
 * local file or http(s) URL with MediaPlayer. If no recording appears within about 60 seconds, it
 * gives up. A background thread polls AudioManager once a second and posts `play` or `stopSession`
 * to the main thread. `session` works as a generation token: each new start, stop and destroy
 * increments it, and every loop iteration and posted callback compares its captured token so work
 * from an older start does nothing. `playbackListener` receives started, completed or ended
 * signals. When a session ends, a "send-" copy in cacheDir is deleted.
 */
package expo.modules.appstudiovoiceshare

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.io.File
import kotlin.concurrent.thread

class MicTriggeredPlaybackService : Service() {
    /**
     * `play` and `stopSession` run here, so player and service state are changed on the main
     * thread, like the lifecycle callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var monitorThread: Thread? = null
    private var armedPath: String? = null
    /**
     * Volatile because the monitor thread reads it in its loop condition while the main thread
     * increments it.
     */
    @Volatile
    private var session = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        val filePath = intent?.getStringExtra(EXTRA_FILE_PATH)
        // `startForeground` is called even on this path so the foreground-start requirement is
        // met. `stopSelfResult` stops the service only if `startId` is still the latest start.
        if (filePath.isNullOrBlank()) {
            // startForegroundService needs startForeground even here. Stops only if no newer
            // start arrived.
            startPlaybackForeground()
            stopSelfResult(startId)
            return START_NOT_STICKY
        }

        // Bumping the token ends the previous monitor loop at its next check, even if the
        // interrupt below misses a sleep.
        val sessionToken = ++session
        monitorThread?.interrupt()
        releasePlayer()
        // The previous session's cached copy is removed before `armedPath` is overwritten;
        // otherwise it would never be deleted.
        deleteArmedHandoffCopy()
        armedPath = filePath
        startPlaybackForeground()

        monitorThread =
            thread(name = "voice-share-mic-monitor") {
                try {
                    val audio = getSystemService(AudioManager::class.java)
                    Log.i(TAG, "microphone monitor started")
                    var elapsed = 0
                    while (!Thread.currentThread().isInterrupted && sessionToken == session) {
                        val action =
                            MicTriggerPlan.nextAction(
                                elapsed,
                                audio.activeRecordingConfigurations.isNotEmpty(),
                            )
                        when (action) {
                            MicTriggerPlan.Action.PLAY -> {
                                Log.i(TAG, "microphone active; preparing playback")
                                // `play` checks the token again, because a new start or stop may
                                // happen before the post runs.
                                mainHandler.post { play(filePath, sessionToken, startId) }
                                break
                            }
                            MicTriggerPlan.Action.TIMEOUT -> {
                                Log.i(TAG, "microphone monitor timed out")
                                // This listener call runs on the monitor thread, not the main
                                // thread.
                                playbackListener?.invoke(SIGNAL_ENDED)
                                mainHandler.post { stopSession(sessionToken, startId) }
                                break
                            }
                            MicTriggerPlan.Action.WAIT -> {
                                try {
                                    Thread.sleep(MicTriggerPlan.POLL_INTERVAL_MILLIS)
                                } catch (_: InterruptedException) {
                                    break
                                }
                                // `elapsed` counts completed sleeps. After 60 sleeps with no
                                // recorder, the next check returns TIMEOUT, so the wait is about
                                // 60 seconds.
                                elapsed += 1
                            }
                        }
                    }
                } catch (error: RuntimeException) {
                    Log.e(TAG, "microphone monitor failed", error)
                    playbackListener?.invoke(SIGNAL_ENDED)
                    mainHandler.post { stopSession(sessionToken, startId) }
                }
            }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The bump stops any running monitor loop. Removing callbacks drops any queued `play` or
        // `stopSession` calls.
        session += 1
        monitorThread?.interrupt()
        monitorThread = null
        mainHandler.removeCallbacksAndMessages(null)
        releasePlayer()
        deleteArmedHandoffCopy()
        super.onDestroy()
    }

    private fun play(
        filePath: String,
        sessionToken: Int,
        startId: Int,
    ) {
        if (sessionToken != session) return
        val isRemote = filePath.startsWith("http://") || filePath.startsWith("https://")
        val localPath = localPlaybackPath(filePath)
        if (!isRemote && !File(localPath).isFile) {
            Log.w(TAG, "playback file missing: $filePath")
            playbackListener?.invoke(SIGNAL_ENDED)
            stopSession(sessionToken, startId)
            return
        }
        try {
            // `player` is set before configuration, so if `setDataSource` throws, the catch's
            // `stopSession` can still release it.
            MediaPlayer().also { player = it }.apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build(),
                    )
                    setDataSource(if (isRemote) filePath else localPath)
                    setOnPreparedListener {
                        Log.i(TAG, "playback started")
                        it.start()
                        playbackListener?.invoke(SIGNAL_STARTED)
                    }
                    setOnCompletionListener {
                        Log.i(TAG, "playback completed")
                        playbackListener?.invoke(SIGNAL_COMPLETED)
                        stopSession(sessionToken, startId)
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    setOnErrorListener { _, _, _ ->
                        playbackListener?.invoke(SIGNAL_ENDED)
                        stopSession(sessionToken, startId)
                        true
                    }
                    prepareAsync()
                }
        } catch (error: Exception) {
            playbackListener?.invoke(SIGNAL_ENDED)
            stopSession(sessionToken, startId)
        }
    }

    private fun stopSession(
        sessionToken: Int,
        startId: Int,
    ) {
        // The first stop for a session wins. Later callbacks carrying the same token see the
        // bumped `session` and return.
        if (sessionToken != session) return
        session += 1
        monitorThread?.interrupt()
        monitorThread = null
        releasePlayer()
        deleteArmedHandoffCopy()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelfResult(startId)
    }

    private fun releasePlayer() {
        // `stop` can throw in some player states; `runCatching` swallows that so `release` still
        // runs.
        if (player != null) {
            runCatching { player?.stop() }
        }
        player?.release()
        player = null
    }

    private fun deleteArmedHandoffCopy() {
        val path = armedPath ?: return
        armedPath = null
        val localPath = localPlaybackPath(path)
        // Only files named "send-…" under cacheDir are deleted, so a caller-owned file elsewhere
        // is left alone.
        if (isHandoffCopy(cacheDir.absolutePath, localPath)) {
            File(localPath).delete()
        }
    }

    private fun startPlaybackForeground() {
        val manager = getSystemService(NotificationManager::class.java)
        // Channels exist only from API 26. Creating the same id again is allowed, so this can run
        // on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "语音发送", NotificationManager.IMPORTANCE_LOW),
            )
        }
        val notification =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("等待发送语音")
                .setContentText("请在目标应用按住说话")
                .setOngoing(true)
                .build()
        // From API 29, the media-playback foreground type is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        private const val CHANNEL_ID = "voice-share-playback"
        private const val EXTRA_FILE_PATH = "filePath"
        private const val NOTIFICATION_ID = 7312
        private const val TAG = "EvriRioVoiceShare"
        const val SIGNAL_STARTED = "started"
        const val SIGNAL_COMPLETED = "completed"
        const val SIGNAL_ENDED = "ended"
        /**
         * Volatile because it is set by other code and invoked from both the main thread and the
         * monitor thread.
         */
        @Volatile
        var playbackListener: ((String) -> Unit)? = null

        fun start(context: Context, path: String) {
            val intent =
                Intent(context, MicTriggeredPlaybackService::class.java).putExtra(
                    EXTRA_FILE_PATH,
                    path,
                )
            // Using `startForegroundService` is why every `onStartCommand` path calls
            // `startForeground`.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Stopping the service leads to `onDestroy`, which ends the session without sending any
         * signal.
         */
        fun cancel(context: Context) {
            context.stopService(
                Intent(context, MicTriggeredPlaybackService::class.java),
            )
        }

        internal fun localPlaybackPath(path: String): String =
            if (path.startsWith("file://")) path.removePrefix("file://") else path

        /**
         * With cacheDir "/c", "/c/send-1.m4a" and "/c/x/send-1.m4a" both match, because only the
         * last segment is checked. "/c/rec.m4a" does not match.
         */
        internal fun isHandoffCopy(
            cacheDirPath: String,
            path: String,
        ): Boolean =
            path.startsWith("$cacheDirPath/") &&
                path.substringAfterLast('/').startsWith("send-")
    }
}
