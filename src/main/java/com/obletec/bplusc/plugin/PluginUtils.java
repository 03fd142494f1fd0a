/*
 * Static helpers shared by the plugin screens. They build plugin info by reflection from a class
 * named after the plugin id, and report whether a plugin is present from fixed files or an
 * installed package. They also delete files, start an uninstall, build download requests and draw
 * plugin rows. The row helpers keep each row's PluginInfoData in the view tag, and showState
 * updates both that data's state and the status text, so callers read the state back from the tag.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.zensario.client.R;

import java.io.File;
import java.util.List;

public class PluginUtils {
    /**
     * Loads the class named from the model package's Plugin prefix plus the id, so id "0401" gives
     * Plugin0401, and creates it through its no-argument constructor. Any failure, including a
     * missing class or one that is not an AbsPluginBuilder, is printed and yields null.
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

    /**
     * Same result as createPluginBuilder, including null when the class cannot be loaded or
     * created.
     */
    public static AbsPluginBuilder forId(String pluginId){
        return createPluginBuilder(pluginId);
    }

    /**
     * Walks every installed package for an exact package-name match and stops at the first hit.
     * Flags 0 ask only for basic package info.
     */
    public static boolean isOfficePluginInstalled(Context context){
        boolean installed=false;

        PackageManager pManager=context.getPackageManager();
        List<PackageInfo> packageInfoList= pManager.getInstalledPackages(0);

        for(PackageInfo pInfo:packageInfoList){
            if(pInfo.packageName.equals("com.renvilia.reader.office")){
                installed=true;
                break;
            }
        }
        return installed;
    }
    /**
     * Counts as installed only when all three library files exist in the video plugin folder; if
     * any one is missing the result is false.
     */
    public static boolean isVideoPluginInstalled(){
        boolean isInstalled;
        File videoCodec=new File("/data/data/com.zensario.client/Plugins/video/libViewRightWebClient.so");
        File videoPE=new File("/data/data/com.zensario.client/Plugins/video/libPE.so");
        File videoPEHttpBase=new File("/data/data/com.zensario.client/Plugins/video/libPEHttpBase.so");
        if(videoCodec.exists() && videoPE.exists() && videoPEHttpBase.exists()){
            isInstalled=true;
        }
        else{
            isInstalled=false;
        }
        return isInstalled;
    }
    /**
     * Presence is decided by a single library file in the pdf plugin folder.
     */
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
     * True when either voice's resource file exists, so one voice is enough.
     */
    public static boolean isTtsInstalled(){
        return isMaleTtsInstalled() || isFemaleTtsInstalled();
    }

    /**
     * The folder and file name are fixed, so a resource stored under any other name or place is
     * not found.
     */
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
    /**
     * Each font counts as installed when its one font file exists at a fixed path on external
     * storage.
     */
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
     * Builds the info the same way createPluginBuilder finds its class, then calls buildPluginInfo
     * with the given context. Only the three reflection exceptions are caught and turned into
     * null; others, such as a ClassCastException or one thrown inside buildPluginInfo, reach the
     * caller.
     */
    public static PluginInfoData createPluginInfo(Context context,String pluginId){
        String ClassName = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        try{
            AbsPluginBuilder pluginBuilder = (AbsPluginBuilder) Class.forName(ClassName).newInstance();
            return pluginBuilder.buildPluginInfo(context);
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



    /**
     * A null path is ignored; otherwise the file, or the whole tree under a directory, is removed.
     */
    public static void deletePath(String path) {
        if(path != null) {
            File file = new File(path);
            deleteRecursively(file);
        }
    }

    /**
     * Depth first: children go before their directory, because File.delete removes only empty
     * directories.
     */
    public static void deleteRecursively(File file) {
        if(file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // listFiles returns null on an I/O error; the children are then left alone.
                File files[] = file.listFiles();
                for (int ii = 0; files != null && ii < files.length; ii++) {
                    deleteRecursively(files[ii]);
                }
            }
            // Also reached for a plain file, which is already gone by then, so this second delete
            // just returns false.
            file.delete();
        }
    }
    /**
     * Only opens the system uninstall screen for the package. The user confirms there, and this
     * method returns at once.
     */
    public static void uninstallPackage(Context context, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }



    /**
     * Asks the download service to start (DOWNLOAD_PLUGIN), pause or delete the download of a
     * plugin; progress comes back to the handler.
     */
    public static void requestDownload(Context context, Handler handler, DownloadAction action,
            PluginInfoData info, String url)
    {
        new DownloadContentPresenter(context, handler, action).requestWithParams(
                downloadParams(info, url));
    }

    /** The request of the download of a plugin from the given address. */
    public static Bundle downloadParams(PluginInfoData info, String url)
    {
        // DownloadTask fields carry plugin data under other names: name holds the size text,
        // ownerId and sourceUrl both hold the address, and status holds the ordinal of the plugin
        // type.
        DownloadTask task = new DownloadTask();
        task.contentId = info.pluginId;
        task.contentName = info.name;
        task.bookId = info.bookId;
        task.name = info.size;
        task.downloadUrl = info.filePath;
        task.ownerId = url;
        task.sourceUrl = url;
        // The priority is the negated hash of the id, so a given plugin gets the same priority on
        // every request; an id whose hashCode is 1000 gets -1000.
        task.priority = -info.pluginId.hashCode();
        task.status = info.type.ordinal();
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putString("download_id", info.pluginId);
        // Only APK plugins are saved with the apk suffix; every other type is requested as a zip.
        params.putString("file_suffix", info.type == PluginType.APK_PLUG_IN ? "apk" : "zip");
        params.putSerializable("downloadData", task);
        if (info.installPath != null)
        {
            // the zip holds the plugin's own folder, unpacked beside the other plugins of its kind
            params.putString("UNZIP_PATH", new File(info.installPath).getParent() + "/");
        }
        return params;
    }

    /**
     * The server's entry for a plugin in the plugin list, matched by id prefix; null if absent.
     */
    public static PluginInfoData findRemote(List<PluginInfoData> list, String pluginId)
    {
        if (list != null)
        {
            for (PluginInfoData remote : list)
            {
                // The first entry whose id starts with the given id wins, so a shorter id can
                // match a longer remote one ("04" matches "0401"). Entries with a null id are
                // skipped.
                if (remote.plugId != null && remote.plugId.startsWith(pluginId))
                {
                    return remote;
                }
            }
        }
        return null;
    }

    /**
     * Adds a row for the plugin to the list: its icon, name and size, tagged with its data.
     */
    public static RelativeLayout addRow(Context context, ViewGroup list, PluginInfoData info)
    {
        // Inflated with the list as parent only for its layout params and not attached, so the
        // addView below attaches it exactly once.
        RelativeLayout row = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.plugin_item, list, false);
        row.setTag(info);
        ((ImageView) row.findViewById(R.id.plugin_item_icon)).setImageResource(info.icon);
        ((TextView) row.findViewById(R.id.plugin_item_name)).setText(info.name);
        ((TextView) row.findViewById(R.id.plugin_item_size)).setText(info.size);
        list.addView(row);
        // Called after the row is attached. It writes the tag's own state back and sets the status
        // label from it.
        showState(row, info.state);
        return row;
    }

    /**
     * Puts the row's plugin in the given state and shows it (with the download progress).
     */
    public static void showState(RelativeLayout row, PluginState state)
    {
        // A null row is ignored, so callers may pass the result of a map lookup without checking
        // it.
        if (row == null)
        {
            return;
        }
        PluginInfoData info = (PluginInfoData) row.getTag();
        info.state = state;
        // The label array is indexed by the state's ordinal, so its entries must stay in
        // PluginState declaration order. Each label is a format string filled with the progress
        // text; a label holding %s with progress "42" shows 42.
        String[] labels = row.getResources().getStringArray(R.array.plug_in_states);
        ((TextView) row.findViewById(R.id.plugin_item_status)).setText(
                String.format(labels[state.ordinal()], info.progress));
    }
}
