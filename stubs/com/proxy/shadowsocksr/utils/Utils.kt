// Stand-in for the ShadowsocksR library's Utils: only the string join the app uses.
package com.proxy.shadowsocksr.utils

object Utils {
    @JvmStatic
    fun makeString(list: List<String>, sep: String): String = list.joinToString(sep)
}
