package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

public class PlugInDownloadContent extends downloadContent
{
    /** The plugin's file type ("zip", "apk"), which the downloaded file is named with. */
    @Override
    public void setRequestParams(Bundle bundle)
    {
        super.setRequestParams(bundle);
        // Read after super.setRequestParams, the same order downloadContent keeps before reading
        // its url param.
        customSuffix = getParam("file_suffix");
    }
}
