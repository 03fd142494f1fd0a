package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

import java.util.Map;

/**
 * The font panel: smaller and bigger font, the page themes, the page formats and a "more
 * settings" item that opens the full settings page.
 */
public class ReaderDisplaySettingView extends LinearLayout
{
    static boolean userDefinedFormatSelected;
    final Context context;
    ReaderSettingListener listener;
    View moreSettingView;
    private final TextView fontSizeText;
    private ReaderButton selectedFormat;
    private Map fontList;

    public ReaderDisplaySettingView(Context context)
    {
        super(context);
        this.context = context;
        // The inflated layout is attached to this view, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.reader_display_setting, this);
        fontSizeText = (TextView) findViewById(R.id.reader_font_size_text);
        // Each tag is the ReaderButton the listeners act on, and markSelected compares against it.
        bind(R.id.reader_font_decrease, ReaderButton.FONTDECREASE, new ItemClickListener(this));
        bind(R.id.reader_font_increase, ReaderButton.FONTINCREASE, new ItemClickListener(this));
        // Themes and formats share FormatClickListener.
        bind(R.id.reader_theme_white, ReaderButton.THEMEWHITE, new FormatClickListener(this));
        bind(R.id.reader_theme_green, ReaderButton.THEMEGREEN, new FormatClickListener(this));
        bind(R.id.reader_theme_sheepskin, ReaderButton.THEMESHEEPSKIN, new FormatClickListener(this));
        bind(R.id.reader_format_compact, ReaderButton.FORMATCOMPACT, new FormatClickListener(this));
        bind(R.id.reader_format_standard, ReaderButton.FORMATSTANDARD, new FormatClickListener(this));
        bind(R.id.reader_format_loose, ReaderButton.FORMATLOOSE, new FormatClickListener(this));
        bind(R.id.reader_format_user_defined, ReaderButton.FORMATUSERDEFINED, new FormatClickListener(this));
        moreSettingView = findViewById(R.id.reader_more_setting);
        moreSettingView.setOnClickListener(new SettingClickListener(this));
        moreSettingView.setOnTouchListener(new SettingTouchListener(this));
    }

    private void bind(int id, ReaderButton button, OnClickListener clickListener)
    {
        View view = findViewById(id);
        view.setTag(button);
        view.setOnClickListener(clickListener);
    }

    /** Marks the format saved by FormatClickListener (1 compact, 3 loose, 4 custom; else standard). */
    public void init(int brightnessMode, float lineSpacing, int pageNumber, int displayHeight)
    {
        // The stored format codes are 1, 3 and 4; any other value, including an unset one, shows
        // standard.
        int format = PreferenceStore.getReaderFormatType();
        selectFormatTag(format == 1 ? ReaderButton.FORMATCOMPACT : format == 3 ? ReaderButton.FORMATLOOSE
                : format == 4 ? ReaderButton.FORMATUSERDEFINED : ReaderButton.FORMATSTANDARD);
    }

    public void setListener(ReaderSettingListener listener)
    {
        this.listener = listener;
    }

    public void setFontSize(int size)
    {
        fontSizeText.setText(String.valueOf(size));
    }

    public void setFontList(Map fonts)
    {
        fontList = fonts;
    }

    public void setFonts(Map fonts)
    {
        setFontList(fonts);
    }

    /** Marks the theme or format chosen. */
    public void selectFormatTag(ReaderButton button)
    {
        // Every tagged view in the panel takes part, so marking one tag clears the selected state
        // of all others. That includes themes, formats and the font buttons.
        selectedFormat = button;
        markSelected(this, button);
    }

    public void applyItem(ReaderButton button)
    {
        selectFormatTag(button);
    }

    /**
     * Walks the whole view tree. A null button leaves every tagged view unselected.
     */
    private static void markSelected(View view, ReaderButton button)
    {
        if (view.getTag() instanceof ReaderButton)
        {
            // Tags are enum constants, so identity comparison is enough.
            view.setSelected(view.getTag() == button);
        }
        if (view instanceof android.view.ViewGroup)
        {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                markSelected(group.getChildAt(i), button);
            }
        }
    }
}
