/*
 * Draws the started MainActivity's decor view, at its laid-out size, into an ARGB bitmap and saves
 * it as a full-quality PNG at the path in the start.png system property, or
 * target/start-screen.png when that is unset.
 */
package com.mitero.mytype

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test run): starts the REST stand-in and the App with
 * MainActivity under Robolectric, and writes a PNG of the first screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val decor = TestSupport.startMain().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // A relative path resolves against the JVM's working directory, so the absolute form shows
        // where the file went.
        val file = File(System.getProperty("start.png", "target/start-screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen: $file")
    }
}
