/*
 * Manages reader template files under the HTML directory. Versioned XML files are named
 * name_version.xml, and there are existence checks for any relative path and for four required
 * button images. downloadImage deletes the old image package and then asks
 * DownloadContentPresenter to fetch a new one. TemplateImageHandler unpacks the result into
 * baseDir and runs onImagesReady.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * 
 * 阅读页模板文件管理类
 * 
 */
public class TemplateManager {
    private Context context;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so a TemplateManager
     * must be created on a thread that has one.
     */
    private Handler handler = new TemplateImageHandler(this);
    String imagePath;
    String baseDir;
    /** Run once the downloaded template is unpacked (the page that asked for it draws itself again). */
    Runnable onImagesReady;

    public TemplateManager(Context context) {
        this.context = context;
        this.baseDir = StorageUtil.getHtmlDir();
    }

    public boolean hasXmlFile(String xmlName, String xmlVersion) {
        boolean exists = false;
        // For name "reader" and version "2" this checks baseDir/reader_2.xml, the same path
        // getXmlPath builds.
        String cacheFile = baseDir + "/" + xmlName + "_" + xmlVersion + ".xml";
        File file = new File(cacheFile);
        if (file.exists()) {
            exists = true;
        }
        return exists;
    }

    public boolean fileExists(String path) {
        boolean exists = false;
        String cacheFile = baseDir + "/" + path;
        File file = new File(cacheFile);
        if (file.exists()) {
            exists = true;
        }
        return exists;
    }

    /**
     * True only when all four images exist; a single missing file means false.
     */
    public boolean hasButtonImages() {
        String defaultButtonPath1 = baseDir + "/images/button_blue.png";
        String defaultButtonPath2 = baseDir + "/images/button_grey.png";
        String privilege = baseDir + "/images/member_arr_bg.png";
        String categoryPrivilege = baseDir + "/images/preferential_arr_bg.png";
        File blueButtonFile = new File(defaultButtonPath1);
        File greyButtonFile = new File(defaultButtonPath2);
        File privilegeFile = new File(privilege);
        File categoryPrivilegeFile = new File(categoryPrivilege);
        return (blueButtonFile.exists() && greyButtonFile.exists() && privilegeFile.exists() && categoryPrivilegeFile.exists());
    }

    /**
     * 下载模板图片
     */
    public void downloadImage() {
        // 下载之前先删除旧的
        deleteLocalTemplate();
        // The old package file is removed before the new request is sent. The presenter reports
        // back through the handler field.
        DownloadContentPresenter presenter = new DownloadContentPresenter(context, handler,
                DownloadAction.DOWNLOAD_IMAGE_HTTP);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("url", ErrorMessages.getImageUrl());
        presenter.requestWithParams(requestBundle);

    }

    /**
     * 删除已下载的模板图片压缩包
     */
    private void deleteLocalTemplate() {
        // 删除已下载的旧文件
        String path = StorageUtil.getImagesDir() + AccountManager.buildFileName(ErrorMessages.getImageUrl(), ".gzip");
        Logger.d("xr", "[CPRITemplateManager] deleteLocalFile path = " + path);
        AccountManager.deleteFile(path);
    }

    /**
     * Builds the path without checking that the file exists; use hasXmlFile for that.
     */
    public String getXmlPath(String xmlName, String xmlVersion) {
        return baseDir + "/" + xmlName + "_" + xmlVersion + ".xml";
    }
}
