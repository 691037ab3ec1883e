/*
 * Takes a list of image file paths from the launch intent, shows them in a vertical list, and, on
 * save, stitches them into one bitmap inside a background task. The stitched bitmap goes into the
 * gallery under a DCIM subfolder named after the app label. Below Android Q it is written as a PNG
 * file and then scanned; from Q on it is inserted through MediaStore as a JPEG. A loading
 * indicator is shown when saving starts and hidden on success, error or disposal, and success ends
 * the activity with RESULT_OK.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.imaging.app.base.BaseActivity2
import com.imaging.app.camera.adapter.PuzzleAdapter
import com.tj.camera.redbeauty.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import app.common.util.BackgroundTask
import app.location.state.FileShareHelper
import common.util.lib.Toast as ToastHelper
import app.location.state.TopBarHelper
import common.util.helper.ViewClickBinder
import app.common.util.image.PictureStitcher
import app.common.util.image.StitchCallback

import kotlinx.android.synthetic.main.activity_puzzle.*

class PuzzleActivity() : BaseActivity2() {
    val adapter = PuzzleAdapter()
    // Null when the intent has no "imageUriList" extra, in which case savePuzzle stitches an empty
    // list.
    var imagePaths: ArrayList<String>? = null

    override fun onBackPressed() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle
    }

    override fun setupRecycler() {
        puzzle_recycler.layoutManager  = LinearLayoutManager(this@PuzzleActivity)
        puzzle_recycler.setItemAnimator(null)
        puzzle_recycler.adapter = adapter
        // Hands the adapter the same list that savePuzzle later stitches, so the screen shows what
        // will be saved.
        adapter.setData(imagePaths)
    }

    override fun initData(bundle: Bundle?) {
        // Despite the key name, the entries are plain file paths, because savePuzzle wraps each
        // one in File before building a Uri.
        imagePaths = getIntent()?.getStringArrayListExtra("imageUriList")
        TopBarHelper.setup(this, puzzle_rl)
        TopBarHelper.attach(this)

        ViewClickBinder.bind(puzzle_close, object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                finish()
            }
        })
        ViewClickBinder.bind(puzzle_save, object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                onSaveClick()
            }
        })
    }

    // 后台生成拼图并保存到相册
    fun savePuzzle() {
        showLoading(R.string.wait)
        // The stitching and saving run in this block, and the handlers below are attached to the
        // returned task.
        val task = BackgroundTask.create<Unit> {
            val album = ArrayList<Uri>()
            if(imagePaths != null)
                for (url in imagePaths!!) {
                    val file = File(url)
                    album.add(Uri.fromFile(file))
                }
            PictureStitcher.stitch(this@PuzzleActivity, album, object : StitchCallback() {
                override fun onResult(bitmap: Bitmap?) {
                    super.onResult(bitmap)
                    // A null bitmap writes nothing and gives no separate message.
                    if (bitmap != null) {
                        try {
                            val packageInfo =
                                packageManager.getApplicationInfo(packageName, 0)
                            // The app's label becomes the DCIM subfolder name for both save paths.
                            val appName =
                                packageManager.getApplicationLabel(packageInfo) as String

                            // MediaStore's relative-path column exists only from Q on, so older
                            // versions write straight to the public folder.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                writePngToDcim(appName, bitmap)
                            } else {
                                saveToMediaStore(this@PuzzleActivity, appName, bitmap)
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            // Only a missing package is caught here, and the image is then not
                            // saved.
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
        task.subscribe {
            hideLoading()
            ToastHelper.show("图片保存成功")
            setResult(RESULT_OK)
            finish()
        }
        task.doOnDispose {
            hideLoading()
        }
        // On failure the loading indicator is hidden, a message says the image is too large, and
        // the activity stays open.
        task.doOnError {
            hideLoading()
            ToastHelper.show("图片过大，请重新选择图片")
        }
    }

    fun onSaveClick() {
        savePuzzle()
    }
}

/** Saves below Android Q: a PNG under DCIM/<directoryName>, then the media scanner is told. */
fun Activity.writePngToDcim(
    directoryName: String,
    bitmap: Bitmap
) {
    // For example, a label of "MyApp" gives the DCIM path followed by "/MyApp".
    val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .toString() + File.separator + directoryName
    val folder = File(directory)
    // If a plain file already has this name, mkdirs fails and the method returns without saving.
    if (!folder.exists() || !folder.isDirectory) {
        if (!folder.mkdirs()) {
            return
        }
    }
    try {
        // createTempFile puts a generated number between the prefix and the suffix, so repeated
        // saves do not overwrite each other.
        val imageFile = File.createTempFile("IMG_", ".png", folder)
        val fileOutputStream = FileOutputStream(imageFile)
        // PNG is lossless, so the quality value of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        // Scanning the new file lets it appear in the gallery.
        FileShareHelper.scanFile(applicationContext, imageFile)
    } catch (e: IOException) {
    }
}

/**
 * Requires Q because the RELATIVE_PATH column used below exists only from that version on.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Activity.saveToMediaStore(activity: Activity, folderName: String, bitmap: Bitmap) {
    // 用当前时间生成文件名
    val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"

    val contentValues = ContentValues()

    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    // Places the image in the same DCIM/<folderName> folder that the pre-Q path uses.
    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/$folderName")

    val contentResolver = activity.contentResolver
    // Uses the external images collection when shared storage is mounted and the internal one
    // otherwise.
    val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    } else {
        MediaStore.Images.Media.INTERNAL_CONTENT_URI
    }

    // A null result means no entry was created, so the method returns without writing anything.
    val insert = contentResolver.insert(
        uri, contentValues
    ) ?: return

    try {
        val outputStream = contentResolver.openOutputStream(insert)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        if (outputStream != null) {
            outputStream.flush()
            outputStream.close()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
