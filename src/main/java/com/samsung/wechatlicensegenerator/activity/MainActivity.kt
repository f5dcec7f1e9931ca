/*
 * Fetches a license for this device through a three-step HTTP chain and shows the outcome in this
 * activity's views. Tapping the second option icon starts a countdown progress bar on the main
 * thread and, separately, runs the chain on the IO dispatcher. The chain requests an access token,
 * looks up a model id for Build.MODEL with that token, and then posts a license request with the
 * same authorization header. Results are stored through WLGUtil. License-step outcomes reach the
 * views only as messages posted to mHandler, which runs on the main looper.
 */
package com.samsung.wechatlicensegenerator.activity

import android.annotation.SuppressLint
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.reflect.TypeToken
import com.samsung.wechatlicensegenerator.R
import com.samsung.wechatlicensegenerator.WLGUtil
import com.samsung.wechatlicensegenerator.common.CountDownProcessBar
import com.samsung.wechatlicensegenerator.common.WechatLicenseHttpClient
import com.samsung.wechatlicensegenerator.databinding.ActivityMainBinding
import com.samsung.wechatlicensegenerator.network.ModelIdResultBean
import com.samsung.wechatlicensegenerator.network.SNAndPidData
import com.samsung.wechatlicensegenerator.network.TokenResultBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class MainActivity : AppCompatActivity() {

    /**
     * These lateinit fields are assigned in onCreate, and reading any of them earlier throws
     * UninitializedPropertyAccessException, including from handler messages.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var textView: TextView
    private lateinit var contentView: TextView
    private lateinit var quitButton: Button
    private lateinit var image: ImageView
    private lateinit var optionLayout: ConstraintLayout
    private lateinit var downloadLayout: ConstraintLayout
    private lateinit var cancelButton: ImageView
    private val TAG = "WLG_MainActivity"
    /**
     * Message codes matched in handleMessage; msgFailed and msgRetry lead to the same error
     * display.
     */
    private val msgSuccess = 1001
    private val msgFailed = 1002
    private val msgRetry = 1003
    companion object {
        const val initialValue = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        textView = binding.text
        contentView = binding.content
        quitButton = binding.quitButton
        downloadLayout = binding.downloadLayout
        image = binding.image
        textView.setText("\u8bf7\u70b9\u51fb\u83b7\u53d6")
        optionLayout = binding.chosenButtons.container
        cancelButton = binding.chosenButtons.iconOne

        // The countdown and the request chain start together; each runs in its own coroutine, so
        // neither waits for the other.
        binding.chosenButtons.iconTwo.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                initCountDownTimer()
            }
            sendHttpRequest()
        }
        cancelButton.setOnClickListener { finish() }
        quitButton.setOnClickListener { finish() }
        // This runs after every view field is assigned, because the success branch of mHandler
        // reads them. The message is queued rather than handled inline, so it is processed after
        // onCreate returns.
        if (WLGUtil.isLicenseExist(this)) {
            val msg = mHandler.obtainMessage()
            msg.what = msgSuccess
            mHandler.sendMessage(msg)
        }
    }
    /**
     * Switches to the main dispatcher so the view calls run on the UI thread whatever the caller's
     * dispatcher. The listener is registered before start(), and its onFinish hides the download
     * layout when the countdown ends, whether or not a reply has arrived.
     */
    private suspend fun initCountDownTimer() = withContext(Dispatchers.Main) {
        binding.progressBar.apply {
            setCountdownListener(object : CountDownProcessBar.CountdownListener{
                override fun onTick() {
                }
                override fun onFinish() {
                    binding.downloadLayout.visibility = View.GONE
                    this@apply.reset()
                }
                override fun onStart() {
                    Log.d(TAG, "start downloading...")
                }
            })
            start()
        }
    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though
     * sendHttpRequestBody posts from the IO dispatcher.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            if (msg.what == msgSuccess) {
                textView.setText(getString(R.string.get_success_message))
                contentView.visibility = View.GONE
                image.visibility = View.VISIBLE
                quitButton.visibility = View.VISIBLE
                optionLayout.visibility = View.GONE
                downloadLayout.visibility = View.GONE
                binding.progressBar.reset()
                val mJobScheduler: JobScheduler =
                    getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Cancels the scheduled job with id 101 once a license is in hand; JobScheduler
                // matches jobs by id, so this must equal the id used when scheduling.
                mJobScheduler.cancel(101)
            } else if (msg.what == msgFailed || msg.what == msgRetry) {
                contentView.setText(getString(R.string.done))
                textView.setText(getString(R.string.error_message))
                downloadLayout.visibility = View.GONE
                binding.progressBar.reset()
            }
        }
    }
    /**
     * TypeToken subclass that captures SNAndPidData as a concrete generic type for Gson.
     */
    internal class SNAndPidType : TypeToken<SNAndPidData>()

    /**
     * The Boolean from the chain is not read here. The views learn the license outcome only from
     * the handler messages sent inside sendHttpRequestBody.
     */
    private fun sendHttpRequest() {
        CoroutineScope(Dispatchers.Main).launch {
            // The request chain runs on the IO dispatcher; wait for it to finish
            val job = async(Dispatchers.IO) {
                sendHttpRequestBody()
            }
            job.await()
        }
    }

    /**
     * Runs on the IO dispatcher. It returns true only when the token, the model id and the license
     * all succeed and the license has been saved. Each step returns false at the first failure.
     */
    private fun sendHttpRequestBody(): Boolean {
        val util = WLGUtil

            /** 1. Get token */
                val tokenUrl =
                    if(util.isDevApi()) "https://api-dev.example/oauth/token"
                    else "https://api.example/oauth/token"
                // isDevApi picks both the URL and the body, so the token request always uses a
                // matching pair.
                val tokenBody =
                    if(util.isDevApi()) util.makeDevTokenHttpBody()
                    else util.buildTokenRequestBody("")
                val body = tokenBody.toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())

                val tokenRequest = Request.Builder()
                    .url(tokenUrl)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .method("POST", body)
                    .build()

                // A null result returns false without posting a handler message, so the views are
                // not switched to an error state here.
                val tokenResultBean = WechatLicenseHttpClient.executeAs(
                    tokenRequest,
                    TokenResultBean::class.java
                ) ?: return false


                // Both fields are required because they are joined into the Authorization header;
                // for example, type "Bearer" and token "abc" give "Bearer abc".
                if (tokenResultBean.access_token == null
                    || tokenResultBean.token_type == null
                ) {
                    Log.e(TAG, "requestToken get error")
                    return false
                }
                val tokenType = tokenResultBean.token_type!!
                val accessToken = tokenResultBean.access_token!!
            //region Generator request the information for getModelId with Token
            /** 2. Get ModelId */
                val modelUrl =
                    if (util.isDevApi()) "https://api-dev.example/api/getModelId?model_name=" + Build.MODEL
                    else "https://api.example/api/getModelId?model_name=" + Build.MODEL
                // The model name from Build.MODEL is appended as the model_name query parameter.
                Log.d(TAG, "requestModelId url:  " + modelUrl)
                val modelIdRequest = Request.Builder()
                    .url(modelUrl)
                    .addHeader(
                        "Authorization",
                        "$tokenType $accessToken")
                    .method("GET", null)
                    .build()

                val modelIdResultBean = WechatLicenseHttpClient.executeAs(
                    modelIdRequest,
                    ModelIdResultBean::class.java
                ) ?: return false


                // Only the result code "gz_0000" counts as success. The model id must also be
                // non-blank, and it is saved through WLGUtil.saveDeviceInterfaceId before the
                // license step runs.
                if (modelIdResultBean.result_code == "gz_0000") {
                    val modelId = modelIdResultBean.result
                    if (modelId.isNullOrBlank()) {
                        Log.e(TAG, "requestModelId get error result isNullOrBlank")
                        return false
                    }
                    WLGUtil.saveDeviceInterfaceId(this@MainActivity, modelId)
                    Log.d(TAG, "requestModelId ModelId = $modelId")
                } else {
                    Log.e(
                        TAG,
                        "requestModelId get error code = " + modelIdResultBean.result_code + ", message = " + modelIdResultBean.result_msg,
                    )
                    return false
                }
            //endregion
            //region Generator request the information for license with Token
            /** 3. Get License */
                val licenseUrl =
                    if (util.isDevApi()) "https://api-dev.example/api/license_info"
                    else "https://api.example/api/license_info"
                // The JSON body comes from WLGUtil.buildLicenseHttpBody and is posted with the
                // same Authorization header as the model-id request.
                val licenseBody = util.buildLicenseHttpBody("").toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )

                val licenseRequest = Request.Builder()
                    .url(licenseUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "$tokenType $accessToken")
                    .method("POST", licenseBody)
                    .build()

                // Uses execute instead of executeAs, returning the common result bean. A null
                // response ends the chain without a handler message.
                val commonResultBean = WechatLicenseHttpClient.execute(licenseRequest)
                    ?: run {
                        Log.e(TAG, "requestLicense response null")
                        return false
                    }
                if (commonResultBean.result_code == "gz_0000") {
                    val license = commonResultBean.result
                    // A success code with a null result still counts as a failure and posts
                    // msgRetry, so the views show the error.
                    if (license == null) {
                        Log.e(TAG, "requestLicense get error result isNullOrBlank")
                        mHandler.obtainMessage().apply {
                            what = msgRetry
                            mHandler.sendMessage(this)
                        }
                        return false
                    }
                    // The license, stored in its toString form, is saved before the success
                    // message is sent, so it is already stored when the views switch to the
                    // success state.
                    WLGUtil.saveLicense(this@MainActivity, license.toString())
                    Log.d(TAG, "requestLicense received")
                    mHandler.obtainMessage().apply {
                        what = msgSuccess
                        mHandler.sendMessage(this)
                    }
                    return true
                } else {
                    // A non-success code is logged with its code and message, and msgRetry is
                    // posted so the views show the error.
                    Log.e(
                        TAG,
                        "requestLicense get error code = " + commonResultBean.result_code + ", message = " + commonResultBean.result_msg,
                    )
                    mHandler.obtainMessage().apply {
                        what = msgRetry
                        mHandler.sendMessage(this)
                    }
                    return false
                }
            //endregion
    }
}
