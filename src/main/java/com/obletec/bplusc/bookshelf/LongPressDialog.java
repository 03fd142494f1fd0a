/*
 * Shows a full-width, untitled long-press menu for one shelf item, with its cover, name, summary
 * and reading progress, and share, classify and delete rows. The views are built in onCreate
 * through initDialog. Each row's click goes to a small listener class that calls back into the
 * package-private show and track methods here. The delete flow reaches the folder listener given
 * at construction through FolderCallback, and the folder picker gets that listener directly. The
 * share and classify rows are hidden by file type, network state and item.type.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.FolderCreateDialog;
import com.obletec.bplusc.bookshelf.folder.FolderListener;
import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class LongPressDialog extends Dialog {

    private Context context;

    private ShelfItem item;

    private ShareDialog shareDialog;

    /**
     * Package-private so FolderCallback can reach it. It receives onFolderChanged when the delete
     * flow dismisses, and it is handed to FolderSelectDialog.
     */
    FolderListener folderCallback;

    protected View.OnClickListener shareListener = new ShareClickListener(this);

    protected View.OnClickListener classifyListener = new ClassifyClickListener(this);

    protected View.OnClickListener deleteListener = new DeleteClickListener(this);

    protected View.OnClickListener cancelListener = new CancelClickListener(this);

    public LongPressDialog(Context argContext, ShelfItem argItem,
            FolderListener argFolderCallback) {
        super(argContext);
        context = argContext;
        item = argItem;
        folderCallback = argFolderCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show, so the views and window settings are built then,
        // not in the constructor.
        initDialog();
    }

    private void initDialog() {
        // A touch outside closes the dialog; DialogKeyListener consumes the search key.
        setCanceledOnTouchOutside(true);
        setKeyListener();
        bindViews();
    }

    private void setKeyListener() {
        setOnKeyListener(new DialogKeyListener(this));
    }

    @SuppressWarnings("deprecation")
    private void bindViews() {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // The content width is the screen width in pixels, and the window is widened to match its
        // parent, so the menu spans the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout dialogView = (LinearLayout)inflater.inflate(
                R.layout.local_book_detial_dialog, null);
        ImageView shareImage = (ImageView)dialogView
                .findViewById(R.id.share_image);
        ImageView folderImage = (ImageView)dialogView
                .findViewById(R.id.folder_image);
        ImageView deleteImage = (ImageView)dialogView
                .findViewById(R.id.image);
        LinearLayout shareLayout = (LinearLayout)dialogView.findViewById(R.id.share_layout);
        LinearLayout categoryLayout = (LinearLayout)dialogView.findViewById(R.id.folder_layout);
        
        // isDocumentFile calls contains on chapterId, so a null id throws. Document files lose the
        // share row whatever the network state; other items lose it only when offline.
        if (isDocumentFile(item.downloadData.chapterId)) {
        	shareLayout.setVisibility(View.GONE);
        }else if (!NetworkManager.getInstance().isNetworkAvailable()) {
            //无网状态不显示分享按钮
            shareLayout.setVisibility(View.GONE);
        }
        
        // Types 1 and 6 hide the whole folder row; the classify label is hidden separately below,
        // for type 1 only.
        if(item.type==1 || item.type==6){
        	categoryLayout.setVisibility(View.GONE);
        }
        
        
        Drawable shareDrawable = ResourceManager.getDrawable(R.drawable.share_image);
        // All three icons are sized from the share icon's intrinsic size. A width up to 320 px
        // halves it, below 720 uses two thirds, above 800 uses 1.5 times, and 720 to 800 keeps it.
        // Example: at width 480 a 96 px icon becomes 96*2/3 = 64 px; integer division also turns
        // 97 into 64.
        if (dm.widthPixels <= 320) {
            // One LayoutParams object is set on all three icons, so they always share a size.
            ViewGroup.LayoutParams p = shareImage.getLayoutParams();
            p.height = shareDrawable.getIntrinsicHeight() / 2;
            p.width = shareDrawable.getIntrinsicWidth() / 2;
            shareImage.setLayoutParams(p);
            folderImage.setLayoutParams(p);
            deleteImage.setLayoutParams(p);
        } else if (dm.widthPixels < 720) {
            ViewGroup.LayoutParams p = shareImage.getLayoutParams();
            p.height = shareDrawable.getIntrinsicHeight() * 2 / 3;
            p.width = shareDrawable.getIntrinsicWidth() * 2 / 3;
            shareImage.setLayoutParams(p);
            folderImage.setLayoutParams(p);
            deleteImage.setLayoutParams(p);
        } else if (dm.widthPixels > 800) {
            ViewGroup.LayoutParams p = shareImage.getLayoutParams();
            p.height = shareDrawable.getIntrinsicHeight() * 3 / 2;
            p.width = shareDrawable.getIntrinsicWidth() * 3 / 2;
            shareImage.setLayoutParams(p);
            folderImage.setLayoutParams(p);
            deleteImage.setLayoutParams(p);
        }else{
            ViewGroup.LayoutParams p = shareImage.getLayoutParams();
            p.height = shareDrawable.getIntrinsicHeight();
            p.width = shareDrawable.getIntrinsicWidth();
            shareImage.setLayoutParams(p);
            folderImage.setLayoutParams(p);
            deleteImage.setLayoutParams(p);
        }

        // Android requires window features to be requested before setContentView; after it,
        // requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView, params);

        TextView tvAuthor = (TextView)dialogView.findViewById(R.id.author);
        tvAuthor.setTextColor(ResourceManager.getColorResource(R.color.gray));
        TextView tvBookName = (TextView)dialogView.findViewById(R.id.bookname);
        tvBookName.setTextColor(ResourceManager
                .getColorResource(R.color.black));

        ImageView pic = (ImageView)dialogView.findViewById(R.id.picture);
        pic.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // With an empty author field the image comes from BookCovers, keyed by chapterId and
        // bookId. Otherwise BookImageCache looks up a path from the author value, and a missing
        // path falls back to the BookCovers drawable.
        if (StringUtils.isEmpty(item.downloadData.author)) {
            if (null != item.downloadData.downloadUrl) {
                String imagePath = BookCovers
                        .localCoverPath(item.downloadData);
                if (null == imagePath) {
                    Drawable image = BookCovers.coverDrawable(
                            item.downloadData.chapterId,
                            item.downloadData.bookId);
                    pic.setImageDrawable(image);
                } else {
                    pic.setImageURI(Uri.parse(imagePath));
                    if (null != pic.getDrawable()) {
                        Drawable coverDrawable = BookCovers.coverDrawable(
                                item.downloadData.chapterId,
                                item.downloadData.bookId);
                        pic.setImageDrawable(coverDrawable);
                    } else {
                        Drawable image = BookCovers.coverDrawable(
                                item.downloadData.chapterId,
                                item.downloadData.bookId);
                        pic.setImageDrawable(image);
                    }
                }
            } else {
                Drawable image = BookCovers.coverDrawable(
                        item.downloadData.chapterId, item.downloadData.bookId);
                pic.setImageDrawable(image);
            }
        } else {
            String imagePath = BookImageCache
                    .imagePathOf(item.downloadData.author);
            if (null != imagePath) {
                pic.setImageURI(Uri.parse(imagePath));
            } else {
                Drawable image = BookCovers.coverDrawable(
                        item.downloadData.chapterId, item.downloadData.bookId);
                pic.setImageDrawable(image);
            }
        }

        LinearLayout progressLayout = (LinearLayout)dialogView
                .findViewById(R.id.progress_layout);
        TextView tvReadTitle = (TextView)dialogView
                .findViewById(R.id.progress_title);
        tvReadTitle.setTextColor(ResourceManager.getColorResource(R.color.gray));
        TextView tvReadProgress = (TextView)dialogView
                .findViewById(R.id.progress_text);
        LinearLayout deleteLayout = (LinearLayout)dialogView
                .findViewById(R.id.delete_layout);
        TextView tvdelete = (TextView)dialogView.findViewById(R.id.delete);
        tvdelete.setTextColor(ResourceManager.getColorResource(R.color.black));
        TextView tvclassify = (TextView)dialogView.findViewById(R.id.classify);
        tvclassify
                .setTextColor(ResourceManager.getColorResource(R.color.black));
        TextView tvshare = (TextView)dialogView.findViewById(R.id.share);
        tvshare.setTextColor(ResourceManager.getColorResource(R.color.black));
        shareLayout.setOnClickListener(shareListener);
        
        if(item.type==1){
        	tvclassify.setVisibility(View.GONE);
        }else{
        	tvclassify.setVisibility(View.VISIBLE);
        }
        
        categoryLayout.setOnClickListener(classifyListener);

        deleteLayout.setOnClickListener(deleteListener);

        // The summary is shown only when it is non-empty and BookTypeChecker does not treat
        // chapterId as a file type; the author view stays visible either way, blank in the second
        // case.
        String summary = item.downloadData.summary;
        if (!StringUtils.isEmpty(summary)
                && !BookTypeChecker.isFileType(item.downloadData.chapterId)) {
            tvAuthor.setText(summary);
            tvAuthor.setVisibility(View.VISIBLE);
        } else {
            tvAuthor.setText("");
            tvAuthor.setVisibility(View.VISIBLE);
        }

        // bookId supplies the title text.
        String bookName = item.downloadData.bookId;
        if (StringUtils.isEmpty(bookName)) {
            tvAuthor.setText("");
            tvAuthor.setVisibility(View.VISIBLE);
        } else {
            tvBookName.setText(bookName);
        }

        // Progress text is chosen in order: a non-empty md5 is shown as is. Otherwise position -1
        // shows "0.0%". Otherwise only chapterId "1" with a non-null sortKey shows that sortKey,
        // and every other case hides the progress row.
        if (StringUtils.isEmpty(item.downloadData.md5)) {
            if (item.downloadData.position == -1) {
                tvReadProgress.setText("0.0%");
                progressLayout.setVisibility(View.VISIBLE);
            } else {

                if ("1".equals(item.downloadData.chapterId)) {
                    if (null != item.downloadData.sortKey) {
                        tvReadProgress.setText(item.downloadData.sortKey);
                        progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        tvReadProgress.setText("");
                        progressLayout.setVisibility(View.GONE);
                    }
                } else {
                    tvReadProgress.setText("");
                    progressLayout.setVisibility(View.GONE);
                }
            }
        } else {
            tvReadProgress.setText(item.downloadData.md5);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A substring match, so any chapterId containing one of these extensions counts, such as
     * "book.epub".
     */
    private boolean isDocumentFile(String chapterId){
    	if (chapterId.contains("pdf") || chapterId.contains("umd") || chapterId.contains("epub") ||
    		chapterId.contains("pdf") || chapterId.contains("doc") || chapterId.contains("docx") ||
    		chapterId.contains("xls") || chapterId.contains("xlsx") || chapterId.contains("ppt") ||
    		chapterId.contains("pptx") || chapterId.contains("txt")) {
    		return true;
    	} else {
    		return false;
    	}
    }

    final void showShareDialog() {
        // A new share dialog is built only when none exists or the last one is no longer showing,
        // so repeated calls don't stack dialogs.
        if (null == shareDialog || !shareDialog.isShowing()) {
            shareDialog = new ShareDialog(context, null, item.downloadData.bookId,
                    item.downloadData.author, "1", item.downloadData.contentId, item.downloadData.groupName,
                    item.downloadData.sortKey, null , null, null,
                    item.downloadData.chapterId, null, null);
            shareDialog.show();
        }
    }

    final void showFolderDialog() {
        // With no folders yet, opens the create dialog with this item as its only member;
        // otherwise shows the folder picker.
        if (OfflineUtil.getInstance(context).queryFolders().size() == 0) {
            final List<ShelfItem> list = new ArrayList<ShelfItem>();
            list.add(item);
            FolderCreateDialog folderDialog = new FolderCreateDialog(context, list, 1);
            folderDialog.show();
        } else {
            FolderSelectDialog folderDialog = new FolderSelectDialog(context, item,
                    folderCallback);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // The attributes are read, changed and written back together. dimAmount 0.25 applies
            // with FLAG_DIM_BEHIND, and the width is set to the screen width in pixels.
            WindowManager.LayoutParams params = folderDialog.getWindow().getAttributes();
            params.dimAmount = 0.25f;
            params.alpha = 0.95f;
            params.width = dm.widthPixels;
            folderDialog.getWindow().setAttributes(params);
            folderDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window m = folderDialog.getWindow();
            m.setGravity(Gravity.BOTTOM);
            m.setWindowAnimations(R.style.mystyle); // 添加动画
            folderDialog.setCanceledOnTouchOutside(true);
            folderDialog.show();
        }
    }

    final void showDeleteDialog() {
        // The wrapper lets DeleteDialogHelper's dismiss call reach folderCallback.onFolderChanged.
        FolderCallback callback = new FolderCallback(this);
        DeleteDialogHelper deleteHelper = new DeleteDialogHelper(context, callback);
        deleteHelper.showDeleteDialog(item);
    }

    /**
     * Sends the event to AnalyticsTracker with this dialog's context; the listeners here pass an
     * empty id.
     */
    final void trackEvent(String eventType, String eventId) {
        AnalyticsTracker.getInstance().onEvent(context, eventType, eventId);
    }
}
