/*
 * Runs the Bluetooth network-setup screen. It connects to the BLE device passed in the launching
 * intent and picks a GATT service whose UUID starts with a fixed prefix. It then schedules a write
 * of the network configuration, plus notify and indicate subscriptions, on that service's
 * characteristics. The written payload is a TiRequest built from the intent's SSID, password and
 * server key, together with login and navigator data from the IMSdk singleton. When the last
 * packet is written, the same credentials go to the presenter, whose callbacks open the
 * visiting-card, success or failure screen. A 100-second countdown, a rotating image and a notice
 * flipper run meanwhile. The countdown opens the failure screen when it ends.
 */
package com.mivato.device.view.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.mivato.device.R
import com.mivato.device.bean.AddDeviceStatus
import com.mivato.device.bean.NetCfgDesc
import com.mivato.device.contract.IBlueToothAddContract
import com.mivato.device.databinding.ActivityBlueToothDeviceAddBinding
import com.mivato.device.presenter.BlueToothAddPresenter
import com.mivato.device.util.CountDownHelper
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.view.dialog.DialogManage
import com.brilerix.ticommon.timessage.TiMessageParser
import com.brilerix.ticommon.timessage.TiRequest
import com.brilerix.ticommon.tiutil.TiObjectConverter

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Bluetooth setup screen that shows progress in three step icons and hands the presenter's results
 * on to the next activity.
 */
