package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

/**
 * The full reader settings page, opened from the font panel: screen timeout, page turn mode,
 * volume keys turning pages, eye protection (brightness and blue filter) and the page font.
 */
public class ReaderSettingMoreActivity extends CMActivity
{
    Context context;
    boolean eyeProtectionEnabled;
    CheckBox eyeProtectionCheckBox;
    CheckBox soundFlipCheckBox;
    int brightnessProgress;
    int brightnessColor;
    int blueFilterProgress;
    int blueFilterColor;
    TextView brightnessText;
    TextView blueFilterText;
    View backLayout;
    View backButton;
    RadioButton smoothModeButton;
    RadioButton simulateModeButton;
    RadioButton translateModeButton;
    RadioButton noneModeButton;
    FontItemView fontSystemItem;
    FontItemView fontSongItem;
    FontItemView fontPrintedItem;
    FontItemView fontGroupItem;
    private PluginUnzipReceiver unzipReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // Preferences are read throughout the rest of onCreate, so they are set up first.
        PreferenceStore.init(this);
        setContentView(R.layout.reader_setting_more);

        backLayout = findViewById(R.id.reader_setting_back_layout);
        backButton = findViewById(R.id.reader_setting_back);
        backButton.setOnClickListener(new FinishClickListener(this));
        backButton.setOnTouchListener(new ToolbarTouchListener(this));
        findViewById(R.id.reader_setting_more).setOnClickListener(new ReaderSettingMoreClickListener(this));

        ((RadioGroup) findViewById(R.id.reader_setting_bright_group))
                .setOnCheckedChangeListener(new BrightnessCheckListener(this));

        smoothModeButton = modeButton(R.id.reader_display_setting_pagemode_smooth, ReaderButton.FLIPSMOOTH);
        simulateModeButton = modeButton(R.id.reader_display_setting_pagemode_simulate, ReaderButton.FLIPSIMULATE);
        translateModeButton = modeButton(R.id.reader_display_setting_pagemode_translate, ReaderButton.FLIPTRANSLATE);
        noneModeButton = modeButton(R.id.reader_display_setting_pagemode_none, ReaderButton.FLIPNONE);
        // The stored mode indexes this array. That agrees with applyPageMode only while
        // ReaderButton declares FLIPSMOOTH, FLIPSIMULATE, FLIPTRANSLATE and FLIPNONE consecutively
        // in that order.
        RadioButton[] modes = {smoothModeButton, simulateModeButton, translateModeButton, noneModeButton};
        // An out-of-range stored mode is clamped, so -1 checks smooth and 7 checks none.
        modes[Math.max(0, Math.min(3, PreferenceStore.getFlippingMode()))].setChecked(true);
        ((RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group))
                .setOnCheckedChangeListener(new PageModeCheckListener(this));

        soundFlipCheckBox = (CheckBox) findViewById(R.id.reader_setting_sound_flip);
        soundFlipCheckBox.setChecked(PreferenceStore.isSoundButtonFlipPage());
        soundFlipCheckBox.setOnClickListener(new NightModeToggleListener(this));

