/*
 * Injected by the app into the forum page after each load. Gives the page
 * window.forumApp.call(name, options, success, failure) for the app functions
 * close, back, share {title, content, imagePath, url}, image, location and
 * imgSwiper {imageArray, selectedIndex}; answers arrive through window.mobileAgentCallback.
 */
(function () {
    if (window.forumApp || typeof window.mobileAgent == 'undefined') {
        return;
    }
    var callbacks = {};
    var seq = 0;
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
    window.forumApp = {
        call: function (name, options, success, failure) {
            var id = '';
            if (success || failure) {
                id = 'forum' + (++seq);
                callbacks[id] = {success: success, failure: failure};
            }
            window.mobileAgent.sendMessage(name, options == null ? null : JSON.stringify(options), id);
        }
    };
    if (typeof window.onForumAppReady == 'function') {
        window.onForumAppReady();
    }
})();
