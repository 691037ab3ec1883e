/*
 * Hands a file's path to MediaScannerConnection with no MIME type and no completion callback, so
 * nothing reports when indexing ends.
 */
package app.location.state

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object FileShareHelper {
    /** Tells the media scanner of a saved file, so the gallery shows it. */
    fun scanFile(context: Context, file: File) = MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
}
