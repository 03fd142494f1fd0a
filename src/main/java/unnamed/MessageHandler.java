package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of PageFlipView, run on the UI thread: 0 lay the whole page out, 1 zoom to the current
 * region, 2 scroll the page down, 3 up, 5 refit the page, 6 show a page whose data was stored.
 */
class MessageHandler extends Handler
{
    final PageFlipView view;

    MessageHandler(PageFlipView view)
    {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Code 4 and any code not listed are ignored.
        switch (msg.what)
        {
        case 0:
            view.layoutPage();
            break;
        case 1:
            view.refreshRegion();
            break;
        case 2:
            view.scrollDown();
            break;
        case 3:
            view.scrollUp();
            break;
        case 5:
            view.zoomPage();
            break;
        case 6:
            // The page index travels in the message data under downloadPageIndex; a missing key
            // gives 0.
            PageFlipView.runPreloadPage(view, msg.getData().getInt("downloadPageIndex"));
            break;
        }
    }
}
