/*
 * Acts as a simple launcher: the add-device button opens the device type selection screen, and
 * deviceInfo opens a device visiting card for id 0.
 */
package com.mivato.device

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mivato.device.view.activity.DeviceVisitingCardActivity
import com.mivato.device.view.activity.SelectDeviceTypeActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val btn_add_device = findViewById<View>(R.id.btn_add_device)
        btn_add_device.setOnClickListener(View.OnClickListener {
            //设备扫码页面
            SelectDeviceTypeActivity.start(this@MainActivity)
        })

    }

    /**
     * Takes a View so it fits the signature a layout's android:onClick attribute needs; it always
     * passes device id 0L.
     */
    fun deviceInfo(view: View) {
        DeviceVisitingCardActivity.start(this, 0L)
    }
}
