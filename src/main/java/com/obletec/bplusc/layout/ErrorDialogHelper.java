/*
 * Handles error replies from the server. handleError first queues the caller's LoginCallback.
 * Then, going by network state and the status string, it does one of four things: starts a login,
 * session refresh or update check that reports to this helper's handler; restarts LoginActivity;
 * shows a toast and replays the queued callbacks with false; or shows an error alert. Queued
 * callbacks sit in one static list shared by all instances, and resendPendingRequests replays and
 * clears them together. The showing flags and both dialog references are static too, so isShowing
 * and dismissDialogs see dialogs opened by any instance.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorDialogHelper {

	/**
	 * Callbacks waiting for a retry outcome, shared by every instance. The list is created on the
	 * first add and is only touched inside the synchronized processCallbacks.
	 */
	static List pendingCallbacks;
	Context context;
	/**
	 * Private and assigned only in the constructor, to 406, so the messages built by this class
	 * come from the 406 branch of getErrorMessage.
	 */
	private int errorCode;
	/**
	 * Receives the results of the reLogin, login and refreshSession calls that handleError starts.
	 */
	private Handler handler;
	/**
	 * Set true just before the alert is shown; the login and update-check branches of handleError
	 * set it back to false.
	 */
	static boolean alertDialogShowing;
	static boolean progressDialogShowing;
	static LoadingDialog progressDialog;
	static ErrorAlertDialog alertDialog;

	static {
		ErrorDialogHelper.alertDialogShowing = false;
		ErrorDialogHelper.progressDialogShowing = false;
		ErrorDialogHelper.progressDialog = null;
		ErrorDialogHelper.alertDialog = null;
	}

	public ErrorDialogHelper(Context context) {
        this.handler = new LoginStatusHandler(this);
		this.context = context;
		this.errorCode = 406;
	}

	public void clearState() {
	}

	/**
	 * Maps a code to a localized message. Codes other than 401, 406 and 600 get the generic text
	 * with the number appended, so 503 yields the generic text followed by 503.
	 */
	private String getErrorMessage(int code) {
		String message;
		switch(code) {
		case 401: {
			message = this.context.getString(R.string.error_dialog_msg_401);
			break;
		}

		case 406: {
			message = this.context.getString(R.string.network_error_hint);
			break;
		}

		case 600: {
			message = this.context.getString(R.string.error_dialog_msg_600);
			break;
		}

		default: {
			message = this.context.getString(R.string.error_dialog_msg_other) + code;
			break;
		}
		
		}

		return message;
	}

	/**
	 * Whether the error alert or its progress is up.
	 */
	public static boolean isShowing(Context context) {
		// Reads only the static flags; the result does not depend on the context argument.
		return alertDialogShowing || progressDialogShowing;
	}

	/**
	 * The same as handleError.
	 */
	public void show(boolean canShow, String status, LoginCallback callback) {
		handleError(canShow, status, callback);
	}

	/**
	 * With a non-null context, hides whichever static dialog is up and returns false. With a null
	 * context it hides nothing and returns true only when either flag is set.
	 */
	public static boolean dismissDialogs(Context context) {
		boolean result = false;
        Logger.info("DialogState", "AlertDialogShowing: " + alertDialogShowing);
        Logger.info("DialogState", "ProgressDialogShowing: " + progressDialogShowing);
        if(context != null) {
            if((ErrorDialogHelper.progressDialog != null) && (ErrorDialogHelper.progressDialog.isDialogShowing())) {
                ErrorDialogHelper.progressDialog.dismissDialog();
            }

            if((ErrorDialogHelper.alertDialog != null) && (ErrorDialogHelper.alertDialog.isShowing())) {
                ErrorDialogHelper.alertDialog.dismiss();
            }
        }
        else if((ErrorDialogHelper.alertDialogShowing) || (ErrorDialogHelper.progressDialogShowing)) {
            result = true;
        }

		return result;
	}

    /**
     * Always queues the callback first, even when canShow is false, so the next
     * resendPendingRequests replays it. With canShow false nothing else happens.
     */
    public void handleError(boolean canShow, String status, LoginCallback callback) {
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 0");
        addResendCallback(callback);
        // Computed up front but used only by the alert branch reached when no network is
        // available.
        String errorMessage = this.getErrorMessage(this.errorCode);
        if(canShow) {
            if(NetworkManager.getInstance().isNetworkAvailable()) {
                // Status 9002 goes to the else branch below and is handled like 9003 and 9011.
                if(!(status.equalsIgnoreCase("9002"))) {
                    if(status.equalsIgnoreCase("9003") || (status.equalsIgnoreCase("9011"))) {
                        String eventCode = ErrorCodes.code02 + (ErrorCodes.codeBase1 + 14);
                        String logMessage = "ErrorDialog.showDisconnectDialog(), token expired: status =" + status;
                        LogTracker.getInstance().logDebug(this.context, new ErrorInfo("Service", eventCode, null), null, logMessage);
                        // Login type 2 clears the token and logs in again with this handler. Type
                        // 5 opens LoginActivity with tpTokenExpired set. Any other type just
                        // returns.
                        if((LoginModel.getInstance(this.context) != null) && (LoginModel.getInstance(this.context).getLoginType() == 2)) {
                            this.alertDialogShowing = false;
                            HttpServiceManager.getInstance().setToken("");
                            LoginModel.getInstance(this.context).reLogin(this.context, true, this.handler);
                            return;
                        }

                        if(LoginModel.getInstance(this.context).getLoginType() == 5) {
                            this.alertDialogShowing = false;
                            Intent loginIntent = new Intent(this.context, LoginActivity.class);
                            loginIntent.putExtra("tpTokenExpired", true);
                            loginIntent.addFlags(268435456);
                            this.context.startActivity(loginIntent);
                        }

                        return;
                    }
                    else if(status.equalsIgnoreCase("7071")) {
                        Logger.error("ErrorDialog", "SESSION_TIMEOUT 1");
                        String eventCode = ErrorCodes.code02 + (ErrorCodes.codeBase1 + 13);
                        String logMessage = "ErrorDialog.showDisconnectDialog() session timeout: status =" + status;
                        LogTracker.getInstance().logDebug(this.context, new ErrorInfo("Service", eventCode, null), null, logMessage);
                        this.alertDialogShowing = false;
                        this.retryLogin(this.context);
                    }
                    else if("2005".equals(status)) {
                        this.alertDialogShowing = false;
                        if((LoginModel.getCurrent().getLoginType() != -1) && (LoginModel.isLoggedIn())) {
                            new CheckUpdatePresenter(this.context, new RegisterResultHandler(this)).request();
                        }
                        else {
                            HashMap headers = new HashMap();
                            Bundle params = new Bundle();
                            headers.put("x-obletec-login-type", "4");
                            params.putSerializable("headers", headers);
                            new CheckUpdatePresenter(this.context, new RegisterResultHandler(this)).requestWithParams(params);
                        }
                    }
                    else if("6000".equals(status)) {
                        this.alertDialogShowing = false;
                        LoginModel.getInstance(this.context).login(this.context, false, this.handler);
                    }
                    else {
                        Logger.error("ErrorDialog", "SESSION_TIMEOUT 2");
                        // The list is never null here because addResendCallback created it above,
                        // so any other status always shows the toast and replays every queued
                        // callback with false.
                        if(pendingCallbacks != null) {
                            Toast.makeText(this.context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                            resendPendingRequests(false);
                        }
                    }
                }
                else {
                    String eventCode = ErrorCodes.code02 + (ErrorCodes.codeBase1 + 14);
                    String logMessage = "ErrorDialog.showDisconnectDialog(), token expired: status =" + status;
                    LogTracker.getInstance().logDebug(this.context, new ErrorInfo("Service", eventCode, null), null, logMessage);
                    if((LoginModel.getInstance(this.context) != null) && (LoginModel.getInstance(this.context).getLoginType() == 2)) {
                        this.alertDialogShowing = false;
                        HttpServiceManager.getInstance().setToken("");
                        LoginModel.getInstance(this.context).reLogin(this.context, true, this.handler);
                    }
                    else if(LoginModel.getInstance(this.context).getLoginType() == 5) {
                        this.alertDialogShowing = false;
                        Intent loginIntent = new Intent(this.context, LoginActivity.class);
                        loginIntent.putExtra("tpTokenExpired", true);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(loginIntent);
                    }

                }
            }
            else if((status != null) && !(status.equalsIgnoreCase("7071"))) {
                // No network and a non-null status other than 7071: show the network hint toast
                // and replay the queued callbacks with false.
                Logger.error("ErrorDialog", "toast to show ");
                Toast.makeText(this.context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                if(pendingCallbacks != null) {
                    this.resendPendingRequests(false);
                }
            }
            else {
                // No network with a null or 7071 status is the only path that shows the alert.
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 3");
                this.showErrorAlert(errorMessage);
            }

        }

    }

	/**
	 * Builds a new alert on each call and stores it in the static field so dismissDialogs can
	 * reach it. The flag is set before show so isShowing reports the alert at once.
	 */
	private void showErrorAlert(String message) {
        this.alertDialog = new ErrorAlertDialog(this.context);
        this.alertDialog.setMessageText(message);
        String buttonText = this.context.getString(R.string.wlan_error_dialog_confirm_button);
        DisconnectConfirmListener confirmListener = new DisconnectConfirmListener(this);
        this.alertDialog.addButton(4, buttonText, confirmListener);
        this.alertDialog.setCancelable(true);
        this.alertDialog.setOnCancelAction(new DisconnectCancelListener(this));
        this.alertDialogShowing = true;
        this.alertDialog.show();
	}

	final void retryLogin(Context context) {
        LoginModel.getInstance(this.context).refreshSession(false, this.handler);
	}

	/**
	 * When showDialog is true, shows a two-button confirm dialog with the error message; when
	 * false, shows the same message as a long toast.
	 */
	public void showErrorToast(boolean showDialog) {
        Context currentContext = this.context;
        String message = this.getErrorMessage(this.errorCode);
        if(showDialog) {
            ConfirmDialog dialog = new ConfirmDialog(currentContext, 0, 2);
            ErrorConfirmClickListener confirmListener = new ErrorConfirmClickListener(this, dialog);
            ErrorCancelClickListener cancelListener = new ErrorCancelClickListener(this, dialog);
            dialog.setMessageText(message).setPositiveAction(R.string.bookstore_reserve_confirm, confirmListener).setNegativeAction(R.string.bookstore_reserve_cancel, cancelListener).show();
        }
        else {
            Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
        }

	}

	void reportEvent(String eventId, String label) {
        AnalyticsTracker.getInstance().onEvent(this.context, eventId, label);
	}

	/**
	 * Collects the network type, device model, subscriber ID and device ID from TelephonyManager,
	 * together with the result code, into one attribute map for the login-failure event.
	 */
	void reportEventWithResult(String eventId, String label, String resultCode) {
        NetworkType networkType = NetworkManager.getInstance().getNetworkType();
        TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
        String subscriberId = telephonyManager.getSubscriberId();
        String deviceId = telephonyManager.getDeviceId();
        String model = Build.MODEL;
        Map attributes = new HashMap();
        attributes.put("resultcode", resultCode);
        attributes.put("phone_type", model);
        attributes.put("imsi", subscriberId);
        attributes.put("imei", deviceId);
        String networkTypeText = String.valueOf(networkType);
        attributes.put("network_type", networkTypeText);
        AnalyticsTracker.getInstance().onKVEventForLoginFailed(this.context, eventId, label, attributes);
	}

	/**
	 * Both entry points go through processCallbacks so that adding and replaying share one lock.
	 */
	private static void addResendCallback(LoginCallback callback) {
        processCallbacks(true, callback, false);
	}

	/**
	 * Replays every queued callback with success and then empties the list. Does nothing if no
	 * callback was ever queued.
	 */
	static void resendPendingRequests(boolean success) {
        processCallbacks(false, null, success);
	}

	// Either queues a callback or replays and clears all queued callbacks
	private static synchronized void processCallbacks(boolean add, LoginCallback callback, boolean resendResult) {
        // Being static synchronized, the method locks on the class, so an add on one thread cannot
        // interleave with a replay on another.
        if(add) {
            if(pendingCallbacks == null) {
                pendingCallbacks = new ArrayList();
            }

            // A null callback still creates the list but adds nothing to it.
            if(callback != null) {
                pendingCallbacks.add(callback);
            }

            Logger.info("", "zxc addCallback  count = " + pendingCallbacks.size());
        }
        else {
            if(pendingCallbacks != null) {
                Logger.info("", "zxc resendRequest  start count = " + pendingCallbacks.size());
                Iterator iterator = pendingCallbacks.iterator();
                while(iterator.hasNext()) {
                    Object pending = iterator.next();
                    ((LoginCallback)pending).resendRequest(resendResult);
                }

                // Cleared after the loop, so a later resend will not replay these callbacks again.
                pendingCallbacks.clear();
            }

        }

	}

	/**
	 * Opens UpgradeDialog as an activity, passing the dialog type under its key and the URL under
	 * update_url.
	 */
	void startUpgrade(int dialogType, String updateUrl) {
        Intent intent = new Intent(this.context, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, dialogType);
        intent.putExtra("update_url", updateUrl);
        this.context.startActivity(intent);
	}
}
