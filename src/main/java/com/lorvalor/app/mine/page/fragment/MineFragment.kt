/*
 * Inflates the mine layout and gives each listed row a click that starts its activity. A separate
 * revoke row shows the privacy dialog; agreeing there wipes the app's stored preferences and
 * closes the task's activities.
 */
package com.lorvalor.app.mine.page.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.base.SpStore
import app.permission.dialog.PrivacyPolicyDialog
import com.briteza.qtwkxhsxgsx.camera.CameraActivity
import com.briteza.qtwkxhsxgsx.camera.ChoosePictureTTBaseActivity
import com.briteza.qtwkxhsxgsx.camera.ComicCameraActivity
import com.dramenia.ui.FeedbackActivity
import com.quararo.login.SmsLoginActivity
import com.tj.camera.redbeauty.R

/** The "mine" tab: one row for each screen that no other tab starts, and the privacy-consent revoke. */
class MineFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each view id maps to the activity it opens. A new screen needs its id here and a view
        // with that id in fragment_mine, otherwise findViewById returns null and setting the click
        // listener throws.
        val screens = mapOf<Int, Class<out Activity>>(
            R.id.mine_watermark_camera to CameraActivity::class.java,
            R.id.mine_comic_camera to ComicCameraActivity::class.java,
            R.id.mine_puzzle to ChoosePictureTTBaseActivity::class.java,
            R.id.mine_feedback to FeedbackActivity::class.java,
            R.id.mine_login to SmsLoginActivity::class.java
        )
        // The context is fetched at click time, when the fragment is attached.
        screens.forEach { (id, screen) ->
            view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
        }
        view.findViewById<View>(R.id.mine_privacy_revoke).setOnClickListener {
            val dialog = PrivacyPolicyDialog(requireActivity())
            dialog.listener = object : PrivacyPolicyDialog.AgreeListener {
                // As the dialog says: revoking clears everything the app stored and leaves the app.
                override fun onAgree() {
                    // commit() writes synchronously, so the cleared preferences are stored before
                    // the activities close.
                    SpStore.prefs.edit().clear().commit()
                    // Finishes this activity and those below it in the task that share its
                    // affinity.
                    requireActivity().finishAffinity()
                }
            }
            dialog.show()
        }
    }
}
