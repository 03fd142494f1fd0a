package viva.vmag.render.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header (mode 1) or footer (mode 2) of the pull-to-refresh view: tells the user to pull, to
 * let go, or that the article is loading.
 */
public class LoadingLayout extends FrameLayout
{
    private final TextView label;
    private String releaseLabel;
    private String pullLabel;
    private String refreshingLabel;

    public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
            String refreshingLabel)
    {
        super(context);
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        label.setText(pullLabel);
    }

    /**
     * reset and pullToRefresh show the same pull text.
     */
    public void reset()
    {
        label.setText(pullLabel);
    }

    public void releaseToRefresh()
    {
        label.setText(releaseLabel);
    }

    public void pullToRefresh()
    {
        label.setText(pullLabel);
    }

    public void refreshing()
    {
        label.setText(refreshingLabel);
    }

    /**
     * The setters only store the text; the label changes at the next reset or state call.
     */
    public void setReleaseLabel(String releaseLabel)
    {
        this.releaseLabel = releaseLabel;
    }

    public void setPullLabel(String pullLabel)
    {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel)
    {
        this.refreshingLabel = refreshingLabel;
    }

    public void setTextColor(int color)
    {
        label.setTextColor(color);
    }
}
