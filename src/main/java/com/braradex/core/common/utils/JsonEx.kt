package com.braradex.core.common.utils

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

/**
 * This JSON object as a map; null when the text is not one.
 */
fun String.toAnyMap(): Map<String, Any?>? = runCatching {
    // Gson's default map parsing gives every JSON number as a Double.
    GsonUtils.fromJson<Map<String, Any?>>(this, object : TypeToken<Map<String, Any?>>() {}.type)
}.getOrNull()
