/*
 * Collects per-message send results for SendSMSService and reports once all are in. A broadcast
 * with result code RESULT_OK counts as a success and its "number" extra is recorded in
 * sentNumbers; any other code counts as a failure. When successCount plus failCount reaches
 * totalCount, it shows one summary toast, then sends the sent numbers as feedback for logged-in
 * users unless fromType is "6" or "10". Finally it stops the service.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.ArrayList;

class SmsSendResultReceiver  extends BroadcastReceiver
{
	final SendSMSService service ;
	SmsSendResultReceiver(SendSMSService svc)
	{
		service = svc ;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("ljy", "onReceive..." + intent.getStringExtra("number"));
		// 判断短信是否发送成功
		switch (getResultCode()) 
		{
			case Activity.RESULT_OK:
				// 发送短信成功
				service.successCount++;
				
				// sentNumbers is created on the first success, so it stays null if every send
				// fails, and that null is what the feedback call then receives.
				if (service.sentNumbers == null)
				{
					service.sentNumbers = new ArrayList<String>();
				}
				
				// A success without a "number" extra still adds to successCount but adds nothing
				// to the list.
				if (intent.getStringExtra("number") != null)
				{
					service.sentNumbers.add(intent.getStringExtra("number"));
				}
				break ;
			default:
				// 发送短信失败
				service.failCount++;
				break;
		}
			
		// The summary fires once, on the result that brings the sum to totalCount; a later result
		// makes the sum larger and no longer matches.
		if (service.totalCount == service.successCount + service.failCount)
		{
			if (service.failCount != 0)
			{
				// A single failed message gets the short fail text; with several, e.g. totalCount
				// 3 and one failure, the toast is "2" + fail_toast2 + "1" + fail_toast3.
				if (service.totalCount == 1)
				{
					Toast.makeText(service.getBaseContext(), 
							service.getBaseContext().getResources().getString(R.string.share_sms_send_fail_toast1), 
							Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					String str = service.successCount + service.getResources().getString(R.string.share_sms_send_fail_toast2)
							+ service.failCount + service.getResources().getString(R.string.share_sms_send_fail_toast3);
	
					Toast.makeText(service.getBaseContext(), str, 
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast toastSuccess = Toast.makeText(service.getBaseContext(), 
						service.getResources().getString(R.string.share_sms_send_success_toast), 
						Toast.LENGTH_LONG);

				// The cast relies on the default toast view being a LinearLayout; it is turned
				// horizontal so the icon inserted at index 0 sits to the left of the text.
				LinearLayout toastView = (LinearLayout) toastSuccess.getView();
				toastView.setOrientation(LinearLayout.HORIZONTAL);
				//建立一个ImageView对象
				ImageView imageCodeProject = new ImageView(service.getApplicationContext());
				//为ImageView设置图片
				imageCodeProject.setImageResource(R.drawable.share_sms_toast_icon);
				//为ImageView设置布局属性
				imageCodeProject.setLayoutParams(new ViewGroup.LayoutParams(
						(int)service.getResources().getDimension(R.dimen.toast_icon_width), 
						(int)service.getResources().getDimension(R.dimen.toast_icon_width)));
				//设置ImageView的填充属性
				imageCodeProject.setPadding(0, 0, (int)service.getResources().getDimension(R.dimen.toast_icon_padding_right), 0);
				//末尾插入imageCodeProject
				toastView.addView(imageCodeProject, 0);

				toastSuccess.show();
				
			}

			// Feedback is requested after the toast and before stopSelf, while the service is
			// still running.
			if (LoginModel.isLoggedIn() && !service.fromType.equalsIgnoreCase("6") && !service.fromType.equalsIgnoreCase("10"))
			{
				service.shareMessageFeedBackReq(service.sentNumbers);
			}
			service.stopSelf();
		}
	}
}
