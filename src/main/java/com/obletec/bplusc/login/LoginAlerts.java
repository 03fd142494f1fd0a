/*
 * Builds the login-related alert dialogs and wires their buttons to the small listener classes in
 * this package. The account-locked, password-not-set, password-wrong and network-failure alerts
 * share the static dialog and handler fields: each show method stores the caller's handler,
 * dismisses any showing shared dialog and keeps the new one there, so the listeners and
 * LoginLinkSpan can dismiss it and message the handler. The platform-upgrade and warning alerts
 * use a local dialog instead. showLoginFailedAlert picks among these by server error code.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.response.ServerResponse;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * Class for showing various alerts
 * 
 */
public class LoginAlerts {
    /**
     * Last handler passed to a show method; a later call replaces it, so listeners of an older
     * dialog message the newest handler. Listeners send 1, -1 or 202 and skip sending when it is
     * null.
     */
    static Handler handler;
    /**
     * The shared alert; listeners call dismiss on it directly, so it has to be set before any of
     * their buttons can be clicked.
     */
    static ConfirmDialog dialog;

    public static void showPlatformUpgradeDialog(Context context, Handler handler) {
    	LoginAlerts.handler = handler;
    	
		// This local shadows the shared field, so the upgrade alert is neither stored nor
		// dismissed by the other show methods; its listeners receive it by reference.
		final ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);

		if (ServerResponse.message != null) {
			dialog.setMessage(ServerResponse.message);
		} else {
			dialog.setMessage(context.getResources().getString(
					R.string.server_response_7070));
		}
		
		dialog.setPositiveButton(R.string.dialog_platform_upgrade_button_offline, new OfflineClickListener(dialog))
				.setNegativeButton(R.string.dialog_platform_upgrade_button_quit, new DismissClickListener(dialog));
		
