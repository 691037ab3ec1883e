/*
 * initJkView wires each button to its task, starts locating and binds the CameraX preview.
 * Location and camera access each go through a permission check, a tip dialog and
 * onRequestPermissionsResult, which retries locate or restartCamera on a grant and shows the
 * settings dialog on a refusal. A city result updates place and rebuilds the watermark, while
 * pauseCamera saves camera_content as one shot or a burst of captureMode shots.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.app.dialog.common.camera.QuitDialog
import app.app.dialog.common.camera.SaveSuccessDialog
import app.location.state.LocationManager2
import app.permission.dialog.PermissionSettingsDialog
import app.permission.dialog.PermissionTipDialog
import com.app.model.CityInfo
import com.briteza.qtwkxhsxgsx.nvyetwxasx.BaseActivity2
import com.photo.app.camera.dialog.CameraController
import com.tj.camera.redbeauty.R
import com.watermark.mode.CameraHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.permission.check.PermissionChecker

/**
 * The watermark camera: a CameraX preview under a layer with the chosen watermark, which can be
 * dragged; the shutter saves the preview with the watermark to the gallery, once or as a burst.
 */
class CameraActivity : BaseActivity2(), DisplayManager.DisplayListener {
    /**
     * The chosen watermark; while null, resetPreview leaves the mark layer empty.
     */
    var cameraHelper: CameraHelper? = null
    var cameraController: CameraController? = null
    /**
     * 1 takes a single shot; any other value is the number of shots in a burst, and 0 or less
     * saves none.
     */
    var captureMode = 1
    private var cameraBound = false
    /**
     * Used as the target rotation the next time restartCamera builds the preview.
     */
    private var pendingRotation = 0
    private var lensFacing = CameraSelector.DEFAULT_BACK_CAMERA
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var listeningDisplay = false
    /**
     * The text handed to the watermark until the first location result replaces it.
     */
    private var place = "定位中…"
    /**
     * Passed by reference to DragTouchListener; resetPreview writes the mark layer's current size
     * into them.
     */
    private val maxWidth = kotlin.jvm.internal.Ref.IntRef()
    private val maxHeight = kotlin.jvm.internal.Ref.IntRef()

    override fun getLayoutId() = R.layout.activity_watermark_camera

    override fun initJkView(savedInstanceState: Bundle?) {
        val tasks = mapOf(
            R.id.ll_shuiyin to ShowCameraMarkTask(this),
            R.id.home_camera_image_continuous to ContinuousModeStarter(this),
            R.id.home_camera_image_jigsaw to CameraPermissionCheck(this),
            R.id.home_camera_jigsaw_return to CameraPermissionCheck(this),
            R.id.camera_switch to CameraPermissionTask(this),
            R.id.camera_shutter to OpenCameraTask(this),
            R.id.ll_weizhi to { locate() }
        )
        // Every listed view gets a click that invokes its task; the back button goes through
        // onBackPressed and so through QuitDialog.
        tasks.forEach { (id, task) -> findViewById<View>(id).setOnClickListener { task() } }
        findViewById<View>(R.id.camera_back).setOnClickListener { onBackPressed() }
        locate()
        // locate asks for its permission, while restartCamera just returns without the camera
        // permission.
        restartCamera()
    }

