/*
 * Holds a reply's header, error text and list of domain names.
 */
package com.albevex.cloudtvpro.bean

data class DomainNameListBean(
    val header: String,
    val error: String,
    val data: List<String>
)
