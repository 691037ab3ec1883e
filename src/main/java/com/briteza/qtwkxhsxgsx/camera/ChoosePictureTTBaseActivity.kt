/*
 * Lets the user pick two to six images from the device's MediaStore images and hands their file
 * paths to PuzzleActivity. initJkView sets up the grid and the horizontal strip and calls
 * reloadPictures, which refills pictureItems and passes it to pictureAdapter, the adapter built in
 * setupAdapter. selectedPaths is the shared record of the current selection: the strip, the count
 * label and each item's isChecked flag are all updated from it. When PuzzleActivity returns
 * RESULT_OK this screen finishes, and on onRestart the gallery is queried again.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briteza.qtwkxhsxgsx.nvyetwxasx.BaseActivity2
import com.briteza.qtwkxhsxgsx.qixkahwx.wtxhahxga.CheckedListAdapter
import com.briteza.qtwkxhsxgsx.qixkahwx.wtxhahxga.PictureAdapter
import com.nvbyetxfga.yuwkakxhs.PictureItem
import com.tj.camera.redbeauty.R
import common.ads.util.getAdSpace
import common.ads.util.loadAd
import common.view.util.StatusBarHelper
import common.util.helper.ViewClickBinder
import common.view.util.showToast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class ChoosePictureTTBaseActivity : BaseActivity2() {

    /**
     * Matched in onActivityResult, so only the result from PuzzleActivity can close this screen.
     */
    val resultRequestCode = 2
    var pictureAdapter: PictureAdapter? = null
    var checkedAdapter = CheckedListAdapter()

    /**
     * Read from the "type" intent extra (default 1) and passed on to PictureAdapter.
     */
    private var pickType = 1
    private val pictureItems: MutableList<PictureItem> = mutableListOf()

    /**
     * Kept in the order the user ticked the images, so an index here is the same as a position in
     * checkedAdapter, which the delete listener depends on.
     */
    val selectedPaths = arrayListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.choose_picture
    }

    @SuppressLint("Recycle")
    private fun queryPictures(context: Context): List<String>? {

        // Cleared first so that repeated reloads do not add the same pictures twice.
        pictureItems.clear()

        val picturePathList = mutableListOf<String>()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(imageUri, null, null, null, null)

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val picturePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot and lowercases it, e.g. "/d/IMG_1.JPG" gives
                // "jpg". A path with no dot yields the whole path, which matches no case.
                val suffix = picturePath.substring(
                    picturePath.lastIndexOf(".") + 1, picturePath.length
                ).toLowerCase()
                when (suffix) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        val file = File(picturePath)
                        if (file.exists()) {
                            picturePathList.add(picturePath)
                        }
                    }
                }
            }
            cursor.close()

            // Reversed so the last row returned by the cursor is shown first. Every item gets view
            // type 1, which takes one grid column.
            picturePathList.asReversed().forEach {
                val item = PictureItem(it, 1)
                // A reload keeps the pictures that are still selected checked.
                item.isChecked = selectedPaths.contains(it)
                pictureItems.add(item)
            }

            // Paths are returned in cursor order, not reversed. reloadPictures ignores this return
            // value.
            return picturePathList
        }

        // An empty cursor returns null and leaves pictureItems empty.
        cursor?.close()
        return null
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        StatusBarHelper.setOrangeTopBar(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        StatusBarHelper.setup(this)

        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))

        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager =
            GridLayoutManager(this, 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
        // Without an item animator, notifyItemChanged redraws a cell in place instead of animating
        // it.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        reloadPictures()

        ViewClickBinder.bind(findViewById<ImageView>(R.id.choose_picture_close), object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                finish()
            }
        })

        //拼图  选择完成
        ViewClickBinder.bind(findViewById<TextView>(R.id.choose_picture_start_puzzle), object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                // Only a selection of 2 to 6 images goes through. Any other count only shows a
                // toast.
                if(selectedPaths.size < 2){
                    showToast("请选择至少2张图片")
                }else if(selectedPaths.size > 6){
                    showToast("图片不能超过6张")
                }else{
                    showLoading(R.string.wait)
                    GlobalScope.launch {
                        // The loading indicator stays up for 1200 ms before PuzzleActivity starts.
                        delay(1200)

                        hideLoading()
                        val intent = Intent(this@ChoosePictureTTBaseActivity, PuzzleActivity::class.java)
                        intent.putStringArrayListExtra("imageUriList", selectedPaths)
                        startActivityForResult(intent, resultRequestCode)
                    }
                }
            }
        })

        //拼图  移除选择
        checkedAdapter.setOnDeleteListener(object : CheckedListAdapter.OnDeleteListener {
            // position indexes selectedPaths. The matching item is looked up before removeAt,
            // because the lookup reads selectedPaths[position].
            override fun delete(position: Int) {
                val p = pictureItems.find { it.url == selectedPaths[position] }!!
                p.isChecked = false
                pictureAdapter!!.notifyDataSetChanged()
                selectedPaths.removeAt(position)
                checkedAdapter.setList(selectedPaths)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    selectedPaths.size.toString()
            }
        })

    }

    override fun setupAdapter() {
        pictureAdapter = PictureAdapter(pictureItems, pickType)
        // Sets span sizes out of 4 columns: view type 2 fills 3 columns, and every other type
        // fills 1.
        pictureAdapter!!.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                1 -> 1
                2 -> 3
                else -> 1
            }
        }
        pictureAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PictureItem
            // The file is decoded on each child click, before the view id is checked. Unreadable
            // files and images taller than 3000 px are rejected without changing the selection.
            val bitmap = BitmapFactory.decodeFile(item.url)
            if(bitmap == null){
                showToast("该图片显示错误，请选择其他图片")
                return@setOnItemChildClickListener
            }
            if(bitmap!!.height > 3000){
                showToast("该图片过大，请选择其他图片")
                return@setOnItemChildClickListener
            }
            when(view.id){
                R.id.check -> {
                    item.isChecked = !item.isChecked
                    if(item.isChecked){
                        selectedPaths.add(item.url)
                    }else{
                        // remove drops the first matching path. Since a path is added only when
                        // its item becomes checked, it appears at most once here.
                        selectedPaths.remove(item.url)
                    }
                    pictureAdapter!!.notifyItemChanged(position)

                    checkedAdapter.setList(selectedPaths)
                    // Scrolls the strip to the newest selection. The guard avoids scrolling to
                    // position -1 when the list is empty.
                    if(selectedPaths.size > 0){
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(selectedPaths.size-1)
                    }
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pictureAdapter
    }

    @SuppressLint("CheckResult")
    fun reloadPictures(){
        // The query and the list refresh run inside the block given to loadAd, so they happen when
        // loadAd runs that block. pictureAdapter may still be null, in which case the refresh is
        // skipped.
        loadAd(getAdSpace(), 2){
            queryPictures(this@ChoosePictureTTBaseActivity)
            pictureAdapter?.setList(pictureItems)
        }
    }

    // Intentionally empty: this screen does not act on the flag.
    fun setCameraToGallery(isCameraToGallery: Boolean) {}

    /**
     * Only RESULT_OK for resultRequestCode closes the screen. Any other result keeps the current
     * selection.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            resultRequestCode -> {
                when(resultCode){
                    RESULT_OK -> {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Queries again when the user comes back, so new or deleted images show up. Ticks survive
     * because queryPictures checks each item against selectedPaths.
     */
    override fun onRestart() {
        super.onRestart()
        reloadPictures()
    }

}