class BlueToothDeviceAddActivity :
    WTActivity2<IBlueToothAddContract.IView, BlueToothAddPresenter, ActivityBlueToothDeviceAddBinding>(),
    IBlueToothAddContract.IView {
    /**
     * Set only in startAnim, and read by onDestroy and by the countdown's finish listener, which
     * both cancel it if it is running.
     */
    private lateinit var mAnimator: Animator
    /**
     * Created in initData to flip the notice view, and shut down in onDestroy.
     */
    private var mScheduledExecutor: ScheduledExecutorService? = null
    /**
     * Stored by onConnectSuccess only when the connected GATT exposes at least one service.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Filled from the GATT on each connection success; the shown code never clears it.
     */
    private val services = mutableListOf<BluetoothGattService>()
    private val characteristics =
        mutableListOf<BluetoothGattCharacteristic>()
    /**
     * Holds the last service whose UUID string starts with the fixed prefix. It stays
     * uninitialized when none matches, so onConnectSuccess checks isInitialized before reading it.
     */
    private lateinit var currentService: BluetoothGattService
    /**
     * Set during the property scan, and read by writeData when its delayed post runs.
     */
    private lateinit var writeChar: BluetoothGattCharacteristic
    private lateinit var notifyChar: BluetoothGattCharacteristic
    /**
     * Keeps the write-failure toast to a single showing per activity instance.
     */
    private var writeFailedShown = false
    private lateinit var indicateCharacteristic: BluetoothGattCharacteristic

    /**
     * BleManager is initialized with the application context here, before startConnect makes any
     * BLE call. The step view starts in the connected-device state: step one is marked done, step
     * two is tinted as active, and step three is grey.
     */
    override fun initView() {
        BleManager.getInstance().init(application)
        startAnim()
        startCountDown()
        showConnState(AddDeviceStatus.CONNED_DEVICE.ordinal)
        GlideUtils.setImage(viewBinding.ivLoadingImage, R.drawable.ic_loading_image, true)
    }

    override fun setListener() {
        // The close button passes a lambda to DialogManage.stopMatchNet that opens
        // SelectDeviceTypeActivity. Back presses are ignored, so this is the screen's only exit
        // besides the result callbacks.
        viewBinding.ivAddDeviceClose.setOnClickListener {
            DialogManage.stopMatchNet(this) {
                SelectDeviceTypeActivity.start(this)
            }
        }
    }

    override fun initData() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //配网所需的参数必须存在
        intent.getStringExtra(SSID) as String
        // Casting an absent extra to a non-null type throws. A missing SSID, password or server
        // key therefore stops the activity here, before connecting, rather than later in
        // writeData.
        intent.getStringExtra(PWD) as String
        intent.getByteArrayExtra(SERVER_KEY) as ByteArray
        mScheduledExecutor = Executors.newSingleThreadScheduledExecutor()
        // The task runs on the executor's own thread, so showNext is posted onto the view's UI
        // thread. The first flip is immediate, and later flips come every 3 seconds.
        mScheduledExecutor?.scheduleAtFixedRate(
            {
                viewBinding.vaNotice.post {
                    viewBinding.vaNotice.showNext()
                }
            },
            0, 3, TimeUnit.SECONDS
        )
        startConnect()

    }

    //配网过程中屏蔽返回键
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
        // The countdown is a shared singleton, so it must be stopped explicitly, or its tick and
        // finish listeners would keep touching this destroyed activity.
        CountDownHelper.SINGLETON.getCountDownHelper()?.stop()
        presenter?.cancelConnect()
        // shutdownNow also drops any flip task that is still pending.
        if (!mScheduledExecutor!!.isShutdown) {
            mScheduledExecutor!!.shutdownNow()
        }

    }

    /**
     * 设备连接成功
     */
    override fun deviceConnSuccess(status: Int) {
        // The status is an AddDeviceStatus ordinal and is mapped to the step view by
        // showConnState.
        showConnState(status)
    }

    /**
     * 绑定设备成功
     */
    override fun bindSuccess(deviceId: Long) {
        // All three steps are marked finished and tinted before DeviceVisitingCardActivity opens
        // with the device id. finish() then removes this screen from the back stack.
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnDevice.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        DeviceVisitingCardActivity.start(this, deviceId, true)
        finish()
    }

    /**
     * 好友身份绑定成功
     */
    override fun boundSuccess(userBean: UserBean,userPhone: String) {
        // Opens the success screen with the bound user and phone, then closes this screen.
        ConnSuccessActivity.start(this, userBean,userPhone)
        finish()
    }

    /**
     * 设备连接失败
     */
    override fun deviceConnFailure() {
        // Reached from a BLE connect failure, from the countdown's end, and through the presenter
        // contract.
        ConnFailureActivity.start(this)
        finish()
    }

    private fun showConnState(status: Int) {
        // Compares raw ordinals. Any other status value leaves the icons unchanged.
        if (status == AddDeviceStatus.CONNING_DEVICE.ordinal) {
            //正在连接蓝牙设备
            conningDevice()
        } else if (status == AddDeviceStatus.CONNED_DEVICE.ordinal) {
            //已连蓝牙设备
            connedDevice()
        } else if (status == AddDeviceStatus.CONNED_NET.ordinal) { //已连接网络
            connedNet()
        }
    }

    /**
     * Only the first step is tinted as active, and no step is marked finished.
     */
    private fun conningDevice() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
        viewBinding.ivAddDeviceConnBuild.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
    }

    /**
     * Step one is finished and step two is tinted as active; step three stays grey.
     */
    private fun connedDevice() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
    }

    /**
     * Steps one and two are finished, and all three icons are tinted. The third finish mark stays
     * hidden until bindSuccess.
     */
    private fun connedNet() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#5A90FB"))
    }

    private fun startCountDown() {
        // Any helper the singleton still holds is released before a new 100 000 ms helper is
        // requested and given fresh listeners.
        CountDownHelper.SINGLETON.release()
        CountDownHelper.SINGLETON.getCountDownHelper(100 * 1000)
            ?.setOnTickListener { millisUntilFinished: Long ->
                viewBinding.arcSeekBar.progress = ((100 * 1000 - millisUntilFinished) / 1000).toInt()
                val s = "${((100 * 1000 - millisUntilFinished) / 1000).toInt()}%"
                val string = SpannableString(s)
                // The span covers only the last character, the "%", which is drawn at a third of
                // the text size. "36%" shows a full-size 36 and a small sign.
                string.setSpan(
                    RelativeSizeSpan(0.33f),
                    s.length - 1,
                    s.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                viewBinding.tvProgressText.text = string
            }?.setOnFinishListener {
                //100秒内没连接成功,界面停止rotate动画,presenter停止连接，并跳转到失败的界面
                if (mAnimator.isRunning) {
                    mAnimator.cancel()
                }
                presenter?.cancelConnect()
                deviceConnFailure()
            }?.start()
    }

    private fun startAnim() {
        // These slide animations are the ones showNext uses when the scheduler flips the notice
        // view.
        viewBinding.vaNotice.setInAnimation(context, R.anim.slide_in_down)
        viewBinding.vaNotice.setOutAnimation(context, R.anim.slide_out_up)
        // The rotate animator is loaded and targeted at the loading image before it starts.
        mAnimator = AnimatorInflater.loadAnimator(this, R.animator.rotate)
        mAnimator.setTarget(viewBinding.ivLoadingImage)
        mAnimator.start()
    }


    companion object {

        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"

        /**
         * Inside this class the name BleDevice is also this key. As a type, as in start's
         * parameter, it still means FastBle's BleDevice class. As a value, as in putExtra and
         * getParcelableExtra, it is the string key.
         */
        const val BleDevice = "list"

        /**
         * Passes the credentials and the scanned device as extras. initData requires the first
         * three, and startConnect, writeData, getNotify and getIndicate read the device back as a
         * Parcelable.
         */
        fun start(
            context: Context,
            ssid: String,
            pwd: String,
            serverKey: ByteArray,
            bleDevice: BleDevice
        ) {
            val intent = Intent(context, BlueToothDeviceAddActivity::class.java)
            intent.putExtra(SSID, ssid)
            intent.putExtra(PWD, pwd)
            intent.putExtra(SERVER_KEY, serverKey)
            intent.putExtra(BleDevice, bleDevice)
            context.startActivity(intent)
        }
    }

    private fun startConnect() {
        // The device comes from the intent extra that start stored under the BleDevice key.
        BleManager.getInstance().connect(getIntent().getParcelableExtra(BleDevice),
            object : BleGattCallback() {
                override fun onStartConnect() {
                    Log.i("TAG", "onStartConnect: ")
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    Log.i("TAG", "onConnectFail: " + exception.description)
                    // A connect failure goes straight to the failure screen, without cancelling
                    // the countdown or the animator.
                    deviceConnFailure()
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    Log.i("TAG", "onConnectSuccess: ")
                    // When the GATT is null or has no services, only a toast appears. The scans
                    // below then find nothing, so nothing is written or subscribed.
                    if (gatt != null && gatt.services != null && gatt.services.size > 0) {
                        services.addAll(gatt.services)
                        this@BlueToothDeviceAddActivity.gatt = gatt
                    } else {
                        toastShort("找不到服务")
                    }
                    var uuidStr: String?
                    for (service in services) {
                        uuidStr = service.uuid.toString()
                        // If several services match the prefix, the last one in GATT order is
                        // kept.
                        if (uuidStr.startsWith("0000ffff")) {
                            currentService = service

                        }

                    }
                    Log.i("TAG", "找到了0000ffff开头的Service")
                    // init Characteristic
                    Log.i("TAG", "currentService 不为空")
                    if (::currentService.isInitialized) {
                        characteristics.addAll(currentService.characteristics)
                    }

                    Log.i("TAG", "找到了characteristics ")
                    Log.i("TAG", "characteristics.size() = ${characteristics.size}")

                    // Ensures one connection success schedules at most one writeData, however many
                    // characteristics allow writing.
                    var writePosted = false
                    for (characteristic in characteristics) {
                        val charaProp = characteristic.properties
                        if (charaProp.and(BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                            val uuid = characteristic.uuid
                            Log.i("TAG", "找到了write characteristics uuid为 ${uuid}")
                            writeChar = characteristic
                            // Only one delayed write is posted, but writeData reads writeChar
                            // when it runs, so it targets the last write-capable characteristic
                            // assigned in this loop.
                            if (!writePosted) {
                                writePosted = true
                                // The 500 ms delay means the posted calls run after this loop has
                                // finished. writeData, getNotify and getIndicate therefore read
                                // the final values of writeChar, notifyChar and
                                // indicateCharacteristic.
                                Handler().postDelayed({ writeData() }, 500)
                            }
                        }
                        if (charaProp.and(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                            val uuid = characteristic.uuid
                            Log.i("TAG", "找到了write NO_RESPONSE characteristics uuid为 ${uuid}")
                            writeChar = characteristic
                            // A characteristic flagged both WRITE and WRITE_NO_RESPONSE still
                            // schedules writeData only once.
                            if (!writePosted) {
                                writePosted = true
                                Handler().postDelayed({ writeData() }, 500)
                            }
                        }

                        if (charaProp.and(BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            val uuid = characteristic.uuid
                            Log.i("TAG", "找到了Notify characteristics uuid为 ${uuid}")
                            notifyChar = characteristic
                            // A getNotify is posted for each notify-capable characteristic. Each
                            // one reads notifyChar when it runs, so all of them subscribe to the
                            // last characteristic found.
                            Handler().postDelayed({ getNotify() }, 500)
                        }

                        if (charaProp.and(BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                            val uuid = characteristic.uuid
                            Log.i("TAG", "找到了Indicate characteristics uuid为 ${uuid}")
                            indicateCharacteristic = characteristic
                            // A getIndicate is posted once per indicate-capable characteristic,
                            // and each subscribes to the last such characteristic assigned.
                            Handler().postDelayed({ getIndicate() }, 500)
                        }
                    }

                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    Log.i("TAG", "onDisConnected: ")
                }
            })
    }

    private fun writeData() {
        val ssid = intent.getStringExtra(SSID)
        val pwd = intent.getStringExtra(PWD)
        val serverKey = intent.getByteArrayExtra(SERVER_KEY)
        // The non-null assertions hold because initData has already checked that all three extras
        // exist.
        val netCfgDesc = createNetCfgDesc(ssid!!, pwd!!, serverKey!!)
        //请求类型4，配网信息放在头10中
        val request = TiRequest(4.toByte())
        // The configuration object is serialized with TiObjectConverter and carried as that
        // header's value.
        request.addHeader(10.toByte(), TiObjectConverter.getBytes(netCfgDesc))
        val bytes = request.toBytes()
        val bleDevice = intent.getParcelableExtra<BleDevice>(BleDevice)
        // In FastBle's write, true splits the bytes into packets, and false sends each next packet
        // without waiting for the previous write to succeed. The packets go 1000 ms apart.
        BleManager.getInstance().write(
            bleDevice,
            currentService.uuid.toString(),
            writeChar.uuid.toString(),
            bytes,
            true,
            false,
            1000,
            object : BleWriteCallback() {
                // With split writes, FastBle reports every packet (current of total), so the
                // presenter is called only once the last packet is written.
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    Log.i("TAG", "onWriteSuccess: ")
                    // With a split write, FastBle calls back once per packet. Only the last
                    // packet, where current equals total, hands the credentials to the presenter.
                    if (current == total) {
                        presenter?.deviceBlueToothConn(
                            intent.getStringExtra(SSID),
                            intent.getStringExtra(PWD),
                            intent.getByteArrayExtra(SERVER_KEY)
                        )
                    }
                }

                override fun onWriteFailure(exception: BleException) {
                    Log.i("TAG", "exception.description: " + exception.description)
                    Log.i("TAG", "exception.code: " + exception.code)
                    Log.i("TAG", "onWriteFailure: ")
                    // Each failed packet reaches this callback, but the toast is shown once at
                    // most.
                    if (!writeFailedShown) {
                        toastShort("数据发送失败请稍后重试")
                        writeFailedShown = true
                    }
                }
            })
    }

    private fun getIndicate() {
        // Subscribes to indications on the chosen service's indicate characteristic.
        BleManager.getInstance().indicate(
            intent.getParcelableExtra(BleDevice),
            currentService.uuid.toString(),
            indicateCharacteristic.uuid.toString(),
            object : BleIndicateCallback() {
                override fun onIndicateSuccess() {
                    runOnUiThread { }
                }

                override fun onIndicateFailure(exception: BleException) {
                    runOnUiThread { }
                }

                override fun onCharacteristicChanged(data: ByteArray) {
                    runOnUiThread {
                        Log.i("TAG", "onCharacteristicChanged:  Indicate")
                        // The parse result is not used. Any indication received moves the step
                        // view to the connected-network state.
                        TiMessageParser.parse(data)
                        Log.i("TAG", "onCharacteristicChanged: ")
                        deviceConnSuccess(AddDeviceStatus.CONNED_NET.ordinal)
                    }

                }
            })
    }


    private fun getNotify() {
        // Subscribes to notifications on notifyChar. Incoming data is only logged and does not
        // change the screen.
        BleManager.getInstance().notify(
            intent.getParcelableExtra(BleDevice),
            currentService.uuid.toString(),
            notifyChar.uuid.toString(),
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    runOnUiThread { }
                }

                override fun
                        onNotifyFailure(exception: BleException) {
                    runOnUiThread { }
                }


                override fun onCharacteristicChanged(data: ByteArray) {
                    runOnUiThread {
                        Log.i("TAG", "onCharacteristicChanged:  Notify")
                    }
                }
            })
    }

    //配网
    private fun createNetCfgDesc(ssid: String, pwd: String, serverKey: ByteArray): NetCfgDesc {
        // Combines the Wi-Fi credentials and server key with the navigator address, the logged-in
        // user's id and the navigator bean read from the IMSdk singleton. The password is stored
        // in the psk field.
        val netCfgDesc = NetCfgDesc()
        netCfgDesc.ssid = ssid
        netCfgDesc.psk = pwd
        netCfgDesc.navigator = IMSdk.SINGLETON.navigatorManager.tmpAddress
        netCfgDesc.uid = IMSdk.SINGLETON.loginManager.loginInfoBean.id
        netCfgDesc.serverKey = serverKey
        netCfgDesc.navigatorBean = IMSdk.SINGLETON.navigatorManager.navigatorBean
        return netCfgDesc
    }
}
