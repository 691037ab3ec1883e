/*
 * Makes every concrete subclass supply its own dismiss implementation.
 */
package app.permission.dialog

import android.app.Dialog
import android.content.Context

abstract class CloseableDialog protected constructor(context: Context) : Dialog(context) {
    abstract override fun dismiss()

}
