(function () {
    if (window.WebViewJavascriptBridge) return;
    var handlers = {}, callbacks = {}, uid = 0, defaultHandler = null;

    function send(handlerName, data, responseCallback) {
        var callbackId = null;
        if (responseCallback) {
            callbackId = 'js_cb_' + (++uid);
            callbacks[callbackId] = responseCallback;
        }
        NativeBridge.sendToNative(data == null ? null : JSON.stringify(data), null, null, callbackId, handlerName || null);
    }

    function parse(s) {
        try { return typeof s === 'string' ? JSON.parse(s) : s; } catch (e) { return s; }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) { defaultHandler = handler; },
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, responseCallback) { send(name, data, responseCallback); },
        send: function (data, responseCallback) { send(null, data, responseCallback); },
        handleMessageFromNative: function (messageJSON) {
            var message = JSON.parse(messageJSON);
            if (message.responseId) {
                var cb = callbacks[message.responseId];
                if (cb) {
                    delete callbacks[message.responseId];
                    cb(parse(message.responseData));
                }
                return;
            }
            var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
            var respond = message.callbackId ? function (responseData) {
                NativeBridge.sendToNative(null, message.callbackId, JSON.stringify(responseData), null, null);
            } : function () {};
            if (handler) handler(message.data, respond);
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
