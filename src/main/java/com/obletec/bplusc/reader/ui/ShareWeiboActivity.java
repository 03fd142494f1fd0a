/*
 * Runs the screen for composing and posting a status to Weibo from the reader: it reads the book,
 * chapter and share details from the launching Intent and prepares editable text capped at 140
 * characters. It also fetches the cover image and, when none was passed, a share link, showing a
 * loading dialog while requests run through presenters that report back to the shared handler. On
 * send, sendShare builds the final status text around the share link and posts it with the access
 * token from the stored Weibo token, either as text only or with a picture. A static reference
 * keeps one live instance, which presenters and listeners reach through getInstance.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.GetShareLinkPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.share.shareNoteImage;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * <p>
 * Description:微博主编辑界面
 * </p>
 */
public class ShareWeiboActivity extends CMActivity
{
    /**
     * Points at the most recently created screen; onCreate finishes any earlier instance, and the
     * setup and send code use it as the Context.
     */
    static ShareWeiboActivity activeInstance;

    String bookName;// 书籍名字

    String contentId;// 内容Id

    /**
     * Starts as the cover URL from the Intent; downloadLogoImage replaces it with a local path in
     * the images directory whenever a file name can be derived from an http URL.
     */
    String bigLogoUrl;// 大图标URL

    private String content;// 文本原始内容

    /**
     * Chooses both the default text in setupViews and the send flow: "7" enables the text-to-image
     * option, "5" and "1" get default wording, and any null or empty value closes the screen.
     */
    private String shareObj;

    private String chapterId;// 章节 ID

    private String chapterName;// 章节名称

    private String rtid;

    private String ppid;

    private String std;

    private String contentType;

    private String status;

    private String extend;

    /**
     * When the Intent supplies a non-empty link, no link request is made; sendShare refuses to
     * post while this is null.
     */
    String shareUrl = null;

    String platform = "2";// 分享平台：1-彩云微吧，2-新浪微群，3-腾讯微吧，4、开心网，5-人人

    /**
     * Used both to trim the initial text and as the total budget when sendShare fits the edited
     * text, the wrapper text and the link together.
     */
    final int maxWeiboLength = 140;// 微博发布的最大长度

    /**
     * Character count of the initial text, shown as "count/140" in wordCountView.
     */
    int textLength = 0;

    private LoadingDialog loadingDialog;

    private LinearLayout rootLayout;

    private ImageView logoImage;// 微博logo

    private TextView descText;// 微博描述

    private Button sendButton;

    TextView wordCountView;// 微博字数

    /**
     * The weiboAuth and ssoHandler fields are only created by checkWeiboLogin when the stored
     * token has an empty c() value.
     */
    private com.sina.weibo.sdk.a.b weiboAuth;// 新浪微博授权类

    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;

    /**
     * Read once in onCreate; its c() value is sent as the access_token parameter of every post.
     */
    com.sina.weibo.sdk.a.a_2 authInfo;

    EditText contentEdit;// 微博内容编辑区

    /**
     * Set to true at the start of downloadLogoImage and set back to false only while a cover
     * download is started; readIntent sets it again when a link came with the Intent.
     */
    boolean readyToShare;// 准备分享标志，用于保证封面的下载和分享链接的接收不发生时差

    private FeedbackSharePresenter sharePresenter;

    private String fromText;

    /**
     * Format string with a single placeholder that wraps the status text in sendShare; its length
     * is counted against the 140-character budget.
     */
    private String hintFormat;

    private String topicText;

    private String aiteText;

    boolean shareInProgress = false;

    Bitmap shareBitmap; // 位图

    CheckBox selectCheckbox; // 选择框

    TextView convertedText; // 转变文本

    private RelativeLayout convertToImageLayout; // 选择框layout

    /**
     * Read by both back-key paths: the quit confirmation is shown only while this is false and the
     * editor holds text.
     */
    boolean edited;

    private String authorName;

    /**
     * Built during field initialisation with this screen, before onCreate runs; setupViews
     * attaches it to the send button.
     */
    private View.OnClickListener sendClickListener = new WeiboShareClickListener(
            this);

    /**
     * Passed to every presenter this screen creates, so download, share-link and share-record
     * results all arrive through this one handler.
     */
    private Handler handler = new WeiboShareHandler(this);

    private final String tag = "ShareWeiboActivity";

