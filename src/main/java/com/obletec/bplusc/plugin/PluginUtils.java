package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.File;
import java.util.List;

public class PluginUtils {
    /**
     * Loads the builder class named "Plugin" plus the id by reflection; an unknown id or failed
     * instantiation returns null.
     */
    public static AbsPluginBuilder createPluginBuilder(String pluginId){
        AbsPluginBuilder pluginBuilder ;
        String ClassName="com.obletec.bplusc.plugin.model.Plugin"+pluginId;
        try {
            pluginBuilder=(AbsPluginBuilder) Class.forName(ClassName).newInstance();
        } catch (Exception ex) {
            pluginBuilder=null;
            ex.printStackTrace();
        }
        return pluginBuilder;
    }

    public static boolean isOfficePluginInstalled(Context context){
        boolean installed=false;

        PackageManager pManager=context.getPackageManager();
        // Scans every installed package, so the cost grows with the number of apps on the device.
        List<PackageInfo> packageInfoList= pManager.getInstalledPackages(0);

        for(PackageInfo pInfo:packageInfoList){
            if(pInfo.packageName.equals("com.renvilia.reader.office")){
                installed=true;
                break;
            }
        }
        return installed;
    }
    public static boolean isVideoPluginInstalled(){
        boolean isInstalled;
        File videoCodec=new File("/data/data/com.zensario.client/Plugins/video/libViewRightWebClient.so");
        File videoPE1=new File("/data/data/com.zensario.client/Plugins/video/libPE.so");
        File videoPE2=new File("/data/data/com.zensario.client/Plugins/video/libPEHttpBase.so");
        // The video plugin counts as installed only when all three libraries exist; one missing
        // file makes it false.
        if(videoCodec.exists() && videoPE1.exists() && videoPE2.exists()){
            isInstalled=true;
        }
        else{
            isInstalled=false;
        }
        return isInstalled;
    }
    public static boolean isPdfPluginInstalled(){
        boolean isInstalled;
        File pdfPlugin=new File("/data/data/com.zensario.client/Plugins/pdf/libfpdfembedsdk.so");
        if(pdfPlugin.exists()){
            isInstalled=true;
        }
        else{
            isInstalled=false;
        }
        return isInstalled;
    }
    /**
     * True when either voice resource file is present.
     */
    public static boolean isTtsInstalled(){
        return isMaleTtsInstalled() || isFemaleTtsInstalled();
    }

    public static boolean isMaleTtsInstalled(){
        boolean isInstalled;
        File maleTts=new File("/sdcard/Reader_zensario/TTS/Male/"+"Resource_xiaofeng"+".irf");
        if(maleTts.exists()){
            isInstalled=true;
        }
        else{
            isInstalled=false;
        }
        return isInstalled;
    }
    public static boolean isFemaleTtsInstalled(){
        boolean isInstalled;
        File femaleTts=new File("/sdcard/Reader_zensario/TTS/Female/"+"Resource_xiaoyan"+".irf");
        if(femaleTts.exists()){
            isInstalled=true;
        }
        else{
            isInstalled=false;
        }
        return isInstalled;
    }
    public static boolean isSongFontInstalled(){
        File songFont=new File("/sdcard/Reader_zensario/Fonts/song0301/HYShuSongErK.ttf");
        return songFont.exists();
    }
    public static boolean isKaiFontInstalled(){
        File kaiFont=new File("/sdcard/Reader_zensario/Fonts/kai0302/HYKaiTiK.ttf");
        return kaiFont.exists();
    }
    public static boolean isYuanFontInstalled(){
        File yuanFont=new File("/sdcard/Reader_zensario/Fonts/yuan0303/YCYouYuanK.ttf");
        return yuanFont.exists();
    }
    /**
     * Unlike createPluginBuilder, only the three reflection exceptions are caught; a failure
     * inside buildPluginInfo propagates to the caller.
     */
    public static PluginInfoData createPluginInfo(Context context,String pluginId){
        String ClassName = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        try{
            AbsPluginBuilder pluginBuilder = (AbsPluginBuilder) Class.forName(ClassName).newInstance();
            PluginInfoData pluginInfo = pluginBuilder.buildPluginInfo(context);
            return pluginInfo;
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }



    public static void deletePath(String path) {
        if(path != null) {
            File file = new File(path);
            deleteRecursively(file);
        }
    }

    /**
     * Deletes children before the directory itself, since a non-empty directory cannot be deleted.
     */
    public static void deleteRecursively(File file) {
        if(file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // listFiles can return null on an I/O error, which would throw here.
                File files[] = file.listFiles();
                for (int ii = 0; ii < files.length; ii++) {
                    deleteRecursively(files[ii]);
                }
            }
            file.delete();
        }
    }
    /**
     * Starts the system uninstall screen; the user confirms, so removal is not done when this
     * returns.
     */
    public static void uninstallPackage(Context context, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }



}
