/*
 * Carries a result code with a play link and its source.
 */
package com.albevex.cloudtvpro.bean

data class FreePlayUrlBean(
    val code: Int,
    val url: String, //播放链接
    val source: String    //来源
)
