package com.peltaza.app.kasha.upsale

object BaseUpsaleFragmentMaps {
    /** Creates a mutable map holding a single entry. */
    @JvmStatic
    fun singleEntryMap(key: String?, value: String?): HashMap<String?, String?> {
        // The result is mutable, so callers can add entries; null key and value are allowed.
        val map = HashMap<String?, String?>()
        map[key] = value
        return map
    }
}
