/*
 * Shows another user's bookshelf, chosen by the msisdn extra, and lets the viewer follow or
 * unfollow that user and steal books from the shelf. onCreate registers a cover-update receiver,
 * reads the extras, builds the views and starts a BookShelfTask. Results come back through
 * onTaskResult, which branches on a task type (0 shelf, 1 book detail, 2 steal, 6 attention) and a
 * result code where 0 means success and 1 and 2 are network and JSON failures. A loaded shelf
 * fills the list, the recent-read line and the attention button; a book detail opens a bottom
 * steal dialog; a successful steal saves the book to the local shelf. The isCanceled flag, set on
 * leaving and in onDestroy, keeps a late detail result from opening the dialog, and cancelAllTasks
 * cancels whichever tasks are still referenced.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookCovers;
import com.obletec.bplusc.bookshelf.BookShelfAddTask;
import com.obletec.bplusc.bookshelf.BookShelfAdapter;
import com.obletec.bplusc.bookshelf.ShelfSelectionListener;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.stealbook.StealBookLoader;
import com.obletec.bplusc.reader.stealbook.model.AttentionProResult;
import com.obletec.bplusc.reader.stealbook.model.BookDetailData;
import com.obletec.bplusc.reader.stealbook.model.BookShelfData;
import com.obletec.bplusc.reader.stealbook.model.StatusInfo;
import com.obletec.bplusc.reader.stealbook.task.AttentionProTask;
import com.obletec.bplusc.reader.stealbook.task.BookDetailTask;
import com.obletec.bplusc.reader.stealbook.task.BookShelfTask;
import com.obletec.bplusc.reader.stealbook.task.StealBookTask;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.zensario.client.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements PullRefreshListener so the PullRefreshView built in initViews can call
 * pullRefreshStart. Fields without a modifier, such as shelfData, bookDetail, msisdn, stealDialog
 * and the task fields, are package-private, so other classes in this package can read or assign
 * them. The listener objects constructed with this activity are among those classes.
 */
public class OthersBookShelfActivity extends CMActivity implements PullRefreshListener {
    
    /**
     * Prefix used in every log line written by this activity, so its messages can be filtered
     * together.
     */
    private final String TAG = "OthersBookShelfActivity";

    /**
     * 控件 他人书架ListView
     */
    private ListView listView;

    /**
     * 控件，ListView的适配器
     */
    private BookShelfAdapter adapter;

    /**
     * 加载时显示的进度框
     */
    LoadingDialog loadingDialog;

    /**
     * 数据 他人书架书籍信息
     */
    BookShelfData shelfData;

    /**
     * 控件 书架拥有者的距离
     */
    private TextView distanceView;

    /**
     * 数据 书架拥有者的姓名
     */
    private String othersName;

    /**
     * 数据 书架拥有者的电话号码
     */
    String msisdn;

    /**
     * 数据 他人书架内的书籍
     */
    private List bookList;

    /**
     * 数据 他人书架内的每本书籍具体信息
     */
    BookDetailData bookDetail;

    /**
     * 控件 关注或取消关注的按钮
     */
    private Button attentionButton;

    /**
     * 数据 关注或取消关注返回的结果信息
     */
    private AttentionProResult attentionResult;

    /**
     * 任务 点击关注或取消关注按钮时的任务
     */
    AttentionProTask attentionTask;

    /**
     * 数据 偷书返回的结果信息
     */
    private StatusInfo stealResult;

    /**
     * 任务 点击偷书的任务
     */
    StealBookTask stealTask;

    /**
     * 控件 偷书的详细信息
     */
    Dialog stealDialog;

    /**
     * 任务 加载他人书架的任务
     */
    private BookShelfTask loadTask;

    /**
     * 任务 偷书时开始访问服务器的任务
     */
    BookDetailTask detailTask;

    /**
     * 书架是否可见的状态
     */
    private boolean isBookShelfVisible;

    /**
     * 界面是否已退出
     */
    private boolean isCanceled = false;

    /**
     * 控件 偷书内容填充
     */
    private View stealDialogView;

    /**
     * 控件 接口使用,返回他人书架的信息
     */
    private StealBookLoader itemParser;

    /**
     * 数据 是否需要加载logo的标志
     */
    private boolean isLogoLoadRequired = true;

