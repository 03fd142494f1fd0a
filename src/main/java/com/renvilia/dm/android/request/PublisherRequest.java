package com.renvilia.dm.android.request;

import android.content.Context;

import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.util.DeviceInfo;
import com.renvilia.dm.android.util.EventTracker;
import com.renvilia.dm.android.util.Logger;

import java.util.HashMap;

public class PublisherRequest extends BaseRequest {

	private Logger logger = new Logger(PublisherRequest.class.getSimpleName());
	
	public PublisherRequest(final Context context, final ItemListener itemListener,
            final HashMap requestParams,
            final String url) {
		super(context, itemListener, requestParams, url);
		
		prepare(requestData);
	}

	 @Override
    protected String encodeParams(HashMap requestParams) {
		 return EventTracker.toQueryString(requestParams);
	}

	@Override
	protected HashMap buildParams(HashMap requestParams) {
	    
		HashMap params = new HashMap();
		if (requestParams != null) {
			params.putAll(requestParams);
		}

        String publisherId = AppConfig.getPublisherId(context);
        if (publisherId != null && publisherId.length() > 0) {
            params.put("ipb", publisherId);
        } else {
            logger.error("publisher id is null or empty!");
        }
        
        params.put("idv", DeviceInfo.getDeviceId(context));
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("sv", "020202");
        params.put("ov", DeviceInfo.getOsVersion(context));

        String networkType = DeviceInfo.getNetworkType(context);
        if (networkType != null) {
            params.put("network", networkType);
        }

        params.put("hwmodal", DeviceInfo.getHwModel(context));
        params.put("carrier", DeviceInfo.getCarrier(context));
        params.put("pkg_name", DeviceInfo.getPackageName(context));
        params.put("pkg_vc", String.valueOf(DeviceInfo.getPackageVersionCode(context)));
        params.put("pkg_vn", DeviceInfo.getPackageVersionName(context));
        params.put("app_name", DeviceInfo.getAppName(context));
        
        return params;
	}

}
