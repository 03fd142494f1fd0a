/*
 * Reacts to reader toolbar clicks. The font-size button opens a lazily built indicator bar, and
 * the TTS button opens the TTS panel or a first-use dialog. The share and comment buttons need
 * shareInfo and a network before showing the share dialog or starting login. All state lives on
 * the MnPaperReader passed in, and the action, toggle and state callbacks do nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.TtsFirstReadDialog;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class PaperToolbarListener implements ReaderActionListener {

    final MnPaperReader reader;

    PaperToolbarListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(ReaderButton item) {
        // Click操作对应的事件
        switch (item) {
            case FONTSIZE:

                // Metrics are read again on every click, but they only size the bar when it is
                // first created below.
                reader.displayMetrics = new DisplayMetrics();
                reader.getWindowManager().getDefaultDisplay()
                        .getMetrics(reader.displayMetrics);

                // The bar is built once and reused, keeping the reader's indicatorListener as its
                // listener.
                if (reader.controlBar == null) {
                    reader.controlBar = new BookScrollableIndicatorBar(reader,
                            true);
                    reader.controlBar.setBarSize(reader.displayMetrics.widthPixels,
                            reader.displayMetrics.density);
                    reader.controlBar.setBarListener(reader.indicatorListener);
                }
                // Values are refreshed only when the popup is not already showing this button, so
                // clicking it again while open does not reset the bar.
                if (!reader.toolsBar.isPopupShowing() || reader.toolsBar.getCurrentTarget() != item) {
                    reader.updateFontLevel();
                    // Example: a stored night setting of 25 shows progress 0. A setting of 60
                    // shows 60, whether or not eye protection is on.
                    if (com.obletec.bplusc.prefs.PreferenceStore
                            .getNightSetting() <= 30) {
                        reader.controlBar.setProgressValue(0);
                    } else {
                        if (com.obletec.bplusc.settings.ScreenSettingsHelper
                                .isEyeProtectionEnabled()) {
                            reader.controlBar
                                    .setProgressValue(com.obletec.bplusc.prefs.PreferenceStore
                                            .getNightSetting());
                        } else {
                            reader.controlBar
                                    .setProgressValue(com.obletec.bplusc.prefs.PreferenceStore
                                            .getNightSetting());
                        }
                    }
                }
                // Called on every font-size click, whichever branch ran above.
                reader.toolsBar.showPopup(reader.controlBar, item);
                break;
            case TTSBUTTON: // TTS按钮
                // TTS audio is marked paused before either the panel or the dialog is shown.
                AudioFocusManager.getInstance(reader.context).setPausedState(true);
                if (PreferenceStore.isTtsFirstRead()) {
                    // The flag is cleared and committed before anything is shown, so the first-use
                    // path runs once even if the dialog is dismissed.
                    PreferenceStore.setTtsFirstRead(false);
                    PreferenceStore.commit();

                    // break last skips the dialog when the TTS plugin is already installed.
                    last: {
                        if (PluginUtils.isTtsInstalled()) {
                            reader.showTtsMoreView();
                            break last;
                        }
                        // The current popup is closed before the dialog appears over the reader.
                        reader.toolsBar.dismissPopup();
                        TtsFirstReadDialog layout = new TtsFirstReadDialog(reader);
                        ConfirmDialog dialog = new ConfirmDialog(reader, 0, 2);
                        // OK goes to TtsFirstReadOkListener, which clears ttsActive. Cancel goes
                        // to TtsFirstReadCancelListener, which opens the TTS panel.
                        dialog.setContentLayout(layout).
                                setPositiveButton(R.string.tts_first_read_dialog_ok,
                                        new TtsFirstReadOkListener(this,
                                                     dialog)).
                                setNegativeButton(R.string.tts_first_read_dialog_cancel,
                                        new TtsFirstReadCancelListener(this,
                                                         dialog));
                        dialog.setCancelable(true);
                        dialog.show();

                    }
                } else {
                    reader.showTtsMoreView();
                }
                break;
            case SHAREBUTTON: // 分享按钮
                // The popup is updated with no view before the checks, so the button state changes
                // even when nothing is shared.
                reader.toolsBar.showPopup(null, item);
                if (reader.shareInfo != null) {
                    // The network check and the toast use the static MnPaperReader.currentReader
                    // rather than this listener's reader.
                    if (DisplayUtil.isNetworkAvailable(MnPaperReader.currentReader)) {
                        reader.showShareDialog();
                    } else {
                        Toast.makeText(
                                MnPaperReader.currentReader,
                                reader.getString(R.string.network_error_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case COMMENTBUTTON: // 评论按钮
                reader.toolsBar.showPopup(null, item);
                if (reader.shareInfo != null) {
                    if (DisplayUtil.isNetworkAvailable(MnPaperReader.currentReader)) {
                        // Commenting continues in reader.loginListener once login reports back.
                        LoginManager.login(MnPaperReader.currentReader,
                                reader.loginListener);
                    } else {
                        Toast.makeText(
                                MnPaperReader.currentReader,
                                reader.getString(R.string.network_error_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onButtonAction(ReaderButton item, boolean active) {

    }

    @Override
    public void onToggle(boolean state) {

    }

    @Override
    public void onStateChanged(boolean flag, int d) {

    }

}