    private com.sina.weibo.sdk.net.h requestListener = new WeiboShareCallback(
            this);

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int activeState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate and setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);

        // 同时只能有一个微博分享界面Activity，多余的都删除
        if (activeInstance != null && activeInstance != this)
        {
            activeInstance.finish();
            activeInstance = null;
        }
        // Must be assigned before readIntent and setupViews, because both use activeInstance as
        // their Context.
        activeInstance = this;

        activeState = 1;
        authInfo = PreferenceStore.getWeiboToken();
        readIntent();
        setupViews();
    }

    /**
     * Copies every share extra into fields, starts the cover download, and then either marks the
     * screen ready or requests a share link. Because both steps may call showLoading, the dialog
     * can appear before setupViews has set the layout.
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        bookName = intent.getStringExtra(ReaderExtras.BOOK_NAME_TAG);
        contentId = intent.getStringExtra("contentID");
        bigLogoUrl = intent.getStringExtra(ReaderExtras.BIG_LOGO_TAG);
        content = intent.getStringExtra(ReaderExtras.CONTENT_TAG);
        shareObj = intent.getStringExtra(ReaderExtras.SHARE_OBJ_TAG);
        chapterId = intent.getStringExtra("chapterID");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        rtid = intent.getStringExtra(ReaderExtras.RTID_TAG);
        ppid = intent.getStringExtra(ReaderExtras.PPID_TAG);
        std = intent.getStringExtra(ReaderExtras.STD_TAG);
        contentType = intent.getStringExtra(ReaderExtras.TYPE_TAG);
        status = intent.getStringExtra(ReaderExtras.STATUS_TAG);
        extend = intent.getStringExtra(ReaderExtras.EXTEND_TAG);
        shareUrl = intent.getStringExtra(ReaderExtras.SHARE_URL_TAG);
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        Logger.d(tag, "mShareObj = " + shareObj + "\nmBookName = " + bookName
                + "\nmBiglogo = " + bigLogoUrl + "\nmContent = " + content
                + "\nmContentId = " + contentId + "\nmCid = " + chapterId
                + "\nmChapterName = " + chapterName + "\nmRtid = " + rtid
                + "\nmPpid = " + ppid + "\nmStd = " + std + "\nmType = "
                + contentType + "\nmshareURl = " + shareUrl + "\nmAutherName = "
                + authorName);

        // 下载Logo
        downloadLogoImage(bigLogoUrl);

        // Example: an Intent with a non-empty link skips requestShareUrl; a null or "" link
        // triggers it.
        if (shareUrl != null && !"".equals(shareUrl))
        { // 已获取到分享URL，直接进行分享
            this.readyToShare = true;
        }
        else
        { // 未获取到分享URL，先获取URL再进行分享
            requestShareUrl();
        }
    }

    /**
     * Inflates the layout, resolves the wrapper strings, builds the initial editor text for the
     * given shareObj, and wires the text watcher, checkbox and send button. It finishes the screen
     * at once when shareObj is null or empty.
     */
    private void setupViews()
    {
        setContentView(R.layout.share_sina_wibo);
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        // activeInstance equals this here, because onCreate assigns it before calling this method.
        rootLayout.setBackgroundColor(activeInstance.getResources().getColor(
                R.color.background_color_oct));

        logoImage = (ImageView) findViewById(R.id.share_wibo_logo);
        descText = (TextView) findViewById(R.id.share_wibo_desc);
        descText.setTextColor(activeInstance.getResources().getColor(
                R.color.Unite_Black_Text));
        fromText = getResources().getString(R.string.share_text_from);
        hintFormat = getResources().getString(R.string.share_weibo_hint_aite);
        topicText = getResources().getString(R.string.share_weibo_topic);
        // Built as "@" plus a resource string so it can be stripped from the editor text below,
        // just like topicText.
        aiteText = "@"
                + getResources().getString(R.string.share_weibo_aite);
        // With the default platform "2", the Sina logo and description are shown.
        if ("2".equals(platform))
        { // 新浪微博
            logoImage
                    .setBackgroundDrawable(activeInstance.getResources().getDrawable(
                            R.drawable.share_weibo_to_sina));
            descText.setText(getString(R.string.share_wibo_sina_desc));
        }
        wordCountView = (TextView) findViewById(R.id.word_share);
        wordCountView.setTextColor(activeInstance.getResources().getColor(
                R.color.Unite_Black_Text));
        contentEdit = (EditText) findViewById(R.id.share_wibo_content);
        contentEdit.setBackgroundDrawable(activeInstance.getResources()
                .getDrawable(R.drawable.search_block_editview_style));
        contentEdit.setPadding(10, 15, 10, 15);
        contentEdit.setTextColor(getResources().getColor(
                R.color.Unite_hint_text));
        if (shareObj != null && !shareObj.equals(""))
        {
            // For "5", empty text falls back to the generic service hint, and anything of 140
            // characters or more is cut to its first 140.
            if ("5".equals(shareObj))
                {
                if (content == null || "".equals(content))
                    {
                    content = getResources().getString(
                            R.string.share_service_hint);
                }
                // Example: 150 characters become 140; exactly 140 goes through substring(0, 140)
                // and stays unchanged.
                if (content.length() >= maxWeiboLength)
                {
                    content = content.substring(0, maxWeiboLength);
                }
            }
            else if ("1".equals(shareObj))
            {
                // For "1" with no text, the generic hint is used if there is no book name.
                // Otherwise a book hint is formatted with the book name, and when contentType is
                // "5", with the chapter name as well.
                if (content == null || "".equals(content))
                {
                    if (bookName == null || "".equals(bookName))
                    {
                        content = getResources().getString(
                                R.string.share_service_hint);
                    }
                    else
                    {
                        // 获取分享消息
                        if ("5".equals(contentType))
                        {
                            content = getResources().getString(
                                    R.string.share_listen_book_hint);
                            content = String.format(content, bookName,
                                    chapterName);
                        }
                        else
                        {
                            content = getResources().getString(
                                    R.string.share_book_hint);
                            content = String.format(content, bookName);
                        }
                        if (content != null && content.length() >= maxWeiboLength)
                        {
                            content = content.substring(0, maxWeiboLength);
                        }
                    }
                }
                else
                {
                    if (content != null && content.length() >= maxWeiboLength)
                    {
                        content = content.substring(0, maxWeiboLength);
                    }
                }
            }
            else if ("7".equals(shareObj))
            { // 用户笔记
                if (content != null && content.length() >= maxWeiboLength)
                {
                    content = content.substring(0, maxWeiboLength);
                }
            }
            else
            {
                if (content != null && content.length() >= maxWeiboLength)
                {
                    content = content.substring(0, maxWeiboLength);
                }
            }
            String temp = content != null ? content : "";
            // For shareObj "7" and for other values, content is only truncated and never
            // defaulted, so a missing extra starts the editor empty.
            if (temp.contains(topicText))
            {
                // replaceAll treats topicText as a regular expression, so every match is removed
                // from the editor text, not just the first.
                temp = temp.replaceAll(topicText, "");
            }
            if (temp.contains(aiteText))
            {
                temp = temp.replaceAll(aiteText, "");
            }
            // temp cannot be null at this point, so only the empty check decides between its
            // length and 0.
            if (temp != null && !"".equals(temp))
            {
                textLength = temp.length();
            }
            else
            {
                textLength = 0;
            }
            contentEdit.setText(temp);
            contentEdit.addTextChangedListener(new WeiboTextWatcher(this));
            // Example: a 37-character start text shows "37/140".
            wordCountView.setText(textLength + "/" + maxWeiboLength);
            
            if (bigLogoUrl != null)
            {
                // Returns null if the cover has not been saved locally yet; sendShare later falls
                // back to a bundled drawable.
                shareBitmap = loadBitmap(this.bigLogoUrl);
            }
            convertToImageLayout = (RelativeLayout) findViewById(R.id.convert_to_image_layout);
            selectCheckbox = (CheckBox) findViewById(R.id.select_checkbox);
            convertedText = (TextView) findViewById(R.id.converted_text);
            // Checked by default, so a shareObj "7" post goes out with the rendered note image
            // unless the user unticks it.
            selectCheckbox.setChecked(true);
            selectCheckbox.setOnCheckedChangeListener(new WeiboVisibilityListener(this));
            // Only shareObj "7" makes the convert-to-image row visible; for other values the row
            // keeps whatever visibility the layout gives it.
            if (shareObj.equals("7"))
            {
                convertToImageLayout.setVisibility(View.VISIBLE);
            }
            convertToImageLayout.setOnClickListener(new WeiboCheckToggleListener(this));
            sendButton = (Button) findViewById(R.id.share_wibo_send);
            sendButton.setTextColor(activeInstance.getResources().getColor(
                    R.color.Title_MainTitle_Text));
            sendButton.setOnClickListener(sendClickListener);
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // 手动隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard both by window token and through the input method, so it does not
        // stay on screen after the screen leaves the foreground.
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops the share data when the screen is destroyed; activeInstance itself is left as it
        // is.
        activeState = 0;
        bookName = null;
        content = null;
        contentId = null;
        bigLogoUrl = null;
        shareObj = null;
        chapterId = null;
        rtid = null;
        ppid = null;
        std = null;
        contentType = null;
        status = null;
        extend = null;
        shareUrl = null;
    }

    public static ShareWeiboActivity getInstance()
    {
        return activeInstance;
    }

    /**
     * Asks the server for a share link with the same share fields, using actionType "2" and
     * shareType "3". With no network it only shows a toast, leaving shareUrl null, and a later
     * send then fails.
     */
    final void requestShareUrl()
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(activeInstance, ErrorMessages.getMessage("-1"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 页面进入后，请求分享获得分享链接
        showLoading();
        // This local presenter is separate from the sharePresenter field, which submitShareRecord
        // uses for share records.
        GetShareLinkPresenter sharePresenter = new GetShareLinkPresenter(
                activeInstance, handler);

        Bundle bundle = new Bundle();
        bundle.putString("actionType", "2");
        bundle.putString("shareObj", this.shareObj);
        bundle.putString("bid", this.contentId);
        bundle.putString("cid", this.chapterId);
        bundle.putString("rtid", this.rtid);
        bundle.putString("ppid", this.ppid);
        bundle.putString("std", this.std);
        bundle.putString("type", this.contentType);
        bundle.putString("shareType", "3");
        bundle.putString("status", this.status);
        bundle.putString("extend", this.extend);

        sharePresenter.requestWithParams(bundle);
    }

    /**
     * Creates one non-cancelable dialog on first use and shows it only if it is not already
     * showing, so repeated calls do not stack dialogs.
     */
    final void showLoading()
    {
        if (loadingDialog == null)
        {
        	loadingDialog = new LoadingDialog(this, false, false );
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing())
        {
        	loadingDialog.show();
        }
    }

    final void dismissLoading()
    {
        if (loadingDialog != null)
        {
        	if ( loadingDialog.isShowing() )
        	{
        		loadingDialog.dismiss();
        	}
        	// Dropping the reference makes the next showLoading build a fresh dialog.
        	loadingDialog = null;
        }
    }

    /**
     * Returns true only when the stored token's c() value is non-empty. Otherwise it creates
     * weiboAuth with the app key, the redirect URL and the scope list, hands a ShareAuthListener
     * to ssoHandler, and returns false.
     */
    final boolean checkWeiboLogin()
    {
        boolean weiboLogin = false;  //true已登录
        com.sina.weibo.sdk.a.a_2 weiboToken = PreferenceStore.getWeiboToken();
        if (weiboToken.c().equals(""))
        {
            weiboAuth = new com.sina.weibo.sdk.a.b(
                    activeInstance,
                    "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write"
                            + ",statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activeInstance, weiboAuth);
            ssoHandler.a(new ShareAuthListener(this));
            weiboLogin = false;
        }
        else
        {
            weiboLogin = true;
        }
        return weiboLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this screen are passed on to ssoHandler only after checkWeiboLogin
        // has created it.
        if (ssoHandler != null)
        {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * <根据 XML 内容获取消息返回值>
     */
    protected Hashtable parseParameters(ResponseData responseData)
    {
        // The table is created inside the try, so even after an error the caller gets a table
        // holding the pairs read before the failure.
        Hashtable hashtable = null;
        try
        {
            hashtable = new Hashtable();

            // 只取Parameter数据
            ArrayList<XmlElement> parameterList = responseData
                    .getElements("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (parameterList != null && parameterList.size() > 0)
            {
                for (int i = 0; i < parameterList.size(); i++)
                {
                    XmlElement parameter = parameterList.get(i);
                    if (parameter != null)
                    {
                        // get(0) throws when a Parameter lacks a name or value child; the catch
                        // below turns that into a toast and ends the loop.
                        String name = parameter.getChildren(
                                "name").get(0).getText();
                        String value = parameter
                                .getChildren("value").get(0).getText();
                        // Hashtable rejects null keys and values, so pairs with missing text are
                        // skipped rather than stored.
                        if (name != null && value != null)
                        {
                            hashtable.put(name, value);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
        return hashtable;
    }

    public static String getPlatformName(Context context, String platformCode)
    {
        // Maps codes "1" to "5" to platform display names, ignoring case; any other code gives "",
        // and a null code throws.
        if (platformCode.equalsIgnoreCase("1"))
        {
            return context.getString(R.string.platform_china_mobile_web);
        }
        else if (platformCode.equalsIgnoreCase("2"))
        {
            return context.getString(R.string.platform_sina_wibo);
        }
        else if (platformCode.equalsIgnoreCase("3"))
        {
            return context.getString(R.string.platform_tencent_wibo);
        }
        else if (platformCode.equalsIgnoreCase("4"))
        {
            return context.getString(R.string.platform_kaixin_web);
        }
        else if (platformCode.equalsIgnoreCase("5"))
        {
            return context.getString(R.string.platform_renren_web);
        }
        return "";
    }

    public Handler getHandler()
    {
        return this.handler;
    }
    

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch ( keyCode )
        {
        case KeyEvent.KEYCODE_BACK:
            String text = this.contentEdit.getText().toString().trim();
            // Example: if the editor holds "abc" and edited is false, the quit dialog appears; an
            // empty editor or edited true closes the screen at once.
            if ( !edited && text != null && text.length() > 0 )
            {
                showQuitDialog();
            }
            else
            {
                this.finish();
            }
            // The back key is always consumed here, so the superclass never handles it.
            return true;
        default:
            break;
        }
        return super.onKeyDown( keyCode, event );
    }
    
    private void showQuitDialog()
    {
        LayoutInflater factory = LayoutInflater.from(this);
        final View mView = factory.inflate(R.layout.alert_dialog_no_title, null);
        ((TextView)mView.findViewById(R.id.alert_text)).setText(R.string.alert_quit_sharewibo);
        // The positive button uses DismissAndFinishListener and the negative one uses
        // DismissDialogListener, both bound to this dialog.
        ConfirmDialog alertDialog = new ConfirmDialog( this, 0, 2);
        //设置标题
        alertDialog.setDialogTitle( R.string.book_reader_exit_remind );
        //设置自定义View
        alertDialog.setCustomView(mView)
           //设置按钮
           .setPositiveButton( R.string.button_confirm, new DismissAndFinishListener(this, alertDialog) )
           .setNegativeButton(R.string.button_cancel, new DismissDialogListener(this, alertDialog));
           alertDialog.show();          
    }
    
     /** Shows the cover (a local path) beside the text to share. */
     void updateCover(String path)
     {
         // Skips the update when the file cannot be decoded or before setupViews has found the
         // logo view.
         Bitmap cover = loadBitmap(path);
         if (cover != null && logoImage != null)
         {
             logoImage.setImageBitmap(cover);
         }
     }

     /**
      * Measures a view that is not attached to any window. With a zero parent spec, a match-parent
      * or wrap-content width is left unconstrained, while a positive height from the layout params
      * is applied exactly.
      */
     private void measureView(View child) 
     {      
         ViewGroup.LayoutParams p = child.getLayoutParams();    
         if (p == null)
         {    
             p = new ViewGroup.LayoutParams(
                     ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
         }    
         int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);   
         int lpHeight = p.height;    
         int childHeightSpec;    
         if (lpHeight > 0)
         {    
             childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);    
         } 
         else
         {    
             // A height of zero or less (match-parent or wrap-content) is measured UNSPECIFIED, so
             // the view takes its natural height.
             childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);    
         }    
         child.measure(childWidthSpec, childHeightSpec);   
     }

     private void buildNoteImage()
     {  
         // The edited text replaces content, so the rendered image and the caption built
         // afterwards both start from what the user typed.
         content = this.contentEdit.getText().toString().trim();
         Bitmap logoBitmap = loadBitmap(bigLogoUrl);
         if ( logoBitmap == null)
         {
             // Without a cached cover, the default book drawable is used, decoded with argument 2
             // below 480 px screen width and 1 otherwise.
             if( ErrorMessages.getScreenWidth() < 480 )
             {
                 logoBitmap = BitmapUtil.decodeResource(R.drawable.cmcc_bookshelf_defaultbook
                                   , 2, true, true);
             }
             else
             {
                 logoBitmap = BitmapUtil.decodeResource(R.drawable.cmcc_bookshelf_defaultbook
                                   , 1, true, true);
             }
         }
         View child = new shareNoteImage( activeInstance, content, logoBitmap , bookName, authorName);
         measureView(child);
         // A detached view has no size until layout runs, so measure and layout must both come
         // before the drawing cache is built.
         child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());  
         child.buildDrawingCache();

         // Recycles the previous share bitmap before replacing it, skipping one that is already
         // recycled.
         if (this.shareBitmap != null && !this.shareBitmap.isRecycled())
         {
             this.shareBitmap.recycle();
         }
         this.shareBitmap = child.getDrawingCache();
     }
     
     Bitmap loadBitmap(String imageUrl)
     {
         // Any path that is empty, missing on disk or fails to decode gives null; exceptions are
         // printed and swallowed.
         String path = DownloadImageHelper.getInstance().getLocalImagePath(imageUrl);
         Bitmap bitmap = null;
         if(path != null && !"".equals(path))
         {
             try
             {
                 File file = new File(path);
                 if(file.exists())
                 {
                     bitmap = BitmapFactory.decodeFile(path);
                 }
             }
             catch(Exception exception)
             {
                 exception.printStackTrace();
             }
         }
         return bitmap;
     }
    
    /**
     * Fits the status text into the 140-character budget and posts it. Text-only goes to
     * update.json when shareObj is "7" with the box unticked; every other case goes to upload.json
     * with shareBitmap as "pic". Without a link it shows a failure toast and finishes.
     */
    final void sendShare()
    {
    	if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(activeInstance, ErrorMessages.getMessage("-1"), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();     
        // Posts with a picture need a bitmap, so the bundled app drawable is used when no cover
        // was loaded.
        if (this.shareBitmap == null)
        {
            if (ErrorMessages.getScreenWidth() < 480)
            {
                this.shareBitmap = BitmapUtil.decodeResource(R.drawable.cmcc_mainmenu_mobilereader,
                        2, true, true);
            }
            else
            {
                this.shareBitmap = BitmapUtil.decodeResource(R.drawable.cmcc_mainmenu_mobilereader,
                        1, true, true);
            } 
        }
        // 获取分享的内容
        if (this.shareUrl != null)
        {
            int urlLen = shareUrl.length();
            int len = 0;
            if (shareObj.equals("7") && selectCheckbox.isChecked())
            {
            	buildNoteImage();
            	this.fromText = String.format(this.fromText, this.bookName);
            	// The 7 counts the characters the wrapper adds: a space and an opening quote,
            	// three dots and a closing quote, and one space. Example: hint 10, link 20,
            	// from-text 12 gives 140 - 49 = 91 characters kept.
            	len = maxWeiboLength - (this.hintFormat.length() + urlLen+ this.fromText.length() + 7);
                // A link and wrapper too long to leave room for any text ends the share with a
                // failure toast.
                if (len <= 0)
                {
                    Logger.d(tag, "len = " + len + " UrlLen = " + urlLen);
                    Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                    activeInstance.finish();
                    return;
                }
            	if ( content.length() >= len )
            	{
            	    content = content.substring(0, len);
            	}
            	// Example: text "abc" becomes " “abc...” " plus the from-text, and the result is
            	// then put into hintFormat and followed by a space and the link.
            	content = " “" + content + "...”" + " " + this.fromText;
                content = String.format(hintFormat,content) + " " + shareUrl;
                Logger.d(tag, "mContent.len = " + content.length());
                try
                {
                    // In this branch and the last one, the finished status is URL-encoded as UTF-8
                    // before it goes into the request parameters.
                    content = URLEncoder.encode(content, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                	e.printStackTrace();
                } 
            }
            else if (shareObj.equals("7") && !selectCheckbox.isChecked())
            {
            	this.fromText = String.format(this.fromText, this.bookName);
            	this.content = contentEdit.getText().toString().trim();
            	len = maxWeiboLength - (this.hintFormat.length() + urlLen+ this.fromText.length() + 7);
            	if (len <= 0)
                {
                    Logger.d(tag, "len = " + len + " UrlLen = " + urlLen);
                    Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                    activeInstance.finish();
                    return;
                }
            	if ( content.length() >= len )
            	{
            	    content = content.substring(0, len);
            	}
            	content = " “" + content + "...”" + " " + this.fromText;
                content = String.format(hintFormat,content) + " " + shareUrl;
                Logger.d(tag, "mContent.len = " + content.length());
            }
            else
            {
            	this.content = contentEdit.getText().toString().trim();
                // The 1 reserves the space before the link. Example: link 20 and hint 10 leave 140
                // - 20 - 10 - 1 = 109 characters of text.
                len = maxWeiboLength - urlLen -  hintFormat.length() -1;
                if (len <= 0)
                {
                    Logger.d(tag, "len = " + len + " UrlLen = " + urlLen);
                    Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                    activeInstance.finish();
                    return;
                }
            	if ( content.length() >= len )
            	{
            	    content = content.substring(0, len);
            	}
                content = String.format(hintFormat,content) + " " + shareUrl;
                Logger.d(tag, "mContent.len = " + content.length());
                try
                {
                    content = URLEncoder.encode(content, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                	e.printStackTrace();
                }
            }
            // Each post sends the token's c() value as access_token, the built text as status, and
            // visible "0"; requestListener receives the result.
            com.sina.weibo.sdk.net.i parameters = new com.sina.weibo.sdk.net.i();
            parameters.a("access_token", authInfo.c());
            parameters.a("status", content);
            parameters.a("visible", "0");
            if (shareObj.equals("7") && !selectCheckbox.isChecked())
            {
            	com.sina.weibo.sdk.net.a_2.a ("https://api.weibo.com/2/statuses/update.json", parameters, "POST", requestListener);
            }
            else
            {
                parameters.a("pic", this.shareBitmap);
            	com.sina.weibo.sdk.net.a_2.a ("https://api.weibo.com/2/statuses/upload.json", parameters, "POST", requestListener);
            }
        }
        else
        {
            Toast.makeText(activeInstance, activeInstance.getResources().getString(R.string.wx_share_fail),
                    Toast.LENGTH_SHORT).show();
            activeInstance.finish();
        }
    }

    /**
     * <记录行为>
     */
    final void submitShareRecord()
    {
        if (sharePresenter == null)
        {
            // 进行网络请求的Presenter
            sharePresenter = new FeedbackSharePresenter(getApplicationContext(),
                    handler);
        }

        Bundle bundle = new Bundle();
        bundle.putString("timestamp", currentTimestamp());
        bundle.putString("shareChannel", "2");
        if (shareObj != null && "5".equals(shareObj))
        {
            bundle.putString("shareObj", "5");
        }
        else
        {
            bundle.putString("shareObj", "1");
            bundle.putString("objType", this.contentType);
        }
        sharePresenter.requestWithParams(bundle);
    }

    private String currentTimestamp()
    {
        // Gives 17 digits in local time, from year to milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
    
    final void downloadLogoImage(String logoUrl)
    {
        // 下载大图标
        readyToShare = true;
        if (logoUrl == null || !(logoUrl.startsWith("http://")))
        {
            return;
        }

        Bundle bundle = new Bundle();
        String filename = StorageUtil.imageFileName(logoUrl);
        if (filename != null)
        {
            // The field now holds the local target path, so loadBitmap and buildNoteImage read the
            // downloaded file from here.
            bigLogoUrl = StorageUtil.getImagesDir() + filename;

            if (!FileChecker.fileExists(bigLogoUrl))
            {
                if (NetworkManager.getInstance().isNetworkAvailable())
                {
                	// Cleared while the download runs and shown with the loading dialog.
                	readyToShare = false;
                	showLoading();
                	AbsPresenter presenter = new DownloadContentPresenter(this,
	                        handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
	                bundle.putString("url", logoUrl);
	                presenter.requestWithParams(bundle);
                }
            }
        }
    }
    
	@Override
	public void onBackClickListener()
	{
	    // Applies the same quit check as the back key to the title-bar back action, falling back
	    // to the superclass behaviour when no confirmation is needed.
	    String text = this.contentEdit.getText().toString().trim();
	    if ( !edited && text != null && text.length() > 0 )
	    {
	        showQuitDialog();
	    }
	    else
	    {
	        super.onBackClickListener();
	    }
	}

}
