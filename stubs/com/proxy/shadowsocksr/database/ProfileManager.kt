// Stand-in for the ShadowsocksR library's profile store: profiles are kept in memory, with ids
// given out from 0 upwards.
package com.proxy.shadowsocksr.database

class ProfileManager {

    private val profiles = LinkedHashMap<Int, Profile>()

    private var nextId = 0

    fun getProfile(id: Int): Profile? = profiles[id]

    /**
     * The profile with the lowest id, or null if there is none.
     */
    fun getFirstProfile(): Profile? = profiles.values.firstOrNull()

    /**
     * Creates, stores and returns a new profile with the next free id.
     */
    fun createDefault(): Profile {
        val profile = Profile()
        profile.id = nextId++
        profiles[profile.id] = profile
        return profile
    }

    /**
     * Stores the profile under its id; false if no profile with that id exists.
     */
    fun updateProfile(profile: Profile): Boolean {
        if (!profiles.containsKey(profile.id)) {
            return false
        }
        profiles[profile.id] = profile
        return true
    }
}
