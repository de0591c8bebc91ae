// JeeWeb.ble: Bluetooth LE calls on the app's JeeBLESDK object. Each takes the call's data object
// and options with success / fail; the on... calls register a listener that answers each change
// until the matching off... call.
(function (sdk) {
    var ble = sdk.native.ble;
    if (!ble) return;
    var api = {};
    ['pairDevice', 'openConnection', 'closeConnection', 'setMTU', 'getDeviceRSSI', 'getDeviceServices',
        'getServiceCharacteristics', 'notifyCharacteristicValueChange', 'writeCharacteristicValue',
        'readCharacteristicValue'].forEach(function (name) {
        api[name] = function (data, options) { ble[name](sdk.register(options), JSON.stringify(data || {})); };
    });
    var listeners = {};
    [['onConnectionStateChange', 'offConnectionStateChange'],
        ['onCharacteristicValueChange', 'offCharacteristicValueChange']].forEach(function (pair) {
        api[pair[0]] = function (callback) {
            var id = sdk.register({ success: callback, fail: callback }, true);
            listeners[pair[0]] = id;
            ble[pair[0]](id, '{}');
        };
        api[pair[1]] = function () {
            var id = listeners[pair[0]];
            if (!id) return;
            delete listeners[pair[0]];
            ble[pair[1]](id, '{}');
            sdk.unregister(id);
        };
    });
    JeeWeb.ble = api;
})(window.JeeWebSDK);
