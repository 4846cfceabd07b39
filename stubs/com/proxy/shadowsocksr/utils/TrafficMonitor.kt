// Stand-in for the ShadowsocksR library's traffic counters. No traffic goes through the stand-in
// service, so the totals stay 0 unless something sets them.
package com.proxy.shadowsocksr.utils

object TrafficMonitor {
    @JvmField
    var txTotal: Long = 0L

    @JvmField
    var rxTotal: Long = 0L
}
