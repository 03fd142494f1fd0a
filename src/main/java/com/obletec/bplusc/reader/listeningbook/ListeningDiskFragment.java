package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The middle page of the listening screen: the turning disk while playing, the book and chapter
 * names, the bookmark and favourite buttons, and the sleep timer in a popup that hides itself.
 */
public class ListeningDiskFragment extends Fragment implements View.OnClickListener {

    private static final long AUTO_HIDE_MS = 5000;

    DiskCoverView diskView;
    PopupWindow popupWindow;
    private TextView bookNameView;
    private TextView chapterNameView;
    ImageView bookmarkButton;
    private ImageView favoriteButton;
    private TextView timerButton;
    /**
     * Bound to the looper of the thread that creates the fragment, so the auto-hide runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hidePopupIfShowing();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        bookNameView = new TextView(getActivity());
        chapterNameView = new TextView(getActivity());
        diskView = new DiskCoverView(getActivity(), 0);
        LinearLayout buttons = new LinearLayout(getActivity());
        bookmarkButton = new ImageView(getActivity());
        favoriteButton = new ImageView(getActivity());
        timerButton = new TextView(getActivity());
        timerButton.setText(R.string.button30_text);
        bookmarkButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        buttons.addView(bookmarkButton);
        buttons.addView(favoriteButton);
        buttons.addView(timerButton);
        page.addView(bookNameView);
        page.addView(chapterNameView);
        // The disk is a square two thirds of the screen width, e.g. 1080 px gives 720 by 720.
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        page.addView(diskView, new LinearLayout.LayoutParams(size, size));
        page.addView(buttons);
        // Icons and names are set from the host each time the view is built, so a rebuilt page
        // shows the current state.
        updateBookmarkIcon();
        updateFavoriteIcon();
        updateChapterInfo();
        return page;
    }

    /**
     * The host comes from a static instance and can be null once the screen is gone, so every
     * caller checks it.
     */
    private ListeningBookActivity host() {
        return ListeningBookActivity.getInstance();
    }

    @Override
    public void onClick(View v) {
        ListeningBookActivity activity = host();
        if (activity == null) {
            return;
        }
        if (v == bookmarkButton) {
            activity.onBookmarkIconClick();
        } else if (v == favoriteButton) {
            activity.onFavoriteClick();
        } else if (v == timerButton) {
            showTimer();
        }
    }

    /** The sleep timer, over the disk. */
    private void showTimer() {
        // Built once, on the first tap, and reused afterwards.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(new ListeningBookTimer(getActivity()),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
        }
        // A second tap on the timer button closes the popup.
        if (popupWindow.isShowing()) {
            hidePopupIfShowing();
        } else if (getView() != null) {
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            scheduleAutoHide();
        }
    }

    void hidePopupIfShowing() {
        // A pending auto-hide is dropped too, so it cannot fire against a later showing.
        handler.removeCallbacks(autoHide);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    void scheduleAutoHide() {
        // Restarts the five-second countdown, so each call extends the time shown. Nothing is
        // scheduled while hidden.
        handler.removeCallbacks(autoHide);
        if (popupWindow != null && popupWindow.isShowing()) {
            handler.postDelayed(autoHide, AUTO_HIDE_MS);
        }
    }

    /** The disk turns once its surface exists; before that, its surfaceCreated starts it when playing. */
    void startDisk() {
        Surface surface = diskView == null ? null : diskView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            diskView.startRotation();
        }
    }

    void stopDisk() {
        if (diskView != null) {
            diskView.stopRotation();
        }
    }

    void onPlayBegin() {
        startDisk();
        refreshControls();
    }

    /** The disk turns while the player plays. */
    void refreshControls() {
        ListeningBookActivity activity = host();
        // A missing player manager counts as not playing, so the disk stops.
        if (activity != null && activity.getPlayerManager() != null && activity.getPlayerManager().isPlaying()) {
            startDisk();
        } else {
            stopDisk();
        }
    }

    void updateBookmarkIcon() {
        ListeningBookActivity activity = host();
        if (bookmarkButton != null && activity != null) {
            bookmarkButton.setImageResource(activity.hasBookmark ? R.drawable.bookmark_click
                    : R.drawable.bookmark_unclick);
        }
    }

    void updateFavoriteIcon() {
        ListeningBookActivity activity = host();
        if (favoriteButton != null && activity != null) {
            favoriteButton.setSelected(activity.inBookshelf);
        }
    }

    void updateChapterInfo() {
        showBookName();
        showChapterName();
    }

    void showBookName() {
        ListeningBookActivity activity = host();
        if (bookNameView != null && activity != null) {
            bookNameView.setText(activity.bookName);
            if (diskView != null) {
                diskView.setTitle(activity.bookName);
            }
        }
    }

    void showChapterName() {
        ListeningBookActivity activity = host();
        if (chapterNameView != null && activity != null) {
            chapterNameView.setText(activity.chapterName);
        }
    }

    void release() {
        // The popup and its pending hide go first, before the disk is freed.
        hidePopupIfShowing();
        if (diskView != null) {
            diskView.release();
        }
    }
}
