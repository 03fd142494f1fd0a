package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetRecommendMsgListPresenter;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recommendation banner over the shelf: a title line, and under it a picture (the
 * recommendation's own, or the activity picture of a pushed message) that opens the
 * recommendation's page. The title line folds the picture away and back; an activity marked so
 * unfolds by itself once its picture is there.
 */
public class LocalAdvertiseView extends LinearLayout implements View.OnClickListener
{
    /** Recommendations from the server, most important first, and the one shown. */
    static List recommendMessages = new ArrayList();

    static int currentIndex;

    final Context context;

    boolean isExpandView;

    boolean isActivity;

    boolean isBitmapOk;

    boolean responseArrived;

    String autoExpand = "0";

    SoftReference<Bitmap> bitmapRef;

    final ImageView defaultImage;

    final ImageView activityImage;

    private final TextView titleView;

    private final FrameLayout imageLayout;

    List gexinItems = new ArrayList();

    private final Handler imageHandler = new ImageHandler(this);

    private final UpdateReceiver receiver = new UpdateReceiver(this);

    private GetRecommendMsgListPresenter listPresenter;

    private String imagePath = "";

    private String pageUrl;

    private final int minHeight;

    private final int normalHeight;

    public LocalAdvertiseView(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        minHeight = (int) (36 * density);
        normalHeight = (int) (120 * density);
        LinearLayout titleLayout = new LinearLayout(context);
        titleView = new TextView(context);
        titleLayout.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView arrow = new ImageView(context);
        arrow.setOnClickListener(new ArrowClickListener(this));
        arrow.setImageResource(R.drawable.expandlist_close);
        titleLayout.addView(arrow);
        titleLayout.setOnClickListener(new ShrinkClickListener(this));
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, minHeight));
        imageLayout = new FrameLayout(context);
        defaultImage = new ImageView(context);
        activityImage = new ImageView(context);
        // the picture opens the page; the area around it folds the banner
        imageLayout.addView(defaultImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageLayout.addView(activityImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageLayout.setOnClickListener(new ExpandClickListener(this));
        defaultImage.setOnClickListener(this);
        activityImage.setOnClickListener(this);
        imageLayout.setVisibility(GONE);
        addView(imageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, normalHeight - minHeight));
        setVisibility(GONE);
        IntentFilter filter = new IntentFilter("action_local_advertise_updatecom.zensario.client");
        filter.addAction("action_local_advertise_responsecom.zensario.client");
        context.registerReceiver(receiver, filter);
    }

    /** Forgets the recommendations, as on leaving the app. */
    public static void reset()
    {
        recommendMessages = new ArrayList();
        currentIndex = 0;
    }

    /**
     * Asks the server for the recommendations, once at the shelf's start. The presenter has a
     * handler of its own: releasing it must not drop the sign-in answers queued on the shared one.
     */
    void requestMessages()
    {
        listPresenter = new GetRecommendMsgListPresenter(context, LoginModel.newHandler(context));
        listPresenter.request();
    }

    /** Shows again what the view holds: the current recommendation, unless an activity has the place. */
    public void refresh()
    {
        if (!isActivity && currentIndex < recommendMessages.size())
        {
            RecommendMessage message = (RecommendMessage) recommendMessages.get(currentIndex);
            titleView.setText(message.getTitle());
            pageUrl = message.getUrl();
            showAdvertise();
        }
    }

    void cancelPending()
    {
        if (listPresenter != null)
        {
            listPresenter.release();
            listPresenter = null;
        }
    }

    boolean isLoading()
    {
        return listPresenter != null && !responseArrived;
    }

    boolean hasValidData()
    {
        return !recommendMessages.isEmpty() || isActivity;
    }

    void handleResponse(ResponseData responseData)
    {
        List messages = new RecommendMsgParser(responseData).parseRecommendMsgs();
        if (messages == null || messages.isEmpty())
        {
            return;
        }
        Collections.sort(messages);
        recommendMessages = messages;
        currentIndex = 0;
        RecommendMessage message = (RecommendMessage) messages.get(0);
        isActivity = false;
        autoExpand = message.getUnFold() != null ? message.getUnFold() : "0";
        show(message.getTitle(), message.getPicUrl() != null ? message.getPicUrl() : message.getCoverImg(), message.getUrl());
    }

    /** A pushed activity message takes the banner's place. */
    void applyGexinItem(GexinItemData item)
    {
        isActivity = true;
        autoExpand = item.isUnFold != null ? item.isUnFold : "0";
        show(item.title, item.picUrl != null ? item.picUrl : item.coverImg, item.url);
    }

    void resetAdvertise()
    {
        isActivity = false;
        isBitmapOk = false;
        if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled())
        {
            bitmapRef.get().recycle();
        }
        bitmapRef = null;
        defaultImage.setImageBitmap(null);
        activityImage.setImageBitmap(null);
    }

    void showAdvertise()
    {
        setVisibility(VISIBLE);
    }

    private void show(String title, String picUrl, String url)
    {
        titleView.setText(title);
        pageUrl = url;
        // the image queue saves the picture under the url's hash (and an extension)
        imagePath = picUrl != null ? AccountManager.buildFileName(picUrl, null) : "";
        if (picUrl != null && picUrl.length() > 0)
        {
            Bundle params = new Bundle();
            params.putString("url", picUrl);
            new DownloadContentPresenter(context, imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP).requestWithParams(params);
        }
        showAdvertise();
    }

    String getImagePath()
    {
        return imagePath;
    }

    Bitmap decodeBitmap(String path)
    {
        return path == null ? null : BitmapUtil.decodeFile(path, 1, true, false);
    }

    /** Tells the server the recommendation was opened. */
    void sendRequest(RecommendMessage message)
    {
        if (message == null)
        {
            return;
        }
        Bundle params = new Bundle();
        params.putString("msgId", message.getMsgId());
        new RecommendMsgClickPresenter(context, imageHandler).requestWithParams(params);
    }

    void onSessionTimeout(Message msg)
    {
        if (!ErrorDialogHelper.dismissDialogs(context))
        {
            new ErrorDialogHelper(context).handleError(true, String.valueOf(msg.arg1), new RetryCallback(this));
        }
    }

    public void onClick(View view)
    {
        if (pageUrl == null)
        {
            return;
        }
        if (!isActivity && currentIndex < recommendMessages.size())
        {
            sendRequest((RecommendMessage) recommendMessages.get(currentIndex));
        }
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("URL", pageUrl);
        context.startActivity(intent);
    }

    void toggleExpand()
    {
        if (isExpandView)
        {
            collapseView();
        }
        else
        {
            expandView();
        }
    }

    void expandView()
    {
        isExpandView = true;
        imageLayout.setVisibility(VISIBLE);
    }

    void collapseView()
    {
        isExpandView = false;
        imageLayout.setVisibility(GONE);
    }

    public void expand()
    {
        expandView();
    }

    public void collapse()
    {
        collapseView();
    }

    public boolean isExpandedState()
    {
        return isExpandView;
    }

    /** Pulled open as far as it goes. */
    public boolean isMaxState()
    {
        return isExpandView && getHeight() >= normalHeight;
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    public int getNormalHeight()
    {
        return normalHeight;
    }

    public int getMaxStateHeight()
    {
        return normalHeight;
    }

    public void release()
    {
        cancelPending();
        try
        {
            context.unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException e)
        {
        }
        resetAdvertise();
    }
}
