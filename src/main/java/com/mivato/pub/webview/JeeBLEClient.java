/*
 * Connects a web page's JS bridge to one Bluetooth LE device through Android's GATT API. startScan
 * stores the requested device and scans until an advertisement with the same address appears, then
 * connects and stops scanning. Later JS requests act on that connection: service discovery,
 * characteristic listing, notification setup, chunked writes, RSSI and MTU. Results go back
 * through _js success or fail callbacks keyed by a funcId, which are sometimes sent at once and
 * sometimes from a GATT event. A scan must have found and connected the device first, because most
 * requests use _btGatt without checking it.
 */
package com.mivato.pub.webview;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.Pair;

import com.mivato.pub.webview.bean.JSBLEDevice;
import com.mivato.pub.webview.bean.JSCharacteristicBean;
import com.mivato.pub.webview.bean.JSMTUBean;
import com.mivato.pub.webview.bean.JSResult;
import com.mivato.pub.webview.bean.JSResultCharacteristics;
import com.mivato.pub.webview.bean.JSResultCharacteristicsElement;
import com.mivato.pub.webview.bean.JSResultConnection;
import com.mivato.pub.webview.bean.JSResultProperties;
import com.mivato.pub.webview.bean.JSResultService;
import com.mivato.pub.webview.bean.JSResultServiceElement;
import com.mivato.pub.webview.bean.JSServiceBean;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Extends BluetoothGattCallback so that this same object can be passed to connectGatt and receive
 * every GATT event for the connection it opens.
 */
class JeeBLEClient extends BluetoothGattCallback {
    private final BluetoothAdapter _bleAdapter;
    /**
     * Receives every result, each labelled with the funcId of the request it answers.
     */
    private final JSJeeBLE         _js;
    private final Context          _context;

    private final   ScanCallback        _scanCallback;
    /**
     * Set when the scan finds the target device and cleared by close and stopScan; the request
     * methods expect it to be non-null.
     */
    private         BluetoothGatt       _btGatt;
    /**
     * The device being scanned for or connected to, and the request whose funcId the asynchronous
     * callbacks answer. While it is non-null, startScan refuses a new scan.
     */
    private         JSBLEDevice         _device;
    /**
     * Holds the service list from the latest discovery.
     */
    private         List<BluetoothGattService> _services;
    /**
     * Bean from the latest setCharacteristicNotificationEnable; its deviceId and funcId label
     * every value that onCharacteristicRead forwards to JS.
     */
    private JSBLEDevice        characteristicNotifyInfo;
    /**
     * Each request that looks up a characteristic overwrites this, and currentService on the next
     * line, so they only reflect the most recent request.
     */
    private BluetoothGattCharacteristic currentCharacteristic;
    private BluetoothGattService        currentService;
    /**
     * Standard Bluetooth UUID of the Client Characteristic Configuration descriptor, which a
     * client writes to switch notifications or indications on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * FIFO of chunks waiting to be written. Its head is the chunk currently being written, and it
     * is accessed only while holding this object's monitor.
     */
    private final LinkedList<Pair<BluetoothGattCharacteristic, byte[]>> _pendingChunks = new LinkedList<Pair<BluetoothGattCharacteristic, byte[]>>();
    /**
     * When true, onConnectionStateChange reports disconnects to JS; setConnectionStateChangeNotify
     * sets it.
     */
    private boolean notify          = false;
    /**
     * When true, read and notified characteristic values are forwarded to JS instead of only being
     * logged.
     */
    private boolean callValueChanged = false;
    /**
     * Chunk size in bytes for writeCharacteristicValue, set from the MTU negotiated after setMTU.
     */
    private int     maxMtu          = 20;
    /**
     * Scan timeout in milliseconds. startScan replaces the default with device.timeout.
     */
    private long    timeOut         = 20000;
    private long    startTime       = 0;
    /**
     * Ensures the timeout failure is reported only once per scan; startScan resets it.
     */
    private boolean returnResult    = false;

