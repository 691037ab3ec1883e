/*
 * Resolves a simple or full Activity name against the activities in the app's package info, then
 * builds that Activity through a full Robolectric lifecycle. It then walks the decor view to print
 * the visible texts and renders the view into a bitmap at its laid-out size.
 */
package com.tj.camera.redbeauty

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Opens one screen of the app under Robolectric, as a user here does:
 * `mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=Name]`.
 * It starts the Activity named by `screen` (MainActivity when none is named), prints the texts it
 * shows and writes target/screens/<Name>.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    @Test
    fun start() {
        val name = System.getProperty("screen")?.takeIf { it.isNotBlank() } ?: "MainActivity"
        val context = RuntimeEnvironment.getApplication()
        val activities = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities!!
        // The name matches either as the full class name or as the part after the last dot. first
        // throws when nothing matches, and when two names share the same ending the one declared
        // first wins.
        val className = activities.map { it.name }.first { it == name || it.endsWith(".$name") }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(className) as Class<Activity>).setup().get()
        val root = activity.window.decorView
        texts(root).forEach { println(it) }
        // The bitmap takes the decor view's laid-out size, and a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${className.substringAfterLast('.')}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    /**
     * The walk is depth-first in child order. A view that is not visible drops its whole subtree,
     * blank texts are skipped, and Buttons and EditTexts are collected as TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
