/*
 * Replays a request that needed login, chosen by the request type fixed at construction. After a
 * successful login, type 2 re-requests the catalog, 8 orders the magazine and 10 orders one
 * chapter; the remaining cases make no call. If login did not succeed, the reader is finished.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登陆重发请求处理监听器
 */
class LoginResendListener implements LoginCallback 
{
	final int requestType;
	
	final MagazineReader reader;
	
	LoginResendListener(MagazineReader reader, int requestType)
	{
		this.reader = reader;
		this.requestType = requestType;
	}
    @Override
    public void resendRequest(boolean isLogined) 
    {
        if(isLogined)
        {
        	int resendType = requestType;
            switch (resendType) 
            {
                case 2:// 章节目录请求
                    reader.requestCatalog();
                    break;
                    
                case 8:// 订购杂志
                    reader.orderMagazine();
                    break;
                    
                case 10:// 订购单篇
                	reader.orderChapter();
                    break;
                    
                case 11:// 下载杂志
                	if (reader.magazineDownloader != null) {
                	}
                    break;
                    
                default:
                    break;
            }
        } 
        else 
        {
            reader.finish();
        }

    }

}
