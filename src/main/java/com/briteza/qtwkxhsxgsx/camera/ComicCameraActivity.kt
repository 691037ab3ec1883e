/*
 * Runs a CameraX screen that shows a live preview, lets the user toggle flash and switch lenses,
 * takes one photo, and returns that photo's path as the activity result before finishing. initView
 * registers listeners and creates the executor; once the preview view is attached, it records the
 * display id and calls startCamera, which binds the preview, capture and analysis use cases.
 * tackPhoto writes a timestamped PNG and shows it. processCapturedImage may then mirror and
 * rewrite that file depending on device and lens, may register it with the media store, and closes
 * the screen. Orientation and display listeners keep the capture's target rotation current while
 * the screen is running.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.app.core.base.BaseActivity
import com.bumptech.glide.Glide
import com.tj.camera.redbeauty.R

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_camera.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import common.ext.helper.runSafely
import common.util.helper.CameraPrefs
import common.util.helper.ImageUtils
import common.util.helper.KeyValueStore
import common.util.helper.PathUtils
import common.util.helper.ViewClickBinder

class ComicCameraActivity : BaseActivity() {

    /**
     * Single-thread executor created in initView before the camera starts; it runs the analyzer
     * and the capture callbacks, and onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null until the provider future completes inside startCamera's listener.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageUri: Uri? = null
    /**
     * Null until the first successful bind, so tackPhoto throws IllegalStateException if it is
     * still null; the flash toggle and rotation listeners skip it through safe calls.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Starts on the front lens and is compared against the DEFAULT constants by equality in
     * tackPhoto, processCapturedImage and switchCamera.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Read from the launching intent; when true, processCapturedImage may insert the photo into
     * the media store and broadcast a scan before returning.
     */
    private var isTake: Boolean = false
    /**
     * Stays -1 until previewView.post fills it in, so displayListener reacts to no display before
     * then.
     */
    private var displayId: Int = -1
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Filled by queryImagePaths in the reverse of the media store query order.
     */
    private val imagePaths = mutableListOf<String>()
    /**
     * Created lazily on the first enable in onStart. Device degrees map to the opposite surface
     * rotation: for example, 90 falls in 45..134 and gives ROTATION_270, while both 350 and 20
     * fall through to ROTATION_0.
     */
    private val orientationListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // Only the capture use case follows the sensor; preview and analysis keep the
                // rotation they were built with.
                imageCapture?.targetRotation = rotation
            }
        }
    }

    /**
     * The observer swaps the flash icon on every assignment but not for the initial value, which
     * is why initView assigns it once. startCamera passes this value into each new ImageCapture,
     * so the flash setting survives a lens switch.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newV ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (newV == ImageCapture.FLASH_MODE_ON) R.drawable.background_cross else R.drawable.background_doorway)
    }

    /**
     * These undo the registrations made in initView and onStart. The orientation listener is
     * enabled on every start and disabled on every stop as well as here.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and closes this screen when the posted string matches, unless it is
     * already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        if (fromMsg == "111" && !isFinishing) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        //相机初始化是异步的，因此我们使用监听器来确保相机准备就绪。
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so it can touch views directly; if the provider
        // cannot be obtained, a toast is shown and nothing is bound.
        cameraProviderFuture.addListener(
            {
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
                chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
                // All three use cases start with the rotation of the screen the preview sits on.
                val rotation = previewView.display.rotation

                val cameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // Each use case asks for a 1080x1920 target, and CameraX picks the closest size
                // the device supports.
                preview = Preview.Builder().setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920)).build()
                imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()
                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                    .also {
                        // Each frame is closed right away; an ImageAnalysis frame that is never
                        // closed stops further frames from being delivered.
                        it.setAnalyzer(cameraExecutor) { image -> image.imageInfo.rotationDegrees; image.close() }
                    }

                // Unbinding first makes a rebind from switchCamera replace the previous lens's use
                // cases instead of adding to them.
                cameraProvider.unbindAll()

                try {
                    cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture, imageAnalyzer
                    )
                    // The surface is attached only after a successful bind; if binding throws, the
                    // error is logged and the preview stays empty.
                    preview?.setSurfaceProvider(previewView.surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Scans every image row in external storage and keeps paths with a jpg, png, jpeg or bmp
     * extension whose file still exists. Returns null when the cursor is null or has no rows, but
     * returns an empty list when rows exist and all of them are filtered out.
     */
    private fun queryImagePaths(context: Context): List<String>? {
        imagePaths.clear()
        val tempImagePaths: MutableList<String> = ArrayList()
        val imagesUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        //cursor.getCount()表示获得查询结果条数；
        //查询图片
        val cursor: Cursor? =
            resolver.query(imagesUri, null, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    //getString（）由列的索引获得列的值
                    val path = cursor.getString(
                        cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    )
                    // The extension is the text after the last dot in the full path, lowercased;
                    // for example "/x/IMG_1.JPG" gives "jpg".
                    val post = path.substring(path.lastIndexOf(".") + 1, path.length)
                        .lowercase(Locale.getDefault())
                    // A path with no dot gives lastIndexOf of -1, so the whole path becomes the
                    // extension and the row is skipped.
                    if ((post != "jpg" && post != "png" && post != "jpeg" && post != "bmp")) continue
                    val file = File(path)
                    if (!file.exists()) continue
                    tempImagePaths.add(path)
                }
                cursor.close()
                for (path in tempImagePaths.asReversed()) {
                    imagePaths.add(path)
                }
                return imagePaths
            }
            cursor.close()
        }
        return null
    }

    /**
     * The mirror metadata comes from the "camera_mirror" preference, which defaults to true for
     * the back lens and false for the front. So with nothing stored, a front-lens shot gets
     * isReversedHorizontal true and a back-lens shot gets false.
     */
    private fun tackPhoto() {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal =
                !CameraPrefs.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal =
                !CameraPrefs.getInstance().getBoolean("camera_mirror", false)
        }

        // Creates the app folder on the first capture so the output file can be opened.
        if (!File(saveDirectory).exists()) {
            File(saveDirectory).mkdirs()
        }

        //ImageCapture.OutputFileOptions包含文件及其位置等设置。
        val fileName = System.currentTimeMillis().toString() + ".png"
        // The name uses the millisecond timestamp, so two captures in the same millisecond would
        // target the same file.
        val file = File(saveDirectory, fileName)

        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(file)
                .setMetadata(metadata)
                .build()

        // Callbacks run on cameraExecutor, not the main thread, which is why the success path
        // switches to the UI thread.
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,

            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // savedUri can be null for a plain file output, so the code falls back to a
                    // file Uri built from the target file.
                    imageUri = if (output.savedUri == null) {
                        Uri.fromFile(file)
                    } else {
                        output.savedUri
                    }

                    // Hides the preview and controls, shows the saved image, then hands off to
                    // processCapturedImage, which finishes the activity.
                    runOnUiThread {
                        previewView.visibility = View.GONE
                        findViewById<View>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<View>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<View>(R.id.rl_setting_take_camera).visibility = View.GONE
                        Glide.with(this@ComicCameraActivity).load(imageUri)
                            .into(findViewById<ImageView>(R.id.iv_take_image_show))
                        processCapturedImage(imageUri)
                    }

                }
            }
        )
    }

    /**
     * Resolves the Uri to a filesystem path and then branches on manufacturer and API level. For
     * the first two manufacturer checks on API 29 and up, the file is left as written. For the
     * third, a back-lens photo is rotated per EXIF, flipped horizontally and overwritten. On all
     * other devices, only front-lens photos are flipped and overwritten.
     */
    private fun processCapturedImage(imageUri: Uri?) {
        val realPath =
            PathUtils.getRealPath(
                this,
                imageUri
            )
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var bitmap = BitmapFactory.decodeFile(realPath)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                val rotation: Int = ImageUtils.readExifRotation(realPath)
                //照片旋转处理
                if (rotation != 0) {
                    // BitmapFactory ignores EXIF orientation, so the pixels are turned upright
                    // here before the flip.
                    bitmap = ImageUtils.rotateBitmap(bitmap, rotation)
                }
                val matrix = Matrix()
                matrix.postScale(-1f, 1f) //镜像水平翻转

                // A scale of -1 on x mirrors the image left to right; the final true enables
                // filtering.
                val bitmap1 = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true
                ) //重新生成bitmap
                if (!File(realPath).exists()) {
                    File(realPath).mkdirs()
                }
                val file = File(realPath)

                try {
                    FileOutputStream(file).use { fos ->
                        if (bitmap1.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                            fos.flush()
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        } else {
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                val bitmap = BitmapFactory.decodeFile(realPath)

                val matrix = Matrix()
                matrix.postScale(-1f, 1f) //镜像水平翻转

                val bitmap1 = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true
                ) //重新生成bitmap
                if (!File(realPath).exists()) {
                    File(realPath).mkdirs()
                }
                val file = File(realPath)

                try {
                    FileOutputStream(file).use { fos ->
                        if (bitmap1.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                            fos.flush()
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        }
        if (isTake) {
            // Skips the media store insert for two of the manufacturer checks on API 29 and up;
            // elsewhere it inserts a row with the path and PNG MIME type, and the non-null
            // assertion throws if the insert returns null.
            if (!(Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        || Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, realPath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")

                val resolver = contentResolver
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            }
            //启动扫描单个文件
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$realPath")
                )
            )
            // Both branches return the resolved path under the "imageUri" extra.
            setResult(RESULT_OK, Intent().putExtra("imageUri", realPath))
        } else {
            setResult(RESULT_OK, Intent().putExtra("imageUri", realPath))
        }
        finish()
    }

    /**
     * Picks whichever of 4:3 or 16:9 is closer to the long side over the short side, and a tie
     * goes to 4:3. For example, 1080x2340 gives about 2.167, which is 0.833 from 4:3 and 0.389
     * from 16:9, so the result is 16:9.
     */
    private fun chooseAspectRatio(_width: Int, _height: Int): Int {
        val previewRatio = max(_width, _height).toDouble() / min(_width, _height)

        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Resolved once on first use: the external directory path joined with the app name string.
     */
    private val saveDirectory: String by lazy {
        PathUtils.externalDir().path + "/" + resources.getString(
            R.string.app_name
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {}

    /**
     * Registered in initView with a null handler and removed in onDestroy. Only changes to the
     * display recorded in displayId update the capture rotation; the trailing ?: Unit keeps the
     * expression body returning Unit when the view lookup is null.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit

        override fun onDisplayRemoved(displayId: Int) {}
    }

    /**
     * The executor must exist before previewView.post runs startCamera, and the flash assignment
     * sets the initial icon.
     */
    override fun initView(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)

        queryImagePaths(this)

        //接收首页来的拍照参数
        isTake = intent.getBooleanExtra("isTake", false)

        intent.getIntExtra("homeDisplayType", 0x1)

        // Counts openings of this screen, stopping at 10: a stored 9 becomes 10, and after that
        // the value is left alone.
        val comera_dialog_count = KeyValueStore.getInstance().get("comera_dialog_count", 0) as Int
        if (comera_dialog_count < 10) KeyValueStore.getInstance().put(
            "comera_dialog_count",
            comera_dialog_count + 1
        )

        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting defers the work until the view is attached, when its display is available to
        // read the id and metrics.
        previewView.post {
            previewView.display.displayId
            displayId = previewView.display.displayId
            startCamera()
        }
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            runSafely(this) {
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.flashMode = flashMode
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<ImageView>(R.id.tv_switch_camera), object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                runSafely(this@ComicCameraActivity) { switchCamera() }
            }
        })
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_take_picture), object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                runSafely(this@ComicCameraActivity) { tackPhoto() }
            }
        })
    }

    /**
     * Flips between the two default lenses and rebinds everything through startCamera, which
     * reuses the current flashMode.
     */
    fun switchCamera() {
        cameraSelector =
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }
}

/**
 * Reference ratios used by chooseAspectRatio, expressed as long side over short side.
 */
private const val RATIO_4_3_VALUE = 4.0 / 3.0
private const val RATIO_16_9_VALUE = 16.0 / 9.0
