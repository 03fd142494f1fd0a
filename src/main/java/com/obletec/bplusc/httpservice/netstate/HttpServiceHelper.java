/*
 * Keeps one process-wide view of connectivity in static fields: whether a network is connected and
 * which NetworkType it maps to. refreshNetworkState reads the active NetworkInfo from
 * ConnectivityManager and sets both fields. isConnected refreshes before answering, while
 * getNetworkType returns the last stored value. startListening registers a NetStateReceiver for
 * connectivity and Wi-Fi state broadcasts, which refreshes this state on each event. stopListening
 * unregisters the receiver and drops the singleton. The static getNetworkGeneration,
 * getNetworkName and getNetworkTypeName query the system directly to build display strings.
 */
package com.obletec.bplusc.httpservice.netstate;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
* @ClassName: HttpServiceHelper.java
* @Description 网络状态的获取与网络变化的监听
*/
public class HttpServiceHelper {
        /**
         * Reason extra from the most recent connectivity broadcast, written by NetStateReceiver.
         * It is null until a broadcast arrives, or when the intent carries no reason.
         */
        static String lastReason = null;

        /**
         * UNKNOWN until the first refresh stores a real type.
         */
        private static NetworkType networkType = NetworkType.UNKNOWN;

        /** 当前网络状态 */
        private static ConnectionState connectionState;

        static private HttpServiceHelper instance;

        /**
         * Created lazily in refreshNetworkState and replaced in startListening, both times from
         * ErrorMessages' context.
         */
        private static ConnectivityManager connectivityManager;

        // 当前是否正在监听网络变化
        static boolean listening = false;

        /**
         * Snapshot from the last refresh; it does not change between refreshes.
         */
        private static NetworkInfo activeNetworkInfo;

        /**
         * Kept so that stopListening unregisters the same object that startListening registered.
         */
        private static NetStateReceiver receiver;

        /**
         * Creates the instance lazily and without synchronization. stopListening clears it, so
         * the next call creates a new one. All state is static, so every instance shares it.
         */
        public static HttpServiceHelper getInstance() {
                if (HttpServiceHelper.instance == null) HttpServiceHelper.instance = new HttpServiceHelper();
                return HttpServiceHelper.instance;
        }

        /**
         * 构造函数
         */
        private HttpServiceHelper() {
        }

        /**
         * Reads the proxy column from the last row the telephony provider returns for the
         * preferred APN. Returns null when the cursor is null, and also on any exception, for
         * example an empty cursor where moveToLast fails and getString throws. The finally block
         * closes the cursor on every path.
         */
        private String getCarrierProxy() {
                Cursor c = null;
                String proxy = null;
                try {
                        c = ErrorMessages.getContext().getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"),
                                        null, null, null, null);
                        if (c != null) {
                                c.moveToLast();
                                proxy = c.getString(c.getColumnIndex("proxy"));
                        }
                        return proxy;
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        if (c != null) c.close();
                }

