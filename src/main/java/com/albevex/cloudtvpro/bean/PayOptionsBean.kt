package com.albevex.cloudtvpro.bean

import android.graphics.drawable.Drawable

/**
 * 支付选项
 */
data class PayOptionsBean(val name: String, val logo: Drawable?,val payOption:Int)