		// Not cancelable, so Back and outside taps do not close it; only the offline or quit
		// buttons do.
		dialog.setCancelable(false);
		dialog.show();
	}

    public static void showAccountLockedDialog(Activity activity, Handler handler) {
    	LoginAlerts.handler = handler;
    	
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Reuses the network-failure layout, hiding its title and DNS section so only the message
		// text shows.
		View dnsView = inflater.inflate(R.layout.dns_dialog_content, null);
		TextView dnsLoginView = (TextView) dnsView
				.findViewById(R.id.alert_offline_text);
		dnsLoginView.setText(activity.getString(R.string.accountnumber_locked));
		((TextView) dnsView.findViewById(R.id.alert_offline_title_text))
				.setVisibility(View.GONE);
		dnsView.findViewById(R.id.dns_dialog_dns_layout).setVisibility(
				View.GONE);

		// 如果页面已经存在一个dialog则删除
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new ConfirmDialog(activity, 0, 2);
		dialog.setTitleText(R.string.login_failed);
		dialog.setCustomView(dnsView);
		dialog.show();

		dialog.setPositiveButton(R.string.button_retry, new RetryLoginIntentListener(activity));

		dialog.setNegativeButton(R.string.button_cancel, new CancelListener());
	}
    
    public static void showConsumeWarningDialog(Context context) {
    	// Kept local, not in the shared field, and takes no handler; its confirm button only
    	// dismisses this dialog.
    	final ConfirmDialog dialog = new ConfirmDialog(
				context, 0, 0);
		dialog.setTitleText(R.string.consume_warning_title);
		dialog.setMessage(R.string.server_response_7087_7088_7089_7090);
		dialog.setMessageLineSpacing(0.0f, 1.25f);
		// getDimension gives pixels as a float and the cast truncates, e.g. 15.75 becomes 15.
		int padding = (int) context.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		dialog.setMessagePadding(padding, padding, padding, padding);
		dialog.setPositiveButton(R.string.button_confirm, new ConfirmDismissListener(dialog));
		dialog.show();
	}
    
    public static void showDefaultWarningDialog(Context context) {
        // Same layout steps as the consume warning, but with the default title and text and its
        // own dismiss listener.
        final ConfirmDialog dialog = new ConfirmDialog(context, 0, 0);
        dialog.setTitleText(R.string.default_title_text);
        dialog.setMessage(R.string.warning_text_7187);
        dialog.setMessageLineSpacing(0.0f, 1.25f);
        int padding = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(padding, padding, padding, padding);
        dialog.setPositiveButton(R.string.button_confirm, new ConfirmDefaultDismissListener(dialog));
        dialog.show();
    }
    
    public static void showPasswordNotSetDialog(Activity activity, Handler handler) {
    	LoginAlerts.handler = handler;
    	
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dnsView = inflater.inflate(R.layout.dns_dialog_content, null);
		TextView dnsLoginView = (TextView) dnsView
				.findViewById(R.id.alert_offline_text);

		((TextView) dnsView.findViewById(R.id.alert_offline_title_text))
				.setVisibility(View.GONE);

		// Characters 9 to 13 of the localized text become a link; setSpan throws
		// IndexOutOfBoundsException if the text is shorter than 13, so the range must follow any
		// change to the string.
		SpannableString spnStr = new SpannableString(activity.getString(R.string.not_set_password));
		spnStr.setSpan(new LoginLinkSpan(activity, LoginLinkSpan.TYPE_SET_PASSWORD), 9, 13,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		dnsLoginView.setText(spnStr);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
		dnsLoginView.setMovementMethod(LinkMovementMethod.getInstance());

		dnsView.findViewById(R.id.dns_dialog_dns_layout).setVisibility(
				View.GONE);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new ConfirmDialog(activity, 0, 2);
		dialog.setTitleText(R.string.login_failed);
		dialog.setCustomView(dnsView);
		dialog.show();

		dialog.setPositiveButton(R.string.button_retry, new LoginRedirectClickListener(activity));

		dialog.setNegativeButton(R.string.button_cancel, new CancelClickListener());
	}
    /**
     * Retry opens the login screen; cancel restores the stored account and password through
     * LoginModel.
     */
    public static void showPasswordWrongDialog(Activity activity, Handler handler) {
    	LoginAlerts.handler = handler;
    	
		Logger.info("zzh", "loading showPasswordWrong");
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dnsView = inflater.inflate(R.layout.dns_dialog_content, null);
		TextView dnsLoginView = (TextView) dnsView
				.findViewById(R.id.alert_offline_text);

		((TextView) dnsView.findViewById(R.id.alert_offline_title_text))
				.setVisibility(View.GONE);

		SpannableString spnStr = new SpannableString(activity.getString(R.string.accountnumber_password_wrong));
		// Characters 10 to 14 link to LoginActivity with the clearEditText extra; the same bounds
		// rule applies as in showPasswordNotSetDialog.
		spnStr.setSpan(new LoginLinkSpan(activity, LoginLinkSpan.TYPE_FORGET_PASSWORD), 10, 14,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		dnsLoginView.setText(spnStr);
		dnsLoginView.setMovementMethod(LinkMovementMethod.getInstance());

		dnsView.findViewById(R.id.dns_dialog_dns_layout).setVisibility(
				View.GONE);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ConfirmDialog(activity, 0, 2);
		dialog.setTitleText(R.string.login_failed);
		dialog.setCustomView(dnsView);
		dialog.show();

		dialog.setPositiveButton(R.string.button_retry, new RetryLoginClickListener(activity));
		dialog.setNegativeButton(R.string.button_cancel,
				new ResetPasswordClickListener(activity));
	}

    /**
     * Maps server error codes to alerts: 7073 not set, 2010 and 7076 wrong password, 7075 locked,
     * 7087 to 7090 consume warning, anything else network failure. For example 2010 goes to
     * showPasswordWrongDialog.
     */
    public static void showLoginFailedAlert(Activity activity, int errorCode, Handler handler) {
    	Logger.error("LoginActivity", "loading AlertLoginFailed: " + errorCode);
		switch (errorCode) {
		case 7073:
			showPasswordNotSetDialog(activity, handler);
			break;
		case 2010:
		case 7076:
			showPasswordWrongDialog(activity, handler);
			break;
		case 7075:
			showAccountLockedDialog(activity, handler);
			break;

		case 7087:
		case 7088:
		case 7089:
		case 7090:
			// Passes the activity, so this dialog has a window token to attach to.
			LoginAlerts.showConsumeWarningDialog(activity);
			break;
		default:
			showNetworkFailedDialog(activity, handler);
			break;
		}
    }
    
    public static void showNetworkFailedDialog(Activity activity, Handler handler) {
    	
    	// Prefers the activity CMActivity reports as current over the argument; returns without a
    	// dialog only when both are null.
    	Activity currentActivity = CMActivity.getCurrentActivity();
		if (currentActivity == null) {
			if (activity == null) {
				return;
			}
		} else {
			activity = currentActivity;
		}
		LoginAlerts.handler = handler;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dnsView = inflater.inflate(R.layout.dns_dialog_content, null);
		TextView dnsLoginView = (TextView) dnsView
				.findViewById(R.id.alert_offline_text);

		dnsLoginView
				.setText(new SpannableString(activity
						.getString(R.string.login_fail_text1)));
		dnsLoginView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView dnsSettingView = (TextView) dnsView
				.findViewById(R.id.alert_dns_text);
		dnsSettingView.setVisibility(View.VISIBLE);
		SpannableString spnStr = new SpannableString(activity
				.getString(R.string.login_fail_text2));
		// Characters 5 to 9 of the second text link through DnsSettingsSpan; since this view's id
		// is alert_dns_text, a click opens wireless settings.
		spnStr.setSpan(new DnsSettingsSpan(activity), 5, 9,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		dnsSettingView.setText(spnStr);
		dnsSettingView.setMovementMethod(LinkMovementMethod.getInstance());

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ConfirmDialog(activity, 0, 2);
		dialog.setTitleText(R.string.login_failed);
		dialog.setCustomView(dnsView);
		dialog.show();

		// Both buttons set the offline preference; retry sends 202 and cancel sends -1.
		dialog.setPositiveButton(R.string.button_retry, new RetryOfflineClickListener());

		dialog.setNegativeButton(R.string.button_cancel, new CancelOfflineClickListener());

		// Colors are applied after show and the buttons, each guarded by a null check; the title
		// view stays visible here, unlike in the other shared alerts.
		TextView progressDialogTitle = (TextView) dnsView
				.findViewById(R.id.alert_offline_title_text);
		if (dnsLoginView != null) {
			dnsLoginView.setTextColor(ResourceManager
					.getColorResource(R.color.black));
		}

		if (dnsSettingView != null) {
			dnsSettingView.setTextColor(ResourceManager
					.getColorResource(R.color.black));
		}

		if (progressDialogTitle != null) {
			progressDialogTitle.setTextColor(ResourceManager
					.getColorResource(R.color.black));
		}
	}
    
    
}
