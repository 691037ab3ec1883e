package lib.core.core.common.ext.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

/** Gives the owner's ViewModel of the class; the last two arguments are unused. */
object RequestLoginUtil {
    fun <VM : ViewModel> requestLogin(owner: ViewModelStoreOwner, clazz: KClass<VM>, qualifier: Any?, parameters: Any?): VM =
        ViewModelProvider(owner).get(clazz.java)
}
