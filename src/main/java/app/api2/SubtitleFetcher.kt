/*
 * Looks up a subtitle download URL for a TMDB id with an optional season and episode, then
 * downloads an encrypted archive and hands it to ArchiveDecryptor. fetchSubtitle moves the work
 * onto TaskExecutor. requestSubtitleUrl posts a signed "getSubtitleUrl" request and, when it gets
 * a usable URL, calls downloadSubtitle. The callback's onComplete is called right after
 * downloadSubtitle returns, and the download reports through its own callback, which never calls
 * onComplete. The archive is stored under filesDir/subtitle/<key> and extracted into
 * filesDir/output.
 */
package app.api2

import android.text.TextUtils
import app.common.AppState
import app.common.AppConfig
import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.bean.SubtitleBean
import com.google.gson.Gson
import app.common.FileUtils
import device.util.ArchiveDecryptor
import concurrent.TaskExecutor
import java.io.File
import okhttp3.Request
import top.teltalio.jhelper.enigma.a_2
import app.common.CryptoUtil

/**
 * 字幕获取器
 * 根据 TMDB ID 和季/集信息请求字幕下载地址并下载解密
 */
class SubtitleFetcher {

    interface SubtitleCallback {
        fun onComplete()
    }

    fun fetchSubtitle(tmdbId: String, season: Int, episode: Int, callback: SubtitleCallback) {
        TaskExecutor.getInstance().execute {
            requestSubtitleUrl(tmdbId, season, episode, callback)
        }
    }

    private fun requestSubtitleUrl(tmdbId: String, season: Int, episode: Int, callback: SubtitleCallback) {
        // With the fixed server the primary URL is used on every call, and the failure handler
        // below never retries.
        val serverUrl = if (AppState.useFixedServer) {
            AppConfig.primaryServerUrl
        } else {
            MyApp.getInstance().randomServerUrl()
        }

        val uid = MyApp.getInstance().orCreateUserId
        // The timestamp is in whole seconds and also goes into the key, so both the key and the
        // sign change every second.
        val timestamp = System.currentTimeMillis() / 1000
        val key = a_2.h(uid + timestamp + KEY1).substring(0, 16)
        // The sign covers only the uid and the TMDB id, joined by "--"; season and episode are not
        // signed.
        val sign = CryptoUtil.encryptToHex(uid + "--" + tmdbId, key, KEY2)

        val request: MutableMap<String, Any?> = LinkedHashMap()
        val data: MutableMap<String, Any?> = LinkedHashMap()
        // For a season of 0 or below, both fields are left out of the request. Episode is still
        // used in the file key later.
        if (season > 0) {
            data["season"] = season
            data["episode"] = episode
        }
        data["tmdb_id"] = tmdbId
        data["timestamp"] = timestamp
        data["sign"] = sign
        request["header"] = "getSubtitleUrl"
        request["uid"] = uid
        request["data"] = data

        HttpClient.getInstance().asyncPost(Gson().toJson(request), serverUrl,
            object : HttpClient.HttpCallback<SubtitleBean>() {
                override fun onSuccess(bean: SubtitleBean) {
                    // The URL is downloaded only when error is "success" and the URL is non-empty;
                    // anything else is silently ignored.
                    if (bean.getError() == "success" && !TextUtils.isEmpty(bean.getData().getUrl())) {
                        val url = bean.getData().getUrl()
                        downloadSubtitle(url, tmdbId, season, episode)
                    }
                    // This runs whether or not a URL was found.
                    callback.onComplete()
                }

                override fun onFailure2(call: Request?, e: Exception?) {
                    // drop the failing server and retry with the remaining ones
                    MyApp.serverUrls.remove(serverUrl)
                    // Each failure removes one server from the shared set. Once the set is empty,
                    // or at once with the fixed server, the callback fires once and no further retry is made.
                    if (!AppState.useFixedServer && !MyApp.serverUrls.isEmpty()) {
                        requestSubtitleUrl(tmdbId, season, episode, callback)
                        return
                    }
                    e?.printStackTrace()
                    callback.onComplete()
                }
            }
        )
    }

    private fun downloadSubtitle(url: String, tmdbId: String, season: Int, episode: Int) {
        // For example, tmdbId "123" with season 2 and episode 5 gives the key "123-2-5". With
        // season 0 and episode 0 it gives "123-0-0".
        val wordKey = "$tmdbId-$season-$episode"
        val outputPath = File(MyApp.getInstance().filesDir, "output")
        val outputFile = File(outputPath, wordKey)
        // If an output entry already exists for the key, all network work is skipped.
        if (outputFile.exists()) return
        if (!outputPath.exists()) FileUtils.mkdirs(outputPath.absolutePath)

        val encFileName = "$wordKey.tar.gz.enc"
        val subtitlePath = File("${MyApp.getInstance().filesDir}/subtitle")
        if (!subtitlePath.exists()) FileUtils.mkdirs(subtitlePath.absolutePath)
        val encFilePath = File("${MyApp.getInstance().filesDir}/subtitle/$wordKey")
        if (!encFilePath.exists()) FileUtils.mkdirs(encFilePath.absolutePath)

        // For the key "123-2-5" the archive path is filesDir/subtitle/123-2-5/123-2-5.tar.gz.enc.
        val encFile = File(encFilePath.absoluteFile, encFileName)
        HttpClient.getInstance().download(url, encFile.absolutePath,
            object : HttpClient.HttpCallback<String?>() {
                override fun onSuccess(t: String?) {
                    // files of 2 KB or less are treated as failed downloads
                    if (encFile.exists() && encFile.length() > 2048) {
                        // The decryptor receives the TMDB id, the archive, the key and the shared
                        // output directory.
                        ArchiveDecryptor.decryptAndExtract(tmdbId, encFile, wordKey, outputPath)
                    }
                }

                override fun onFailure2(call: Request?, e: Exception) {
                    // Download failures are only logged, and nothing reports them to the caller.
                    e.printStackTrace()
                }
            }
        )
    }

    companion object {
        private const val KEY1 = "SIGN_SALT_PLACEHOLDER"
        private const val KEY2 = "AES_IV_PLACEHOLDER"
    }
}
