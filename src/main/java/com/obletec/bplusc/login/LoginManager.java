/*
 * Static gateway that decides whether the login screen is needed. If LoginModel reports the user
 * as logged in, the caller's AfterLoginCallback runs at once. Otherwise onNeedLogin fires,
 * LoginActivity is started, and the callback is kept in a static field for getCallback to return
 * after login. Only one callback is held, so each new request replaces the previous one.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

public class LoginManager {
    
    // 远程登录回调callback
    private static AfterLoginCallback callback = null;

	/**
	 * 首先定义最外层入口静态接口
	 * 
	 * @param context
	 *            activity上下文
	 * @param loginCallback
	 *            回调接口
	 */
	public static void login(Context context, AfterLoginCallback loginCallback) {
		// 判断是否需要登录
		if (context == null) {
			// A null context falls back to the current activity. The callback must not be null,
			// because it is called on both paths.
			context = CMActivity.getCurrentActivity();
		}
		if (needLogin()) {
			// 需要登录
			// 触发onNeedLogin回调事件
			loginCallback.onNeedLogin();
			Logger.error("john doe", "open LoginActivity activity LoginManager:28");
			// Any login screen already open is finished first, so only the newly started one
			// remains.
			if(LoginActivity.getInstance()!=null){
				LoginActivity.getInstance().finish();//关闭先前activity
			}
			Intent intent = new Intent(context, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// 将loginCallback保存起来
			LoginManager.callback = loginCallback;

		} else {
			// 不需要登录
			LoginManager.callback = null;
			// The stored callback is cleared before running, so getCallback returns null when no
			// login is pending.
			loginCallback.execute();
		}

	}

	public static void loginWithFlags(Context context, AfterLoginCallback loginCallback) {

		// Unlike login, this method does not replace a null context and does not finish an open
		// login screen.
		if (needLogin()) {
			// 需要登录
			// 触发onNeedLogin回调事件
			loginCallback.onNeedLogin();
			Logger.error("john doe", "open LoginActivity activity LoginManager:45");
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// 将loginCallback保存起来
			LoginManager.callback = loginCallback;
		} else {
			// 不需要登录
			LoginManager.callback = null;
			loginCallback.execute();
		}


	}

	/**
	 * 判断是否需要登录
	 * */
	private static boolean needLogin() {
		// The result depends only on LoginModel.isLoggedIn; getLoginOption and isLoginSuccess read
		// the same state.
		if (LoginModel.isLoggedIn()) {
			// 已登录，不需要登录
			return false;
		}
		return true;
	}

	// 返回远程登录callback
	public static AfterLoginCallback getCallback() {
		return LoginManager.callback;
	}
	
	/**
	 * 未登录时返回登录选项，已登录时返回退出选项
	 * @return
	 */
	public static LoginOption getLoginOption() {
		
		if (!LoginModel.isLoggedIn()) {
			// 返回登录
			return LoginOption.OPTION_LOGIN;
		} else {
			// 返回退出
			return LoginOption.OPTION_LOGOUT;
		}

	}

	public static void openLogin(Context context, LoginOption option) {
		openLoginWithCallback(context, option, null);
	}

	public static void openLoginWithCallback(Context context, LoginOption option,
			AfterLoginCallback loginCallback) {
		// 触发登录事件
		Logger.error("john doe", "open LoginActivity activity LoginManager:88");
		// The option argument is not used, and no FLAG_ACTIVITY_NEW_TASK is added here.
		context.startActivity(new Intent(context,LoginActivity.class));
		// The callback is stored even when it is null, so openLogin clears any callback left by an
		// earlier request.
		LoginManager.callback = loginCallback;
	}

	/** The login page opens for logging in unless another option is asked for. */
	public static LoginOption getDefaultLoginMode() {
		return LoginOption.OPTION_LOGIN;
	}

	public static boolean isLoginSuccess() {
		return LoginModel.isLoggedIn();
	}

	/** Runs the callback at once when logged in, after logging in otherwise. */
	public static void checkLogin(Context context, AfterLoginCallback loginCallback) {
		login(context, loginCallback);
	}
}
