/*
 * Keeps the calculator history as one JSON array under the key basic_history_manager in SpStore,
 * and every call reads or writes the whole list. addHistory loads it, drops entries with the new
 * id, appends the new one and saves; loadHistory turns the empty string that clearHistory writes
 * into an empty list.
 */
package app.app.base.history.base.manager

import android.text.TextUtils
import app.app.base.history.base.HistoryEntity
import app.common.base.SpStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object BasicHistoryManager {
    fun saveHistory(list: List<HistoryEntity>) {
        // An empty list leaves the stored history unchanged, so clearHistory is the only way to
        // empty it.
        if (list.isEmpty()) {
            return
        }
        SpStore.putString("basic_history_manager", Gson().toJson(list))
    }

    fun clearHistory() {
        SpStore.putString("basic_history_manager", "")
    }

    fun loadHistory(): MutableList<HistoryEntity> {
        val historyStr = SpStore.getString("basic_history_manager")
        // Covers both a missing key and the empty string written by clearHistory.
        if (TextUtils.isEmpty(historyStr)) {
            return mutableListOf()
        }
        // The TypeToken keeps the element type, so Gson builds HistoryEntity objects; a malformed
        // stored string makes fromJson throw out of loadHistory.
        val listType: Type = object : TypeToken<List<HistoryEntity>>() {}.type
        return Gson().fromJson<MutableList<HistoryEntity>>(historyStr, listType)
    }

    fun addHistory(historyEntity: HistoryEntity) {
        val list = loadHistory()
        val iterator = list.iterator()
        // Drop older entries with the same id so the new one replaces them
        while (iterator.hasNext()) {
            val entity = iterator.next()
            // BasicCalcFragment uses the time in ms as the id, so of two results recorded in the
            // same ms only the later is kept.
            if (entity.id == historyEntity.id) {
                iterator.remove()
            }
        }
        // Appending keeps entries oldest first, with the newest at the end.
        list.add(historyEntity)
        saveHistory(list)
    }
}
