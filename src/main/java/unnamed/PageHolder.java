package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The picture of one pager page: decoded from its bytes, recycled when the page is left.
 */
class PageHolder
{
    final NewsPlayerView owner;
    final ImageView view;
    private Bitmap bitmap;

    PageHolder(NewsPlayerView owner, ImageView view)
    {
        this.owner = owner;
        this.view = view;
    }

    void setData(byte[] data)
    {
        // Decoded to fit the screen size, not at the picture's own size.
        Bitmap decoded = owner.decodeBitmap(data, owner.getScreenSize().x, owner.getScreenSize().y);
        if (decoded != null)
        {
            // The new bitmap is shown before the old one is recycled, so the view never draws a
            // recycled bitmap; a failed decode keeps the old one.
            view.setImageBitmap(decoded);
            recycleBitmap();
            bitmap = decoded;
        }
    }

    boolean isPrepared()
    {
        return bitmap != null && !bitmap.isRecycled();
    }

    void recycle()
    {
        // Cleared first so the view does not draw the bitmap recycled next.
        view.setImageBitmap(null);
        recycleBitmap();
    }

    private void recycleBitmap()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
