package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Vector;

/**
 * Pages of NewsPlayerView; a tap on a page shows or hides the info overlay.
 */
class PageAdapter extends PagerAdapter implements View.OnClickListener
{
    /**
     * Maps a position to the holder now live for it; a raw HashMap keyed by boxed Integer.
     */
    final HashMap holders = new HashMap();
    private final Context context;
    private final NewsPlayerView owner;

    PageAdapter(Context context, NewsPlayerView owner, Vector pages)
    {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public int getCount()
    {
        return owner.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(this);
        PageHolder holder = new PageHolder(owner, view);
        // A later holder for the same position replaces the earlier one in the map.
        holders.put(position, holder);
        byte[] data = owner.getPageBytes(position);
        // Null bytes leave the page without a picture.
        if (data != null)
        {
            holder.setData(data);
        }
        container.addView(view);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.view);
        holder.recycle();
        // Removed only if the map still points at this holder, so a newer holder already made for
        // the position is kept.
        if (holders.get(position) == holder)
        {
            holders.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The holder, not the view, is the pager's key object.
        return ((PageHolder) object).view == view;
    }

    @Override
    public void onClick(View v)
    {
        owner.toggleInfo();
    }
}
