package com.braradex.core.data.database.model

fun DeviceAttributeEntity?.isSupportCruise(): Boolean {
    // Case-sensitive match, unlike the other checks here; a null entity or field gives false.
    return this?.supportPTZ?.contains("Cruise") == true
}

/**
 * Either keyword, in any case, is enough; a null entity or field gives false.
 */
fun DeviceAttributeEntity?.isSupportWatchPos(): Boolean {
    return this?.run {
        val strLowerCase = supportPTZ?.lowercase()
        strLowerCase?.contains("absolute,watchpos") == true
                || strLowerCase?.contains("absolute") == true
                || strLowerCase?.contains("watchpos") == true
    } ?: false
}

fun DeviceAttributeEntity?.isSupportMicSens(): Boolean {
    if (this == null) {
        return false
    }
    if (microphone.isNullOrEmpty()) {
        return false
    }
    // Case-insensitive; a null entity or an empty microphone field gives false.
    return microphone!!.lowercase().contains("tunevol")
}
