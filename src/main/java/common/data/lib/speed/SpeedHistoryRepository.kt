/*
 * Stores the whole history as one Gson JSON array under speed_history. Each save reads the array,
 * puts the new record first and writes it all back.
 */
package common.data.lib.speed

import app.common.base.SpStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The saved speed-test records, newest first. */
object SpeedHistoryRepository {
    fun save(bean: NetSpeedBean) {
        val list = load()
        list.add(0, bean)
        SpStore.putString("speed_history", Gson().toJson(list))
    }

    fun load(): MutableList<NetSpeedBean> {
        // When nothing has been stored yet, load returns an empty list.
        val json = SpStore.getString("speed_history") ?: return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<NetSpeedBean>>() {}.type)
    }
}
