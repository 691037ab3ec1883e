/*
 * Gives view models a short launch helper whose coroutines are cancelled when the view model is
 * cleared.
 */
package com.core.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A ViewModel whose launch runs on viewModelScope. */
open class BaseViewModel : ViewModel() {
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)
}
