package com.albevex.cloudtvpro.bean

import i6.c_2

/**
 * Every field has a default, so an empty payload still builds, with data left null.
 */
data class AgentConfigBean(
    val header: String = "",
    val error: String = "",
    val data: Data? = null
) {
    /**
     * Each c_2 key differs from its property name; unset flags are false, times 0.
     */
    data class Data(
        // 广告开关
        @c_2("is_ad_status")
        val isAdStatus: Boolean = false,
        // 会员开关
        @c_2("is_ad_member")
        val isAdMember: Boolean = false,
        // 广告值
        @c_2("ad_id")
        val adId: String = "",
        // 广告展示时间
        @c_2("ad_show_time")
        val adShowTime: Int = 0,
        // 广告间隔时间
        @c_2("ad_interval_time")
        val adIntervalTime: Int = 0
    )
}
