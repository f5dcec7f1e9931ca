/*
 * Runs one step for WechatLicenseGeneratorJobService: the license request for type 0, or an error
 * toast for any other type. A request is sent only when the active network is connected. Success
 * resets "period_retry_count" to 0 and finishes the job without rescheduling, while failure, an
 * exception or no network calls finishJobWithRetry. With no network it also posts a type-1
 * instance to the main looper, so the toast is shown from the main thread.
 */
package com.samsung.wechatlicensegenerator

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

class WechatLicenseJobRunnable(
    private val service: WechatLicenseGeneratorJobService,
    private val type: Int
) : Runnable {

    override fun run() {
        when(type) {
            0 -> {
                Log.d(service.tag, WLGUtil.withCallerInfo("sendHttpRequest"))
                val cm = service.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null active network counts as having no connection.
                val hasInternetConnection = cm.getActiveNetworkInfo()?.isConnected() == true
                if (hasInternetConnection) {
                    try {
                        if (service.requestLicense()) {
                            WLGUtil.setRetryCount(0, service.applicationContext, "period_retry_count")
                            service.jobFinished(service.jobParameters, false)
                        } else {
                            service.finishJobWithRetry()
                        }
                    } catch (e: Exception) {
                        Log.e(service.tag, WLGUtil.withCallerInfo("sendHttpRequest: ${e.message}"))
                        Log.e(service.tag, "sendHttpRequest: ${Log.getStackTraceString(e)}")
                        service.finishJobWithRetry()
                    }
                } else {
                    Log.e(service.tag, WLGUtil.withCallerInfo("sendHttpRequest: no network"))
                    Handler(Looper.getMainLooper()).post(WechatLicenseJobRunnable(service, 1))
                    service.finishJobWithRetry()
                }
            }

            else -> {
                Log.d(service.tag, "toastErrorMsg: ")
                Toast.makeText(service, R.string.exception_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
