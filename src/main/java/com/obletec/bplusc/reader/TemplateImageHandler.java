/*
 * Handles the template-image download result for TemplateManager. On what 1, it stores the
 * "image_path" from the message data, unzips that package into the owner's baseDir, and then runs
 * onImagesReady if one is set. A null path leaves everything untouched.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.ZipUtil;

class TemplateImageHandler extends Handler {
    final TemplateManager owner;

    TemplateImageHandler(TemplateManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The inner switch tests the same what as the outer one, so it always takes case
                // 1.
                switch (msg.what) {
                    case 1:
                        // 将下载的图片包解压到模板目录
                        owner.imagePath = msg.getData().getString("image_path");
                        if (owner.imagePath != null) {
                            ZipUtil.unzip(owner.imagePath, owner.baseDir, true);
                            if (owner.onImagesReady != null) {
                                owner.onImagesReady.run();
                            }
                        }
                        break;
                }
            }
                break;

        }
    }
}
