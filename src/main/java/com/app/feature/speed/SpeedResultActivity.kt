/*
 * Reads the record from the intent extra netspeetbean; a missing extra makes the cast to
 * NetSpeedBean throw. describe, shared with the history list, puts time, netType and wifiName on
 * one line and nds in ms, upSpeed and downSpeed in MB/s on the next.
 */
package com.app.feature.speed

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tj.camera.redbeauty.R
import common.data.lib.speed.NetSpeedBean

/** Shows the speed-test record it is given as the "netspeetbean" extra. */
class SpeedResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_result)
        findViewById<TextView>(R.id.tv_speed_record).text = describe(intent.getSerializableExtra("netspeetbean") as NetSpeedBean)
    }

    companion object {
        fun describe(bean: NetSpeedBean) = "${bean.time}  ${bean.netType} ${bean.wifiName}\n" +
            "延迟 ${bean.nds} ms   上传 ${bean.upSpeed} MB/s   下载 ${bean.downSpeed} MB/s"
    }
}
