/*
 * Gathers the helpers behind license requests: device identity and stored settings feed the
 * request bodies, a SHA-512 checksum ties the guid to a period string, and the license itself is
 * read from and written to WLGHalService. Settings live in the private "wechatlicensegenerator"
 * preferences, where saveDeviceInterfaceId and setRetryCount write values that
 * hasDeviceInterfaceId, getRetryCount, buildLicenseHttpBody and the two stored-ID getters read
 * back. ApplicationHolder.get() must already return the application before buildLicenseHttpBody or
 * those getters run. A caller check compares the binder caller's first package and signing
 * certificate against fixed values.
 */
package com.samsung.wechatlicensegenerator

import android.app.ActivityManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.RemoteException
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.samsung.wechatlicensegenerator.common.ApplicationHolder

import java.io.File
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Base64

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

object WLGUtil {

    /**
     * Exposes the object itself as a static field so Java callers can write WLGUtil.instance.
     */
    @JvmField
    val instance: WLGUtil = this

    private val TAG = "WLG_" + WLGUtil::class.java.simpleName

    /**
     * Read once when the object is first initialized, so the path stays fixed for the life of the
     * process.
     */
    private val externalStorageDir: String = Environment.getExternalStorageDirectory().getAbsolutePath()

    val PD_TEST_PATH: String
        get() = externalStorageDir

    private val devServerFileName = "go_to_andromeda_wlg.test"

    val DEV_SERVER_FILE_NAME: String
        get() = devServerFileName

    val deviceId: String
        get() = Build.getSerial()

    fun isDevApi(): Boolean {
            // Only the presence of the marker file directly under the external storage root
            // matters; its contents are never read, and an exception from exists() is logged and
            // treated as absent.
            val f = File(externalStorageDir + File.separator, devServerFileName)
            try {
                if (f.exists()) {
                    Log.i(TAG, withCallerInfo("isDevApi true"))
                    return true
                }
            } catch (e: Exception) {
                Log.d(TAG, withCallerInfo(e.message))
            }

            return false;
    }

    fun hasDeviceInterfaceId(context: Application): Boolean {
        val prefs: SharedPreferences = context.getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        // Only the key's presence is checked, so a stored empty string still counts as present.
        return prefs.contains("device_interface_Id")
    }

    @JvmStatic
    fun finishAllAppTasks(activity: AppCompatActivity) {
        val am = activity.getSystemService(AppCompatActivity.ACTIVITY_SERVICE) as ActivityManager
        // appTasks lists only this app's own tasks, so each of them is finished and removed from
        // recents.
        for (task in am.appTasks) {
            task.finishAndRemoveTask()
        }
    }

