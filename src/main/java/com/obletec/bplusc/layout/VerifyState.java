/*
 * Verification states of the register screen. The phone-number focus listener acts only in
 * NOT_VERIFIED.
 */
package com.obletec.bplusc.layout;

enum VerifyState {
	
	NOT_VERIFIED,
	VERIFING,
	VERIFY_FAILED,
	REGISTED,
	VERIFY_SUCCESSED
}
