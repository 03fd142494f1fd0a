/* Page side of the app's bridge: b2c(action, params) asks the app for one of its actions (BPlusCWebView.Actions). */
function b2c(action, params) {
    window.bplusc.callBack(action, JSON.stringify(params || {}));
}