    /**
     * Builds the scan callback once and keeps it, because stopScan has to pass the same instance
     * that startScan registered.
     */
    public JeeBLEClient(Context context, JSJeeBLE js) {
        _context = context;
        _js = js;
        _bleAdapter = BluetoothAdapter.getDefaultAdapter();
        checkPermission();

        _scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                // The device address is the identity compared against _device.deviceId; startScan
                // sets _device before the scan starts.
                String deviceID = device.getAddress();

                Log.d("onScanResult", "result: " + result + ", device: " + result.getDevice());
                Log.i("TAG", "onScanResult: " + deviceID);
                Log.i("TAG", "onScanResult: " + _device.deviceId);
                Log.i("TAG", "onScanResult: " + _device.deviceId.equals(deviceID));
                // The timeout is only checked when an advertisement arrives. For example, with a
                // timeout of 20000 and the first result 25000 ms after startScan, ERR_100012 is
                // reported and the scan is stopped.
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime >= timeOut){
                    if (!returnResult){
                        _js.failCallback(_device.funcId, JSResult.ERR_100012);
                        returnResult = true;
                        // this is the same object as _scanCallback, so this stops the scan that
                        // startScan started.
                        _bleAdapter.getBluetoothLeScanner().stopScan(this);
                    }
                }

                if (deviceID != null && deviceID.equals(_device.deviceId)) {
                    // An existing GATT object means a connection was already made, so
                    // ERR_1_ALREADY_CONNECT is reported instead of a second connect.
                    if (_btGatt != null) {
                        Log.e("onScanResult", "_btGatt: " + _btGatt + ", device: " + result.getDevice());
                        _js.failCallback(_device.funcId, JSResult.ERR_1_ALREADY_CONNECT);
                        return;
                    }
                    String name = result.getDevice().getName();
                    // From API 23 the transport argument 2, which is BluetoothDevice.TRANSPORT_LE,
                    // forces an LE connection. autoConnect true lets the stack wait for the device
                    // instead of failing fast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        _btGatt = result.getDevice().connectGatt(_context, true, JeeBLEClient.this, 2);
                    } else {
                        _btGatt = result.getDevice().connectGatt(_context, true, JeeBLEClient.this);
                    }
                    // Stopping the scan here keeps later advertisements from the same address from
                    // starting another connect.
                    _bleAdapter.getBluetoothLeScanner().stopScan(this);


                    // The name and scan record are only logged and do not affect the connection.
                    if (name != null) {
                        Log.i("BLE", "Name: " + name + ", " + result.getDevice().toString() + ", " + result.getScanRecord().toString());
                        Log.i("BLE", "Name: " + name + ", " + TiUtil.getHexString(result.getScanRecord().getBytes()));
                        Log.i("BLE", "Name: " + name + ", getAdvertiseFlags: " + result.getScanRecord().getAdvertiseFlags());
                        Map<ParcelUuid, byte[]> map = result.getScanRecord().getServiceData();
                        for (ParcelUuid parcelUuid : map.keySet()) {
                            Log.i("BLE", "Name: " + name + ", ParcelUuid: " + parcelUuid.toString() + " : " + map.get(parcelUuid));
                        }
                    } else {
                        Log.v("BLE", "NULL NAME, " + result.toString());
                    }

