package com.braradex.xcam

import android.content.Context
import com.alibaba.android.arouter.utils.Consts
import java.io.File
import java.net.JarURLConnection

/**
 * ARouter.init learns the routes by scanning the app's dex files for the classes arouter-compiler generated, unless
 * its release cache (read when not debuggable and the version is unchanged) names them. A JVM has no dex files: there
 * the generated classes are found on the class path and written to that cache, so init loads every generated root,
 * provider and interceptor index (and through the roots every group). On Android the class path lists no class files
 * and this leaves ARouter to its own scan.
 */
internal fun Context.cacheGeneratedRoutes() {
    val dir = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/')
    // Every class path entry holding the route package counts. A directory is listed, and a jar is
    // filtered to entries directly in that package, not in its subpackages.
    val names = Consts::class.java.classLoader!!.getResources(dir).toList().flatMap { url ->
        when (url.protocol) {
            "file" -> File(url.toURI()).list().orEmpty().asList()
            "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList()
                .filter { it.name.substringBeforeLast('/') == dir }.map { it.name.substringAfterLast('/') }
            else -> emptyList()
        }
    }.filter { it.endsWith(".class") }.map { Consts.ROUTE_ROOT_PAKCAGE + "." + it.removeSuffix(".class") }
    // When nothing is found, as on Android, the preferences stay unwritten and ARouter does its
    // own scan.
    if (names.isEmpty()) return
    // The version is saved with the names because ARouter reads the cache only while the version
    // is unchanged.
    val info = packageManager.getPackageInfo(packageName, 0)
    getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
        .putStringSet(Consts.AROUTER_SP_KEY_MAP, names.toSet())
        .putString(Consts.LAST_VERSION_NAME, info.versionName)
        .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
        .apply()
}
