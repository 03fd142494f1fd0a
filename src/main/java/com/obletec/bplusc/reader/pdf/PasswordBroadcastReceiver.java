/*
 * Receives the two broadcasts sent from the password dialog. The password action reopens the PDF
 * at filePath with the given password; on success it stores the page count, builds a PageNavigator
 * over pages 1 to pageCount, closes the dialog and sends message 0 to the activity's dispatch
 * handler so the pages get shown. A wrong password keeps the dialog open with the field cleared
 * and an error hint. The finish action ends the activity and clears lastOpenedPath.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.pdf.toolbar.PageNavigator;
import com.foxitsample.exception.passwordException;
import com.zensario.client.R;

/**
 * 广播接收器，接收来自密码对话框处理
 */
class PasswordBroadcastReceiver extends BroadcastReceiver
{
	final PDFMainActivity activity;

	PasswordBroadcastReceiver(PDFMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("pdf_password_broadcastcom.zensario.client".equals(intent
				.getAction()))
		{
			// 密码认证
			String psd = intent.getStringExtra("PDF_PASSWORD");
			// Null or empty extras are ignored, leaving the dialog as it is.
			if (psd != null && !psd.equals(""))
			{
				try
				{
					// 重新打开，使用新的密码输入
					if (null != activity.pdfFunc)
					{
						activity.foxitDoc = activity.pdfFunc.createFoxitDoc(
								activity.filePath, psd);
						PDFMainActivity.lastOpenedPath = psd;
					}
				}
				catch (passwordException e)
				{
					activity.passwordDialog.setPasswordText("");
					activity.passwordDialog
							.setHint(activity.appContext.getResources()
									.getString(R.string.pdf_password_wrong));
					e.printStackTrace();
				}
				finally
				{
					// 文档有效性检查
					if (null == activity.foxitDoc
							|| 0 == activity.foxitDoc.GetDoc())
					{
						// With no usable document the dialog stays open for another attempt.
						return;
					}

					activity.pageCount = activity.foxitDoc.CountPages();
					// 初始化页导航查询工具
					activity.pageNavigator = new PageNavigator(
							activity.fileName, 1, activity.pageCount);

					if (null != activity.passwordDialog
							&& activity.passwordDialog.isShowing())
					{
						activity.passwordDialog.dismiss();
						activity.dispatchHandler.sendEmptyMessage(0);
					}
				}
			}
		}
		else if ("pdf_finish_broadcastcom.zensario.client".equals(intent
				.getAction()))
		{
			// 关闭当前界面。
			activity.finish();
			PDFMainActivity.lastOpenedPath = "";
		}
	}
}