                    super.onScanResult(callbackType, result);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };
    }

    private void checkPermission() {
    }

    /**
     * Returns false if _device already holds a device or if no LE scanner is available. True only
     * means the scan has started; the connection result arrives later in onConnectionStateChange
     * under device.funcId.
     */
    public synchronized boolean startScan(JSBLEDevice device) {
        if (_device != null) return false;
        _device = device;

        Log.d("BLE", "isEnabled: " + _bleAdapter.isEnabled());
        Log.d("BLE", "isDiscovering: " + _bleAdapter.isDiscovering());
        Log.d("BLE", "_bleAdapter STATE_ON == 12: " + _bleAdapter.getState());
        // The scan is attempted right after this call, without waiting for the adapter to report
        // that it is on. While the scanner is unavailable, false is returned.
        if (!_bleAdapter.isEnabled()) {
            _bleAdapter.enable();
        }

        // Resets the timeout bookkeeping for this scan so that a failure from an earlier scan does
        // not block the new one.
        timeOut = device.timeout;
        startTime = System.currentTimeMillis();
        returnResult = false;
        BluetoothLeScanner scanner = _bleAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            // Clears _device so that a later startScan is not refused as busy.
            _device = null;
            return false;
        }
        scanner.startScan(_scanCallback);
        return true;
    }

    public synchronized void stopScan(){
        // Stops the scan and closes any connection. Clearing _device lets
        // startScan be called again.
        if (_btGatt != null){
            _btGatt.disconnect();
            _btGatt.close();
            _btGatt = null;
        }
        BluetoothLeScanner scanner = _bleAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(_scanCallback);
        }
        _device = null;
    }

    /**
     * Sends the head of the queue. It is called by writeCharacteristicValue when the queue was
     * idle and by onCharacteristicWrite after each completed chunk; both callers already hold the
     * monitor.
     */
    private synchronized void writeNextChunk() {
        // The chunk being written stays first in the queue until onCharacteristicWrite.
        Pair<BluetoothGattCharacteristic, byte[]> chunk = _pendingChunks.peek();
        if (chunk == null || _btGatt == null) return;
        // All chunks share one characteristic object, so each chunk's bytes are copied into it
        // just before its own write.
        chunk.first.setValue(chunk.second);
        // If the stack refuses the write, the whole queue is dropped, no onCharacteristicWrite
        // will follow, and the next writeCharacteristicValue starts from an empty queue. No JS
        // callback is sent.
        if (!_btGatt.writeCharacteristic(chunk.first)) {
            _pendingChunks.clear();
        }
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        Log.d("BluetoothGatt", "onPhyUpdate Status: " + status + ", gatt: " + gatt);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
        Log.d("BluetoothGatt", "onPhyRead Status: " + status + ", gatt: " + gatt);
    }

    /**
     * Reports state changes under _device.funcId. A connect is reported as success whatever the
     * status; a disconnect is reported as a failure with connected=false, and only when notify is
     * on. _btGatt is left as it is.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d("BluetoothGatt", "onConnectionStateChange Status: " + status + ", newState: " + newState + ", gatt: " + gatt);
        super.onConnectionStateChange(gatt, status, newState);

        switch (newState) {
            case BluetoothProfile.STATE_DISCONNECTED:
                Log.i("TAG", "onConnectionStateChange: " + _device.deviceId + "  DISCONNECTED");
                // After a disconnect no write completions arrive. Left in the queue, stale chunks
                // would keep writeCharacteristicValue from ever seeing it idle.
                synchronized (this) { _pendingChunks.clear(); }
                if (notify){
                    _js.failCallback(_device.funcId, JSResultConnection.create(_device.deviceId, false));
                }
                break;
            case BluetoothProfile.STATE_CONNECTED:
                Log.i("TAG", "onConnectionStateChange: " + _device.deviceId + "  CONNECTED");
                _js.successCallback(_device.funcId, JSResultConnection.create(_device.deviceId, true));
                break;
            case BluetoothProfile.STATE_CONNECTING:
                Log.i("TAG", "onConnectionStateChange: " + _device.deviceId + "  CONNECTING");
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                Log.i("TAG", "onConnectionStateChange: " + _device.deviceId + "  DISCONNECTING");
                break;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d("BluetoothGatt", "onServicesDiscovered Status: " + status + ", gatt: " + gatt);
        super.onServicesDiscovered(gatt, status);
        _services = gatt.getServices();
        LinkedList<JSResultServiceElement> list = new LinkedList<JSResultServiceElement>();
        if (null == _services || _services.isEmpty()) {
            JSResultService result = new JSResultService();
            result.errCode = JSResult.ERR_10004.errCode;
            result.errMsg = JSResult.ERR_10004.errMsg;
            result.services = list;
            _js.failCallback(_device.funcId, result);
            return;
        }
        for (BluetoothGattService item : _services) {
            Log.d("BLE", "BluetoothGattService: " + item.getUuid() + ", type: " + item.getType());
            JSResultServiceElement service = new JSResultServiceElement();
            service.uuid = item.getUuid().toString();
            // Type 0 is BluetoothGattService.SERVICE_TYPE_PRIMARY; any other type is reported as
            // not primary.
            service.isPrimary = item.getType() == 0;
            list.add(service);
        }
        JSResultService result = new JSResultService();
        result.errCode = JSResult.OK.errCode;
        result.errMsg = JSResult.OK.errMsg;
        result.services = list;
        _js.successCallback(_device.funcId, result);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        if (callValueChanged){
            byte[] value = characteristic.getValue();

            if (value != null && value.length > 0) {
                // Builds a log-only hex dump. For example, bytes 0x0A and 0xFF give "0A FF ",
                // because a negative byte is formatted as its unsigned value.
                final StringBuilder builder = new StringBuilder(value.length);
                for (byte byteChar : value) {
                    builder.append(String.format("%02X ", byteChar));
                }
                Log.i("BluetoothGatt", "onCharacteristicRead: " + builder.toString());
            }

            JSCharacteristicBean oValue = new JSCharacteristicBean();
            oValue.deviceId = characteristicNotifyInfo.deviceId;
            oValue.serviceId = characteristic.getService().getUuid().toString();
            oValue.characteristicId = characteristic.getUuid().toString();
            oValue.value = value;
            _js.successCallback(characteristicNotifyInfo.funcId, oValue);
        }

        Log.d("BluetoothGatt", "onCharacteristicRead Status: " + status + ", Characteristic: " + characteristic.getUuid() + ", " + TiHelperHex.getHexString(characteristic.getValue()));
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Log.d("BluetoothGatt", "onCharacteristicWrite Status: " + status + ", Characteristic: " + characteristic.getUuid() + ", " + TiHelperHex.getHexString(characteristic.getValue()));
        _pendingChunks.poll();
        writeNextChunk();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Log.d("BluetoothGatt", "onCharacteristicChanged gatt: " + gatt + ", Characteristic: " + characteristic.getUuid() + ", " + TiHelperHex.getHexString(characteristic.getValue()));
        // The changed value is handed to onCharacteristicRead so that it reaches JS. While
        // callValueChanged is off, notified values are only logged.
        onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        Log.d("BluetoothGatt", "onCharacteristicChanged2 gatt: " + gatt + ", Characteristic: " + characteristic.getUuid() + ", " + TiHelperHex.getHexString(characteristic.getValue()));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        Log.d("BluetoothGatt", "onDescriptorRead Status: " + status + ", gatt: " + gatt.getDevice() + "[" + descriptor.getCharacteristic().getUuid() + "] - [" + descriptor.getUuid() + "], descriptor: " + TiHelperHex.getHexString(descriptor.getValue()));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Log.d("BluetoothGatt", "onDescriptorWrite Status: " + status + ", gatt: " + gatt + ", descriptor: " + descriptor);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        Log.d("BluetoothGatt", "onReliableWriteCompleted Status: " + status + ", gatt: " + gatt);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        if (status == BluetoothGatt.GATT_SUCCESS){
            _js.successCallback(_device.funcId, "{\"RSSI\":" + rssi +  "}");
        }else {
            _js.failCallback(_device.funcId, JSResult.ERR_10008);
        }

        Log.d("BluetoothGatt", "onReadRemoteRssi Status: " + status + ", gatt: " + gatt + ", rssi: " + rssi);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Log.d("BluetoothGatt", "onMtuChanged Status: " + status + ", gatt: " + gatt + ", mtu: " + mtu);
        // For example, a negotiated MTU of 247 gives 244-byte chunks, and 517 gives 512. A failed
        // negotiation keeps the previous chunk size, 20 by default.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The ATT header takes 3 bytes of each packet, and no value exceeds 512 bytes.
            maxMtu = Math.min(mtu - 3, 512);
        }
    }

    /**
     * Replaces _device with the incoming bean when the deviceId matches, so that
     * onServicesDiscovered answers this request's funcId. A different or missing deviceId keeps
     * the earlier bean. The result arrives asynchronously.
     */
    public void discoverService(JSBLEDevice device){
        if (device != null){
            if (device != null && device.deviceId != null) {
                if (_device.deviceId.equals(device.deviceId)) {
                    _device = device;
                }
            }
        }
        _btGatt.discoverServices();
    }

    public void setMTU(JSMTUBean bean){
        Log.i("TAG", "setMTU: " + bean);
        // Only values from 24 to 511 are requested. Anything else returns without any JS callback;
        // for example, 23 or 512 gets no reply.
        if (bean.mtu <= 23 || bean.mtu >= 512){
            return;
        }
        //请求更改MTU
        boolean b = _btGatt.requestMtu(bean.mtu);
        // True only means the request was queued. The negotiated MTU arrives in onMtuChanged,
        // which sets the chunk size from it.
        if (b){
            _js.successCallback(bean.funcId, JSResult.OK);
        }else{
            _js.failCallback(bean.funcId, JSResult.ERR_100013);
        }
    }

    /**
     * Works like discoverService: it swaps in the bean when the deviceId matches so that
     * onReadRemoteRssi answers its funcId.
     */
    public void getDeviceRSSI(JSBLEDevice device){
        if (device != null){
            if (device != null && device.deviceId != null) {
                if (_device.deviceId.equals(device.deviceId)) {
                    _device = device;
                }
            }
        }
        _btGatt.readRemoteRssi();
    }

    /**
     * Closes the connection but leaves _device set, so startScan keeps returning false until
     * stopScan clears it. Success is reported even when no connection was open.
     */
    public void close(String funcId){
        if (_btGatt != null){
            _btGatt.disconnect();
            _btGatt.close();
            _btGatt = null;
        }
        _js.successCallback(funcId, JSResult.OK);
    }

    public void setConnectionStateChangeNotify(String funcId, boolean notify){
        this.notify = notify;
        _js.successCallback(funcId, JSResult.OK);
    }

    /**
     * Answers synchronously from the services the GATT object already holds, so discovery must
     * have finished. Each property bit is mapped to a flag, and both write types map to write. For
     * example, properties 0x12 (READ 0x02 plus NOTIFY 0x10) give read and notify true.
     */
    public void getServiceCharacteristics(JSServiceBean bean){

        JSResultCharacteristics result = new JSResultCharacteristics();
        // UUID.fromString throws IllegalArgumentException for a malformed serviceId, and that
        // exception reaches the caller instead of a JS callback.
        currentService = _btGatt.getService(UUID.fromString(bean.serviceId));
        if (currentService == null) {
            result.errCode = JSResult.ERR_10004.errCode;
            result.errMsg = JSResult.ERR_10004.errMsg;
            _js.failCallback(bean.funcId, result);
            return;
        }

        LinkedList<JSResultCharacteristicsElement> list = new LinkedList<JSResultCharacteristicsElement>();
        List<BluetoothGattCharacteristic> gattCharacteristics = currentService.getCharacteristics();
        for (BluetoothGattCharacteristic item : gattCharacteristics) {
            JSResultCharacteristicsElement element = new JSResultCharacteristicsElement();
            element.uuid = item.getUuid().toString();
            JSResultProperties properties = new JSResultProperties();
            if ((item.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                properties.read = true;
            }
            if ((item.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                    || (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                properties.write = true;
            }
            if ((item.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                properties.notify = true;
            }
            if ((item.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                properties.indicate = true;
            }
            element.properties = properties;

            list.add(element);
        }
        result.errCode = JSResult.OK.errCode;
        result.errMsg = JSResult.OK.errMsg;
        result.characteristics = list;

        for (JSResultCharacteristicsElement item : list){
            Log.i("BluetoothGatt", "item: " + item.uuid );
            Log.i("BluetoothGatt", "item: " + item.properties.read );
            Log.i("BluetoothGatt", "item: " + item.properties.write );
            Log.i("BluetoothGatt", "item: " + item.properties.notify );
            Log.i("BluetoothGatt", "item: " + item.properties.indicate );
        }

        Log.i("BluetoothGatt", "getServiceCharacteristics: " + list);
        _js.successCallback(bean.funcId, result);
    }

    /**
     * Checks the service, the characteristic and the notify or indicate property, with a separate
     * error code for each. It then toggles local delivery and writes the configuration descriptor.
     * The reported result reflects only setCharacteristicNotification.
     */
    public void setCharacteristicNotificationEnable(JSCharacteristicBean jsCharacteristicBean){
        this.characteristicNotifyInfo = jsCharacteristicBean;
        JSResultCharacteristics oCharacteristics = new JSResultCharacteristics();
        currentService = _btGatt.getService(UUID.fromString(jsCharacteristicBean.serviceId));

        if (null == currentService){
            Log.i("BluetoothGatt", "currentService: " + "为空 ");
            oCharacteristics.errCode = JSResult.ERR_10004.errCode;
            oCharacteristics.errMsg = JSResult.ERR_10004.errMsg;
            _js.failCallback(jsCharacteristicBean.funcId, oCharacteristics);
            return;
        }
        currentCharacteristic = currentService.getCharacteristic(UUID.fromString(jsCharacteristicBean.characteristicId));
        if (null == currentCharacteristic) {
            Log.i("BluetoothGatt", "currentCharacteristic: " + "为空 ");
            oCharacteristics.errCode = JSResult.ERR_10005.errCode;
            oCharacteristics.errMsg = JSResult.ERR_10005.errMsg;
            _js.failCallback(jsCharacteristicBean.funcId, oCharacteristics);
            return;
        }
        // A characteristic with neither notify nor indicate fails with ERR_10009.
        if ((currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) <= 0 && (currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) <= 0) {
            oCharacteristics.errCode = JSResult.ERR_10009.errCode;
            oCharacteristics.errMsg = JSResult.ERR_10009.errMsg;
            _js.failCallback(jsCharacteristicBean.funcId, oCharacteristics);
            return;
        }
        // state true turns local delivery of changed values on and false turns it off; the peer
        // only starts sending after the descriptor write below.
        boolean setSuccess= _btGatt.setCharacteristicNotification(currentCharacteristic, jsCharacteristicBean.state);
        Log.i("BluetoothGatt", "setCharacteristicNotificationEnable: " + "success ");
        for (BluetoothGattDescriptor descriptor : currentCharacteristic.getDescriptors()) {
            if (descriptor != null && CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                // Notify takes precedence when both properties are set. Only the client
                // characteristic configuration descriptor receives the value.
                if (!jsCharacteristicBean.state) {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                } else if ((currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else if ((currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }
                // The descriptor write is asynchronous and its outcome is only logged in
                // onDescriptorWrite, so it does not affect the JS result.
                _btGatt.writeDescriptor(descriptor);
            }
        }
        if (setSuccess){
            oCharacteristics.errCode = JSResult.OK.errCode;
            oCharacteristics.errMsg = JSResult.OK.errMsg;
            _js.successCallback(jsCharacteristicBean.funcId, oCharacteristics);
        }else {
            oCharacteristics.errCode = JSResult.ERR_10008.errCode;
            oCharacteristics.errMsg = JSResult.ERR_10008.errMsg;
            _js.failCallback(jsCharacteristicBean.funcId, oCharacteristics);
        }
    }

    /**
     * Forwarding can be switched on and off independently of notification setup; it applies to
     * every characteristic, labelled by characteristicNotifyInfo.
     */
    public void callCharacteristicValueChangeCallBack(){
        this.callValueChanged = true;
    }

    public void offCharacteristicValueChangeCallBack(){
        this.callValueChanged = false;
    }

    /**
     * Values up to maxMtu bytes are written directly. Longer values are split and queued for one
     * write per completion. No success callback is sent to JS; only lookup and property failures
     * are reported.
     */
    public synchronized void writeCharacteristicValue(JSCharacteristicBean bean){
        currentService = _btGatt.getService(UUID.fromString(bean.serviceId));
        if (currentService == null) {
            _js.failCallback(bean.funcId, JSResult.ERR_10004);
            return;
        }
        currentCharacteristic = currentService.getCharacteristic(UUID.fromString(bean.characteristicId));
        // The characteristic needs either write property; otherwise the request fails with
        // ERR_10007.
        if ((currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) <= 0 && (currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) <= 0){
            _js.failCallback(bean.funcId, JSResult.ERR_10007);
            return;
        }

        byte[] value = bean.value;
        if (value.length > maxMtu){
            Log.i("BluetoothGatt", "writeData: length=" + value.length);
            int packetCount;
            // Rounds up to whole packets. For example, 50 bytes with maxMtu 20 give 2 full packets
            // plus a remainder, so 3.
            if (value.length % maxMtu != 0) {
                packetCount = value.length / maxMtu + 1;
            } else {
                packetCount = value.length / maxMtu;
            }
            byte[] writeBuffer;
            // The queue is checked before appending. Sending starts only if nothing is in flight;
            // otherwise the new chunks wait behind the earlier ones and go out from
            // onCharacteristicWrite.
            boolean idle = _pendingChunks.isEmpty();
            for (int index = 0; index < packetCount; index++) {
                // The last chunk takes what is left. In the 50-byte example it is 50 - 20*2 = 10
                // bytes, after two 20-byte chunks.
                if (index == packetCount - 1)
                    writeBuffer = new byte[value.length - maxMtu * index];
                else
                    writeBuffer = new byte[maxMtu];
                System.arraycopy(value, index * maxMtu, writeBuffer, 0, writeBuffer.length);
                _pendingChunks.add(new Pair<BluetoothGattCharacteristic, byte[]>(currentCharacteristic, writeBuffer));
            }
            if (idle) writeNextChunk();
        }else {
            // The short path bypasses the queue, and its completion goes through
            // onCharacteristicWrite like any chunk.
            currentCharacteristic.setValue(value);
            _btGatt.writeCharacteristic(currentCharacteristic);
        }
    }

    /**
     * Checks that the service exists and that the characteristic has the read property, then
     * answers OK under the bean's funcId.
     */
    public void readCharacteristicValue(JSCharacteristicBean bean){
        currentService = _btGatt.getService(UUID.fromString(bean.serviceId));
        if (currentService == null) {
            _js.failCallback(bean.funcId, JSResult.ERR_10004);
            return;
        }
        currentCharacteristic = currentService.getCharacteristic(UUID.fromString(bean.characteristicId));
        if ((currentCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) <= 0){
            _js.failCallback(bean.funcId, JSResult.ERR_10007);
            return;
        }

        _js.successCallback(bean.funcId, JSResult.OK);
    }
}
