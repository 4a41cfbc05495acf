/*
 * Pairs a country code with its logo string; neither may be null.
 */
package com.albevex.cloudtvpro.bean

data class AntomCountryBean(
    val countryCode: String,
    val logo: String
)
