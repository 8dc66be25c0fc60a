package com.evmerel.dococrscanner.notification.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialog.createSplashIntent
import app.dialog.showNotification
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.application.BaseApplication

/**
 * The reminder that MainActivity schedules: posts a notification that opens the splash screen.
 */
class NotificationWorkStart(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val context = applicationContext
        context.showNotification(
            CHANNEL_ID,
            BaseApplication.instance.generateUniqueId(),
            context.getString(R.string.app_name),
            context.getString(R.string.notification_message),
            context.createSplashIntent()
        )
        return Result.success()
    }

    private companion object {
        const val CHANNEL_ID = "scheduled_notification"
    }
}
