// JeeWeb: what a page calls; each call goes to the app's JeeWebSDK object. options holds the
// callbacks success, fail and complete. The app appends JeeWeb.OS, JeeWeb.Language and
// JeeWeb.deviceInfo after this file.
var JeeWeb = window.JeeWeb || {};
(function (sdk) {
    var web = sdk.native.web;

    JeeWeb.uuid = function () { return web.uuid(); };
    // The app data stored under key.
    JeeWeb.read = function (key, options) { web.read(sdk.register(options), String(key)); };
    // A command to the device or the service: { type, event, responseType, desc }.
    JeeWeb.command = function (cmd, options) { web.command(sdk.register(options), JSON.stringify(cmd)); };
    // An HTTP request made by the app: { url, method, header, data }.
    JeeWeb.load = function (req, options) { web.load(sdk.register(options), JSON.stringify(req)); };
    // Opens another mini program of the same device.
    JeeWeb.open = function (app, options) { web.open(sdk.register(options), JSON.stringify(app)); };
    JeeWeb.getNetworkType = function (options) { web.getNetworkType(sdk.register(options)); };
    JeeWeb.getLocationPermissionStatus = function (options) { web.getLocationPermissionStatus(sdk.register(options)); };
    JeeWeb.getLocation = function (options) { web.getLocation(sdk.register(options)); };
    JeeWeb.close = function (options) { web.close(sdk.register(options)); };
    // Asked by the app before it closes the page: false keeps it open. A page decides by setting
    // JeeWeb.onNavigateBack (returning false when it goes back by itself).
    JeeWeb.shouldNavigateBack = function () {
        return typeof JeeWeb.onNavigateBack === 'function' ? JeeWeb.onNavigateBack() !== false : true;
    };
    window.JeeWeb = JeeWeb;
})(window.JeeWebSDK);