                return null;
        }

        /**
         * 重新获取网络状态
         */
        public synchronized void refreshNetworkState() {
                // Created lazily here, so a refresh works even if startListening never ran.
                if (HttpServiceHelper.connectivityManager == null) HttpServiceHelper.connectivityManager = (ConnectivityManager) ErrorMessages
                                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                HttpServiceHelper.activeNetworkInfo = HttpServiceHelper.connectivityManager.getActiveNetworkInfo();

                // Counts as connected only when an active network exists and reports isConnected.
                // A network that is still connecting is stored as NOT_CONNECTED with type UNKNOWN.
                if ((HttpServiceHelper.activeNetworkInfo != null) && HttpServiceHelper.activeNetworkInfo.isConnected()) {
                        HttpServiceHelper.connectionState = ConnectionState.CONNECTED;

                        switch (HttpServiceHelper.activeNetworkInfo.getType()) {
                                case ConnectivityManager.TYPE_MOBILE: {
                                        // The operator code is looked up with a null argument.
                                        // Code 1 is the only one that separates NET from WAP; 0, 2
                                        // and 3 become OTHER_NETWORKS. Any other code hits
                                        // default, which leaves networkType at its previous value.
                                        int operatorType = OperatorHelper.getInstance().getOperatorType((String) null);
                                        String info = HttpServiceHelper.activeNetworkInfo.getExtraInfo();
                                        switch (operatorType) {
                                        case 0:
                                                HttpServiceHelper.networkType = NetworkType.OTHER_NETWORKS;
                                                break;
                                        case 1:
                                                // The APN name in the extra info decides directly.
                                                // Any other name falls back to comparing the carrier
                                                // proxy with a fixed value: a match means WAP, and
                                                // anything else, including a null proxy, means NET.
                                                if ("cmnet".equals(info)) {
                                                        HttpServiceHelper.networkType = NetworkType.MOBILE_NET;
                                                } else if ("cmwap".equals(info)) {
                                                        HttpServiceHelper.networkType = NetworkType.MOBILE_WAP;
                                                } else {
                                                        if ("10.0.0.172".equals(getCarrierProxy()))
                                                                HttpServiceHelper.networkType = NetworkType.MOBILE_WAP;
                                                        else
                                                                HttpServiceHelper.networkType = NetworkType.MOBILE_NET;
                                                }
                                                break;
                                        case 2:
                                                HttpServiceHelper.networkType = NetworkType.OTHER_NETWORKS;
                                                break;
                                        case 3:
                                                HttpServiceHelper.networkType = NetworkType.OTHER_NETWORKS;
                                                break;
                                        default:
                                                break;
                                        }
                                        break;
                                }
                                case ConnectivityManager.TYPE_WIFI:
                                        HttpServiceHelper.networkType = NetworkType.WIFI;
                                        break;
                                // Other transport types, such as Ethernet, are stored as UNKNOWN
                                // even though connectionState is CONNECTED.
                                default:
                                        HttpServiceHelper.networkType = NetworkType.UNKNOWN;
                                        break;
                        }
                } else {
                        HttpServiceHelper.connectionState = ConnectionState.NOT_CONNECTED;
                        HttpServiceHelper.networkType = NetworkType.UNKNOWN;
                }
        }

        /**
         * Returns the value from the last refresh without refreshing. Call isConnected or
         * refreshNetworkState first to get a current value.
         */
        public NetworkType getNetworkType() {
                return HttpServiceHelper.networkType;
        }

        /**
         * 是否已经连接到网络
         * 
         * @return boolean
         */
        public boolean isConnected() {
                // Every call queries the system, and as a side effect it also updates networkType.
                this.refreshNetworkState();
                return HttpServiceHelper.connectionState == ConnectionState.CONNECTED;
        }

        /**
         * 开始监听网络变化
         */
        public synchronized void startListening() {
                Logger.error("shijing", "NetState::startListening(),mListening:" + HttpServiceHelper.listening);
                // Later calls while listening do nothing, so at most one receiver is registered at
                // a time.
                if (!HttpServiceHelper.listening) {
                        HttpServiceHelper.receiver = new NetStateReceiver(this);

                        // Replaces any cached manager and refreshes, so the state is current
                        // before the first broadcast arrives.
                        HttpServiceHelper.connectivityManager = (ConnectivityManager) ErrorMessages.getContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                        this.refreshNetworkState();

                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                        try {
                                // Both registration and unregistration use ResourceManager's app
                                // context, so they act on the same registration.
                                ResourceManager.getAppContext().registerReceiver(HttpServiceHelper.receiver, intentFilter);
                        } catch (Exception e) {
                                // 注册失败时忽略
                        }

                        // Set even if registration failed, so later calls will not retry until
                        // stopListening runs.
                        HttpServiceHelper.listening = true;
                }

        }

        /**
         * 结束监听网络变化
         */
        public synchronized void stopListening() {
                Logger.error("shijing", "NetState close stopListening()");
                if (HttpServiceHelper.listening) {
                        try {
                                // Failures are ignored, such as unregistering a receiver whose
                                // registration had failed.
                                ResourceManager.getAppContext().unregisterReceiver(HttpServiceHelper.receiver);
                        } catch (Exception e) {
                                // 注销失败时忽略
                        }
                        HttpServiceHelper.listening = false;
                }
                // Cleared even when not listening. The static fields keep their values, so the
                // next getInstance starts from the last known state.
                HttpServiceHelper.instance = null;
        }

        /**
         * 判断飞行模式是否开启
         * 
         * @param context
         * @return 飞行模式是否开启
         */
        public boolean isAirplaneModeOn(Context context) {
                if (null == context) {
                        return false;
                }

                // Reads the system airplane-mode setting with a default of 0. A missing setting
                // counts as off, and any non-zero value counts as on.
                return 0 != Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        }

        /**
         * 获取网络类型
         * 
         * @return WIFI,2G,3G或4G
         */
        public static String getNetworkGeneration() {
                String networkGeneration = null;
                // Uses AccountManager's context, unlike the instance methods. Returns null when
                // that context is null, when there is no active network, or when a non-Wi-Fi
                // subtype matches none of the cases below.
                if (AccountManager.getContext() == null) {
                        networkGeneration = null;
                } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) AccountManager.getContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if (null == info) {
                                networkGeneration = null;
                        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                networkGeneration = "WIFI";
                        } else {
                                // Non-Wi-Fi networks are classified by subtype alone; for example,
                                // an HSPA connection returns "3G".
                                int networkType = info.getSubtype();
                                switch (networkType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                        networkGeneration = "2G";
                                        break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        networkGeneration = "3G";
                                        break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                case 14: 
                                case 15: 
                                        networkGeneration = "4G";
                                        break;
                                }
                        }
                }

                return networkGeneration;
        }

        /**
         * 获取网络名称
         * 
         * @return WIFI的SSID或者网络类型
         */
        public static String getNetworkName() {
                ConnectivityManager connectivityManager = (ConnectivityManager) AccountManager.getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null == info) {
                        return null;
                }

                // Wi-Fi returns the SSID from WifiManager. Any other type returns the stored
                // NetworkType name through the singleton, which is UNKNOWN if no refresh has run
                // yet.
                return !info.getTypeName().equalsIgnoreCase("WIFI") ? HttpServiceHelper.getInstance().getNetworkType().toString()
                                : ((WifiManager) AccountManager.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                                                .getSSID();

        }

        /**
         * 获取网络类型名称
         * 
         * @return WIFI, 3G等
         */
        public static String getNetworkTypeName() {
                if (AccountManager.getContext() == null) {
                        return null;
                }

                ConnectivityManager connectivityManager = (ConnectivityManager) AccountManager.getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null == info) {
                        return null;
                }

                // Mobile networks return the subtype name reported by NetworkInfo, such as "LTE"
                // or "HSPA", rather than a generation.
                return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
        }
}
