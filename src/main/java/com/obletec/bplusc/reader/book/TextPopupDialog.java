package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.html.view.region.Rectangle;
import com.zensario.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A small popup with the text of a footnote (from a file path, or the text itself), shown near
 * the place on the page it belongs to; a touch outside closes it.
 */
public class TextPopupDialog extends Dialog
{
    private final TextView textView;

    public TextPopupDialog(Context context)
    {
        super(context);
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reader_text_popup);
        setCanceledOnTouchOutside(true);
        textView = (TextView) findViewById(R.id.reader_text_popup_text);
    }

    public void showAt(String pathName, Rectangle anchor)
    {
        textView.setText(readText(pathName));
        // With no anchor the dialog keeps its default placement.
        if (anchor != null)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // With TOP gravity, y is the offset from the top, so the popup starts under the
            // anchor; a bottom of 300.7 gives 300.
            lp.y = (int) anchor.bottom;
            getWindow().setAttributes(lp);
        }
        show();
    }

    private static String readText(String pathName)
    {
        if (pathName == null)
        {
            return "";
        }
        File file = new File(pathName);
        // A path that is not a file (or is plain text) is shown as the text itself.
        if (!file.isFile())
        {
            return pathName;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, so it loops; an early end of stream keeps
            // only the bytes read.
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        }
        catch (IOException e)
        {
            // A read error shows the path string instead of the contents.
            return pathName;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // nothing left to do
                }
            }
        }
    }
}
