/*
 * Extracts the token text from a parsed response: it takes the first Response.GetTokenRsp element
 * and the text of its first token child. A null response, a missing element or a caught exception
 * leaves the empty string.
 */
package com.obletec.bplusc.login;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

public class TokenParser {
	public TokenParser() {
	}
	public String parseToken(ResponseData responseData) {
		String token = "";
		try{
			if(responseData!=null){
				ArrayList<XmlElement> elements = responseData.getElements("Response.GetTokenRsp");// token相关的标签
				if(elements!=null&&elements.size()>0){
					ArrayList<XmlElement> tmpElements = elements.get(0).getChildren("token");
					if(tmpElements!=null&&tmpElements.size()>0){
						token = tmpElements.get(0).getText();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return token;
	}
}
