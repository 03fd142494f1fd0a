/*
 * Turns a user-info response into a name-to-value table and caches the visit count from it.
 * parseUserInfo replaces the public userInfo table on each call, adds one entry per Parameter
 * element with non-null name and value, then reads visitCount as an integer. A shared instance
 * comes from getInstance, though the public constructor allows others.
 */
package com.obletec.bplusc.login;

import java.util.ArrayList;
import java.util.Hashtable;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

public class UserInfoParser {
	private static UserInfoParser instance = null;
	
	public int visitCount;
	
	public UserInfoParser(){
		
	}
	
	public static UserInfoParser getInstance(){
		if(instance == null){
			instance = new UserInfoParser();
		}
		
		return instance;
	}
	
	public Hashtable userInfo = null;//用户基本信息的map
	public Hashtable parseUserInfo(ResponseData responseData) {
		try {
			// Created before any access, so a null responseData throws inside the try and an empty
			// table is returned.
			userInfo = new Hashtable();
			ArrayList<XmlElement> parameterLists = responseData.getElements("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (parameterLists != null && parameterLists.size() > 0) {
				for (int i = 0; i < parameterLists.size(); i++) {
					XmlElement parameterElement = parameterLists.get(i);
					if (parameterElement != null) {
						// 取name
						ArrayList<XmlElement> nameLists = parameterElement.getChildren("name");
						// A Parameter without a name or value child throws here; the catch ends
						// the loop, keeps earlier entries and skips parseVisitCount.
						String name = nameLists.get(0).getText();
						// 取value
						ArrayList<XmlElement> valueLists = parameterElement.getChildren("value");
						String value = valueLists.get(0).getText();
						if(name != null && value != null){
							// A repeated name overwrites the earlier value.
							userInfo.put(name, value);
						}
					}
				}
			}
			
			parseVisitCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	//For visitCount
	private void parseVisitCount(){
		if(userInfo != null){
			String visitTime = (String)userInfo.get("visitCount");
			
			// With no visitCount entry the previous count is kept; a non-numeric value throws
			// NumberFormatException, caught in parseUserInfo.
			if(visitTime != null){
				visitCount = Integer.parseInt(visitTime);
			}
		}
		
		Logger.debug("xr", "[UserInfoParser] parseVisitCount() visitCount = " + visitCount);
	}
	
	public int getVisitCount(){
		return this.visitCount;
	}
	
	public void setVisitCount(int count){
		this.visitCount = count;
		Logger.debug("xr", "[UserInfoParser] setVisitCount visitCount = " + this.visitCount);
	}
}
