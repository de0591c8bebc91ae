/*
 * Lists the BLE devices handed over in the launch intent and, when one is tapped, hands it on to
 * BlueToothDeviceAddActivity together with the ssid, password and server key from the same intent.
 * A tap goes through reScan, which asks the user to turn Bluetooth on if it is off. startScan then
 * checks location permission, then the location service, then the network, before it forwards
 * anything. The tapped device is kept in currentBleDevice so that onActivityResult can run the
 * same checks again later.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.clj.fastble.data.BleDevice
import com.mivato.common.util.permissionutil.PermissionUtil
import com.mivato.device.adapter.RcvBlueToothDeviceAdapter
import com.mivato.device.contract.IBlueToothShownContract
import com.mivato.device.databinding.ActivityBlueToothDeviceShownBinding
import com.mivato.device.presenter.BlueToothShownPresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.LocationService
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.ServiceCheckUtil

import unnamed.CommonDoubleButtonDialog

class BlueToothDeviceShownActivity: WTActivity2<IBlueToothShownContract.IView, BlueToothShownPresenter, ActivityBlueToothDeviceShownBinding>(), IBlueToothShownContract.IView, RcvBlueToothDeviceAdapter.IItemClickListener {
    companion object {
        const val LIST = "list"
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"
        /**
         * Launch through here so the extras under the companion keys exist. initData, itemOnClick
         * and startScan read them back by those same keys.
         */
        fun start(
            context: Context,
            ssid: String,
            pwd: String,
            serverKey: ByteArray,
            list: ArrayList<BleDevice>
        ) {
            val intent = Intent(context, BlueToothDeviceShownActivity::class.java)
            intent.putExtra(SSID, ssid)
            intent.putExtra(PWD, pwd)
            intent.putExtra(SERVER_KEY, serverKey)
            intent.putParcelableArrayListExtra(LIST, list)
            context.startActivity(intent)
        }
    }



    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Set only in itemOnClick. startScan reads it, so a tap must come before any startScan call,
     * including the one made from onActivityResult.
     */
    private lateinit var currentBleDevice: BleDevice
    /**
     * Request code for the Bluetooth enable request. Its value stays 0 because nothing reassigns
     * it.
     */
    private var START_BLUETOOTH_CODE: Int = 0


    override fun initData() {
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        viewBinding.rcvDeviceContainer.let {
            // The adapter gets the list from the intent, with this activity as both context and
            // click listener. Click positions therefore index the same list that itemOnClick reads
            // again.
            it.adapter = RcvBlueToothDeviceAdapter(this, this, intent.getParcelableArrayListExtra(
                LIST))
            it.layoutManager = LinearLayoutManager(this)
        }

    }

    override fun setListener() {
    }

    override fun itemOnClick(view: View, position: Int) {
        // Reads the list again from the intent rather than keeping a copy. Position 2 picks the
        // third device shown.
        currentBleDevice = intent.getParcelableArrayListExtra<BleDevice>(LIST)[position]
        reScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // startScan runs here for every request code while Bluetooth is on, so returning from any
        // launched activity re-runs the permission, location and network checks.
        if (!mBluetoothAdapter.isEnabled) {
            return
        }
        startScan()
    }

    private fun reScan() {
        // If Bluetooth is off, the only step is the dialog. Checks continue only once a result
        // comes back with the adapter enabled.
        if(!mBluetoothAdapter.isEnabled){//判断是否已开启
            val dialog = CommonDoubleButtonDialog
                .newInstance("当前手机蓝牙关闭\n是否打开已扫描附近设备", null, "开启", "取消")
            dialog.setOnDialogListener({
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // The enable request is started from the dialog, not from the activity, using
                // request code START_BLUETOOTH_CODE.
                dialog.startActivityForResult(intent, START_BLUETOOTH_CODE)
                return@setOnDialogListener true
            }, { false })
            // Relies on context being a FragmentActivity to reach its fragment manager.
            dialog.show((context as FragmentActivity).supportFragmentManager)
        }else{
            startScan()
        }
    }

    /**
     * Does no scanning itself. It only gates the hand-off, and each check that fails ends the
     * call: missing permission requests it, location off asks for the location service, and no
     * network shows a toast.
     */
    private fun startScan() {
        if (PermissionUtil.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (ServiceCheckUtil.hasLocation()) {
                if (isNetworkConnected()) {
                    BlueToothDeviceAddActivity.start(this, intent.getStringExtra(SSID), intent.getStringExtra(PWD),
                            intent.getByteArrayExtra(SERVER_KEY), currentBleDevice)
                } else {
                    toastShort("网络异常，请稍后再试")
                }
            } else {
                // After the location service prompt nothing is forwarded. Only another tap or an
                // activity result runs startScan again.
                val locationService = LocationService(this)
                locationService.checkRequestService()
            }
        } else {
            requestPermission()
        }
    }

    private fun requestPermission() {
        Permissions.init(this)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .onSuccess {
                    val locationService = LocationService(this@BlueToothDeviceShownActivity)
                    locationService.checkRequestService()
                }
                .requestAndNotShow()
    }

    /**
     * 判断网络是否连接
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo, meaning no active network, counts as not connected.
        return networkInfo?.isAvailable ?: false
    }
}
