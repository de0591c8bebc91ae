// Page side of the app's JS bridge. The app registers the native objects JeeWebSDK, JeeMediaSDK
// and JeeBLESDK; this file keeps them in JeeWebSDK.native and puts in their place a JeeWebSDK that
// holds the callbacks of each call until the app answers with successCallback, failCallback,
// progressCallback or cmdCallback.
(function () {
    if (window.isInject && window.isInject()) return;
    var native = { web: window.JeeWebSDK, media: window.JeeMediaSDK, ble: window.JeeBLESDK };
    var callbacks = {};
    var seq = 0;

    function parse(json) {
        try { return JSON.parse(json); } catch (e) { return json; }
    }

    function fire(id, name, json, keep) {
        var cb = callbacks[id];
        if (!cb) return;
        if (!cb.persistent && keep !== 'true') delete callbacks[id];
        var res = parse(json);
        if (typeof cb[name] === 'function') cb[name](res);
        if (name !== 'progress' && !cb.persistent && typeof cb.complete === 'function') cb.complete(res);
    }

    window.JeeWebSDK = {
        native: native,
        // Keeps options' success / fail / progress / complete and returns the id the app answers
        // with. A persistent registration (a listener) answers every time.
        register: function (options, persistent) {
            var id = 'jee' + (++seq) + '_' + new Date().getTime();
            callbacks[id] = options || {};
            callbacks[id].persistent = !!persistent;
            return id;
        },
        unregister: function (id) {
            delete callbacks[id];
        },
        successCallback: function (id, json, keep) { fire(id, 'success', json, keep); },
        failCallback: function (id, json, keep) { fire(id, 'fail', json, keep); },
        progressCallback: function (id, json) { fire(id, 'progress', json, 'true'); },
        // One answer with errCode: 0 or 200 is success, anything else fail.
        cmdCallback: function (id, json) {
            var res = parse(json);
            var ok = res && (res.errCode === 0 || res.errCode === 200);
            fire(id, ok ? 'success' : 'fail', json, 'false');
        }
    };
    window.isInject = function () { return true; };
})();
