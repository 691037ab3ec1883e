// Stand-in for Umeng's analytics agent: the served SDK's classes fail bytecode verification under
// Robolectric, and no analytics can be sent from here. Events are dropped.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    fun onEvent(context: Context, event: String) {
    }
}
