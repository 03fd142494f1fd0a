/*
 * Converts a parsed response into ReaderUserInfo records, one for each element at a fixed path,
 * copying msisdn and status and logging the time taken.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public class ReaderUserInfoParser
{

	/**
	 * 解析用户有效性检查信息
	 */
	public ArrayList parseUserInfoList(ResponseData responseData)
	{
		long time = System.currentTimeMillis();
		ArrayList infoList = null;
		if (responseData != null)
		{
			ArrayList userInfoList = responseData.getElements("Response.CheckReaderUserRsp.ReaderUserInfoList.ReaderUserInfo");
			infoList = new ArrayList();
			// A null responseData yields null, while a missing path yields an empty list.
			if (userInfoList == null)
			{
				return infoList;
			}

			if (userInfoList != null && userInfoList.size() > 0)
			{

				for (int i = 0; i < userInfoList.size(); i++)
				{
					XmlElement xmlEl = (XmlElement) userInfoList.get(i);

					ReaderUserInfo info = new ReaderUserInfo();
					// Only the first matching child is read; an absent child leaves that field
					// unset.
					if (xmlEl.getChildren("msisdn") != null)
						info.setMsisdn(xmlEl.getChildren("msisdn").get(0).getText());

					if (xmlEl.getChildren("status") != null)
						info.setStatus(xmlEl.getChildren("status").get(0).getText());

					infoList.add(info);
				}

			}
		}
		// The time logged is in milliseconds, measured from method entry.
		Logger.info("reader_dev", "每次解析时间 = " + (System.currentTimeMillis() - time));
		return infoList;
	}

}
