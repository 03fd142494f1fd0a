package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of NewsPlayerView, one page per picture.
 */
public class PagerView extends ViewPager
{
    /**
     * Only this constructor exists, so the view cannot be inflated from XML.
     */
    public PagerView(Context context)
    {
        super(context);
    }
}
