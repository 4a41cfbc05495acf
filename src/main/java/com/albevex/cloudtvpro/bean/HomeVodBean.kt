/*
 * Groups home video items under category keys, kept in insertion order by LinkedHashMap.
 */
package com.albevex.cloudtvpro.bean

data class HomeVodBean(
    val header: String,
    val error: String,
    val data: HomeVodBean.Data,
) {
    data class Data(
        val movie: LinkedHashMap<String, List<HomeVodItemBean>>,
        val series: LinkedHashMap<String, List<HomeVodItemBean>>,
        val home: LinkedHashMap<String, LinkedHashMap<String, List<HomeVodItemBean>>>,
    ) {
        constructor() : this(LinkedHashMap(), LinkedHashMap(), LinkedHashMap())
    }
    /**
     * Builds an empty instance: blank strings and three empty maps.
     */
    constructor() : this("", "", Data())
}
