package com.renvilia.dm.android.request;

import android.content.Context;

import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.preference.PreferenceHelper;
import com.renvilia.dm.android.preference.PreferenceKeys;
import com.renvilia.dm.android.util.DeviceInfo;

import java.util.HashMap;

public class DeviceInfoRequest extends BaseRequest {

    public DeviceInfoRequest(final Context context,
                             final ItemListener itemListener, final HashMap requestParams,
                             final String url) {
        super(context, itemListener, requestParams, url);
    }
    
    @Override
    protected HashMap buildParams(HashMap requestParams) {
    	HashMap params = super.buildParams(requestParams);
        params.put("hwmodal", DeviceInfo.getHwModel(context));
        params.put("carrier", DeviceInfo.getCarrier(context));
        params.put("so", DeviceInfo.getSystemOs(context));
        params.put("sw", String.valueOf(DeviceInfo.getScreenWidth(context)));
        params.put("sh", String.valueOf(DeviceInfo.getScreenHeight(context)));
        params.put("sd", String.valueOf(DeviceInfo.getScreenDensity(context)));

        params.put("pkg_name", DeviceInfo.getPackageName(context));
        params.put("pkg_vc", String.valueOf(DeviceInfo.getPackageVersionCode(context)));
        params.put("pkg_vn", DeviceInfo.getPackageVersionName(context));
        params.put("app_name", DeviceInfo.getAppName(context));

        if (AppConfig.getModel().isCoordinateEnabled()) {
            String coordinates = DeviceInfo.getCoordinates(context);
            if (coordinates != null) {
                params.put("coord", coordinates);
                params.put("coord_ts", String.valueOf(DeviceInfo.getCoordinateTimestamp()));
            } else {
                params.put("coord_status", String.valueOf(DeviceInfo.getCoordinateStatus()));
            }
            params.put("coord_acc", String.valueOf(DeviceInfo.getCoordinateAccuracy()));
        }

        String networkType = DeviceInfo.getNetworkType(context);
        if (networkType != null) {
            params.put("network", networkType);
        }
        params.put("ma", DeviceInfo.getMacAddress(context));
        params.put("ama", DeviceInfo.getAndroidMacAddress(context));
        params.put("an", DeviceInfo.getAndroidId(context));
        params.put("c", "DOWNLOAD,NOTR,TASKS");

        String odin = DeviceInfo.getOdin(context);
        params.put("odin1", odin == null ? "" : odin);
        params.put("is_root", String.valueOf(DeviceInfo.isRooted()));
        params.put("memoryinfo", DeviceInfo.getMemoryInfo(context));
        params.put("siminfo", DeviceInfo.getSimInfo(context));
        params.put("cpuinfo", DeviceInfo.getCpuInfo(context));
        params.put("cis", PreferenceHelper.getInstance(context).getString(PreferenceKeys.imeiStorageKey, null));
        
        return params;
    }

}
