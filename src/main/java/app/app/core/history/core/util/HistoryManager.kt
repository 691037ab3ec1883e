/*
 * Keeps a list of HistoryEntity records as one Gson JSON string under a single SpStore key.
 * addHistory reads the stored list, removes entries sharing the new entry's id, appends the new
 * one and writes the whole list back, so each id appears once and the latest added sits last.
 */
package app.app.core.history.core.util

import android.text.TextUtils
import app.common.base.SpStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.app.base.history.base.HistoryEntity

object HistoryManager {
    fun saveList(list: List<HistoryEntity>) {
        // An empty list is not written, so the previous JSON stays stored; clear is what empties
        // storage.
        if (list.isEmpty()) return
        SpStore.putString("science_history_manager", Gson().toJson(list))
    }

    fun clear() {
        SpStore.putString("science_history_manager", "")
    }

    fun getHistoryList(): MutableList<HistoryEntity> {
        val historyStr = SpStore.getString("science_history_manager")
        // The empty string written by clear yields a new empty mutable list.
        if (TextUtils.isEmpty(historyStr)) {
            return ArrayList()
        }
        val listType = object : TypeToken<MutableList<HistoryEntity?>?>() {}.type
        return Gson().fromJson(historyStr, listType)
    }

    fun addHistory(historyEntity: HistoryEntity) {
        val historyList = getHistoryList()
        // Drop older entries with the same id, then append the new one
        val iterator = historyList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == historyEntity.id) {
                iterator.remove()
            }
        }
        historyList.add(historyEntity)
        saveList(historyList)
    }
}
