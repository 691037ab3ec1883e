/*
 * Exercises the picture chooser and the puzzle screen against a media store filled with generated
 * pictures. Before each test, register inserts rows through the content resolver and, when it is
 * given a height, writes a PNG into the row; the chooser is started afterwards, so it lists what
 * is already there. The tests tap check boxes in the grid, follow the checked strip and the count,
 * hit the two-to-six limit through toasts, and take three pictures through PuzzleActivity, which
 * saves one stacked image and finishes both screens.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The seven entries mix upper case and repeat png and jpg, and the grid must list every one of
     * them. Index i gets height 40 + 10·i, so the heights run from 40 to 100.
     */
    private val extensions = listOf("jpg", "png", "jpeg", "bmp", "JPG", "png", "jpg")
    private lateinit var paths: List<String>
    private lateinit var choose: ChoosePictureTTBaseActivity

    /** Writes a picture into the media store under the name and gives its file path, or only registers it. */
    private fun register(name: String, height: Int?): String {
        val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, name) }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // With a null height no bytes are written, which leaves a row that points at no file.
        if (height != null) app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(100, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The DATA column holds the file path the media store assigned, and the adapters are
        // compared against that path.
        return app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            it.getString(0)
        }
    }

    /** Seven pictures of the four extensions (the i-th one 100 wide, 40 + 10·i high), a gif and one without a file. */
    @Before
    fun writePictures() {
        paths = extensions.mapIndexed { i, ext -> register("p$i.$ext", 40 + 10 * i) }
        // The grid's exact list in the first test shows that both the gif and the fileless jpg are
        // left out.
        register("anim.gif", 40)
        register("gone.jpg", null)
        choose = Robolectric.buildActivity(ChoosePictureTTBaseActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun list(id: Int) = choose.findViewById<RecyclerView>(id)

    private fun tapCheck(position: Int) {
        // Positions follow the grid's newest-first order, so position 0 is paths[6] and position 2
        // is paths[4].
        list(R.id.choose_picture_recycler_list).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.check).performClick()
        idle()
    }

    private fun startPuzzle() = choose.findViewById<TextView>(R.id.choose_picture_start_puzzle).performClick()

    @Test
    fun gridListsExistingPicturesNewestFirstAndTheStripFollowsTheChecks() {
        assertEquals(paths.reversed(), choose.pictureAdapter!!.data.map { it.url })
        tapCheck(0)
        tapCheck(2)
        // The strip keeps tapping order: position 0 and then position 2 give paths[6] followed by
        // paths[4].
        assertEquals(listOf(paths[6], paths[4]), choose.checkedAdapter.data)
        assertEquals("2", choose.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        // Deleting from the strip also clears that picture's check in the grid and lowers the
        // count to 1.
        list(R.id.choose_picture_recycler_checked).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.checked_delete).performClick()
        idle()
        assertEquals(listOf(paths[4]), choose.checkedAdapter.data)
        assertEquals(listOf(false, true), listOf(0, 2).map { choose.pictureAdapter!!.data[it].isChecked })
        assertEquals("1", choose.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        // After the reload, tapping position 2 empties the strip, so paths[4] was still checked:
        // the checked state survives the reload.
        choose.reloadPictures()
        idle()
        tapCheck(2)
        assertEquals(emptyList<String>(), choose.checkedAdapter.data)
    }

    @Test
    fun puzzleNeedsTwoToSixPictures() {
        tapCheck(0)
        startPuzzle()
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())
        (1..6).forEach { tapCheck(it) }
        startPuzzle()
        assertEquals("图片不能超过6张", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun threePicturesMakeOnePuzzleImageSavedToTheGallery() {
        (0..2).forEach { tapCheck(it) }
        startPuzzle()
        var started: android.content.Intent? = null
        // The chooser starts the puzzle only after background work, so this loop polls up to 100
        // rounds of idling and sleeping until a started intent shows up.
        repeat(100) {
            idle()
            started = started ?: shadowOf(choose).nextStartedActivityForResult?.intent
            if (started != null) return@repeat
            Thread.sleep(50)
        }
        val chosen = listOf(paths[6], paths[5], paths[4])
        assertEquals(chosen, started!!.getStringArrayListExtra("imageUriList"))
        val puzzle = Robolectric.buildActivity(PuzzleActivity::class.java, started).setup().get()
        assertEquals(3, puzzle.adapter.data.size)
        puzzle.findViewById<TextView>(R.id.puzzle_save).performClick()
        repeat(100) {
            idle()
            if (puzzle.isFinishing) return@repeat
            Thread.sleep(50)
        }
        assertTrue(puzzle.isFinishing)
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        // The saved image is expected to get the next id after seven pictures, the gif and the
        // fileless row: nine rows, so paths.size + 3 = 10.
        val savedUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size + 3L)
        val image = app.contentResolver.openInputStream(savedUri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(100, image.width)
        // The pictures are stacked at full width 100, and the heights of paths[6], paths[5] and
        // paths[4] are 100, 90 and 80, which add up to 270.
        assertEquals(100 + 90 + 80, image.height)
        // Handing the puzzle's OK result back to the chooser must finish the chooser too.
        shadowOf(choose).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(choose.isFinishing)
    }
}
