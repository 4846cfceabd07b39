// Stand-in for the ShadowsocksR library's application object: profiles live in memory in a
// ProfileManager, and the current profile is remembered by id.
package com.proxy.shadowsocksr

import com.proxy.shadowsocksr.database.Profile
import com.proxy.shadowsocksr.database.ProfileManager

class ShadowsocksApplication {

    val profileManager = ProfileManager()

    private var currentId = -1

    fun currentProfile(): Profile? = profileManager.getProfile(currentId)

    /**
     * Makes the profile with this id current if it exists, and returns it (null if there is none).
     */
    fun switchProfile(id: Int): Profile? {
        val profile = profileManager.getProfile(id)
        if (profile != null) {
            currentId = id
        }
        return profile
    }

    /**
     * The current profile's id, or -1 if there is none.
     */
    fun profileId(): Int = currentProfile()?.id ?: -1

    /**
     * Plain no-op: the stand-in service keeps no state that could need recovery.
     */
    fun crashRecovery() {
    }

    /**
     * Plain no-op: nothing to refresh here.
     */
    fun refreshContainerHolder() {
    }

    companion object {
        @JvmField
        val app = ShadowsocksApplication()
    }
}
