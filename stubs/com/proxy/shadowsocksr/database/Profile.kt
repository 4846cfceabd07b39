// Stand-in for the ShadowsocksR library's stored server profile, here a plain in-memory object.
package com.proxy.shadowsocksr.database

class Profile {
    var id: Int = 0
    var host: String = ""
    var remotePort: Int = 0
    var password: String = ""
    var method: String = ""
    var route: String = "all"
    var udpdns: Boolean = false
    var proxyApps: Boolean = false
    var bypass: Boolean = false
    var individual: String = ""
}
