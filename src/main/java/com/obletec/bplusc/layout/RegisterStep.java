/*
 * Steps of the register screen that the focus and click listeners switch on.
 */
package com.obletec.bplusc.layout;

enum RegisterStep {
	PHONE_NUMBER_REGISTER,
	USER_NAME_REGISTER,
	VERIFICATION_CODE
}
