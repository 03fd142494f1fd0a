/*
 * Handles network replies for the activity. msg.what is the request code, msg.arg1 the result code
 * and msg.obj the ResponseData. Cancelled or code-0 messages only hide loading. Results -1 and
 * 7071 open a re-login dialog whose callback may retry, and -2 shows an error toast. The remaining
 * work is split by request code: 29 reads the selection limit and 110 handles the main response.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Map;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.parser.ParameterParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * 处理网络请求结果
 *
 */
class NetworkResponseHandler extends Handler {
	
	final ContactsActivity activity;
	
	NetworkResponseHandler(ContactsActivity bound)
	{
		super();
		this.activity = bound;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		int requestCode = msg.what;
		// The result is compared as a string, so arg1 7071 becomes "7071".
		String result = String.valueOf(msg.arg1);
		if(activity.cancelled||requestCode==0||result==null)
		{
			activity.hideLoading();
			return;
		}
		// 返回-1或7071时，弹出重新登录的提示框
		if(result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")) {
			activity.hideLoading();
			// 提示框已弹出时不再重复弹出
			if(ErrorDialogHelper.dismissDialogs(activity.getBaseContext())) {
				return;
			}
			ErrorDialogHelper dialogHelper = new ErrorDialogHelper(activity.getBaseContext());
			// The request code travels into RetryCallback so that only request 110 is retried
			// after login.
			dialogHelper.handleError(true, result, new RetryCallback(this,requestCode));
			return;
		}
		if(result.equals("-2"))
		{
			activity.hideLoading();
			Toast.makeText(activity.getBaseContext(), ErrorMessages.getMessage(result), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestCode) {
		case 29:
		{
			if(result.equals("0"))
			{
				ParameterParser paramParser = new ParameterParser();
				ResponseData responseData = (ResponseData) msg.obj;
				Map parameters = paramParser.parseParameters(responseData);
				// The value must be a decimal integer string; otherwise parseInt throws and
				// maxNumber keeps its old value.
				activity.maxNumber = Integer.parseInt((String) parameters.get("pub_msisdn_list_max"));
				activity.refreshLoginState();
			}
			break;
		}
		case 110:
			if (result.equals("0")) {
				ResponseData responseData = (ResponseData) msg.obj;
				if (responseData == null) {
					Toast.makeText(
							activity.getBaseContext(),
							activity.getString(R.string.network_error_hint),
							Toast.LENGTH_LONG).show();
				} else {
					activity.handleResponse(responseData);
					activity.refreshView();
				}
			} else {
				// Result 3235 requests the "pub_msisdn_list_max" description, the same key that
				// case 29 reads. Any earlier presenter is released first so only one stays live.
				if(result.equalsIgnoreCase("3235")){
					if(activity.descriptionsPresenter!=null){
						activity.descriptionsPresenter.release();
						activity.descriptionsPresenter = null;
					}
					activity.descriptionsPresenter = new GetDescriptionsPresenter(activity,activity.responseHandler);
					Bundle parameters = new Bundle();
					ArrayList<String> keys = new ArrayList<String>();
					keys.add("pub_msisdn_list_max");
					parameters.putStringArrayList("keys", keys);
					activity.descriptionsPresenter.requestWithParams(parameters);
				} else {
					// A toast is shown only when a non-empty message exists for the code.
					if(ErrorMessages.getMessage(result)!=null&&!"".equals(ErrorMessages.getMessage(result))){
						Toast.makeText(activity.getBaseContext(), ErrorMessages.getMessage(result), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}

	}

}
