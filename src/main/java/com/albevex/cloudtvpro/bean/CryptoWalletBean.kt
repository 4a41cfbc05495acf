/*
 * Models a crypto payment reply: header, error text and optional order data with its payable
 * networks.
 */
package com.albevex.cloudtvpro.bean

data class CryptoWalletBean(
    val header: String,
    val error: String,
    val data: DataBean?
) {
    data class DataBean(
        val order_sign: String,
        val order_money: String,
        val crypto_code: String,
        val crypto_name: String,
        val crypto_amount: String,
        val networks: List<NetworkBean>?
    )

    /**
     * Only id has a Kotlin default value, 0.
     */
    data class NetworkBean(
        val id: Int = 0,
        val code: String,
        val name: String,
        val icon: String,
        val explorer_url: String,
        val wallet: String
    )
}
