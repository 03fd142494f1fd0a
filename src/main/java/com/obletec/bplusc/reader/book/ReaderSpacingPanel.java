/*
 * Spacing settings panel. It inflates a layout with four seek bars, one for each of line,
 * paragraph, vertical and horizontal spacing, and gives each bar its own listener. When a drag
 * ends, that listener snaps the progress and reports it to the SpacingChangeListener. Static
 * helpers convert between 0..100 progress and spacing values: type 0 spans 1.0–1.94, type 1 spans
 * 0–1.0, and types 2 and 3 read their bounds from dimension resources. setProgresses shows stored
 * percents, and release drops every reference.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zensario.client.R;

public class ReaderSpacingPanel extends RelativeLayout {
    /**
     * Null until setSpacingListener is called, and again after release; the seek listeners check
     * for null, so drags still snap but then notify nobody.
     */
    SpacingChangeListener listener;
    SeekBar lineSpaceSeekBar;
    SeekBar paragraphSpaceSeekBar;
    SeekBar verticalSpaceSeekBar;
    SeekBar horizontalSpaceSeekBar;
    /**
     * Read by the seek listeners for toSpacingValue; only the vertical and horizontal types use
     * it, to read their resources.
     */
    Context context;

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViews attaches them.
     */
    private OnSeekBarChangeListener lineSpaceSeekListener = new LineSpaceSeekListener(this);
    private OnSeekBarChangeListener paragraphSpaceSeekListener = new ParagraphSpaceSeekListener(this);
    private OnSeekBarChangeListener verticalSpaceSeekListener = new VerticalSpaceSeekListener(this);
    private OnSeekBarChangeListener horizontalSpaceSeekListener = new HorizontalSpaceSeekListener(this);

    public ReaderSpacingPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root adds the layout's views as children of the panel, which lets
        // findViewById below find the four bars.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_user_defined_format_layout, this);
        this.lineSpaceSeekBar = (SeekBar) this.findViewById(R.id.line_space_seekbar);
        this.paragraphSpaceSeekBar = (SeekBar) this.findViewById(R.id.paragraph_space_seekbar);
        this.verticalSpaceSeekBar = (SeekBar) this.findViewById(R.id.vertical_space_seekbar);
        this.horizontalSpaceSeekBar = (SeekBar) this.findViewById(R.id.horizontal_space_seekbar);
        this.lineSpaceSeekBar.setOnSeekBarChangeListener(lineSpaceSeekListener);
        this.paragraphSpaceSeekBar.setOnSeekBarChangeListener(paragraphSpaceSeekListener);
        this.verticalSpaceSeekBar.setOnSeekBarChangeListener(verticalSpaceSeekListener);
        this.horizontalSpaceSeekBar.setOnSeekBarChangeListener(horizontalSpaceSeekListener);
    }

    /**
     * Each stored percent is snapped before it is shown, so 36 shows as 40; setProgress never
     * reaches onStopTrackingTouch, so this does not notify the listener.
     */
    public void setProgresses(int lineSpaceProgress, int paragraphProgress, int verticalProgress, int horizontalProgress) {
        this.lineSpaceSeekBar.setProgress(roundToStep(lineSpaceProgress));
        this.paragraphSpaceSeekBar.setProgress(roundToStep(paragraphProgress));
        this.verticalSpaceSeekBar.setProgress(roundToStep(verticalProgress));
        this.horizontalSpaceSeekBar.setProgress(roundToStep(horizontalProgress));
    }

    public void setSpacingListener(SpacingChangeListener l) {
        this.listener = l;
    }

    /**
     * For type 0, the default 1.34 within 1.0..1.94 gives about 36; for type 1, 0.4 within 0..1.0
     * gives about 40. Any other type keeps 0.
     */
    public static int getSpacingProgress(Context context, int spacingType) {
        int defaultProgress = 0;
        switch (spacingType) {
        case 0:
            defaultProgress = progressFromRange(1.94f, 1.0f, 1.34f);
            break;
        case 1:
            defaultProgress = progressFromRange(1.0f, 0.0f, 0.4f);
            break;
        case 2:
            defaultProgress = progressFromRange(context.getResources().getDimension(R.dimen.reader_max_vertical_space),
                    context.getResources().getDimension(R.dimen.reader_min_vertical_space),
                    context.getResources().getDimension(R.dimen.reader_common_vertical_space));
            break;
        case 3:
            defaultProgress = progressFromRange(context.getResources().getDimension(R.dimen.reader_max_horizontal_space),
                    context.getResources().getDimension(R.dimen.reader_min_horizontal_space),
                    context.getResources().getDimension(R.dimen.reader_common_horizontal_space));
            break;
        }
        // Snapped to the slider's step, as the panel shows it: 36 gives 40.
        return (defaultProgress + 5) / 10 * 10;
    }

    // Maps a value within [min, max] to a progress of 0..100.
    private static int progressFromRange(float max, float min, float value) {
        // Splitting the range into ten units and multiplying back by 10 equals (value - min) /
        // range × 100; the cast truncates, so 36.2 becomes 36.
        float range = max - min;
        float units = range / 10.0f;
        return (int) ((value - min) / units * 10.0f);
    }

    // The spacing values (line, paragraph, vertical, horizontal) of a format: 1 compact, the least;
    // 3 loose, the most; 2 standard, the defaults.
    public static float[] toFormatSpacing(Context context, int format) {
        float[] value = new float[4];
        for (int type = 0; type < 4; type++) {
            // Any format other than 1 or 3, not only 2, falls through to each type's default
            // progress.
            value[type] = toSpacingValue(context, type,
                    format == 1 ? 0 : format == 3 ? 100 : getSpacingProgress(context, type));
        }
        return value;
    }

    // Maps a progress of 0..100 to a value within the range of the given spacing type.
    public static float toSpacingValue(Context context, int spacingType, int progress) {
        // Integer division drops the ones digit, so 35 and 39 both count as step 3; the clamp then
        // pins out-of-range progress to the min or the max.
        progress /= 10;
        float maxValue = 0;
        float minValue = 0;
        if (progress > 10) {
            progress = 10;
        } else if (progress < 0) {
            progress = 0;
        }

        // An unknown type leaves both bounds at 0, so the result is 0.
        switch (spacingType) {
        case 0:
            maxValue = 1.94f;
            minValue = 1.0f;
            break;
        case 1:
            maxValue = 1.0f;
            minValue = 0.0f;
            break;
        case 2:
            maxValue = context.getResources().getDimension(R.dimen.reader_max_vertical_space);
            minValue = context.getResources().getDimension(R.dimen.reader_min_vertical_space);
            break;
        case 3:
            maxValue = context.getResources().getDimension(R.dimen.reader_max_horizontal_space);
            minValue = context.getResources().getDimension(R.dimen.reader_min_horizontal_space);
            break;
        }
        float range = maxValue - minValue;
        // Each step adds a tenth of the range: for the line type, 40 gives 1.0 + 0.094 × 4 =
        // 1.376.
        return minValue + ((range / 10) * progress);
    }

    /**
     * Rounds to the nearest multiple of 10, with halves going up (45 gives 50, 44 gives 40); 95 or
     * more, even above 100, gives 100, and negatives give 0.
     */
    final int roundToStep(int progress) {
        if (progress >= 95) {
            return 100;
        } else if (progress >= 85) {
            return 90;
        } else if (progress >= 75) {
            return 80;
        } else if (progress >= 65) {
            return 70;
        } else if (progress >= 55) {
            return 60;
        } else if (progress >= 45) {
            return 50;
        } else if (progress >= 35) {
            return 40;
        } else if (progress >= 25) {
            return 30;
        } else if (progress >= 15) {
            return 20;
        } else if (progress >= 5) {
            return 10;
        } else {
            return 0;
        }
    }

    /**
     * setProgresses and the seek listeners read the fields cleared here, so the panel cannot be
     * reused after release.
     */
    public void release() {
        this.listener = null;
        this.context = null;

        lineSpaceSeekBar = null;
        paragraphSpaceSeekBar = null;
        verticalSpaceSeekBar = null;
        horizontalSpaceSeekBar = null;

        this.removeAllViews();
    }

}
