/*
 * Receives the replies to the recently-read screen's presenter requests, with the request id in
 * what and a numeric result code in arg1, and turns each reply into list updates. Cancellation and
 * the error codes are checked first, and only a reply that passes them reaches the per-request
 * switch. Almost every path ends in owner.refreshBookmarks, which is handed the server list only
 * for a successful request 37.
 */
package com.obletec.bplusc.recentlyread;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.RecentlyReadItem;
import com.zensario.client.R;

class RecentlyReadHandler extends Handler
{
	final RecentlyReadActivity owner;
	
	RecentlyReadHandler(RecentlyReadActivity activity)
	{
		super();
		owner = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		int requestId = msg.what;
		// arg1 is turned into text so it can be matched against string codes. For example, arg1 =
		// -1 becomes "-1" and takes the network-error branch.
		String errorCode = String.valueOf(msg.arg1);

		// The canceled flag is set by RefreshCallback. While it is set, this reply is dropped
		// whatever it carries, the flag is cleared so the next reply is handled, and the list is
		// redrawn.
		if (owner.canceled)
		{
		    owner.dismissLoading();
		    owner.canceled = false;
		    owner.refreshBookmarks(null);
		}
		else if (errorCode != null && errorCode.equalsIgnoreCase("-1"))
		{
		    owner.dismissLoading();
		    int duration = Toast.LENGTH_LONG;
		    Toast toast = Toast.makeText(owner.mParent, owner.mParent.getString(R.string.network_error_hint), duration);
		    toast.show();
		    owner.refreshBookmarks(null);
		} 
		else if (errorCode != null && errorCode.equalsIgnoreCase("7071"))
		{
		    owner.dismissLoading();
		    // An error dialog is built only when dismissDialogs returns false. Its callback
		    // resends the same request id through ResendRequestCallback.
		    if (!ErrorDialogHelper.dismissDialogs(owner.mParent)) {
		        ErrorDialogHelper errorHelper = new ErrorDialogHelper(owner.getContext());
		        errorHelper.handleError(true, errorCode, new ResendRequestCallback(this, requestId));
		    }
		    owner.refreshBookmarks(null);
		} 
		else
		{
		    owner.dismissLoading();
		    // A code other than 0, 9009 and 3114 that has a message text is shown as a short
		    // toast, and the reply goes no further.
		    if (errorCode != null && !errorCode.equals("0") && !errorCode.equals("9009") && !errorCode.equals("3114") && ErrorMessages.getErrorMessage(errorCode) != null)
		    {
		        Toast.makeText(owner.mParent, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
		        owner.refreshBookmarks(null);
		    }
		    else
		    {
		        // Together with the test above, this means the switch runs only for codes 0 and
		        // 9009 that have a message text. A 3114 reply, or a code with no text, only
		        // redraws.
		        if (errorCode != null && (errorCode.equals("3114") || ErrorMessages.getErrorMessage(errorCode) == null))
		        {
		            owner.refreshBookmarks(null);
		            return;
		        }
		        switch (requestId)
		        {
		            case 1:
		            {
		                // Any exception from reading image_uri and image_path, or from updating
		                // the adapter, is printed, and the list still refreshes.
		                try {
		                    Bundle data = msg.getData();
		                    if (owner.adapter != null) {
		                        owner.adapter.updateImage(data.getString("image_uri"), Uri.parse(data.getString("image_path")));
		                        owner.adapter.notifyDataSetChanged();
		                    }
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		                owner.refreshBookmarks(null);
		                break;
		            }
		            case 37:
		            {
		                if (owner.canceled)
		                {
		                    owner.refreshBookmarks(null);
		                    return;
		                }
		                // 同步返回的数据，通过Message带回
		                BookmarkList systems = null;
		                // Only code 0 reads the "sys" list. With 9009, systems stays null,
		                // hasSystemBookmark keeps its old value, and null is passed on.
		                if (errorCode != null && errorCode.equals("0"))
		                {
		                	systems = (BookmarkList)msg.getData().getSerializable("sys");
		                    owner.hasSystemBookmark = (systems == null) ? false : true;
		                }

		                // 封装上述数据，刷新界面
		                owner.hideCancelView();
		                owner.setRefreshing(true);
		                owner.refreshBookmarks(systems);
		                break;
		            }
		            case 38:
		                if (owner.adapter != null)
		                {
		                    // selectedPosition comes from the long-click listener. The content id
		                    // is the text before "|" in contentBookmarkIds ("A|B" gives "A"). Both
		                    // the stored bookmark and the in-memory row are removed.
		                    RecentlyReadItem item = (RecentlyReadItem) owner.adapter.getItem(owner.selectedPosition);
		                    if (item != null)
		                    {
		                        String[] splits = item.contentBookmarkIds.split("\\|");
		                        String mContentID = splits[0];
		                        BookmarkDao.getInstance().removeBookmark(mContentID);
		                        owner.recentItems.remove(owner.selectedPosition);
		                    }
		                    owner.refreshBookmarks(null);
		                } 
		                break;
		            case 39:
		                if (owner.recentItems != null && owner.adapter != null)
		                {
		                    // Clearing the list and handing it back to the adapter empties the
		                    // screen once the server clear has replied.
		                    owner.recentItems.clear();
		                    owner.adapter.setItems(owner.recentItems);
		                    owner.refreshBookmarks(null);
		                }
		                break;
		            default:
		            {
		                owner.refreshBookmarks(null);
		                break;
		            }
		        }
		    }
		}
    }
}
