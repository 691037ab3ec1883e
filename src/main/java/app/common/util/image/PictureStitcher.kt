/*
 * Decodes each content URI, scales every picture to the first one's width at its own aspect ratio,
 * and draws them in order onto one ARGB_8888 bitmap passed to the callback, all on the calling
 * thread.
 */
package app.common.util.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri

/** Stitches pictures top to bottom, each scaled to the first one's width. */
object PictureStitcher {
    fun stitch(activity: Activity, uris: ArrayList<Uri>, callback: StitchCallback) {
        // A URI whose stream cannot be opened, or whose data does not decode, is skipped.
        val pictures = uris.mapNotNull { uri ->
            activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        if (pictures.isEmpty()) return callback.onResult(null)
        val width = pictures[0].width
        // With a first width of 1000, a 500 by 800 picture gets 800 * 1000 / 500 = 1600; integer
        // division drops any remainder.
        val heights = pictures.map { it.height * width / it.width }
        val puzzle = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(puzzle)
        var top = 0
        pictures.forEachIndexed { i, picture ->
            canvas.drawBitmap(picture, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
        }
        callback.onResult(puzzle)
    }
}

/** Receives the stitched picture. */
open class StitchCallback {
    open fun onResult(bitmap: Bitmap?) {
    }
}
