/*
 * Checks under Robolectric that every generated view binding under com/braradex inflates with the
 * app's theme and has all its view fields set, and that a set of layouts inflated by id and two
 * custom views build without throwing. It also checks that the checked-in R classes hold the same
 * ids as the compiled R class. The first test finds its bindings by walking the compiled class
 * directory, starting from one known binding's class file. The second test compares ids field by
 * field and counts the matches.
 */
package com.braradex.app.device.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.braradex.app.device.view.RefreshCustomHeader
import com.braradex.app.device.view.ZoomableTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun everyBindingInflatesUnderTheAppTheme() {
        val app = RuntimeEnvironment.getApplication()
        // The theme declared for the application is wrapped around it, so theme attributes the
        // layouts look up resolve as they do in the app.
        val context = ContextThemeWrapper(app, app.applicationInfo.theme)
        val inflater = LayoutInflater.from(context)
        val own = File(ActivityWebBinding::class.java.getResource("ActivityWebBinding.class")!!.toURI())
        // The file's directory is the databinding package; it and its five parent package
        // directories are climbed, leaving the root that holds com/.
        val classes = own.parentFile.parentFile.parentFile.parentFile.parentFile.parentFile
        // Each class path relative to the root becomes a class name:
        // com/braradex/app/device/databinding/ActivityWebBinding.class turns into
        // com.braradex.app.device.databinding.ActivityWebBinding.
        val bindings = File(classes, "com/braradex").walk().filter { it.name.endsWith("Binding.class") }
            .map { Class.forName(it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.')) }.toList()
        // Pinning the count makes an added or removed layout fail here, and keeps a walk that
        // finds nothing from passing with an empty loop.
        assertEquals(27, bindings.size)
        for (binding in bindings) {
            // The primitive boolean type is needed for the lookup to match the static
            // inflate(LayoutInflater, ViewGroup, boolean) method.
            val inflate = binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            // The receiver is null because inflate is static; the parent is passed but attach is
            // false, so nothing is added to it.
            val bound = inflate.invoke(null, inflater, FrameLayout(context), false)
            // Every public instance field holds a view; a null one fails with the binding and
            // field name as the message.
            binding.fields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
                assertNotNull("${binding.simpleName}.${it.name}", it.get(bound))
            }
        }
        // The layouts that code inflates by id, without a binding.
        for (layout in listOf(com.braradex.xcam.R.layout.layout_float_item, com.braradex.core.common.R.layout.layout_single_login_alert,
            com.braradex.core.common.R.layout.layout_toast_view, com.brirolin.core.trouble.shooting.R.layout.view_debugging_assistant,
            com.brirolin.core.trouble.shooting.R.layout.view_assistant_console_item,
            com.brirolin.core.trouble.shooting.R.layout.view_assistant_http_entry_item,
            com.brirolin.core.trouble.shooting.R.layout.activity_debugging_http_list,
            com.brirolin.core.trouble.shooting.R.layout.activity_debugging_http_detail)) {
            // A layout that cannot be inflated throws here and fails the test.
            inflater.inflate(layout, FrameLayout(context), false)
        }
        // Both custom views are only constructed with the themed context, and one listener is set;
        // nothing else is asserted about them.
        RefreshCustomHeader(context)
        ZoomableTextureView(context).setOnSingleTipClickListener {}
    }

    /** The numbers aapt gave the app's resources are those that the checked-in R classes hold. */
    @Test
    fun checkedInIdsMatchTheCompiledResources() {
        var shared = 0
        for (checkedIn in listOf(com.braradex.app.device.R::class.java, com.braradex.app.account.R::class.java,
            androidx.recyclerview.R::class.java, com.brirolin.core.trouble.shooting.R::class.java)) {
            // The styleable class is skipped because it holds int arrays, on which getInt would
            // throw.
            for (type in checkedIn.classes.filter { it.simpleName != "styleable" }) {
                // In the string, the first $ stays literal, so this looks up a nested class such
                // as R$string of the compiled R; types that class lacks are skipped.
                val compiled = runCatching { Class.forName("com.braradex.cn.xcam.R$${type.simpleName}") }.getOrNull() ?: continue
                for (field in type.fields) {
                    // An id that the compiled class does not have makes runCatching give null, and
                    // the loop skips it.
                    val expected = runCatching { compiled.getField(field.name).getInt(null) }.getOrNull() ?: continue
                    assertEquals("${checkedIn.name} ${type.simpleName}.${field.name}", expected, field.getInt(null))
                    shared++
                }
            }
        }
        // Requiring more than 300 compared ids guards against the skips quietly leaving almost
        // nothing checked.
        assertTrue(shared > 300)
    }
}
