// JeeWeb's media calls, on the app's JeeMediaSDK object: choose pictures or videos from the
// gallery ({ count }) and upload one of the chosen files ({ filePath } as given by the choice).
(function (sdk) {
    var media = sdk.native.media;
    if (!media) return;
    JeeWeb.chooseImage = function (obj, options) { media.chooseImage(sdk.register(options), JSON.stringify(obj || {})); };
    JeeWeb.chooseVideo = function (obj, options) { media.chooseVideo(sdk.register(options), JSON.stringify(obj || {})); };
    // options.progress gets the upload progress.
    JeeWeb.uploadFile = function (obj, options) { media.uploadFile(sdk.register(options), JSON.stringify(obj || {})); };
})(window.JeeWebSDK);
