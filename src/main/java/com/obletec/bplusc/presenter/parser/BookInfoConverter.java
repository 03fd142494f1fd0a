package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;

import java.io.FileInputStream;

/**
 * Turns the response file of a batch fascicle download into its parsed document; the file is
 * deleted. Returns null when the file is missing or malformed.
 */
public class BookInfoConverter
{
    public static ResponseData convert(String filename)
    {
        ResponseData data = null;
        try
        {
            // A missing file throws here and is caught below, giving null; the delete still runs.
            FileInputStream in = new FileInputStream(filename);
            try
            {
                data = new XmlChecker().parseStream(in, filename);
            }
            finally
            {
                // Closed in finally, so the stream is released even when parsing throws and before
                // the file is deleted.
                in.close();
            }
        }
        catch (Exception e)
        {
            data = null;
        }
        // Runs on success and failure alike, so no path skips the delete.
        AccountManager.deleteFile(filename);
        return data;
    }
}
