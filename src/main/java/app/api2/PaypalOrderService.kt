/*
 * Requests PayPal payment details for an order number on a background task and reports the outcome
 * through one of two callbacks. payOrder hands off to requestPayOrder, which builds a signed
 * "hotPay" request and posts it to a randomly chosen server. On a network failure it removes that
 * server from the shared MyApp.serverUrls set and calls itself again until the set is empty. A
 * response counts as success only when its error field equals "success".
 */
package app.api2

import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.tv.bean.paypalMePayBean
import concurrent.TaskExecutor
import time.TimeUtil
import okhttp3.Request
import top.teltalio.jhelper.enigma.a_2
import app.common.CryptoUtil
import top.teltalio.jhelper.util.GsonUtils

/**
 * PayPal 订单操作服务
 * 根据订单号请求 PayPal 支付信息
 */
class PaypalOrderService {

    fun payOrder(orderNum: String, onSuccess: (paypalMePayBean) -> Unit, onFailure: (String) -> Unit) {
        TaskExecutor.getInstance().execute {
            requestPayOrder(orderNum, onSuccess, onFailure)
        }
    }

    private fun requestPayOrder(orderNum: String, successCallback: (paypalMePayBean) -> Unit, failureCallback: (String) -> Unit) {
        val uid = MyApp.getInstance().orCreateUserId
        val clientName = MyApp.getInstance().serverName
        val timestamp = TimeUtil.now()

        // substring(0, 16) throws if the a_2.h result is shorter than 16 characters.
        val key = a_2.h(KEY3 + uid).substring(0, 16)
        // The timestamp and order number are joined with no separator, so timestamp T and order
        // "A12" are encrypted as "TA12".
        val sign = CryptoUtil.encryptToHex("$timestamp$orderNum", key, KEY2)

        // LinkedHashMap keeps insertion order, so the JSON fields come out in the order they are
        // put here.
        val data: MutableMap<String, Any?> = LinkedHashMap()
        data["orderNum"] = orderNum
        data["clientName"] = clientName
        data["timestamp"] = timestamp
        data["sign"] = sign

        val request = LinkedHashMap<String, Any?>()
        request["header"] = "hotPay"
        request["uid"] = uid
        request["data"] = data

        val serverUrl = MyApp.getInstance().randomServerUrl()
        HttpClient.getInstance().asyncPost(GsonUtils.toJson(request), serverUrl,
            object : HttpClient.HttpCallback<paypalMePayBean?>() {
                override fun onSuccess(bean: paypalMePayBean?) {
                    if (bean != null && bean.error == "success") {
                        successCallback(bean)
                    } else {
                        // A null body reports "0x1"; otherwise the server's own error text is
                        // passed through.
                        failureCallback(if (bean == null) "The request failed 0x1" else bean.error)
                    }
                }

                override fun onFailure2(call: Request?, e: Exception?) {
                    // drop the failing server and retry with the remaining ones
                    MyApp.serverUrls.remove(serverUrl)
                    // Each retry recomputes the timestamp and signature and picks a new random
                    // server. The set is shared with other requests, so a failure here also
                    // shrinks their pool.
                    if (!MyApp.serverUrls.isEmpty()) {
                        requestPayOrder(orderNum, successCallback, failureCallback)
                        return
                    }
                    e?.printStackTrace()
                    failureCallback("The request failed 0x2")
                }
            }
        )
    }

    companion object {
        private const val KEY2 = "AES_IV_PLACEHOLDER"
        private const val KEY3 = "KEY_PREFIX_PLACEHOLDER"
    }
}
