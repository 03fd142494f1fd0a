/*
 * Background task that runs the login model's performLogin off the main thread. Its parameters are
 * ignored and its result is always null.
 */
package com.obletec.bplusc.login;

import android.os.AsyncTask;

class LoginTask extends AsyncTask
{
    final LoginModel loginModel;

    LoginTask(LoginModel loginModel)
    {
        this.loginModel = loginModel;
    }

    protected Object doInBackground(Object[] params)
    {
        return runLoginStep((Integer[])params);
    }

    protected Integer runLoginStep(Integer[] integers)
	{
    	this.loginModel.performLogin();
		return null;
	}

}
