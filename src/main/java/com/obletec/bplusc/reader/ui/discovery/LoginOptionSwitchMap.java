/*
 * Maps each LoginOption ordinal to a case number: OPTION_LOGIN to 1 and OPTION_LOGOUT to 2. Any
 * other option stays 0.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.login.LoginOption;

/*
 * 登录选项的switch映射
 */
class LoginOptionSwitchMap {
	static final int[] LOGIN_OPTION_SWITCH_MAP = new int[LoginOption.values().length];

	static {
		try {
			LOGIN_OPTION_SWITCH_MAP[LoginOption.OPTION_LOGIN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			LOGIN_OPTION_SWITCH_MAP[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
