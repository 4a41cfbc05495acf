/*
 * Wraps header, error and a data map whose keys keep insertion order.
 */
package com.albevex.cloudtvpro.bean

import java.util.LinkedHashMap

data class CryptoConfirmBean(
    val header: String,
    val error: String,
    val data: LinkedHashMap<String, Any>
)
