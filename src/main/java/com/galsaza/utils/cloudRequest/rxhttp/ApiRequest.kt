/*
 * Builds the calls made to the cloud service: a shared OkHttpClient, per-request signed headers
 * from addCommonHeaders, and checks for app version, firmware version and device state. The
 * version checks each write a JSON text, strip its newlines, encrypt it with AesCipher, post it as
 * a text body through RxHttp and decrypt the reply string, so the server must answer with
 * ciphertext under the same key and IV. queryDeviceState instead posts plain JSON to a full URL
 * and hands back the reply unchanged.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.GsonUtils
import com.skin.SkinResources
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.cloudRequest.model.ImageBean
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uid.DeviceUidConverter
import io.reactivex.Observable
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.wireme.mediaserver.MacAddress
import rxhttp.wrapper.param.Param
import rxhttp.wrapper.param.RxHttp

object ApiRequest {

    /**
     * Created on first access and then reused by every caller, with 16-second connect, read and
     * write timeouts.
     */
    val okHttpClient: OkHttpClient by lazy {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        tmf.init(null as KeyStore?)
        // first throws NoSuchElementException if no X509TrustManager is offered; the same manager
        // must be given to both SSLContext and sslSocketFactory.
        val trustManager = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        val builder = OkHttpClient.Builder()
            .connectTimeout(16L, TimeUnit.SECONDS)
            .readTimeout(16L, TimeUnit.SECONDS)
            .writeTimeout(16L, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        builder.build()
    }

    // 直连 IP 的请求不加签名头
    fun addCommonHeaders(param: Param<*>): Param<*> {
        val host = param.getHttpUrl().host
        if(IPUtils.isValidIp(host))return param
        // Headers are rebuilt on each call, so every request carries its own timestamp and sign;
        // the same Param is returned for chaining.
        val headers = BaseHeader.buildSignedHeaders()
        for ((key, value) in headers) {
            param.addHeader(key, value)
        }
        return param
    }

    /**
     *  检查app版本信息
     */
    fun checkAppVersion(): Observable<String> {
        val platformName = SkinResources.getString("app_name")
        val appId = BaseHeader.appId
        val macAddr = MacAddress.get()
        val body = """{
            "appId":"${appId}",
            "platform":"android",
            "appPlatformName":"$platformName",
            "macAddr":"$macAddr"
            }""".trimIndent()
        // trimIndent removes nothing here because the opening brace has no indent, so the field
        // lines keep their leading spaces after the newlines go, which JSON allows.
        val body2 = body.replace("\n", "")
        AppLogger.AppLog.log("OTA","checkAppVersion body=$body2")
        val enData = AesCipher.encrypt(body2)
        val httpCall = RxHttp.postTextBody("checkAppVersion")
        val textBody = httpCall.setBody(enData)
        // A null decryption becomes an empty string in map; doOnError only logs, and the error
        // still reaches the subscriber.
        return textBody
            .setDomainToCloudIfAbsent().asString().map { AesCipher.decrypt(it) }.doOnError { AppLogger.AppLog.log("OTA", "checkAppOTA:error=$it") }
    }

    /**
     * 固件版本检查接口
     */
    fun checkFirmwareVersion(deviceItem: DeviceItem): Observable<String> {
        val devStatus = deviceItem.devStatus
        val device_uuid = devStatus.uuid
        val imgList = ArrayList<ImageBean>()
        val firmwareVersion = devStatus.firmware
        // The firmware version string is put into every project image entry; e.g. a project where
        // isMuzoProProject is false with mcu_ver "1.2" yields moduleMulti plus an mcu entry.
        imgList.addAll(buildImageBeans(deviceItem, firmwareVersion))
        // mcu
        val mcuVer = devStatus.mcu_ver
        if (mcuVer != null && mcuVer.isNotEmpty()) {
            imgList.add(ImageBean("mcu", mcuVer))
        }
        // fwUid is the first eight characters of the uuid, so a uuid shorter than 8 throws
        // StringIndexOutOfBoundsException while the body is built.
        val json = """
            [{
                "mcuName": "${deviceItem.project}",
                "fwUid": "${device_uuid.substring(0, 8)}",
                "version": "1.0",
                "language": "en",
                "fwVersion": "$firmwareVersion",
                "deviceUid": "$device_uuid",
                "macAddr": "${devStatus.mac}",
                "isBackup": 1,
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent()
        val body2 = json.replace("\n", "")
        val httpCall = RxHttp.postTextBody("checkFwVersion")
        val enData = AesCipher.encrypt(body2)
        val textBody = httpCall.setBody(enData)
        // Same pipeline as checkAppVersion, but errors are not logged here.
        return textBody.setDomainToCloudIfAbsent().asString().map { AesCipher.decrypt(it) }
    }

    // 请求升级服务器检测固件
    fun checkFirmwareVersionFrom(
        deviceItem: DeviceItem,
        oldVersion: String
    ): Observable<String> {
        val devStatus = deviceItem.devStatus
        val device_uuid = devStatus.uuid
        val imgList = ArrayList<ImageBean>()
        // An empty oldVersion leaves out the project image entries, so with no mcu_ver the body
        // sends "imgList": [].
        if (oldVersion.isNotEmpty()) {
            imgList.addAll(buildImageBeans(deviceItem, oldVersion))
        }
        // mcu
        val mcuVer = devStatus.mcu_ver
        if (mcuVer != null && mcuVer.isNotEmpty()) {
            imgList.add(ImageBean("mcu", mcuVer))
        }
        // Unlike checkFirmwareVersion, oldVersion is sent as fwVersion and the version and
        // isBackup fields are absent.
        val json = """
            [{
                "mcuName": "${deviceItem.project}",
                "fwUid": "${device_uuid.substring(0, 8)}",
                "fwVersion": "$oldVersion",
                "language": "en",
                "deviceUid": "$device_uuid",
                "macAddr": "${devStatus.mac}",
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent()
        val body2 = json.replace("\n", "")

        val httpCall = RxHttp.postTextBody("checkFwVersion")

        val enData = AesCipher.encrypt(body2)
        val textBody = httpCall.setBody(enData)
        return textBody.setDomainToCloudIfAbsent().asString().map { AesCipher.decrypt(it) }
    }

    /**
     * 按项目类型生成固件镜像列表
     */
    private fun buildImageBeans(
        deviceItem: DeviceItem?,
        firmwareUrl: String,
    ): ArrayList<ImageBean> {
        // A null deviceItem passes a null project name to isMuzoProProject.
        val projectName = deviceItem?.project
        val imgList: ArrayList<ImageBean> = ArrayList()
        // Both callers pass a version string as firmwareUrl, reused as is in each entry: two
        // entries for isMuzoProProject projects, one moduleMulti entry otherwise.
        if (DeviceProperty.isMuzoProProject(projectName)) {
            imgList.add(ImageBean("gc4a_zip", firmwareUrl))
            imgList.add(ImageBean("all_in_one_secure", firmwareUrl))
        } else {
            imgList.add(ImageBean("moduleMulti", firmwareUrl))
        }
        return imgList
    }

    fun queryDeviceState(uuid: String): Observable<String> {
        val device = DeviceUidConverter.getInstance().convert(uuid)
        val data = """{"deviceUid": "$device"}""".trimIndent()
        val body2 = data.replace("\n", "")
        val url = "https://cloud-api-us.example/v1/rest/api/queryDeviceState"
        // The full URL is used as given, with no setDomainToCloudIfAbsent and no encryption, and
        // map { it } returns the reply text untouched.
        val httpCall = RxHttp.postTextBody(url)
        val textBody = httpCall.setBody(body2)
        return textBody.asString().map { it }
    }
}
