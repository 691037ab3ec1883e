package app.permission.dialog

import android.app.Dialog

/**
 * Every subclass must supply its own dismiss behaviour.
 */
abstract class CloseableDialog protected constructor() : Dialog(null) {
    abstract override fun dismiss()

}
