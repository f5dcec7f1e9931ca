/*
 * Runs a background job that fetches a device license through a chain of HTTPS calls and stores
 * it. onStartJob saves the JobParameters and, when no license exists, starts
 * WechatLicenseJobRunnable on a new thread. requestLicense fetches a challenge and sends an
 * attested certificate chain to get an RSA-encrypted key. It splits the decrypted key into
 * aesKeyPart and ivPart, using the first for an OAuth token and the second for the license
 * request. Each step runs only if the previous one succeeded.
 */
package com.samsung.wechatlicensegenerator;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.samsung.wechatlicensegenerator.common.WechatLicenseHttpClient;
import com.samsung.wechatlicensegenerator.network.ChallengeResult;
import com.samsung.wechatlicensegenerator.network.CommonResultBean;
import com.samsung.wechatlicensegenerator.network.KeyResult;
import com.samsung.wechatlicensegenerator.network.ModelIdResultBean;
import com.samsung.wechatlicensegenerator.network.TokenResultBean;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.text.CharsKt;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WechatLicenseGeneratorJobService extends JobService {
    public static final int defaultRetryCount = 0;
    /**
     * Set in onStartJob and passed to every jobFinished call, so those calls depend on onStartJob
     * having run first.
     */
    public JobParameters jobParameters;
    public final String tag = "WLG_WechatLicenseGeneratorJobService";
    /**
     * First 16 characters of the decrypted key tail, used as the token client secret. Null when
     * the tail fails the character check.
     */
    public String aesKeyPart;
    /**
     * Characters 16 to 31 of that tail, passed to buildLicenseHttpBody.
     */
    public String ivPart;

    /**
     * Returns true only when the license was saved and the job finished without rescheduling.
     * Every failed step logs and falls through to false. The network calls block, so this belongs
     * on a worker thread. Checked crypto exceptions from the decryption step are not caught and
     * leave through the throws clause.
     */
    public final boolean requestLicense() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        {
            String url;
            // At every step, isDevApi chooses between the staging and the production host.
            if (WLGUtil.instance.isDevApi()) {
                url = "https://staging.api.example/api/security/getchallenge";
            } else {
                url = "https://api.example/api/security/getchallenge";
            }
            String buffer;
            String contentType = "application/json";
            MediaType CHALLENGE_MEDIA_TYPE = MediaType.get(contentType);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", WLGUtil.instance.getDeviceId());
                buffer = jsonObject.toString();
            } catch (Exception e) {
                Log.e("WLG_WLGUtil", WLGUtil.withCallerInfo(e.getMessage()));
                Log.e("WLG_WLGUtil", "makeChallengeBody: " + Log.getStackTraceString(e));
                buffer = "";
            }
            RequestBody challengeBody = RequestBody.create(buffer, CHALLENGE_MEDIA_TYPE);
            Request.Builder challengeRequest = new Request.Builder();
            challengeRequest.url(url);
            challengeRequest.method("POST", challengeBody);
            Request challengeRequest2 = challengeRequest.build();
            String challengeUrlString = "Challenge " + challengeRequest2;
            Log.d(this.tag, challengeUrlString);
            // A null result ends the chain after a log.
            ChallengeResult challengeResult = WechatLicenseHttpClient.executeAs(challengeRequest2, ChallengeResult.class);
            if (challengeResult == null) {
                Log.e(this.tag, "requestChallenge response null");
            } else {
                String challenge = challengeResult.getChallenge();
                if (challenge != null) {
                    byte[] challengeByte = challenge.getBytes(StandardCharsets.UTF_8);
                    // The challenge arrives Base64-encoded. The decoded bytes, read as UTF-8 text,
                    // go to attestAndGetCertificateChain, which turns them back into UTF-8 bytes.
                    byte[] challengeDecoded = Base64.decode(challengeByte, Base64.NO_WRAP);
                    String originChallenge = new String(challengeDecoded, StandardCharsets.UTF_8);
                    String url_key;
                    if (WLGUtil.instance.isDevApi()) {
                        url_key = "https://staging.api.example/api/security/getkey";
                    } else {
                        url_key = "https://api.example/api/security/getkey";
                    }
                    String contentTypeKey = "application/json";
                    MediaType KEY_MEDIA_TYPE = MediaType.get(contentTypeKey);
                    String bufferKey = "";
                    JSONObject jsonObjectKey;
                    try {
                        jsonObjectKey = new JSONObject();
                        String deviceIdValue = WLGUtil.instance.getDeviceId();
                        jsonObjectKey.put("deviceId", deviceIdValue);
                        SAKFactory sakFactoryKey = SAKFactory.getInstance();
                        // This may first generate a fresh key. The same alias is used below to
                        // fetch the private key for decryption, so the two must match.
                        Certificate[] certificateChain = sakFactoryKey.attestAndGetCertificateChain(originChallenge);
                        JSONArray jsonArray = new JSONArray();
                        // A null chain from a failed attestation is sent as an empty certificates
                        // array, and the flow goes on.
                        if (certificateChain != null) {
                            for (Certificate cert : certificateChain) {
                                byte[] encoded = cert.getEncoded();
                                // Each certificate is sent as DER bytes in Base64 without line
                                // breaks, in chain order.
                                byte[] certBytes = Base64.encode(encoded, Base64.NO_WRAP);
                                String certStr = new String(certBytes);
                                jsonArray.put(certStr);
                            }
                        }
                        jsonObjectKey.put("certificates", jsonArray);
                        String jsonString = jsonObjectKey.toString();
                        bufferKey = jsonString;
                    } catch (Exception e2) {
                        Log.e("WLG_WLGUtil", WLGUtil.withCallerInfo(e2.getMessage()));
                        Log.e("WLG_WLGUtil", "makeKeyHttpBody: " + Log.getStackTraceString(e2));
                    }
                    RequestBody keyRequestBody = RequestBody.create(bufferKey, KEY_MEDIA_TYPE);
                    Request.Builder keyRequest = new Request.Builder();
                    keyRequest.url(url_key);
                    keyRequest.method("POST", keyRequestBody);
                    Request request2 = keyRequest.build();
                    String keyRequestString = "Key " + request2;
                    Log.d(this.tag, keyRequestString);
                    KeyResult keyResult = WechatLicenseHttpClient.executeAs(request2, KeyResult.class);
                    if (keyResult != null) {
                        String aesKeyStr = keyResult.getAesKey();
                        if (aesKeyStr != null) {
                            byte[] aesKeyBytes = aesKeyStr.getBytes(StandardCharsets.UTF_8);
                            byte[] keyDecoded = Base64.decode(aesKeyBytes, Base64.NO_WRAP);
                            // Raw RSA without padding returns a block as long as the key's
                            // modulus. The useful data is taken from its last 32 bytes.
                            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                            SAKFactory keyFactory = SAKFactory.getInstance();
                            KeyStore keyStore = keyFactory.keyStore;
                            PrivateKey privateKey;
                            // keyStore is null only if the SAKFactory constructor could not get
                            // the keystore.
                            if (keyStore == null) {
                                Log.e("WLG_SAKFactory", "getKey : KeyStore is not initialized.");
                                privateKey = null;
                            } else {
                                try {
                                    privateKey = (PrivateKey) keyStore.getKey("wechat_license_sak_key", null);
                                } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
                                    Log.e("WLG_SAKFactory", "Failed to get key wechat_license_sak_key");
                                    e.printStackTrace();
                                    privateKey = null;
                                }
                            }
                            cipher.init(Cipher.DECRYPT_MODE, privateKey);
                            byte[] decryptedBytes = cipher.doFinal(keyDecoded);
                            // This is the offset of the last 32 bytes. For a 256-byte result it is
                            // 224, so bytes 224 to 255 become ivBytes. A result shorter than 32
                            // bytes makes arraycopy throw.
                            int halfLength = decryptedBytes.length - 32;
                            byte[] ivBytes = new byte[32];
                            System.arraycopy(decryptedBytes, halfLength, ivBytes, 0, 32);
                            // When all 32 bytes are ASCII, s0 has exactly 32 characters. The
                            // substrings below need at least 32.
                            String s0 = new String(ivBytes, StandardCharsets.UTF_8);
                            boolean validKey = true;
                            int validCount = 0;
                            int index = 0;
                            // counts letters, digits, whitespace and common punctuation in the decrypted key
                            while (true) {
                                int len = s0.length();
                                if (index < len) {
                                    char c = s0.charAt(index);
                                    boolean isValidChar;
                                    if (!Character.isLetterOrDigit(c)) {
                                        if (!CharsKt.isWhitespace(c)) {
                                            String symbols = ".,;:!?-()[]{}\"'`~@#$%^&*+=_/";
                                            int foundIndex = symbols.indexOf(c);
                                            if (foundIndex < 0) {
                                                isValidChar = false;
                                            } else {
                                                isValidChar = true;
                                            }
                                            if (!isValidChar) {
                                                validKey = false;
                                            } else {
                                                validKey = true;
                                            }
                                        } else {
                                            validKey = true;
                                        }
                                    } else {
                                        validKey = true;
                                    }
                                    // validKey is set again for each character, so validCount is
                                    // the number of accepted characters.
                                    if (validKey) {
                                        validCount += 1;
                                    }
                                    index += 1;
                                } else {
                                    break;
                                }
                            }
                            int totalLen = s0.length();
                            // At least 30 percent of the characters must be accepted. For 32
                            // characters, 10 accepted (0.3125) passes and 9 (0.28) fails.
                            if (totalLen <= 0 || ((double) validCount) / totalLen >= 0.3) {
                                // Characters 0 to 15 become the key part and 16 to 31 the IV part.
                                String aesPart = s0.substring(0, 16);
                                this.aesKeyPart = aesPart;
                                String ivPartold = s0.substring(16, 32);
                                this.ivPart = ivPartold;
                            } else {
                                // Both parts are cleared, so values from an earlier run on this
                                // instance are not reused. The null key part stops the chain just
                                // below.
                                this.aesKeyPart = null;
                                this.ivPart = null;
                                Log.e(this.tag, "error key");
                            }
                            String keyPartValue = this.aesKeyPart;
                            if (keyPartValue != null) {
                                String tokenUrl;
                                if (WLGUtil.instance.isDevApi()) {
                                    tokenUrl = "https://staging.api.example/oauth/token";
                                } else {
                                    tokenUrl = "https://api.example/oauth/token";
                                }
                                String bodyString = "";
                                // For staging, the form body is built here from client_id,
                                // client_secret and grant_type, joined by '&', with the key part
                                // as client_secret. Production passes the same key part to
                                // buildTokenRequestBody.
                                if (WLGUtil.instance.isDevApi()) {
                                    String newClientId = "CLIENT_ID_PLACEHOLDER";
                                    String grantType = "grant_type=client_credentials";
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("client_id=").append(newClientId).append("&");
                                    sb.append("client_secret=").append(keyPartValue).append("&");
                                    sb.append(grantType);
                                    bodyString = sb.toString();
                                } else {
                                    bodyString = WLGUtil.buildTokenRequestBody(keyPartValue);
                                }
                                MediaType TOKEN_MEDIA_TYPE = MediaType.get("application/x-www-form-urlencoded");
                                RequestBody tokenBody = RequestBody.create(bodyString, TOKEN_MEDIA_TYPE);
                                Request.Builder tokenRequestBuilder = new Request.Builder();
                                tokenRequestBuilder.url(tokenUrl);
                                tokenRequestBuilder.method("POST", tokenBody);
                                Request tokenRequest = tokenRequestBuilder.build();
                                TokenResultBean tokenResult = WechatLicenseHttpClient.executeAs(tokenRequest, TokenResultBean.class);
                                if (tokenResult == null) {
                                    Log.e(this.tag, "requestToken response null");
                                } else {
                                    String accessToken = tokenResult.getAccess_token();
                                    // Both the token and its type are required because they are
                                    // joined into the Authorization header.
                                    if (accessToken == null || tokenResult.getToken_type() == null) {
                                        Log.e(this.tag, "requestToken get error");
                                    } else {
                                        String tokenType = tokenResult.getToken_type();
                                        String accessTokenStr = tokenResult.getAccess_token();
                                        String modelIdUrl;
                                        if (WLGUtil.instance.isDevApi()) {
                                            // The device model name is the lookup key for the
                                            // model id.
                                            modelIdUrl = "https://staging.api.example/api/getModelId?model_name=" + Build.MODEL;
                                        } else {
                                            modelIdUrl = "https://api.example/api/getModelId?model_name=" + Build.MODEL;
                                        }
                                        Log.d(this.tag, "requestModelId url:  " + modelIdUrl);
                                        Request.Builder modelRequest = new Request.Builder();
                                        modelRequest.url(modelIdUrl);
                                        // The header value is the type, a space, then the token.
                                        // For example, type Bearer and token abc give "Bearer
                                        // abc".
                                        modelRequest.addHeader("Authorization", tokenType + " " + accessTokenStr);
                                        modelRequest.method("GET", null);
                                        Request modelRequestObj = modelRequest.build();
                                        ModelIdResultBean modelIdResultBean = WechatLicenseHttpClient.executeAs(modelRequestObj, ModelIdResultBean.class);
                                        // A null model-id result ends the chain without a log,
                                        // unlike the other steps.
                                        if (modelIdResultBean == null) {
                                        } else if (!"gz_0000".equals(modelIdResultBean.getResult_code())) {
                                            Log.e(this.tag, "requestModelId get error code = " + modelIdResultBean.getResult_code() + ", message = " + modelIdResultBean.getResult_msg());
                                        } else {
                                            String modelIdValue = modelIdResultBean.getResult();
                                            if (modelIdValue == null || modelIdValue.isBlank()) {
                                                Log.e(this.tag, "requestModelId get error result isNullOrBlank");
                                            } else {
                                                // The model id is stored before the license call, so
                                                // it stays stored even if that call fails.
                                                WLGUtil.saveDeviceInterfaceId(this, modelIdValue);
                                                Log.d(this.tag, "requestModelId ModelId = " + modelIdValue);
                                                String ivValue = this.ivPart;
                                                if (ivValue != null) {
                                                    String licenseUrl;
                                                    if (WLGUtil.instance.isDevApi()) {
                                                        licenseUrl = "https://staging.api.example/api/license_info";
                                                    } else {
                                                        licenseUrl = "https://api.example/api/license_info";
                                                    }
                                                    // The license body is built from the IV part.
                                                    String licenseBody = WLGUtil.buildLicenseHttpBody(ivValue);
                                                    String jsonType = "application/json";
                                                    MediaType JSON_MEDIA_TYPE = MediaType.get(jsonType);
                                                    RequestBody licenseRequestBody = RequestBody.create(licenseBody, JSON_MEDIA_TYPE);
                                                    Request.Builder licenseRequest = new Request.Builder();
                                                    licenseRequest.url(licenseUrl);
                                                    licenseRequest.addHeader("Content-Type", "application/json");
                                                    licenseRequest.addHeader("Authorization", tokenType + " " + accessTokenStr);
                                                    licenseRequest.method("POST", licenseRequestBody);
                                                    Request licenseRequestObj = licenseRequest.build();
                                                    // This step calls execute, which returns a
                                                    // CommonResultBean, instead of executeAs.
                                                    CommonResultBean licenseResult = WechatLicenseHttpClient.execute(licenseRequestObj);
                                                    if (licenseResult == null) {
                                                        Log.e(this.tag, "requestLicense response null");
                                                    } else if (!"gz_0000".equals(licenseResult.getResult_code())) {
                                                        Log.e(this.tag, "requestLicense get error code = " + licenseResult.getResult_code() + ", message = " + licenseResult.getResult_msg());
                                                    } else if (licenseResult.getResult() == null) {
                                                        Log.e(this.tag, "requestLicense get error result isNullOrBlank");
                                                    } else {
                                                        WLGUtil.saveLicense(this, String.valueOf(licenseResult.getResult()));
                                                        // false tells the scheduler the job is done and
                                                        // needs no rescheduling.
                                                        jobFinished(this.jobParameters, false);
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e(this.tag, "requestKey response null");
                    }
                } else {
                    Log.e(this.tag, "requestChallenge: challenge field not found in response");
                }
            }
        }
        // Every failure path ends here. The caller decides whether to retry.
        return false;
    }

    /**
     * Allows up to four reschedules. A stored count of 0 to 3 is raised by one and the job is
     * rescheduled. At 4, the count goes back to 0 and the job ends without rescheduling. This
     * counter has its own key, separate from retry_count.
     */
    public final void finishJobWithRetry() {
        int retryCount = WLGUtil.getRetryCount(this, "period_retry_count");
        int maxRetries = 4;
        if (retryCount < maxRetries) {
            Log.d(this.tag, WLGUtil.withCallerInfo("finish job and reschedule"));
            WLGUtil.setRetryCount(retryCount + 1, this, "period_retry_count");
            jobFinished(this.jobParameters, true);
        } else {
            Log.d(this.tag, WLGUtil.withCallerInfo("finish job"));
            WLGUtil.setRetryCount(0, this, "period_retry_count");
            jobFinished(this.jobParameters, false);
        }
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        // params can be null, in which case the logged id is the text "null".
        Integer id = params != null ? Integer.valueOf(params.getJobId()) : null;
        String idStr = String.valueOf(id);
        Log.d(this.tag, WLGUtil.withCallerInfo("onStartJob: " + idStr));
        boolean block = true;
        this.jobParameters = params;
        // retry_count is only logged here, and it is reset when a license already exists.
        int currentRetry = WLGUtil.getRetryCount(this, "retry_count");
        Log.d(this.tag, "sRetryCount: " + currentRetry);
        String licenseValue = WLGUtil.instance.getLicense();
        // Only a null license starts the fetch. An empty string counts as present.
        if (licenseValue == null) {
            // The network chain runs off the main thread. That is why onStartJob returns true and
            // jobFinished is called later from that work.
            Thread thread = new Thread(new WechatLicenseJobRunnable(this, 0));
            thread.start();
        } else {
            Log.d(this.tag, WLGUtil.withCallerInfo("license exist!!! "));
            WLGUtil.setRetryCount(0, this, "retry_count");
            // With a license already stored, the job ends at once without rescheduling, though
            // onStartJob still returns true.
            jobFinished(this.jobParameters, false);
        }
        return block;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        String logInfo = WLGUtil.withCallerInfo("onDestroy");
        Log.d(this.tag, logInfo);
        onDestroy();
        return true;
    }
}
