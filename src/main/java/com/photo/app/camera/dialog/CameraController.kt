/*
 * Adds one text row per watermark style to the dialog's list and reports taps to a single
 * listener. The close control cancels the dialog, and cancelling reports onDismissed.
 */
package com.photo.app.camera.dialog

import android.widget.LinearLayout
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.briteza.qtwkxhsxgsx.camera.CameraActivity
import com.tj.camera.redbeauty.R
import com.watermark.mode.CameraHelper

/** The watermark picker: a choice tells onModeSelected, closing without one tells onDismissed. */
class CameraController(activity: CameraActivity) : BaseDialog(activity) {
    private var listener: Listener? = null
    /**
     * Two fixed styles: the first is white and shows no place, the second is yellow and shows the
     * place.
     */
    private val styles = listOf(CameraHelper("时间水印", 0xFFFFFFFF.toInt(), false), CameraHelper("打卡水印", 0xFFFFD600.toInt(), true))

    interface Listener {
        fun onModeSelected(mode: CameraHelper)

        fun onDismissed()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun layoutId() = R.layout.dialog_camera_mark

    override fun initViews() {
        val list = findViewById<LinearLayout>(R.id.camera_mark_styles)
        for (style in styles) {
            val row = TextView(context)
            row.text = style.name
            row.textSize = 16f
            row.setPadding(24, 24, 24, 24)
            // Choosing only notifies the listener; the dialog stays open unless the listener
            // closes it.
            row.setOnClickListener { listener?.onModeSelected(style) }
            list.addView(row)
        }
        // Fires only on cancel, from the close control or, if the dialog is cancelable, from back
        // or an outside touch. A plain dismiss() does not report onDismissed.
        setOnCancelListener { listener?.onDismissed() }
        findViewById<TextView>(R.id.camera_mark_close).setOnClickListener { cancel() }
    }
}
