/*
 * Network, date and toast helpers over the app context: both network queries go through the
 * private active-network lookup, and Toast always shows a short toast.
 */
package common.util.lib

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.app.core.AppHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun activeNetwork(): NetworkInfo? =
    (AppHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

object NetworkUtils {
    fun isNetworkAvailable(): Boolean = activeNetwork()?.isConnected == true

    /** Gives the kind of network the phone is on. */
    fun getNetType(): String {
        val network = activeNetwork()
        return when {
            // No active network, or one that is not connected, gives the no-network label; Wi-Fi
            // gets its own label, and any other connected type gets the mobile-network label.
            network == null || !network.isConnected -> "无网络"
            network.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            else -> "移动网络"
        }
    }
}

object DateFormatter {
    /**
     * Each call builds a new formatter, because SimpleDateFormat keeps mutable state and is not
     * thread-safe.
     */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

object Toast {
    fun show(msg: String) = android.widget.Toast.makeText(AppHolder.getContext(), msg, android.widget.Toast.LENGTH_SHORT).show()
}
