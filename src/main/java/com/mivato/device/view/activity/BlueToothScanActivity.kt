/*
 * Runs one Bluetooth scan session for nearby devices whose names match a pattern taken from the
 * launching Intent, then passes the matches and the Wi-Fi details on to
 * BlueToothDeviceShownActivity. It starts in initData and moves through reScan, which checks the
 * adapter, and startScan, which checks permission, the location service and the network. It then
 * runs scan() and a 9-second countdown in parallel, and both share the device list and the
 * scanStarted flag. A state-change receiver and onActivityResult bring control back into startScan
 * or close the screen once the user has answered the system enable-Bluetooth request.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.view.View
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.mivato.common.util.permissionutil.PermissionUtil
import com.mivato.device.R
import com.mivato.device.adapter.BlueToothConnectReceiver
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.contract.IBlueToothScanContract
import com.mivato.device.databinding.ActivityBlueToothScanBinding
import com.mivato.device.presenter.BlueToothScanPresenter
import com.mivato.device.util.CountDownHelper
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.LocationService
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.ServiceCheckUtil
import java.util.regex.Pattern
import unnamed.CommonDoubleButtonDialog

class BlueToothScanActivity : WTActivity2<IBlueToothScanContract.IView, BlueToothScanPresenter, ActivityBlueToothScanBinding>(),
    IBlueToothScanContract.IView {
    /**
     * Request code for the enable-Bluetooth request; onActivityResult never compares against it,
     * so any returning result takes the same path.
     */
    var START_BLUETOOTH_CODE = 0
    /**
     * Set to true when the adapter is already on or the receiver reports Bluetooth turned on;
     * onActivityResult uses it to choose between scanning again and finishing.
     */
    private var canScan = false
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    private lateinit var mAnimator: Animator
    /**
     * Filled only by onScanning with matching devices, with no duplicate check; the tick listener
     * casts it to ArrayList, which mutableListOf yields on the JVM.
     */
    private val list = mutableListOf<BleDevice>() //附近找到的蓝牙设备

    /**
     * Set true in onScanStarted and cleared on timeout, early match or onScanFinished; cancelScan
     * is called only when this is true, except in the timeout and match paths.
     */
    private var scanStarted: Boolean = false

    private val blueToothConnectReceiver = BlueToothConnectReceiver()

    /**
     * mBluetoothAdapter must be assigned and the receiver registered before reScan reads
     * isEnabled, so turning Bluetooth on from the dialog can reach onConnect.
     */
    override fun initData()  {
        bluetoothManager = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).apply {
            mBluetoothAdapter = adapter
        }
        BleManager.getInstance().init(application)
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(blueToothConnectReceiver, intentFilter)
        reScan()
    }

    override fun setListener() {
        viewBinding.btnConnDevice.clickWithTrigger {
            reScan()
        }
        // Bluetooth being turned on (for example from the enable request) starts a scan directly;
        // being turned off closes the screen after a toast.
        blueToothConnectReceiver.setOnBleConnectListener(object : BlueToothConnectReceiver.OnBleConnectListener{
            override fun onConnect() {
                canScan = true
                Log.i("TAG", "canScan: ${canScan}")
                startScan()
            }
            override fun onDisConnect() {
                toastShort("蓝牙被关闭,请打开蓝牙后再进行操作")
                finish()
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(blueToothConnectReceiver)
        if (scanStarted) {
            BleManager.getInstance().cancelScan()
        }
    }

    /**
     * Neither requestCode nor resultCode is read. If the user declined the enable request, the
     * receiver never set canScan, so the screen finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("TAG", "onActivityResult: ")
        if(canScan) {
            reScan()
        } else {
            finish()
        }
    }

    /**
     * Either scans at once or asks the user to turn Bluetooth on; cancelling the dialog closes the
     * screen.
     */
    private fun reScan() {
        if(mBluetoothAdapter.isEnabled) {
            canScan = true
            startScan()
        } else {
            val commonDoubleButtonDialog = CommonDoubleButtonDialog.newInstance(
                "当前手机蓝牙关闭\n是否打开已扫描附近设备",
                null,
                "开启",
                "取消")
            commonDoubleButtonDialog.apply {
                // The first lambda handles the confirm button and launches the system enable
                // request, whose outcome returns through onActivityResult and the receiver; the
                // second handles cancel.
                setOnDialogListener({
                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    this.startActivityForResult(intent, START_BLUETOOTH_CODE)
                    true
                }, {
                    finish()
                    false
                })
            }.show(supportFragmentManager)
        }
    }

    /**
     * After the grant succeeds this only checks the location service; the scan is not restarted
     * here.
     */
    private fun requestPermission() {
        Permissions.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .onSuccess {
                LocationService(this).checkRequestService()
            }
            .requestAndNotShow()
    }


    /**
     * Each check that fails stops before any scanning and sends the user to the matching fix:
     * permission, then location service, then network.
     */
    private fun startScan() {
        if (PermissionUtil.isGranted(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (ServiceCheckUtil.hasLocation()) {
                if (isNetworkConnected()) {
                    showNetOkUI()
                    startAnim()
                    if (scanStarted) {
                        BleManager.getInstance().cancelScan()
                    }
                    scan()
                    // The previous countdown is released before a 9000 ms one is created, so a
                    // rescan does not leave two timers ticking.
                    CountDownHelper.SINGLETON.let {
                        it.release()
                        val countDownHelper = it.getCountDownHelper(9000)
                        countDownHelper?.setOnTickListener { millisUntilFinished ->
                            //在倒计时开启以后可能用户就把界面给关闭了，这时如果此功能还执行用户就会看到奔溃的异常提示
                            if (isFinishing) return@setOnTickListener
                            //每隔3秒执行一次
                            if (millisUntilFinished % 3000 == 0L && millisUntilFinished != 9000L) {
                                //如果list中有数据就状态显示搜索到设备，并取消倒计时
                                if (list.size > 0) {
                                    //提前搜索到设备记得关闭扫描
                                    BleManager.getInstance().cancelScan()
                                    it.getCountDownHelper()?.stop()
                                    //获取Intent里面的数据
                                    val ssid = intent.getStringExtra(SSID) as String
                                    val pwd = intent.getStringExtra(PWD) as String
                                    val serverKey = intent.getByteArrayExtra(SERVER_KEY) as ByteArray
                                    //修改scanStarted状态
                                    scanStarted = false
                                    //启动下一个界面，并销毁此界面
                                    BlueToothDeviceShownActivity.start(this, ssid, pwd, serverKey, list as ArrayList<BleDevice>)
                                    finish()
                                    for (i in list) {
                                        Log.i("TAG", "startScan: ${i.device.name}")
                                    }
                                }
                            }
                        }?.setOnFinishListener {
                            //在倒计时开启以后可能用户就把界面给关闭了，这时如果此功能还执行用户就会看到奔溃的异常提示
                            if (isFinishing) return@setOnFinishListener
                            //停止动画
                            if (mAnimator.isRunning) {
                                mAnimator.cancel()
                            }
                            //提示没有找到设备
                            toastShort("没有找到设备")
                            //修改扫描状态
                            scanStarted = false
                            //修改按钮的背景
                            viewBinding.btnConnDevice.background = getDrawable(R.drawable.bg_btn_enable)
                            viewBinding.btnConnDevice.text = "再次扫描"
                            //主动关闭扫描，
                            BleManager.getInstance().cancelScan()
                        }?.start()
                    }
                } else {
                    //显示无网络UI
                    showNotNetUI()
                }
            } else {
                LocationService(this).checkRequestService()
            }
        } else {
            requestPermission()
        }
    }

    /**
     * Scanning layout: the rotating icon and tip are shown, the no-network views hidden, and the
     * button is shown as disabled while searching.
     */
    private fun showNetOkUI() {
        viewBinding.ivAddDeviceAnimRotate.visibility = View.VISIBLE
        viewBinding.ivAddDeviceIcon.visibility = View.VISIBLE
        viewBinding.tvAddDeviceTip.visibility = View.VISIBLE
        viewBinding.btnConnDevice.text = "正在搜索附近蓝牙设备"
        viewBinding.btnConnDevice.background = getDrawable(R.drawable.bg_btn_unenable)
        viewBinding.ivNoNetSrc.visibility = View.GONE
        viewBinding.tvNoNetSrc.visibility = View.GONE
    }


    /**
     * Reverse of showNetOkUI; the button is enabled again so that clicking it runs reScan.
     */
    private fun showNotNetUI() {
        viewBinding.ivAddDeviceAnimRotate.visibility = View.GONE
        viewBinding.ivAddDeviceIcon.visibility = View.GONE
        viewBinding.tvAddDeviceTip.visibility = View.GONE
        viewBinding.btnConnDevice.text = "点击重试"
        viewBinding.btnConnDevice.background = getDrawable(R.drawable.bg_btn_enable)
        viewBinding.ivNoNetSrc.visibility = View.VISIBLE
        viewBinding.tvNoNetSrc.visibility = View.VISIBLE
    }

    /**
     * 扫描设备
     */
    private fun scan() {
        // Results reach the activity only through this callback; the countdown in startScan
        // decides when to stop.
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                scanStarted = true
                Log.i("TAG", "onScanStarted: ${scanStarted}")
            }

            override fun onScanning(bleDevice: BleDevice) {
                if (bleDevice.device.name != null) {
                    Log.i("TAG", "onScanning: ${bleDevice.device.name}")
                }
                // The filter bean is read from the Intent again for every device reported.
                val data = intent.getSerializableExtra(DATA) as NetWorkGuideBean
                //此处直接在返回空数据的时候，去做Pattern.matches()判断匹配，因为会出现java.lang.NullPointException
                val regex = "Mivato-[a-zA-Z0-9]*-" + data.proFormat + "[a-zA-Z0-9]*"
                if (bleDevice.device.name != null && Pattern.matches(
                        regex,
                        bleDevice.device.name
                    )
                ) {
                    list.add(bleDevice)
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                scanStarted = false
            }
        })
    }

    /**
     * 开始旋转动画
     */
    private fun startAnim() {
        // Needed because mAnimator is lateinit and unset on the first scan; a rescan cancels the
        // old rotation before loading a new one.
        if (::mAnimator.isInitialized && mAnimator.isRunning) {
            mAnimator.cancel()
        }
        //通过属性动画的相对值动态的实现ImageView的角度变化
        mAnimator = AnimatorInflater.loadAnimator(this, R.animator.rotate)
        // 设置要执行动画的view
        mAnimator.setTarget(viewBinding.ivAddDeviceAnimRotate)
        mAnimator.start()
    }

    /**
     * 判断当前是否有网络
     * @return Boolean
     */
    private fun isNetworkConnected(): Boolean {
        // Returns false when there is no active network; otherwise it returns that network's
        // availability.
        val cm: ConnectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = cm.activeNetworkInfo
        if (networkInfo != null) {
            return networkInfo.isAvailable
        }
        return false
    }

    /**
     * These keys are shared by start() and the reads in startScan and onScanning, so renaming one
     * side breaks the other.
     */
    companion object {
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"
        const val DATA = "data"
        /**
         * 启动该Activity
         * @param context Context
         */
        @JvmStatic
        fun start(
            context: Context,
            ssid: String,
            pwd: String,
            serverKey: ByteArray,
            data: NetWorkGuideBean
        ) {
            // All four extras are required by the reads in startScan and onScanning.
            val intent = Intent(context, BlueToothScanActivity::class.java)
            intent.putExtra(SSID, ssid)
            intent.putExtra(PWD, pwd)
            intent.putExtra(SERVER_KEY, serverKey)
            intent.putExtra(DATA, data)
            context.startActivity(intent)
        }
    }
}
