/*
 * Launches WLGActivity when a scheduled job runs, and for job 101 also registers WLGReceiver for
 * the ACTION_INIT_ILINK broadcast. The activityLaunched flag links the two callbacks: onStartJob
 * sets it with the registration, and onStopJob unregisters based on it. Then, while no license
 * exists, onStopJob arms a one-minute alarm that goes to BootCompletedReceiver.
 */
package com.samsung.wechatlicensegenerator

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class WLGJobService : JobService() {
    private val logTag = "WLG_WLGJobService"

    private val receiver = WLGReceiver()
    /**
     * Only job 101 sets this, and it stops job 102 from launching the activity a second time.
     */
    private var activityLaunched: Boolean = false

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.e(logTag, WLGUtil.withCallerInfo("onStartJob: ${params?.jobId}"))

        if ((params != null) && (params.jobId == 101)) {
            val filter  = IntentFilter()
            filter.addAction("com.tencent.watchwechat.ACTION_INIT_ILINK")
            // The receiver stays registered until onStopJob runs.
            registerReceiver(receiver, filter, RECEIVER_EXPORTED)
            activityLaunched = true

            val intent1 = Intent(this, WLGActivity::class.java)
            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent1)
        }

        if ((params != null) && (params.jobId == 102)) {
            if (!activityLaunched) {
                val intent = Intent(this, WLGActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

        // Returning true keeps the job active until the system stops it and calls onStopJob.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Log.e(logTag, WLGUtil.withCallerInfo("onDestroy"))

        // Only job 101 registers the receiver, and it sets activityLaunched with it.
        if (activityLaunched) unregisterReceiver(receiver)

        activityLaunched = false

        // No license set. Try again to generate a license.
        if (null == WLGUtil.getLicense()) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val i = Intent("ACTION_ALARM_GO_OFF")
            i.setPackage(packageName)
            i.setClass(this@WLGJobService, BootCompletedReceiver::class.java)
            // This action replaces the one given to the constructor, and BootCompletedReceiver
            // handles it by rescheduling job 101.
            i.setAction("com.samsung.intent.action.com.samsung.wechatlicensegenerator.SERVICE_REBOOT")
            val pendingIntent = PendingIntent.getBroadcast(
                this@WLGJobService, 0, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Retry one minute from now
            val triggerAt = System.currentTimeMillis() + 1*60*1000L
            // On Android 12 and later, if exact-alarm permission is missing, an inexact alarm is
            // set instead.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (!alarmManager.canScheduleExactAlarms()))
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            else
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }

        onDestroy()

        // Returning true asks the scheduler to reschedule this job.
        return true
    }
}
