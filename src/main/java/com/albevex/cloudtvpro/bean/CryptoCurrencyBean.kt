/*
 * Wraps header, error and a currency list (code, name, icon) that may be null.
 */
package com.albevex.cloudtvpro.bean

data class CryptoCurrencyBean(
    val header: String,
    val error: String,
    val data: List<DataBean>?
) {
    data class DataBean(
        val code: String,
        val name: String,
        val icon: String
    )
}