    /**
     * @MethodName : onCreate
     * @Description : 完成他人书架Activity创建（初始化View和调用书架加载）
     * @param savedInstanceState
     * @return void
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set. Calling this
        // ahead of super.onCreate and setContentView keeps that order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stealbook_othersbookshelf_main);
        // Must follow setContentView and precede any menu key handling, so the window carries the
        // menu-key flag before the user can press the key.
        addMenuFlag();
        // Registered first and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerUpdateReceiver();

        // Must run before initViews, which reads bookList, othersName and distance as this method
        // sets them.
        readIntentExtras();
        initViews();

        // Relies on msisdn, which readIntentExtras has already set.
        loadOthersBookShelf();
    }

    private void addMenuFlag() {
        try {
            // The flag constant is looked up by name through reflection, so the code still runs on
            // platforms that lack it; there the exception is logged and the window is left
            // unchanged.
            Class<?> clazz = android.view.WindowManager.LayoutParams.class;
            Field field = clazz.getField("FLAG_NEEDS_MENU_KEY");
            // getInt(null) reads a static field, so no LayoutParams instance is needed.
            int value = field.getInt(null);
            getWindow().addFlags(value);
        } catch (Exception e) {
            Logger.error("xr", "[" + TAG + "] addMenu Exception = " + e);
        }
    }

    /**
     * @MethodName : loadOthersBookShelf
     * @Description : 启动任务，加载他人书架信息
     * @return void
     */
    private void loadOthersBookShelf() {
        // The spinner is shown before the task starts and is dismissed in onTaskResult under task
        // type 0, whatever the result code.
        showLoading();

        // A new task is created for every load. loadTask only keeps the latest one, so
        // cancelAllTasks cancels that one and no earlier load.
        loadTask = new BookShelfTask(OthersBookShelfActivity.this);
        loadTask.execute(msisdn);
    }

    /**
     * @MethodName : readIntentExtras
     * @Description : 读取从上一个Activity传过来的数据 （他人书架拥有者的名字、距离和电话号码）
     * @return void
     */
    private void readIntentExtras() {
        // Starts empty so the adapter built in initViews has a non-null list before any shelf data
        // arrives.
        bookList = new ArrayList();
        // The loader gets the application context rather than this activity.
        itemParser = new StealBookLoader(getApplicationContext());

        // Requires the launching intent to carry extras with the keys othersName, distance and
        // msisdn.
        Bundle bundle = getIntent().getExtras();
        // The cast expects a String value. Any other stored type would make the cast throw
        // ClassCastException.
        othersName = (String) bundle.get("othersName");
        distance = (String) bundle.get("distance");
        msisdn = bundle.getString("msisdn");
    }

    /**
     * @MethodName : initViews
     * @Description : 初始化书架列表、名字、距离和下拉刷新控件
     * @return void
     */
    private void initViews() {
        // The adapter is created here with the empty list, but it is not attached to listView
        // until initBookShelf finds a visible shelf.
        adapter = new BookShelfAdapter(OthersBookShelfActivity.this, bookList,
                bookShelfCallback);

        listView = (ListView) findViewById(R.id.stealbook_other_book_shelf_listview);
        // Keeps the list from taking focus.
        listView.setFocusable(false);

        nameView = (TextView) findViewById(R.id.stealbook_others_bookshelf_name);
        nameView.setText(othersName);
        
        distanceView = (TextView) findViewById(R.id.stealbook_others_bookshelf_distance);
        distanceView.setText(distance);
        
        // Everything in this layout is removed and replaced by the PullRefreshView that wraps
        // listView.
        RelativeLayout mListLayout = (RelativeLayout) findViewById(R.id.stealbook_other_book_shelf_layout);
        mListLayout.removeAllViews();

        // The activity is passed as the PullRefreshListener, so a pull gesture reaches
        // pullRefreshStart.
        pullRefreshView = new PullRefreshView(OthersBookShelfActivity.this,
                listView, this);
        
        mListLayout.addView(pullRefreshView);
    }

    /**
     * @MethodName : showLoading
     * @Description : 显示读取网络时的圆形进度条
     * @return void
     */
    final void showLoading() {
        // Any earlier dialog is dismissed and dropped first, so the activity only ever references
        // one loading dialog.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }

        loadingDialog = new LoadingDialog(OthersBookShelfActivity.this, false);
        // 设置进度条的消失监听器
        loadingDialog
                .setCancelListener(new OthersBookShelfDialogCancelListener(OthersBookShelfActivity.this));
        loadingDialog.showDialog();
    }

