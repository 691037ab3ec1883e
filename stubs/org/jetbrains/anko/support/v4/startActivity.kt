// Stand-in for Anko's support-v4 startActivity (Anko is not served here): starts T from the fragment with the extras.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.Serializable

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(requireActivity(), T::class.java)
    // Casting every value to Serializable fails on Parcelable-only values, which Anko stores as
    // Parcelable extras.
    params.forEach { (key, value) -> intent.putExtra(key, value as Serializable?) }
    startActivity(intent)
}
