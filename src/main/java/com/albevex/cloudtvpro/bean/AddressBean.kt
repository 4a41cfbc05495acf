/*
 * Holds an address record of ten mutable, non-null string fields, compared by value.
 */
package com.albevex.cloudtvpro.bean

data class AddressBean(
    var ip: String,
    var hostname: String,
    var city: String,
    var region: String,
    var country: String,
    var loc: String,
    var org: String,
    var postal: String,
    var timezone: String,
    var readme: String
)
