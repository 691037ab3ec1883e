/*
 * onCreate drops the title bar, sets the layout, clears the window background, sizes the window by
 * getWidthRatio() and the dim level, and only then calls initViews, so subclasses find their views
 * in place. onStart plays the enter animator on the decor view at every showing, and dismiss
 * closes at once without an exit animator or only when it ends.
 */
package app.permission.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog of its own layout (layoutId() or getLayoutId()) at a share of the screen's width, over a
 * dimmed screen, with optional enter and exit animators; initViews() binds its views.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    /**
     * Both defaults give 0, which names no layout resource, so a subclass must override layoutId
     * or getLayoutId.
     */
    open fun layoutId(): Int = 0

    open fun getLayoutId(): Int = layoutId()

    open fun getWidthRatio(): Float = 0.8f

    open fun dimAmount(): Float = 0.5f

    open fun provideTitle(): CharSequence? = null

    open fun provideContent(): CharSequence? = null

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // On a 1080 px wide screen the default ratio 0.8 gives 864 px, while the height wraps the
        // content.
        val width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
        window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setDimAmount(dimAmount())
        initViews()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.apply {
            setTarget(window!!.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = getExitAnimator() ?: return super.dismiss()
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