    /**
     * @MethodName : dismissLoading
     * @Description : 隐藏正在显示的圆形进度条
     * @return void
     */
    public void dismissLoading() {
        // Only a dialog that is still showing is dismissed and cleared. A non-null dialog that is
        // no longer showing keeps its reference until the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    /**
     * @MethodName : onTaskResult
     * @Description : 结果的回调
     * @param taskType
     *            类型
     * @param code
     *            结果代码
     * @param data
     *            附加数据
     * @return void
     */
    public void onTaskResult(int taskType, int code, Object data) {
        // Task types 0, 1, 2 and 6 are handled. Within each, code 0 carries the parsed result in
        // data, 1 is a network failure, 2 is a JSON failure, and type 1 adds code 3, whose data is
        // a message String.
        Logger.debug("xr", "[" + TAG + "] onTaskResult");
        
        switch (taskType) {
            case 0: {
                Logger.debug("xr", "[" + TAG + "] onTaskResult OTHERS_BOOK_SHELF_TASK code = " + code);
                
                // The spinner is hidden and the refresh view is updated for every shelf result,
                // before the code is checked, so neither is left pending after a failure.
                dismissLoading();
                setRefreshing(true);

                // 是否需要消失菜单和恢复当前的listview
                if (isNeedDismissPopWindow) {
                    Logger.debug("xr", "[" + TAG + "] onTaskResult isNeedDismissPopWindow");
                    
                    resetAdapter();
                    isNeedDismissPopWindow = false;
                }
                
                switch (code) {
                    case 0: {
                        // On code 0 the data must be a BookShelfData. The three init methods that
                        // follow all read this field.
                        shelfData = (BookShelfData) data;
                        initBookShelf();
                        initRecentRead();
                        initAttentionButton();
                        break;
                    }

                    case 1: {
                        Logger.error("xr", "[" + TAG + "] onTaskResult CODE_EXCEPTION_IO");
                        
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();                                                
                        // A failed shelf load closes the screen. This includes a failed
                        // pull-to-refresh, not only the first load.
                        finish();
                        break;
                    }

                    case 2: {
                        Logger.error("xr", "[" + TAG + "] onTaskResultjson CODE_EXCEPTION_JSON");
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.stealbook_exception_json_fail,
                                Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }

                    default: {
                        break;
                    }
                }

                break;
            }

            case 1: {
                Logger.debug("xr", "[" + TAG + "] onTaskResult OTHERS_BOOK_DETAIL_TASK code = " + code);
                switch (code) {
                    case 0: {
                        // The spinner is not dismissed here; showStealDialog dismisses it in both
                        // of its branches.
                        bookDetail = (BookDetailData) data;
                        showStealDialog();
                        break;
                    }

                    case 1: {
                        dismissLoading();
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 2: {
                        dismissLoading();
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.stealbook_exception_json_fail,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 3: {
                        dismissLoading();
                        // For code 3 the data is the message text itself and is shown as it is.
                        Toast.makeText(OthersBookShelfActivity.this, (String) data,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    default: {
                        break;
                    }
                }

                break;
            }

            case 2: {
                Logger.debug("xr", "[" + TAG + "] onTaskResult OTHERS_BOOK_STEAL_BOOK_TASK code = " + code);
                
                // Steal and attention results dismiss the spinner before the code is checked, so
                // every code clears it.
                dismissLoading();
                
                switch (code) {
                    case 0: {
                        stealResult = (StatusInfo) data;
                        showStealResult();
                        break;
                    }

                    case 1: {
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 2: {
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.stealbook_exception_json_fail,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    default: {
                        break;
                    }
                }

                break;
            }

            case 6: {
                Logger.debug("xr", "[" + TAG + "] onTaskResult ATTENTION_PRO_TASK code = " + code);
                
                dismissLoading();

                switch (code) {
                    case 0: {
                        attentionResult = (AttentionProResult) data;
                        showAttentionResult();
                        break;
                    }

                    case 1: {
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 2: {
                        Toast.makeText(OthersBookShelfActivity.this,
                                R.string.stealbook_attention_pro_fail,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    default: {
                        break;
                    }
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * @MethodName : initBookShelf
     * @Description : 设置他人书架全部内容
     * @return void
     */
    private void initBookShelf() {
        // Only a non-null, empty list shows the no-book toast. A null bookMarkList falls through
        // to the visibility check.
        if (shelfData.bookMarkList != null && shelfData.bookMarkList.size() == 0) {
            Toast.makeText(OthersBookShelfActivity.this,
                    R.string.stealbook_no_book,
                    Toast.LENGTH_LONG).show();
        } else
        {
            // status = 1表示他人书架放出
            if ("1".equals(shelfData.bookShelfVisible)) {
                Logger.debug("xr", "[" + TAG + "] initBookShelf bookShelfVisible");
                
                // bookList is replaced with the loader's output. refreshBookShelf later pushes
                // this same list back into the adapter.
                bookList = itemParser.load(shelfData.bookMarkList);
                isBookShelfVisible = true;
                
                // The visibility flag is passed to the adapter along with the list.
                adapter.setItems(bookList, isBookShelfVisible);
                listView.setAdapter(adapter);
                
                // 呼吸偷书
                showRandomBook();

            } else // 该书架尚未放出
            {
                Toast.makeText(OthersBookShelfActivity.this,
                        R.string.stealbook_toast_bookshelf_invisible, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * @MethodName : refreshBookShelf
     * @Description : 刷新他人书架内容
     * @return void
     */
    public void refreshBookShelf() {
        // Re-sends the current list and visibility to the adapter and redraws it. If the adapter
        // does not exist yet, nothing is redrawn.
        if (adapter != null) {
            adapter.setItems(bookList, isBookShelfVisible);
            adapter.notifyDataSetChanged();
        }

        // 偷书详情框正在显示且封面尚未加载时，重新设置封面
        if ((stealDialog != null) && (stealDialog.isShowing())) {
            // A retry only happens while the steal dialog is showing and the cover has not been
            // set yet. bookDetail is always assigned before a dialog is created, so it is
            // available here.
            if (isLogoLoadRequired) {
                setBookLogo(bookDetail.bigLogo);
            }
        }
    }

    /**
     * @MethodName : showRandomBook
     * @Description : 开启呼吸偷书
     * @return void
     */
    private void showRandomBook() {
        // The pick is limited to the first six items. With 10 books len becomes 6 and the index is
        // 0 to 5; with 3 books the index is 0 to 2.
        int len = bookList.size();
        final int hashSize = 6;
        len = len < hashSize ? len : hashSize;
        
        Random random = new Random();
        // Random.nextInt requires a positive bound, so bookList must not be empty here; nextInt(0)
        // throws IllegalArgumentException.
        int randSeed = random.nextInt(len);
        adapter.setAnimPosition(randSeed);
        // The chosen position is set before animation is turned on. resetAdapter turns it off
        // again through setAnimCancelled.
        adapter.setAnimEnabled(true);
        
    }

    /**
     * @MethodName : registerUpdateReceiver
     * @Description : 注册数据更新的广播
     * @return void
     */
    private void registerUpdateReceiver() {
        // The action name is the prefix joined to the suffix,
        // "action_localbookshelf_update_imagecom.zensario.client"; a sender must use exactly this
        // string.
        final String ACTION_STRING = "action_localbookshelf_update_";
        // The prefix and suffix are concatenated with no separator.
        final String IMAGE_COM = "imagecom.zensario.client";
        IntentFilter upLoadFilter = new IntentFilter();
        upLoadFilter.addAction(ACTION_STRING + IMAGE_COM);
        
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(updateReceiver, upLoadFilter);
    }

    /**
     * @MethodName : initRecentRead
     * @Description : 设置最近阅读的文字
     * @return void
     */
    private void initRecentRead() {
        TextView titleTV = (TextView) findViewById(R.id.stealbook_others_bookshelf_recent_read);
                
        // An empty name shows the no-recent-read text. Any other name is shown after the
        // recently-read label.
        if (("").equals(shelfData.recentlyReadBookName)) {
            titleTV.setText(getResources().getString(R.string.stealbook_no_recently_read));
        } else {
            String newReading = getResources().getString(R.string.stealbook_recently_read)
                    + shelfData.recentlyReadBookName;
            titleTV.setText(newReading);
        }

        // The line is clickable only when a recently-read URL is present. With an empty URL the
        // click listener from an earlier load stays attached, but clicks are disabled.
        if (!("").equals(shelfData.recentlyReadBookUrl)) {
            titleTV.setClickable(true);
            titleTV.setOnClickListener(new BookStoreLinkClickListener(OthersBookShelfActivity.this));
        } else {
            titleTV.setClickable(false);
        }
    }

    /**
     * @MethodName : initAttentionButton
     * @Description : 设置关注和取消关注的按钮
     * @return void
     */
    private void initAttentionButton() {
        attentionButton = (Button) findViewById(R.id.stealbook_others_bookshelf_attention_btn);
        Logger.debug("xr", "[" + TAG + "] initAttentionButton");

        // "1" shows the followed drawable and "0" the not-followed one. Any other value leaves the
        // button's visibility and background as they were, but the click listener below is still
        // attached.
        if ("1".equals(shelfData.attentionRelation)) {
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_attention_click));
        } else if ("0".equals(shelfData.attentionRelation)) {
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_no_attention_click));
        }

        // The click listener is set again on every shelf load, replacing the previous one.
        attentionButton.setOnClickListener(new StealSearchClickListener(OthersBookShelfActivity.this));
    }

    /**
     * @MethodName : showAttentionResult
     * @Description : 点击关注或取消关注之后的显示
     * @return void
     */
    private void showAttentionResult() {
        Logger.debug("xr", "[" + TAG + "] showAttentionProResult");
        
        // resultCode "0" means the toggle succeeded. The new drawable is chosen from the relation
        // before the toggle: if shelfData.attentionRelation was "1", the user just unfollowed and
        // the not-followed drawable is shown.
        if ("0".equals(attentionResult.resultCode)) {
            if ("1".equals(shelfData.attentionRelation)) {
                attentionButton
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_no_attention_click));
                
                // A blank server description is replaced with a local success text. The toast at
                // the end of this method then always has a message to show.
                if ("".equals(attentionResult.resultDesc)) // 如果解析结果为空
                {
                    attentionResult.resultDesc = getResources().getString(R.string.stealbook_cancel_attention_success);
                }
                
            } else {
                attentionButton
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_attention_click));

                if ("".equals(attentionResult.resultDesc)) // 如果解析结果为空
                {
                    attentionResult.resultDesc = getResources().getString(R.string.stealbook_pay_attention_success);
                }
            }

            // After a successful toggle the shelf is reloaded, so shelfData.attentionRelation and
            // the button match the server again. This also shows the loading spinner.
            loadOthersBookShelf();

        } else {
            // On failure the button is left as it was, and a blank description is replaced with
            // the generic failure text.
            if ("".equals(attentionResult.resultDesc)) // 如果解析结果为空
            {
                attentionResult.resultDesc = getResources().getString(R.string.stealbook_attention_pro_fail);
            }
        }
        Toast.makeText(OthersBookShelfActivity.this,
                attentionResult.resultDesc, Toast.LENGTH_LONG).show();
    }

    /**
     * @MethodName : showStealDialog
     * @Description : 偷书之前的图书信息的详情
     * @return void
     */
    private void showStealDialog() {
        Logger.debug("xr", "[" + TAG + "] setDialog 1");
        
        // Stealing is offered only when isStealed is "1" and both contentId and catalogId are
        // non-empty. If any of the three fails, a cannot-steal toast is shown instead.
        if (("1").equals(bookDetail.isStealed) && !"".equals(bookDetail.contentId) && !"".equals(bookDetail.catalogId))
                            {
            // Any earlier steal dialog is dismissed so only one stays on screen.
            if (null != stealDialog) {
                Logger.debug("xr", "[" + TAG + "] setDialog 2 null != mAddtoBookshelfalertDialog");

                stealDialog.dismiss();
                stealDialog = null;
            }

            stealDialogView = LayoutInflater.from(OthersBookShelfActivity.this).inflate(
                    R.layout.stealbook_steal_dialog, null);

            Button stealButton = (Button) stealDialogView.findViewById(R.id.stealbook_steal_button);
            // The steal button uses the shared stealClickListener. That listener is created once
            // per activity, not once per dialog.
            stealButton.setOnClickListener(stealClickListener);
            
            TextView timesView = (TextView) stealDialogView
                    .findViewById(R.id.stealbook_stolen_times);
            timesView.setText(String.format(getString(R.string.stealbook_stolen_times),
                    bookDetail.stolenTimes));
            TextView bookTitle = (TextView) stealDialogView.findViewById(R.id.stealbook_booktitle);
            bookTitle.setText(bookDetail.contentName);
            TextView authorView = (TextView) stealDialogView.findViewById(R.id.stealbook_author);
            authorView.setText(String.format(getString(R.string.stealbook_author), bookDetail.author));

            TextView detailContent = (TextView) stealDialogView
                    .findViewById(R.id.stealbook_description_content);
            detailContent.setText(bookDetail.description);

            TextView note = (TextView) stealDialogView.findViewById(R.id.stealbook_note);

            // The two counts are wrapped in bold font tags before formatting. Html.fromHtml then
            // turns that markup into styled spans for the note.
            String newDes = String.format(getString(R.string.stealbook_note), "<font color='0xfc6c21'><b>"
                    + bookDetail.availableChapters + "</b></font>", "<font color='0xfc6c21'><b>"
                    + bookDetail.availableDays + "</b></font>");

            Spanned result = Html.fromHtml(newDes);
            note.setText(result);

            // The flag is reset before the cover lookup. setBookLogo clears it only when a bitmap
            // is decoded, so refreshBookShelf retries the cover only while it is still missing.
            isLogoLoadRequired = true;
            setBookLogo(bookDetail.bigLogo);            
            stealDialog = new Dialog(OthersBookShelfActivity.this, R.style.steal_detail_dialog);
            stealDialog.setCanceledOnTouchOutside(true);

            // The loading spinner that the detail task left open is closed here, just before the
            // dialog can appear.
            dismissLoading();
            Logger.debug("xr", "[" + TAG + "] setDialog 3 isCanceled = " + isCanceled);
            
            // If the user has already left the screen, the dialog is built but never shown.
            if (!isCanceled) {
                stealDialog.show();
            }
                                    
            // The window is given full width, its content, bottom gravity and an animation style.
            // This happens after show(), on the window of the dialog created above.
            Window window = stealDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            
            window.setContentView(stealDialogView);
            
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle);

        } else {
            dismissLoading();
            Toast.makeText(OthersBookShelfActivity.this,
                    R.string.stealbook_toast_cannot_steal,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showStealResult() {
        // stealResult.code must be a decimal integer; anything else makes parseInt throw
        // NumberFormatException.
        int returnCode = Integer.parseInt(stealResult.code);

        switch (returnCode) {
            // Codes 2800, 29080 and 29081 count as a successful steal. Each saves the book through
            // addBookToShelf and then shows the success toast or the server's text.
            case 2800: {
                addBookToShelf();
                
                // A desc of "-1" stands for no server text, so the local string is shown instead.
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                                    
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 29080: {
                addBookToShelf();
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 29081: {
                addBookToShelf();
                
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                    
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            // Codes 1001, 20003 and 29082 to 29085 count as failures. Each shows the steal-fail
            // toast or the server's text, and nothing is added to the shelf.
            case 1001: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                                    
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 20003: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 29082: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 29083: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 29084: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            case 29085: {
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    Toast.makeText(OthersBookShelfActivity.this,
                            R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }

            default: {
                // An unlisted code with no server text shows a fixed string followed by the code
                // in parentheses. For example, code 4000 produces that string followed by
                // "(4000)".
                if ("-1".equals(stealResult.desc)) // 没有desc
                {
                    String resultString = "2131363127";
                    StringBuffer sbf = new StringBuffer(resultString);
                    sbf.append("(");
                    sbf.append(returnCode);
                    sbf.append(")");
                    
                    resultString = sbf.toString();
                    Toast.makeText(OthersBookShelfActivity.this, resultString, Toast.LENGTH_LONG).show();
                    
                } else {
                    Toast.makeText(OthersBookShelfActivity.this,
                            stealResult.desc, Toast.LENGTH_LONG).show();
                }
                
                break;
            }
        }
    }

    final void addBookToShelf() {
        // All book fields come from bookDetail, so this must run after a detail result has been
        // stored.
        BookmarkShelfDao bookmarkDao = BookmarkShelfDao.getInstance();

        String ibookId = "";
        String catid = bookDetail.catalogId;

        ibookId = bookDetail.contentId;
        String name = bookDetail.contentName;

        String coverUrl = bookDetail.bigLogo;

        String author = bookDetail.author;
        // A book that is already downloaded or already on the shelf is not added again; only a
        // short toast is shown.
        if ((isDownloadedBook(ibookId))
                || (BookmarkShelfDao.getInstance().isOnShelf(ibookId))) {
            Toast.makeText(
                    OthersBookShelfActivity.this,
                    getString(R.string.abstract_addshelfbookmark_has_exist),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The server-side add is sent only when a network is available and the user is logged
            // in. The local saveBookWithSteal below runs in every case that reaches this branch.
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                if (LoginModel.isLoggedIn()) {
                    BookShelfAddTask bookshelfAdd = new BookShelfAddTask(
                            OthersBookShelfActivity.this);
                    bookshelfAdd.addBook(getApplicationContext(), null, ibookId, 0,
                            catid, true);
                }
            }
            bookmarkDao.saveBookWithSteal(ibookId, name, 1, catid, "", "",
                    coverUrl, 0, "0%", author, 0, 1);
        }
    }

    /**
     * @MethodName : isDownloadedBook
     * @Description : 判断要添加的书籍是否已下载
     * @param ibookId
     *            书籍的id
     * @return true:已下载 false：未下载
     */
    private boolean isDownloadedBook(String ibookId) {
        // Any download record found for the id, including one returned by the fascicle lookup,
        // counts as downloaded.
        boolean isDownloaded = false;
        DownloadTask bookTask = DownloadDAO.getInstance()
                .getDownloadWithFascicles(ibookId);
        if (bookTask != null) {
            isDownloaded = true;
            Logger.debug("OthersBookShelfActivity", " is downloaded book");
        }
        return isDownloaded;
    }

    /**
     * stealDialogView must already be inflated. showStealDialog inflates it before calling this,
     * and refreshBookShelf calls this only while the dialog is showing.
     */
    private void setBookLogo(String coverUrl) {
        DownloadTask dt = new DownloadTask();
        dt.author = coverUrl;

        // The cover URL is placed on a throwaway DownloadTask because localCoverPath takes a task
        // rather than a URL.
        String filePath = BookCovers.localCoverPath(dt);

        Logger.debug("xr", "[" + TAG + "] setBookLogo logoPath = " + filePath);

        // If there is no local file, or the file cannot be decoded, isLogoLoadRequired stays true,
        // so a later cover-update broadcast can fill in the image through refreshBookShelf.
        if (null != filePath) {
            Bitmap b = BitmapFactory.decodeFile(filePath);
            if (null != b) {
                isLogoLoadRequired = false;

                ImageView bookLogo = (ImageView) stealDialogView
                        .findViewById(R.id.stealbook_bigLogo);
                bookLogo.setImageBitmap(b);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of MENU and BACK is handled here, and both return true. Their key-up
        // events and all other keys go to super.dispatchKeyEvent.
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every menu press builds a new panel.
            showPopupMenu();

            // The panel is added only when it has no parent. Adding a view that is already
            // attached to the window manager throws.
            if (popupMenu.getParent() == null) {
                windowManager.addView(popupMenu, popupLayoutParams);
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug("xr", "[" + TAG + "] dispatchKeyEvent KEYCODE_BACK");
            
            // Sets isCanceled first, so a detail result that arrives late will not show the
            // dialog. The animation and popup are then reset and every stored task is cancelled
            // before finishing.
            isCanceled = true;
            resetAdapter();
            cancelAllTasks();
            finish();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * @MethodName : resetAdapter
     * @Description : 关闭弹出框并取消呼吸偷书的动画
     * @return void
     */
    private void resetAdapter() {
        // Closes the adapter's popup and stops the breathing animation that showRandomBook
        // started. It is used both when leaving and when a refreshed shelf arrives.
        if (adapter != null) {
            adapter.dismissPopWindow();
            adapter.setAnimCancelled(true);
        }
    }

    /**
     * 下拉刷新的监听器，网络可用时重新加载书架
     */
    @Override
    public void pullRefreshStart() {
        // Without a network the refresh indicator is reset at once and a toast is shown. No task
        // is started in that case.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            setRefreshing(false);
            Toast.makeText(OthersBookShelfActivity.this,
                    R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Unlike retryLoad, no loading spinner is shown, because the pull-refresh view shows
            // its own progress.
            loadTask = new BookShelfTask(OthersBookShelfActivity.this);
            loadTask.execute(msisdn);
            
            // Makes the coming shelf result close the adapter's popup and cancel its animation
            // before the list is rebuilt.
            isNeedDismissPopWindow = true;
        }
    }

    /**
     * @MethodName : setRefreshing
     * @Description : 通知下拉刷新控件更新状态
     * @param scrolling
     * @return void
     */
    public void setRefreshing(boolean scrolling) {
        // Does nothing if the refresh view has not been built yet.
        if (pullRefreshView != null) {
            pullRefreshView.setRefreshState(scrolling);
        }
    }

    /**
     * @MethodName : showPopupMenu
     * @Description : 菜单显示的设置
     * @return void
     */
    private void showPopupMenu() {
        // Any previous panel is released and dropped, so the next block always builds a fresh one.
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }

        if (popupMenu == null) {
            popupConfig = new PopupMenuConfig();
            // The panel's mode depends on whether the night theme is on. The config's icons,
            // titles and ids are then taken in that mode.
            if (!PreferenceStore.isNightTheme()) {
                popupConfig.setMode(77);
            } else {
                popupConfig.setMode(91);
            }
            popupMenu = new CenterMenuPanel(OthersBookShelfActivity.this,
                    popupConfig.getItemIcons(), popupConfig.getItemTitles(),
                    popupConfig.getItemIds());

            popupMenu.setVisibility(View.VISIBLE);

            windowManager = getWindowManager();
            popupMenu.setWindowManager(windowManager);

            // Full screen width and wrapped height. The remaining constructor arguments are x and
            // y offsets of 0, then the window type, the flags and the pixel format, given as raw
            // integers.
            popupLayoutParams = new WindowManager.LayoutParams(
                    ScreenUtil.getScreenWidth(OthersBookShelfActivity.this),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    1000,
                    135168,
                    -2);

            popupLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // Item clicks go to menuClickListener, which is created once per activity.
            popupMenu.setOnItemClickListener(menuClickListener);

        }
    }

    /**
     * @MethodName : retryLoad
     * @Description : 重新尝试在网络上加载书架
     * @return void
     */
    final void retryLoad() {
        // Without a network only a toast is shown. Otherwise this works like pullRefreshStart, but
        // it also shows the loading spinner.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
        } else {
            showLoading();

            loadTask = new BookShelfTask(OthersBookShelfActivity.this);
            loadTask.execute(msisdn);
            isNeedDismissPopWindow = true;
        }
    }
    
    @Override
    public void onBackClickListener() {
        Logger.debug("xr", "[" + TAG + "] onBackClickListener");

        // Does the same steps as the back key in dispatchKeyEvent before handing control to the
        // parent class.
        isCanceled = true;
        resetAdapter();
        cancelAllTasks();
        super.onBackClickListener();
    }
    
    @Override
    public void onBookStoreClickListener() {
        Logger.debug("xr", "[" + TAG + "] onBookStoreClickListener");

        // Like back navigation, this marks the screen as left, resets the adapter and cancels the
        // tasks before the parent class handles the book-store action.
        isCanceled = true;
        resetAdapter();
        cancelAllTasks();
        super.onBookStoreClickListener();
    }
    
    /**
     * @MethodName : cancelAllTasks
     * @Description : 关闭所有的后台任务
     * @return void
     */
    private void cancelAllTasks() {
        // cancel(true) is called on each stored task that is non-null. A task that has already
        // finished is still cancelled here, as long as its reference was kept.
        Logger.debug("xr", "[" + TAG + "] cancelAllTask");
        
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (detailTask != null) {
            detailTask.cancel(true);
        }

        if (stealTask != null) {
            stealTask.cancel(true);
        }

        if (attentionTask != null) {
            attentionTask.cancel(true);
        }
    }

    /**
     * @MethodName : onDestroy
     * @Description : 关闭Activity对应的注册的事件
     * @return void
     */
    @Override
    public void onDestroy() {
        // Sets isCanceled so any callback that comes after destruction will not show the steal
        // dialog. It also unregisters the receiver that registerUpdateReceiver added in onCreate.
        isCanceled = true;
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * 书架图片更新的广播监听
     */
    private BroadcastReceiver updateReceiver = new LocalBookshelfUpdateReceiver(this);

    /**
     * 是否需要消失菜单和恢复当前的listview
     */
    private boolean isNeedDismissPopWindow = false;

    /**
     * 菜单使用的WindowManager
     */
    private WindowManager windowManager;

    /**
     * 菜单的布局参数
     */
    private WindowManager.LayoutParams popupLayoutParams;

    /**
     * 控件 书架拥有者名字的TextView
     */
    private TextView nameView;

    /**
     * 菜单 显示用的菜单
     */
    CenterMenuPanel popupMenu;

    /**
     * 菜单的设置
     */
    private PopupMenuConfig popupConfig;

    /**
     * 普通菜单的点击事件
     */
    protected View.OnClickListener menuClickListener = new OthersBookShelfMenuClickListener(this);
    
    /**
     * 下拉刷新的控件
     */
    private PullRefreshView pullRefreshView;
    
    /**
     * 呼吸偷书的回调
     */
    public ShelfSelectionListener bookShelfCallback = new 
            OthersBookShelfItemListener(this);

    /**
     * 偷书按钮的点击监听器
     */
    private View.OnClickListener stealClickListener = new StealButtonClickListener(OthersBookShelfActivity.this);

    /**
     * 控件 书架拥有者到此的距离信息
     */
    private String distance;
}
