/*
 * Reacts to two broadcasts by scheduling periodic job 101 on WechatLicenseGeneratorJobService. The
 * lazy-boot action schedules it only while WLGUtil.getLicense() returns null. The SERVICE_REBOOT
 * action, which WLGJobService sends by alarm, schedules it without that check.
 */
package com.samsung.wechatlicensegenerator

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

class BootCompletedReceiver : BroadcastReceiver() {
    private val logTag: String = "WLG_BootCompletedReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(logTag, WLGUtil.withCallerInfo("onReceive"))

        // If either parameter is null, handling ends here without the finish log.
        if (null == intent || null == context) {
            return
        }

        if (intent.action == null)
            return

        if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE" == intent.action) {
            Log.d(logTag, WLGUtil.withCallerInfo("onReceive: com.samsung.intent.action.LAZY_BOOT_COMPLETE"))
            if (null == WLGUtil.getLicense()) {
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Cancelling first clears any pending schedule of job 101 before it is registered
                // again.
                jobScheduler.cancel(101)
                val builder = JobInfo.Builder(101, ComponentName(context, WechatLicenseGeneratorJobService::class.java))
                // 3600000 ms is one hour, so the job repeats hourly until it is cancelled.
                builder.setPeriodic(3600000L)
                jobScheduler.schedule(builder.build())
            }
        } else if ("com.samsung.intent.action.com.samsung.wechatlicensegenerator.SERVICE_REBOOT" == intent.action) {
            Log.d(logTag, WLGUtil.withCallerInfo("onReceive: com.samsung.wechatlicensegenerator.SERVICE_REBOOT"))
            // There is no license check on this path, so it reschedules even if a license now
            // exists.
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(101)
            val builder = JobInfo.Builder(101, ComponentName(context, WechatLicenseGeneratorJobService::class.java))
            builder.setPeriodic(3600000L)
            jobScheduler.schedule(builder.build())
        }

        Log.i(logTag, WLGUtil.withCallerInfo("finish"))
    }
}
