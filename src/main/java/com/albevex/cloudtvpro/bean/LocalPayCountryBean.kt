package com.albevex.cloudtvpro.bean

/**
 * 国家数据
 */
data class LocalPayCountryBean(val countryCode:String,val logo: Int)
