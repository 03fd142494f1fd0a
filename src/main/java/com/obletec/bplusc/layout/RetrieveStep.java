package com.obletec.bplusc.layout;

/**
 * Steps of the SMS password retrieval flow; ResetClickListener compares the page's step with
 * RESET_PASSWORD.
 */
enum RetrieveStep {
    /**
     * 输入手机号步骤
     */
    INPUT_PHONE_NUMBER,
    /**
     * 输入验证码步骤
     */
    VERIFICATION_CODE,
    /**
     * 重设密码步骤
     */
    RESET_PASSWORD;
}
