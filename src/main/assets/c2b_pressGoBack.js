(function(){var stay=window.onPressGoBack&&window.onPressGoBack()===false;window.bplusc.callBack("goBack",JSON.stringify({close:stay?"false":"true"}));})();