    @JvmStatic
    fun forceStopWechat(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            // forceStopPackage is reached by reflection; a missing method or a denied call throws,
            // which is caught and only logged, so callers get no signal of failure.
            val method = am.javaClass.getDeclaredMethod("forceStopPackage", String::class.java)
            method.invoke(am, "com.tencent.watchwechat")
            Log.d(TAG, "forceStopApp: ${"com.tencent.watchwechat"}")
        } catch (e: Exception) {
            Log.e(TAG, "强制停止失败: ${e.message}")
        }
    }

    /**
     * guid and pnsVer are joined with no separator before hashing, so ("ab","c") and ("a","bc")
     * give the same checksum, and a null argument is appended as the text "null"; the result is
     * 128 lowercase hex characters for the 64-byte digest.
     */
    fun generateCheckSum(guid: String?, pnsVer: String?): String {
        try {
            val md = MessageDigest.getInstance("SHA-512")
            val inputStr: StringBuilder = StringBuilder()
            inputStr.append(guid)
            inputStr.append(pnsVer)
            md.update(inputStr.toString().toByteArray(StandardCharsets.UTF_8))
            val digest: ByteArray = md.digest()

            val sb1 = StringBuilder()
            for (b in digest) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and "ff";
                // values under 16 give one digit, so 10 becomes "a" and then "0a", keeping every
                // byte at exactly two characters.
                val v = b.toInt() and 0xff
                val hexString = Integer.toHexString(v)
                if (hexString.length == 1) {
                    sb1.append(0)
                }
                sb1.append(hexString)
            }
            return sb1.toString()
        } catch (e: Exception) {
            Log.e(TAG, withCallerInfo("generateCheckSum : ${e.message}"))
            Log.e(TAG, "generateCheckSum: ${Log.getStackTraceString(e)}")
        }
        // Reached only when hashing throws, so callers get an empty checksum instead of an
        // exception.
        return ""
    }

    @JvmStatic
    fun getRetryCount(context: Context, retryKey: String): Int {
        Log.d(TAG, withCallerInfo("getRetryCount: $retryKey"))
        val prefs = context.getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val isExist = prefs.contains(retryKey)
        Log.d(TAG, withCallerInfo("isExist: $isExist"))
        var retryCount = 0
        // A missing key yields 0, the same value a reset counter holds.
        if (isExist) {
            retryCount = prefs.getInt(retryKey, 0)
        }
        Log.d(TAG, withCallerInfo("retryCount: $retryCount"))
        return retryCount
    }

    @JvmStatic
    fun buildLicenseHttpBody(periodNo: String): String {
        var guid = ""
        var modelId: String
        var httpBody = ""

        try {
            val adapter: BluetoothAdapter?
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                val bluetoothManager = ApplicationHolder.get().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                adapter = bluetoothManager.getAdapter()
            } else {
                adapter = BluetoothAdapter.getDefaultAdapter()
            }

            // A missing adapter gives an empty address and therefore an empty guid; an exception
            // here also leaves guid empty, and the body is still built.
            val bluetoothMacAddress = adapter?.getAddress() ?: ""
            guid = java.util.Base64.getEncoder().encodeToString(bluetoothMacAddress.toByteArray(StandardCharsets.UTF_8))

        } catch (e: Exception) {
            Log.e(TAG, "buildLicenseHttpBody: ${Log.getStackTraceString(e)}")
        }

        // Build.MODEL is the default model_id, replaced by the stored device_interface_Id once
        // saveDeviceInterfaceId has run.
        modelId = Build.MODEL
        val prefs: SharedPreferences = ApplicationHolder.get().getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val isExist = hasDeviceInterfaceId(ApplicationHolder.get())
        Log.d(TAG, withCallerInfo("isExist: $isExist"))
        if (isExist) {
            modelId = prefs.getString("device_interface_Id", "").toString()
        }

        try {
            val bodyJson =
                JSONObject()
            bodyJson.put("guid", guid)
            bodyJson.put("model_id", modelId)
            // The checksum is computed from the same guid string placed in the body, followed by
            // periodNo.
            bodyJson.put("check_sum", generateCheckSum(guid, periodNo))
            httpBody = bodyJson.toString()
        } catch (e: Exception) {
            Log.e(TAG, withCallerInfo(e.message))
            Log.e(TAG, "makeLicenseHttpBody: ${Log.getStackTraceString(e)}")
        }

        // Stays empty if building the JSON throws.
        return httpBody
    }

    @JvmStatic
    fun buildTokenRequestBody(clientSecret: String) : String {
        // Builds a form-style body of client_id, client_secret and grant_type=client_credentials;
        // clientSecret is inserted verbatim with no URL encoding.
        val paramsSb: StringBuffer = StringBuffer("")
        paramsSb.append("client_id")
            .append("=")
            .append("YOUR_CLIENT_ID")
            .append("&")
        paramsSb.append("client_secret")
            .append("=")
            .append(clientSecret)
            .append("&")
        paramsSb.append("grant_type")
            .append("=")
            .append("client_credentials")
        return paramsSb.toString()
    }

    fun getLicense(): String? {
        // Null and blank results from the HAL both become null, so callers need to test only for
        // null.
        return WLGHalService.instance.getLicense()?.takeUnless { it.isBlank() }
    }

    /**
     * True exactly when getLicense returns a non-blank string.
     */
    fun isLicenseExist(context: Context): Boolean = getLicense() != null

    /**
     * Same shape as buildTokenRequestBody's output, but with an empty client_secret field.
     */
    fun makeDevTokenHttpBody(): String =
        "client_id=CLIENT_ID_PLACEHOLDER&client_secret=&grant_type=client_credentials"

    // Index 3 is the caller of the method that called this one.
    @JvmStatic
    fun withCallerInfo(message: String?) : String {
        val stackTraceElement = Thread.currentThread().stackTrace[3]
        // Produces "[name():Line n] message", with "null" in place of a null message.
        return "[${stackTraceElement.methodName}():Line ${stackTraceElement.lineNumber}] $message"
    }

    @JvmStatic
    fun saveLicense(context: Context, licenseData: String?) {
        var isResult = false
        // The license is Base64-encoded from its UTF-8 bytes before it is handed to the HAL.
        val base64EncodedLicense =
            Base64.getEncoder()
                .encodeToString(licenseData?.toByteArray(StandardCharsets.UTF_8))
        try {
            // An absent HAL service gives false; only RemoteException is caught, so any other
            // exception reaches the caller.
            isResult = WLGHalService.wlgHalService?.saveLicense(base64EncodedLicense)?: false
            Log.e("WLG_WLGHalService", withCallerInfo("saveLicense result: $isResult"))
        } catch (e: RemoteException) {
            Log.e("WLG_WLGHalService", withCallerInfo("saveLicense Error: ${e.message}"))
        }

        // TEST_LOG
        Log.e(TAG, "SAVE License res = $isResult")
    }

    @JvmStatic
    fun saveDeviceInterfaceId( context: Context, modelId: String) {
        val prefs = context.getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("device_interface_Id", modelId)
        // apply() updates the in-memory value at once but writes to disk asynchronously, so a
        // process kill right after may lose it.
        editor.apply()
    }

    @JvmStatic
    fun setRetryCount(count: Int, context: Context, retryKey: String?) {
        Log.d(TAG, withCallerInfo("setRetryCount: $retryKey, value : $count"))
        val prefs = context.getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(retryKey, count)
        // Uses the same asynchronous apply() as saveDeviceInterfaceId, so getRetryCount sees the
        // new value immediately within this process.
        editor.apply()
    }

    /**
     * The branch depends on device_interface_Id, not on product_id; once that key exists, a
     * missing product_id yields an empty string instead of Build.MODEL.
     */
    val productIdFromSP : String get() {
        var productId = Build.MODEL
        val prefs =
            ApplicationHolder.get().getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val isExist: Boolean = hasDeviceInterfaceId(ApplicationHolder.get())
        Log.d(TAG, withCallerInfo("isExist: $isExist"))
        if (isExist) {
            productId = prefs.getString("product_id", "").toString()
        }
        return productId
    }

    /**
     * Same rule as productIdFromSP: with device_interface_Id stored, a missing fake_sn yields an
     * empty string.
     */
    val SNFromSP: String get() {
        var sn: String = Build.MODEL
        val prefs = ApplicationHolder.get()
            .getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE)
        val isExist: Boolean = hasDeviceInterfaceId(ApplicationHolder.get())
        Log.d(TAG, withCallerInfo("isExist: $isExist"))
        if (isExist) {
            sn = prefs.getString("fake_sn", "").toString()
        }
        return sn
    }

    /**
     * runBlocking wraps code that never suspends, so it simply runs on the calling thread;
     * getCallingUid names the remote caller only while an incoming binder call is being handled,
     * and otherwise this process's own uid.
     */
    fun verifySignatureAndPackageName(context: Application): Boolean = runBlocking {
        val pm: PackageManager = context.packageManager
        val packages = pm.getPackagesForUid(Binder.getCallingUid())
        try {
            if (packages != null) {
                // Only the first package listed for the uid is checked, though apps sharing a uid
                // can appear several times.
                val packageName = packages[0]
                val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                Log.i(TAG, withCallerInfo("PackageName: $packageName"))
                val si = packageInfo.signingInfo
                if (si == null) {
                    Log.e(TAG, withCallerInfo("verifySignature onFailure: si is null"))
                    return@runBlocking false
                }
                // With multiple signers the current signer set is used; otherwise the rotation
                // history is used, whose first entry is the original signing certificate.
                val signingCertificateHistory = if (si.hasMultipleSigners()) si.apkContentsSigners else si.signingCertificateHistory
                val certificate = signingCertificateHistory[0].toCharsString()
                val targetCert = "308203463082022e020101300d06092a864886f70d01010b050030683111300f06035504030c08696f726964656e67310c300a060355040b0c035758473110300e060355040a0c0754656e63656e743112301006035504070c094775616e675a686f753112301006035504080c094775616e67446f6e67310b30090603550406130238363020170d3233313030393131303033315a180f32313232303931353131303033315a30683111300f06035504030c08696f726964656e67310c300a060355040b0c035758473110300e060355040a0c0754656e63656e743112301006035504070c094775616e675a686f753112301006035504080c094775616e67446f6e67310b300906035504061302383630820122300d06092a864886f70d01010105000382010f003082010a0282010100b146559183b9dd5b891e341a794aea74ab70889421af7e8f3d11dd4eca7ebc534644180ada17ccbcb073d1f0b3ee06a99b7a1e01182c9f965e730eba87fc5e1867bd2fbd3e70d34a251b67dbc3eefd645a0705ef8754a6dd5cabf9342111888816b9f16af34bd595f9a5ca11c9c967458e66816a643a7c30cf7924d305bc39890a2cb7fac489e0e5d328a8bafcc7edb313ae195eba782a63c78bb9966039cc072e0d67abd40149bd05c566bd520f48281ecb403cd71952bc85e7dbec9d381b70b3b63306f13783f2f619f2f703a9939fc3faeb6153c8de4c1018df29be2436b661a80850a7c78c9ac33146a008079f15c63acaafc11e4edf128cb49f14a68bcf0203010001300d06092a864886f70d01010b050003820101004971508420e4e4d9555ca5ebca6ea3e2ca90daa2c189b4e3a02b19142f8551a75599f832e545da9ac03487087cb7fca6083bbf69fe8c25ab2cea2c8d6b4ecb1313ae879318b7f27c217138324fd66eca9ace077f2837472d9bcbb0b2dbcb51c9b4e0da23baffef4cca13649ea22e9383bcc880c0426d8e7a97bddfdca7ba57b5afd61b2d69ea2fb2d214fc67aaa91c4a93b95d6b69a9eabbf7f95949226068471989d16f662ca4bc38518c893017ffc9c8c4c1e47ee16b9888f7a48100a123d5e14cebff2b7e8c9cae707560d6abacc80b22f936ad27e2ba25a0bb31b13fee893eecf378fb28f40548d6468f510b4945ee226c0aa24d327dc4e6f8af78c8d093"
                // Both the certificate's hex text and the package name must match; any mismatch, a
                // null package list or an exception ends in false.
                if (targetCert == certificate && "com.tencent.watchwechat" == packageName) {
                    Log.i(TAG, withCallerInfo("nativeSignature confirmed OK "))
                    return@runBlocking true
                }
            } else {
                Log.e(TAG, withCallerInfo("verifySignature onFailure: package get signing certificates fail"))
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, withCallerInfo("verifySignature onFailure: ${e.message}"))
        }
        return@runBlocking false
    }
}
