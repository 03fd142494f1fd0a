/*
 * Bottom-bar panel of comic reader display settings. It inflates a layout with a format group, a
 * page mode group and rows for auto play and play mode, then tags each radio button with a
 * ReaderButton value. Format changes go to FormatCheckListener and page mode clicks to
 * ReaderClickListener. selectFormat switches ComicReader's read mode, and selectPageMode leaves
 * exactly one page mode button checked. Auto play is a plain flag that is toggled or set here, and
 * recycle empties the groups and nulls every view reference.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.zensario.client.R;

public class DisplayView extends RelativeLayout {

    private final boolean formatEnabled = true;

    private final boolean pageModeEnabled = false;

    // 自动阅读状态(true：开启,false：关闭)
    public boolean autoPlay = false;

    public boolean nightMode = false;

    public boolean fullScreen = false;

    public boolean locked = false;

    // 显示模式(标准、紧凑、宽松)布局
    private RadioGroup formatGroup;

    RadioButton formatStandardButton;

    RadioButton formatCompactButton;

    RadioButton formatLooseButton;

    // 翻页模式(平滑、仿真、平移)布局
    public RadioGroup pageModeGroup;

    private RadioButton pageModeSmoothButton;

    private RadioButton pageModeSimulateButton;

    private RadioButton pageModeTranslateButton;

    // 自动阅读(开启、关闭)布局
    public LinearLayout autoPlayLayout;

    // 播放模式布局
    public LinearLayout playModeLayout;

    DisplayViewListener modeListener;

    public DisplayView(Context context) {
        super(context);

        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Inflates the layout into this view, so the lookups that follow find children of the inflated
     * content. Each id must be present, because the buttons are used straight away without null
     * checks.
     */
    private void initViews(Context context) {
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.bottombar_display_layout, this);

        // 播放模式
        playModeLayout = (LinearLayout) findViewById(R.id.playmode_layout);

        // 显示模式
        formatGroup = (RadioGroup) findViewById(R.id.reader_display_setting_format_group);
        formatStandardButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        formatCompactButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        formatLooseButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);

        // 自动阅读
        autoPlayLayout = (LinearLayout) findViewById(R.id.autoplay_layout);

        // 翻页模式
        pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);
        pageModeSmoothButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_smooth);
        pageModeSimulateButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_simulate);
        pageModeTranslateButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_translate);

        formatStandardButton.setTag(ReaderButton.mixMode);
        formatCompactButton.setTag(ReaderButton.bigPictureMode);
        formatLooseButton.setTag(ReaderButton.morePictureMode);

        pageModeSmoothButton.setTag(ReaderButton.comfort);
        pageModeSimulateButton.setTag(ReaderButton.slow);
        pageModeTranslateButton.setTag(ReaderButton.close);

        // Format choices are reported once per change in the group, while each page mode button
        // gets its own click callback, so clicking the page mode that is already checked still
        // fires.
        formatGroup.setOnCheckedChangeListener(checkedChangeListener);

        pageModeSmoothButton.setOnClickListener(clickListener);
        pageModeSimulateButton.setOnClickListener(clickListener);
        pageModeTranslateButton.setOnClickListener(clickListener);
    }

    /**
     * 功能描述：清理
     */
    public void recycle() {
        // Empties both radio groups and both layout rows and nulls every view field. selectFormat
        // and selectPageMode use these views, so they must not be called after this.
        if (playModeLayout != null) {
            playModeLayout.removeAllViews();
            playModeLayout.setBackgroundDrawable(null);
            playModeLayout = null;
        }

        if (formatGroup != null) {
            formatGroup.removeAllViews();
            formatGroup = null;
        }

        if (formatStandardButton != null) {
            formatStandardButton.setBackgroundDrawable(null);
            formatStandardButton = null;
        }

        if (formatCompactButton != null) {
            formatCompactButton.setBackgroundDrawable(null);
            formatCompactButton = null;
        }

        if (formatLooseButton != null) {
            formatLooseButton.setBackgroundDrawable(null);
            formatLooseButton = null;
        }

        if (autoPlayLayout != null) {
            autoPlayLayout.removeAllViews();
            autoPlayLayout.setBackgroundDrawable(null);
            autoPlayLayout = null;
        }

        if (pageModeGroup != null) {
            pageModeGroup.removeAllViews();
            pageModeGroup = null;
        }

        if (pageModeSmoothButton != null) {
            pageModeSmoothButton.setBackgroundDrawable(null);
            pageModeSmoothButton = null;
        }

        if (pageModeSimulateButton != null) {
            pageModeSimulateButton.setBackgroundDrawable(null);
            pageModeSimulateButton = null;
        }

        if (pageModeTranslateButton != null) {
            pageModeTranslateButton.setBackgroundDrawable(null);
            pageModeTranslateButton = null;
        }
    }

    public void setModeListener(DisplayViewListener listener) {
        modeListener = listener;
    }

    /**
     * Field initializers run after the superclass constructor and before the rest of each
     * constructor body, so this listener and clickListener already exist when initViews attaches
     * them.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new FormatCheckListener(
            DisplayView.this);

    /**
     * 功能描述：选中排版方式
     * 
     * @param anFormatType
     *            排版类型(0 混排、1 多图、2 大图)
     * @param anPaperColorButtonTag
     *            未使用
     */
    public void selectFormat(int anFormatType, String anPaperColorButtonTag) {
        // Acts only while a ComicReader instance exists and its showBarsOnTap flag is set. The end
        // of the method clears that flag, so a second call does nothing until the flag is set
        // again. Type 0 checks the standard button, 1 the loose button and 2 the compact button,
        // and each passes the same number to changeReadMode.
        if (ComicReader.getInstance() == null) {
            return;
        }
        
        if (!ComicReader.getInstance().showBarsOnTap) {
            return;
        }

        switch (anFormatType) {
        case 0:
            formatStandardButton.setChecked(true);
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().changeReadMode(0);
            }
            break;
        case 1:
            formatLooseButton.setChecked(true);
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().changeReadMode(1);
            }
            break;
        case 2:
            formatCompactButton.setChecked(true);
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().changeReadMode(2);
            }
            break;
        default:
            break;
        }
        
        // Runs for any type, including unknown ones: the translate page mode is checked and the
        // flag is cleared.
        pageModeTranslateButton.setChecked(true);
        ComicReader.getInstance().showBarsOnTap = false;
    }

    /**
     * 功能描述：选中翻页模式
     * 
     * @param anPageModeButtonTag
     *            翻页模式类型(平滑、仿真、平移)
     */
    public void selectPageMode(ReaderButton anPageModeButtonTag) {
        // Checks the chosen page mode button and unchecks the other two explicitly; any other
        // ReaderButton value leaves all three as they are.
        switch (anPageModeButtonTag) {
        case comfort:
            pageModeSmoothButton.setChecked(true);
            pageModeSimulateButton.setChecked(false);
            pageModeTranslateButton.setChecked(false);
            break;
        case slow:
            pageModeSimulateButton.setChecked(true);
            pageModeSmoothButton.setChecked(false);
            pageModeTranslateButton.setChecked(false);
            break;
        case close:
            pageModeTranslateButton.setChecked(true);
            pageModeSmoothButton.setChecked(false);
            pageModeSimulateButton.setChecked(false);
            break;
        default:
            break;
        }
    }

    /**
     * 自动阅读状态重置
     */
    public void resetAutoPlay() {
        // Ends with autoPlay off: it is toggled only when it is on.
        if (autoPlay) {
            toggleAutoPlay();
        }
    }

    /**
     * 切换自动阅读状态
     */
    public void toggleAutoPlay() {
        if (autoPlay) {
            autoPlay = false;
        } else if (!autoPlay) {
            autoPlay = true;
        }
    }
    
    /**
     * The argument, named nightMode, sets only autoPlay and leaves the nightMode field unchanged.
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public void setAutoPlay(Boolean nightMode) {
        if (nightMode) {
            autoPlay = true;
        } else {
            autoPlay = false;
        }
    }

    /** Auto play is offered only where the display shows its auto play row. */
    public boolean isAutoPlayAvailable() {
        // Returns false after recycle, since autoPlayLayout is then null.
        return autoPlayLayout != null && autoPlayLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Shared by the three page mode buttons, which initViews registers with it.
     */
    private View.OnClickListener clickListener = new ReaderClickListener(this);

}