        eyeProtectionEnabled = PreferenceStore.isEyeProtectionTheme();
        eyeProtectionCheckBox = (CheckBox) findViewById(R.id.reader_setting_eye_protection);
        eyeProtectionCheckBox.setChecked(eyeProtectionEnabled);
        eyeProtectionCheckBox.setOnClickListener(new EyeProtectionCheckListener(this));
        brightnessProgress = PreferenceStore.getEyeProtectionBrightness();
        blueFilterProgress = PreferenceStore.getEyeProtectionBlueFilter();
        brightnessText = (TextView) findViewById(R.id.reader_setting_brightness_text);
        blueFilterText = (TextView) findViewById(R.id.reader_setting_blue_filter_text);
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.reader_setting_brightness_seekbar);
        // The stored progress is set before the listener is attached, so the initial value is not
        // reported as a change.
        brightnessBar.setProgress(brightnessProgress);
        brightnessBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        SeekBar blueFilterBar = (SeekBar) findViewById(R.id.reader_setting_blue_filter_seekbar);
        blueFilterBar.setProgress(blueFilterProgress);
        blueFilterBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        ViewGroup fontLayout = (ViewGroup) findViewById(R.id.reader_setting_font_layout);
        fontSystemItem = fontItem(fontLayout, 0, 0, ReaderButton.FONTSYSTEM);
        fontSongItem = fontItem(fontLayout, 1, 1, ReaderButton.FONTSONGDYNASTY);
        fontPrintedItem = fontItem(fontLayout, 1, 2, ReaderButton.FONTPRINTED);
        fontGroupItem = fontItem(fontLayout, 2, 3, ReaderButton.FONTGROUP);
        // Runs after all four items exist, since it marks each of them.
        refreshFontList();

        unzipReceiver = new PluginUnzipReceiver(this);
        // Registered for the activity's whole life and paired with the unregister in onDestroy.
        registerReceiver(unzipReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"));
    }

    private RadioButton modeButton(int id, ReaderButton tag)
    {
        RadioButton button = (RadioButton) findViewById(id);
        button.setTag(tag);
        return button;
    }

    private FontItemView fontItem(ViewGroup parent, int align, int font, ReaderButton tag)
    {
        FontItemView item = new FontItemView(this, align, font);
        item.setTag(tag);
        item.setOnClickListener(new PageModeClickListener(this));
        parent.addView(item);
        return item;
    }

    @Override
    protected void onDestroy()
    {
        // Always registered in onCreate, so it is unregistered without a check.
        unregisterReceiver(unzipReceiver);
        super.onDestroy();
    }

    /** Marks the font in use; fonts not installed show their install hint. */
    void refreshFontList()
    {
        String font = PreferenceStore.getDefaultFont();
        // A null or "normal" font marks the system item.
        fontSystemItem.applySelected(font == null || "normal".equals(font));
        // A font is marked only while it is installed. A stored font that has been removed leaves
        // all three of these items unmarked.
        fontSongItem.applySelected(LocalFontManager.getInstance().hasFont(font) && font.equals(fontName(ReaderButton.FONTSONGDYNASTY)));
        fontPrintedItem.applySelected(LocalFontManager.getInstance().hasFont(font) && font.equals(fontName(ReaderButton.FONTPRINTED)));
        fontGroupItem.applySelected(LocalFontManager.getInstance().hasFont(font) && font.equals(fontName(ReaderButton.FONTGROUP)));
    }

    private static String fontName(ReaderButton button)
    {
        // These names are what gets stored and checked with hasFont. Any other button, FONTSYSTEM
        // included, maps to "normal".
        switch (button)
        {
            case FONTSONGDYNASTY:
                return "song";
            case FONTPRINTED:
                return "printed";
            case FONTGROUP:
                return "group";
            default:
                return "normal";
        }
    }

    void handleSettingClick()
    {
        finish();
    }

    static void applyScreenOffTimeout(ReaderSettingMoreActivity activity, int timeout)
    {
        PreferenceStore.setScreenOffTimeout(timeout);
        PreferenceStore.commit();
        // Integer.MAX_VALUE keeps the screen on. Any other value clears the flag, so the system's
        // screen timeout applies.
        if (timeout == Integer.MAX_VALUE)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    static void applyPageMode(ReaderSettingMoreActivity activity, ReaderButton mode)
    {
        // A null mode changes nothing.
        if (mode != null)
        {
            // Saved as an offset from FLIPSMOOTH. With the four constants consecutive, smooth is 0
            // and none is 3.
            PreferenceStore.setFlippingMode(mode.ordinal() - ReaderButton.FLIPSMOOTH.ordinal());
            PreferenceStore.commit();
        }
    }

    static void applyButtonAction(ReaderSettingMoreActivity activity, ReaderButton font)
    {
        String name = fontName(font);
        // "normal" is always accepted. Other fonts are saved only when installed, otherwise the
        // stored font stays as it was.
        if ("normal".equals(name) || LocalFontManager.getInstance().hasFont(name))
        {
            PreferenceStore.setDefaultFont(name);
            PreferenceStore.commit();
        }
    }
}
