package com.briteza.qtwkxhsxgsx.camera

import android.view.View
import com.briteza.qtwkxhsxgsx.qixkahwx.wtxhahxga.PictureAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import u3042u307cu3059u305eu305eu3059u307cu3059u307cu3042.u3059u307cu307cu3059u3059u307cu305eu3042u3059u307c.u307cu3059u305eu3042u307cu307cu3042

/** The index of the last occurrence of the text. */
fun String.ぞあぞぼすすあぼ(text: String) = lastIndexOf(text)

/** The gallery's order of the picture paths. */
fun MutableList<String>.あすすあ(): Iterable<String> = u307cu3059u305eu3042u307cu307cu3042.あすすあ(this)

/** Replaces the adapter's items and refreshes it. */
fun <T> BaseQuickAdapter<T, *>.ぼぞぞすぞ(items: List<T>) = setList(items)

/** Tells the listener of taps on a picture's check mark. */
fun PictureAdapter.ぼぼすぞぞす(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
    setOnItemChildClickListener { adapter, view, position -> listener(adapter, view, position) }