    /** Shows the city in the place row; without the location permission it asks first. */
    private fun locate() {
        if (!PermissionChecker(this).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Without the permission the tip dialog is shown and locate ends;
            // onRequestPermissionsResult calls it again after a grant.
            return PermissionTipDialog(this, 3).apply {
                listener = object : PermissionTipDialog.ConfirmListener {
                    override fun onConfirm() = requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST)
                }
            }.show()
        }
        LocationManager2.instance.updateListener(object : LocationManager2.CityListener {
            override fun onResult(cityInfo: CityInfo) {
                // A null city shows as an empty string, and a state other than 1 shows the failure
                // text.
                place = if (cityInfo.state == 1) cityInfo.city ?: "" else "定位失败"
                findViewById<TextView>(R.id.camera_place).text = place
                // The watermark is built again so it carries the new place.
                resetPreview()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from a cancelled request, counts as refused.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // Any code but LOCATION_REQUEST counts as a camera request; a refusal opens the settings
        // dialog with 1 for the camera or 3 for location, the same values the tip dialogs use.
        val camera = requestCode != LOCATION_REQUEST
        when {
            !granted -> PermissionSettingsDialog(this, if (camera) 1 else 3).show()
            camera -> restartCamera()
            else -> locate()
        }
    }

    /** Asks for the camera permission, through PermissionTipDialog when showTip. */
    fun setCameraOptions(requestCode: Int, showTip: Boolean) {
        // The request code is CAMERA_REQUEST plus requestCode, so 2 gives 12; a requestCode of 10
        // would give 20 and be handled as a location result.
        val ask = { requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST + requestCode) }
        if (!showTip) return ask()
        PermissionTipDialog(this, 1).apply {
            listener = object : PermissionTipDialog.ConfirmListener {
                override fun onConfirm() = ask()
            }
        }.show()
    }

    /** Puts the chosen watermark on the mark layer, where it can be dragged. */
    fun resetPreview() {
        val mark = findViewById<FrameLayout>(R.id.home_camera_mark)
        mark.removeAllViews()
        val helper = cameraHelper ?: return
        // The layer's size is read now; before the layer is laid out this is 0.
        maxWidth.element = mark.width
        maxHeight.element = mark.height
        val view = helper.createView(this, place)
        view.setOnTouchListener(DragTouchListener(maxWidth, maxHeight, this))
        mark.addView(view)
    }

    /** Binds the preview to the chosen lens; without a camera (or its permission) nothing is shown. */
    fun restartCamera() {
        if (!PermissionChecker(this).hasPermission(Manifest.permission.CAMERA)) return
        val future = ProcessCameraProvider.getInstance(this)
        // The provider arrives asynchronously; the listener runs on the main thread, where CameraX
        // binding must happen.
        future.addListener({
            try {
                val provider = future.get().also { cameraProvider = it }
                // Unbinding first leaves only this preview bound, so switching lenses replaces the
                // old one.
                provider.unbindAll()
                preview = Preview.Builder().setTargetRotation(pendingRotation).build()
                preview!!.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_preview).surfaceProvider)
                // Binding to this activity's lifecycle lets CameraX start and stop the camera with
                // it; a lens that does not exist throws and is only logged.
                provider.bindToLifecycle(this, lensFacing, preview)
            } catch (e: Exception) {
                Log.w("CameraActivity", "camera not started", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    fun switchCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        restartCamera()
    }

    fun releaseCamera() {
        cameraProvider?.unbindAll()
    }

    /** Keeps the preview upright while a burst is being taken. */
    fun startDisplayListener() {
        if (listeningDisplay) return
        listeningDisplay = true
        (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).registerDisplayListener(this, null)
    }

    override fun onDisplayChanged(displayId: Int) {
        // A preview view not attached to a display leaves the rotation unchanged, as does a
        // preview not yet built.
        preview?.targetRotation = findViewById<View>(R.id.camera_preview).display?.rotation ?: return
    }

    override fun onDisplayAdded(displayId: Int) {
    }

    override fun onDisplayRemoved(displayId: Int) {
    }

    /** The shutter: one picture, or captureMode pictures in a row. */
    fun pauseCamera() {
        val shot = findViewById<View>(R.id.camera_content)
        if (captureMode == 1) {
            holdFrame(true)
            ScreenshotTask(shot, this)()
            return holdFrame(false)
        }
        // The burst runs in one main-thread coroutine; each shot holds the current preview frame,
        // draws camera_content into a new bitmap of its size and saves it under the app name.
        GlobalScope.launch(Dispatchers.Main) {
            repeat(captureMode) {
                holdFrame(true)
                val bitmap = Bitmap.createBitmap(shot.width, shot.height, Bitmap.Config.ARGB_8888)
                shot.draw(Canvas(bitmap))
                saveBitmapToGallery(this@CameraActivity, getString(R.string.app_name), bitmap)
            }
            holdFrame(false)
            // After the whole burst the frame is released and CameraMarkCoroutine is run.
            CameraMarkCoroutine(this@CameraActivity).execute()
        }
    }

    /**
     * Drawing camera_content draws no frame of the preview, so while a shot is drawn the preview's
     * current frame (none without a camera) stands under the watermark; afterwards it goes again.
     */
    private fun holdFrame(hold: Boolean) = findViewById<ImageView>(R.id.camera_frame)
        .setImageBitmap(if (hold) findViewById<PreviewView>(R.id.camera_preview).bitmap else null)

    fun finishCapture() = SaveSuccessDialog(this).show()

    /** After a burst the watermark shows the time anew. */
    fun updateCameraState() = resetPreview()

    fun saveBitmap(folderName: String, bmp: Bitmap) = writePngToDcim(folderName, bmp)

    fun saveBitmapToGallery(activity: Activity, folderName: String, bmp: Bitmap) = saveToMediaStore(activity, folderName, bmp)

    /**
     * Back never finishes the activity directly: it shows QuitDialog and finishes only on confirm.
     */
    override fun onBackPressed() = QuitDialog(this).apply {
        listener = object : QuitDialog.ConfirmListener {
            override fun onConfirm() = finish()
        }
    }.show()

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(this)
    }

    companion object {
        private const val CAMERA_REQUEST = 10
        private const val LOCATION_REQUEST = 20

        /**
         * These companion functions let other classes set and read the activity's private state
         * and ask for the camera permission.
         */
        fun setCameraBound(activity: CameraActivity, bound: Boolean) {
            activity.cameraBound = bound
        }

        fun isCameraBound(activity: CameraActivity) = activity.cameraBound

        fun setPendingRotation(activity: CameraActivity, rotation: Int) {
            activity.pendingRotation = rotation
        }

        fun setCameraOptions(activity: CameraActivity, requestCode: Int, showTip: Boolean) =
            activity.setCameraOptions(requestCode, showTip)
    }
}
