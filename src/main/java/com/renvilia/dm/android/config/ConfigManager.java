/*
 * Wraps ApiClient as one shared instance that loads the remote configuration, caches its parsed
 * form in AppConfig and sends event reports. checkConfig answers from the cached model when one
 * exists and otherwise loads, parses and stores it, sending every empty or unparsable response to
 * the caller's onError. The load methods pass requests straight through to ApiClient. Reports go
 * to the channel from the cached config, or to ApiUrls.rpUrl when there is none; clearConfig drops
 * the cache so the next checkConfig reloads.
 */
package com.renvilia.dm.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvilia.dm.android.Constants;
import com.renvilia.dm.android.api.ApiClient;
import com.renvilia.dm.android.request.ApiUrls;
import com.renvilia.dm.android.request.AppConfig;
import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.model.ConfigModel;
import com.renvilia.dm.android.model.ErrorInfo;
import com.renvilia.dm.android.model.TaskInfo;
import com.renvilia.dm.android.util.EventTracker;
import com.renvilia.dm.android.util.Logger;

public class ConfigManager {
    Logger log;
    Context context;
    private ApiClient configStore;
    /**
     * Created lazily by the first getInstance call; contexts passed on later calls are ignored.
     */
    private static ConfigManager instance;

    private ConfigManager(Context context) {
        this.log = new Logger(ConfigManager.class.getSimpleName());
        // The application context is kept so the long-lived singleton holds no reference to the
        // calling service or activity.
        this.context = context.getApplicationContext();
        this.configStore = new ApiClient(this.context);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void checkConfig(final ItemListener listener) {
        this.log.debug("Start to checkConfig");
        // A cached model answers at once with its JSON wrapped in a TaskInfo, with no network
        // request.
        if(AppConfig.getModel() != null){
        	if(listener != null){
        		listener.onItemLoaded(new TaskInfo(AppConfig.getModel().getJson()));
        	}
        }else{
        	 this.configStore.loadConfig(new ItemListener() {
                 public void onItemLoaded(TaskInfo task) {
                     ConfigManager.this.log.debug("Receive config response");
                     // An empty, null or unparsable response is answered through onError, so the
                     // caller always gets an answer.
                     if (task != null && !TextUtils.isEmpty(task.data)) {
                         // A null parse result means the data was present but unusable; the model
                         // is cached before the listener is called, so the listener already sees
                         // it in AppConfig.
                         ConfigModel model = ConfigModel.parse(task.data);
                         if (model != null) {
                             AppConfig.setModel(model);
                             if (listener != null) {
                                 listener.onItemLoaded(new TaskInfo(task.data));
                             }
                         } else {
                             EventTracker.track(ConfigManager.this.context, Constants.RESP_CONFIGPARSEERR);
                             onError(new ErrorInfo(-2, "bad config response"));
                         }
                     } else {
                         onError(new ErrorInfo(-2, "empty config response"));
                     }
                 }

                 public void onError(ErrorInfo err) {
                     if (listener != null) {
                         listener.onError(err);
                     }
                     // The error is logged after the listener has been notified, with its code and
                     // text.
                     ConfigManager.this.log.error("出现异常-> code:[" + err.getCode() + "] text:[" + err.getText() + "]");
                 }
             });
        }
    }

    /**
     * Sends the same fetchWalls request as loadOfferWalls.
     */
    public void loadWallState(ItemListener listener) {
        this.configStore.fetchWalls(listener);
    }

    public void loadOfferWalls(ItemListener listener) {
        this.configStore.fetchWalls(listener);
    }

    /**
     * The page number goes to ApiClient unchanged; no range check is done here.
     */
    public void loadTaskList(int pageNum, ItemListener listener) {
        this.configStore.fetchTasks(pageNum, listener);
    }

    public void loadOfferList(String wallId, ItemListener listener) {
        this.log.debug("Start to get offer list");
        this.configStore.fetchOffers(wallId, listener);
    }

    public void loadOfferDetail(String offerId, ItemListener listener) {
        this.configStore.fetchOfferDetail(offerId, listener);
    }

    public void loadOfferStatus(String offerId, ItemListener listener) {
        this.configStore.fetchOfferStatus(offerId, listener);
    }

    public void reportEvent(String type, String subType) {
        this.log.debug("Start to do report:" + type);
        this.sendReport(type, subType);
    }

    private void sendReport(String type, String subType) {
        // Default report address, replaced by the configured one when present
        String chl = ApiUrls.rpUrl;
        // For example, with no cached model, or a model whose channel is empty, the report goes to
        // ApiUrls.rpUrl; with channel set, to that channel.
        if (!(AppConfig.getModel() == null || TextUtils.isEmpty(AppConfig.getModel().getChannel()))) {
            chl = AppConfig.getModel().getChannel();
        }
        this.configStore.sendReport(chl, type, subType);
    }

    public void saveChannel(String channel) {
        // The given channel is stored through AppConfig.setUserId, so it is saved as the user id.
        AppConfig.setUserId(this.context, channel);
    }
    
    public void clearConfig(){
    	// With the model cleared, the next checkConfig reloads the configuration from the server.
    	AppConfig.setModel(null);
    }
}
