/*
 * One SearchUserByLBSInfo is built for each UserAround element of a location-based user search
 * response. Child texts go into setters as they stand: msisdn to keyword, firstBookName to
 * cityName, distance to cityCode and uploadTime to district. The userSnsInfo and PrivacyInfo
 * values are spread over the remaining setters. Results pile up in one list held by the instance,
 * and that same list is returned.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public class UserAroundParser {

    /**
     * Shared by every call on this instance. Each parseUsers call appends to it, so two calls on
     * one parser return the entries of both, in the same list object.
     */
    private ArrayList users = new ArrayList();

    /**
     * Replaced for each element; after a call it points at the last user added, which is also in
     * users.
     */
    private SearchUserByLBSInfo currentUser;
    
    /**
     * For a null root or no UserAround match, returns users unchanged, which is empty on the first
     * call.
     */
    public ArrayList parseUsers(ResponseData root ) {
        if(root != null){
            ArrayList list = root.select("Response.SearchUserByLBSRsp.UserAroundList.UserAround");
            
            if(list != null && list.size() > 0){
                int size = list.size();
                for(int i = 0; i < size; i++){
                    currentUser = new SearchUserByLBSInfo();
                    XmlElement item = (XmlElement)list.get(i);
                    
                    // Only null is checked, then the first match's text is taken; a missing tag
                    // simply leaves that field unset.
                    if(item.getChildren("msisdn") != null)
                    {
                        currentUser.setKeyword(item.getChildren("msisdn").get(0).getText());
                    }
                    if(item.getChildren("firstBookName") != null)
                    {
                        currentUser.setCityName(item.getChildren("firstBookName").get(0).getText());
                    }
                    if(item.getChildren("distance") != null)
                    {
                        // Because getText returns a String, String.valueOf turns a null text into
                        // the four-letter string "null" rather than null.
                        currentUser.setCityCode( String.valueOf(item.getChildren("distance").get(0).getText()));
                    }
                    if(item.getChildren("uploadTime") != null)
                    {
                        currentUser.setDistrict(item.getChildren("uploadTime").get(0).getText());
                    }
                    if(item.getChildren("userSnsInfo") != null)
                    {
                        // Uses the first userSnsInfo child: its sex, userName and headImgUrl go to
                        // districtCode, address and landmark.
                        XmlElement UserSnsInfoItem = item.getChildren("userSnsInfo").get(0);
                        
                        if(UserSnsInfoItem != null){
                            if(UserSnsInfoItem.getChildren("sex") != null){
                                currentUser.setDistrictCode(UserSnsInfoItem.getChildren("sex").get(0).getText());
                            }
                            if ((UserSnsInfoItem.getChildren("userName") != null)) {
                                currentUser.setAddress(UserSnsInfoItem.getChildren("userName").get(0).getText());
                            }
                            if ((UserSnsInfoItem.getChildren("headImgUrl") != null)) {
                                currentUser.setLandmark(UserSnsInfoItem.getChildren("headImgUrl").get(0).getText());
                            }
                           
                        }
                    }
                    
                    // Looked up by the dotted name on the item itself, apart from the block above.
                    // Its nameVisible, sexVisible, spaceVisible and shelfVisible flags go to sex,
                    // age, minAge and maxAge.
                    if(item.getChildren("userSnsInfo.PrivacyInfo") != null)
                    {
                        XmlElement PrivacyInfoItem = item.getChildren("userSnsInfo.PrivacyInfo").get(0);
                        
                        if(PrivacyInfoItem != null){
                            if(PrivacyInfoItem.getChildren("nameVisible") != null){
                                currentUser.setSex(PrivacyInfoItem.getChildren("nameVisible").get(0).getText());
                            }
                            if ((PrivacyInfoItem.getChildren("sexVisible") != null)) {
                                currentUser.setAge(PrivacyInfoItem.getChildren("sexVisible").get(0).getText());
                            }
                            if ((PrivacyInfoItem.getChildren("spaceVisible") != null)) {
                                currentUser.setMinAge(PrivacyInfoItem.getChildren("spaceVisible").get(0).getText());
                            }
                            if ((PrivacyInfoItem.getChildren("shelfVisible") != null)) {
                                currentUser.setMaxAge(PrivacyInfoItem.getChildren("shelfVisible").get(0).getText());
                            }
                           
                        }
                    }
                    // Added even when no child tag was found, so every UserAround element gives
                    // exactly one entry.
                    users.add(currentUser);
                }
            }
        }
        
        return users;
    }

}
