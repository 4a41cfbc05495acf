package com.albevex.cloudtvpro.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an empty payload still builds, with data left null.
 */
data class AgentConfigBean(
    val header: String = "",
    val error: String = "",
    val data: Data? = null
) {
    /**
     * Each SerializedName key differs from its property name; unset flags are false, times 0.
     */
    data class Data(
        // 广告开关
        @SerializedName("is_ad_status")
        val isAdStatus: Boolean = false,
        // 会员开关
        @SerializedName("is_ad_member")
        val isAdMember: Boolean = false,
        // 广告值
        @SerializedName("ad_id")
        val adId: String = "",
        // 广告展示时间
        @SerializedName("ad_show_time")
        val adShowTime: Int = 0,
        // 广告间隔时间
        @SerializedName("ad_interval_time")
        val adIntervalTime: Int = 0
    )
}
