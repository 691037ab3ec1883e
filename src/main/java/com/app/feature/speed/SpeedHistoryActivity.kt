/*
 * Loads the records from SpeedHistoryRepository once in onCreate and shows each in a
 * BaseQuickAdapter row, formatted by SpeedResultActivity.describe so both screens show a record
 * alike. Records saved while the screen is open appear only when it is created again.
 */
package com.app.feature.speed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.camera.redbeauty.R
import common.data.lib.speed.NetSpeedBean
import common.data.lib.speed.SpeedHistoryRepository

/** Lists the saved speed-test records, newest first. */
class SpeedHistoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_history)
        val list = findViewById<RecyclerView>(R.id.rv_speed_history)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : BaseQuickAdapter<NetSpeedBean, BaseViewHolder>(R.layout.item_speed_record, SpeedHistoryRepository.load()) {
            override fun convert(holder: BaseViewHolder, item: NetSpeedBean) {
                holder.setText(R.id.tv_speed_record, SpeedResultActivity.describe(item))
            }
        }
    }
}
