package com.obletec.bplusc.reader.ui.share;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.obletec.bplusc.presenter.FeedbackSharePresenter;

import java.util.ArrayList;

/**
 * Sends the share text by SMS to the picked contacts and the typed number; SmsSendResultReceiver
 * counts the results, shows the summary and stops the service.
 */
public class SendSMSService extends Service {

    /**
     * The sent broadcasts use this action and the receiver's filter is built from it, so the two
     * must stay equal.
     */
    static final String ACTION_SMS_SENT = "SHARE_SMS_SENTcom.zensario.client";

    /**
     * Added to on every start and never reset here, so numbers from several starts count toward
     * one summary.
     */
    int totalCount = 0;

    int successCount = 0;

    int failCount = 0;

    ArrayList<String> sentNumbers;

    String fromType = "";

    private Bundle shareInfo;

    private SmsSendResultReceiver resultReceiver;

    private FeedbackSharePresenter feedbackPresenter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resultReceiver = new SmsSendResultReceiver(this);
        // Not exported, so only this app's broadcasts reach the receiver; setPackage on each sent
        // intent keeps them inside the package.
        registerReceiver(resultReceiver, new IntentFilter(ACTION_SMS_SENT), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries nothing to send; with START_NOT_STICKY the service is not
        // restarted for it.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        shareInfo = intent.getExtras();
        fromType = intent.getStringExtra("shareObj") == null ? "" : intent.getStringExtra("shareObj");
        String content = intent.getStringExtra("shareContent");
        ArrayList<String> numbers = new ArrayList<String>();
        ArrayList contacts = intent.getParcelableArrayListExtra("result");
        if (contacts != null) {
            for (Object o : contacts) {
                numbers.add(((ContactInfo) o).getPhone());
            }
        }
        String typed = intent.getStringExtra("contact");
        // The typed number is skipped when a picked contact already has it, so it is not texted
        // twice.
        if (typed != null && typed.length() > 0 && !numbers.contains(typed)) {
            numbers.add(typed);
        }
        // With nothing to send no result broadcast arrives to stop the service, so it stops here.
        if (numbers.isEmpty() || content == null || content.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        SmsManager smsManager = SmsManager.getDefault();
        totalCount += numbers.size();
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i);
            Intent sent = new Intent(ACTION_SMS_SENT);
            sent.setPackage(getPackageName());
            sent.putExtra("number", number);
            // A distinct request code per number keeps each PendingIntent and its "number" extra
            // apart; equal codes with FLAG_UPDATE_CURRENT would overwrite earlier extras. Start 2,
            // third number gives 2002; codes stay distinct while a start has under 1000 numbers.
            PendingIntent sentIntent = PendingIntent.getBroadcast(this, startId * 1000 + i, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ArrayList<String> parts = smsManager.divideMessage(content);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int p = 0; p < parts.size(); p++) {
                // Only the last part carries the sent intent, so each number reports once rather
                // than once per part.
                sentIntents.add(p == parts.size() - 1 ? sentIntent : null);
            }
            smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
        }
        return START_NOT_STICKY;
    }

    /**
     * Reports the share to the server with the numbers it reached.
     */
    void shareMessageFeedBackReq(ArrayList<String> numbers) {
        if (feedbackPresenter == null) {
            feedbackPresenter = new FeedbackSharePresenter(getApplicationContext(), new Handler());
        }
        Bundle bundle = new Bundle();
        bundle.putString("shareChannel", "1");
        bundle.putString("shareObj", fromType);
        if (shareInfo != null) {
            bundle.putString("contentId", shareInfo.getString("contentId"));
            bundle.putString("catalogId", shareInfo.getString("catalogId"));
            bundle.putString("transId", shareInfo.getString("transId"));
        }
        if (numbers != null) {
            bundle.putStringArrayList("msisdnList", numbers);
        }
        feedbackPresenter.requestWithParams(bundle);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }
}
