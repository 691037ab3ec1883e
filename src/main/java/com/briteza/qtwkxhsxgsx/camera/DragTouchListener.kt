/*
 * Lets the user drag a view by changing its left and top margins by the finger's movement. Each
 * move is clamped to the area set by the shared maxWidth and maxHeight refs, and the result is
 * passed to camera.cameraHelper. Because the bounds are IntRef holders, whoever owns them can
 * change the limits after this listener is built.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class DragTouchListener(
    private val maxWidth: Ref.IntRef,
    private val maxHeight: Ref.IntRef,
    private val camera: CameraActivity
) : View.OnTouchListener {
    /**
     * Raw screen position of the previous event, reset on each DOWN and MOVE, so each move uses
     * only the change since the last event.
     */
    private var lastRawX = 0
    private var lastRawY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX: Int = event.rawX.toInt() - lastRawX
                val deltaY: Int = event.rawY.toInt() - lastRawY
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                val params = v.layoutParams
                // Views without margin parameters still have the touch consumed, but they do not
                // move.
                if (params !is ViewGroup.MarginLayoutParams) return true
                var top = params.topMargin
                var newLeft = params.leftMargin + deltaX
                // Keeps the view inside the bounds; for example, with maxWidth 1080 and width 200,
                // a left of 900 plus a delta of 50 gives 950, which is clamped to 880.
                if (newLeft < 0) newLeft = 0 else if (newLeft > maxWidth.element - v.measuredWidth) newLeft =
                    maxWidth.element - v.measuredWidth
                params.leftMargin = newLeft
                top += deltaY
                if (top < 0) top = 0 else if (top > maxHeight.element - v.measuredHeight) top =
                    maxHeight.element - v.measuredHeight
                params.topMargin = top
                // The !! throws NullPointerException if cameraHelper is null at the time of a drag
                // move.
                camera.cameraHelper!!.setLeft(params.leftMargin)
                camera.cameraHelper!!.setTop(params.topMargin)
                v.layoutParams = params
            }
        }
        // Returning true for every action consumes all touches on the view, so the view's own
        // touch handling never runs.
        return true
    }
}
