/*
 * Page side of the app bridge (com.welvivik.hybrid). The app exposes window.mobileAgent with
 * sendMessage(action, optionsJson, callbackId), callWindowFun(fn, argsJson, requestCode) and
 * isRunOnApp(); answers come back through window.mobileAgentCallback(callbackId, code, data).
 * Included by the app's own pages and injected by the app into remote pages.
 */
(function () {
    if (window.mobileAgentExt) {
        return;
    }
    var callbacks = {};
    var seq = 0;

    function runOnApp() {
        return typeof window.mobileAgent != 'undefined' && typeof window.mobileAgent.isRunOnApp != 'undefined' && window.mobileAgent.isRunOnApp();
    }

    function send(action, options, success, failure) {
        if (!runOnApp()) {
            return false;
        }
        var id = '';
        if (success || failure) {
            id = 'cb' + (++seq);
            callbacks[id] = {success: success, failure: failure};
        }
        window.mobileAgent.sendMessage(action, options == null ? null : JSON.stringify(options), id);
        return true;
    }

    window.mobileAgentCallback = function (id, code, data) {
        var cb = callbacks[id];
        if (!cb) {
            return;
        }
        delete callbacks[id];
        if (code === 0) {
            cb.success && cb.success(data);
        } else {
            cb.failure && cb.failure(code, data);
        }
    };

    window.mobileAgentExt = {
        isRunOnApp: runOnApp,
        send: send,
        goPage: function (pageName, params) {
            return send('goPage', {pageName: pageName, params: params || {}});
        },
        close: function () {
            return send('close');
        },
        setResult: function (params) {
            return send('setResult', {params: typeof params == 'string' ? params : JSON.stringify(params)});
        },
        openNewWindow: function (url, title, tag) {
            return send('openNewWindow', {url: url, title: title || '', tag: tag || ''});
        },
        share: function (title, desc, url, iconUrl, sharetype) {
            var o = {title: title, desc: desc, url: url, iconUrl: iconUrl || ''};
            if (sharetype != null) {
                o.sharetype = sharetype;
            }
            return send('share', o);
        },
        umengEvent: function (eventId, label) {
            return send('umengEvent', {eventId: eventId, label: label});
        },
        showErrorView: function (errCode, errText) {
            return send('showErrorView', {errCode: String(errCode), errText: errText || ''});
        },
        queryParam: function (name) {
            var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
            return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
        }
    };
})();
