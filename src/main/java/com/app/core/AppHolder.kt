/*
 * The context is set in onCreate; calling getContext before that throws, since the lateinit field
 * is still unset.
 */
package com.app.core

import android.app.Application
import android.content.Context

/** The Application: holds the app context for code that has none at hand. */
class AppHolder : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        fun getContext(): Context = context
    }
}
