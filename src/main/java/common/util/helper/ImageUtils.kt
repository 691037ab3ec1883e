/*
 * Prepares photos for display: getRealPath turns a URI into the file path that readExifRotation
 * reads, and that method's degrees feed rotateBitmap, which returns the bitmap turned by them.
 */
package common.util.helper

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import com.app.core.AppHolder
import java.io.File

object ImageUtils {
    /** The clockwise rotation, in degrees, that the photo's EXIF orientation asks for. */
    fun readExifRotation(path: String): Int =
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            // Only the three pure rotations map to degrees; mirrored, transposed and unknown
            // orientations give 0.
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // Filtering smooths the rotated pixels; a 90 or 270 turn swaps width and height, so a
        // 400×300 source comes back 300×400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}

object PathUtils {
    /** The file path of a file or media-store URI. */
    fun getRealPath(context: Context, uri: Uri?): String {
        // A null URI gives an empty path instead of an error.
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        // Any other scheme is queried for the media store's DATA column; a null cursor, or one
        // with no row, gives an empty string, and use closes the cursor.
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        return cursor?.use { if (it.moveToFirst()) it.getString(0) else "" } ?: ""
    }

    /** The app's folder on external storage. */
    fun externalDir(): File = AppHolder.getContext().getExternalFilesDir(null)!!
}
