/*
 * Runs a foreground service that keeps an ongoing notification up for as long as it lives, and
 * declares microphone use on Android 11 and later. All setup happens in onCreate: it creates a
 * silent channel on Android 8+, builds the notification so that it opens the app's launch activity
 * when one exists, and then calls startForeground. The companion's start uses
 * startForegroundService on Android 8+, and the platform expects onCreate to reach startForeground
 * promptly after that call. startIfPermitted adds a RECORD_AUDIO check and logs failures instead
 * of throwing. stop ends the service, and onDestroy removes the notification; the service cannot
 * be bound.
 */
package expo.modules.appstudiofloatwindow

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

internal class FloatWindowAudioRecordService : Service() {

  override fun onCreate() {
    super.onCreate()
    // The package-name prefix keeps the channel ID unique to this app, and the Android 8+ builder
    // below must use this same ID.
    val channelID = "$packageName.float-window-recording"
    val notificationManager = getSystemService(NotificationManager::class.java)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel(channelID, "服务通知", NotificationManager.IMPORTANCE_DEFAULT).apply {
        enableLights(false)
        enableVibration(false)
        setSound(null, null)
      }.also(notificationManager::createNotificationChannel)
    }

    // This is null when the package has no launch intent, and the notification then has no tap
    // action; FLAG_IMMUTABLE is required for PendingIntents on Android 12+.
    val pendingIntent = packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
      PendingIntent.getActivity(
        this,
        0,
        launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
    }

    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification.Builder(this, channelID)
    } else {
      Notification.Builder(this)
    }
    builder
      .setSmallIcon(R.drawable.ic_float_notification)
      .setTicker("小火龙变声器")
      .setContentTitle("正在使用录音功能")
      .setCategory(Notification.CATEGORY_CALL)
      .setOngoing(true)
    pendingIntent?.let(builder::setContentIntent)

    val notification = builder.build()

    // From Android 11 the service declares the microphone foreground type, while earlier versions
    // use the untyped overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      startForeground(
        NOTIFICATION_ID,
        notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
      )
    } else {
      startForeground(NOTIFICATION_ID, notification)
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * STOP_FOREGROUND_REMOVE takes the notification down along with the foreground state.
   */
  override fun onDestroy() {
    stopForeground(STOP_FOREGROUND_REMOVE)
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  companion object {
    private const val TAG = "FloatWindowAudioRec"
    private const val NOTIFICATION_ID = 1

    fun start(context: Context) {
      val intent = Intent(context, FloatWindowAudioRecordService::class.java)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
      } else {
        context.startService(intent)
      }
    }

    /**
     * It returns silently when RECORD_AUDIO is not granted, and any exception from starting is
     * logged, not thrown.
     */
    fun startIfPermitted(context: Context) {
      if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        return
      }
      try {
        start(context)
      } catch (error: Exception) {
        Log.w(TAG, "FloatWindowAudioRecordService start failed", error)
      }
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, FloatWindowAudioRecordService::class.java))
    }
  }
}
