/*
 * Turns each Parameter element of a GetDescriptionsRsp response into a key-to-value entry of a raw
 * Map. The value for pub_rechargeable_bc_id is also kept in a static field, which
 * getRechargeableBcId returns across all instances and later calls.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析描述参数。
 */
public class ParameterParser {

	//Rechargeable bc-id
	private static String rechargeableBcId = null;
	
	public Map parseParameters(ResponseData doc) {

		Map mReturn = new HashMap();

		try {
			ArrayList<XmlElement> mSubElementList = doc.getElements("Response.GetDescriptionsRsp.ParameterList.Parameter");
			if (mSubElementList != null && mSubElementList.size() > 0) {
				for (int i = 0; i < mSubElementList.size(); i++) {
					XmlElement xeparameter = mSubElementList.get(i);
					if (xeparameter != null) {
						ArrayList<XmlElement> keyElements = xeparameter.getChildren("key");
						// A Parameter without a key or value child makes this lookup throw. The
						// catch then ends the loop, and pairs already put stay in the returned
						// map.
						String strkey=keyElements.get(0).getText();
						
						ArrayList<XmlElement> valueElements = xeparameter.getChildren("value");
						String strvalue=valueElements.get(0).getText();
						
						if (xeparameter.getChildren("value")!=null 
								&& xeparameter.getChildren("value").get(0)!=null 
								&& strkey != null 
								&& strvalue != null){
							
							// A later parameter with the same key replaces both the map entry and
							// the static value.
							if( strkey.equals("pub_rechargeable_bc_id")){
								rechargeableBcId = strvalue;
							}
							mReturn.put(strkey, strvalue);
						}
					}
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mReturn;
	}
	
	/**
	 * Returns null until some parseParameters call has seen pub_rechargeable_bc_id.
	 */
	public static String getRechargeableBcId(){
		return rechargeableBcId;
	}
}
