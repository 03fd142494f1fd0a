/*
 * Buffers tracking records in one file, mydata.bin, and later uploads them. The file lives under
 * the external storage root when it is mounted, otherwise in the app's private storage. saveRecord
 * appends one encoded line. readOfflineRecords reads the whole file, empties it and decodes each
 * line. sendOfflineData turns those records into one gzip POST body or into one GET URL per
 * record. When the file grows past the configured size, a save first tries an upload, otherwise it
 * keeps only the newer half of the lines. onFinished stores back records returned by touch
 * threads, and the static dataSaved flag tracks whether unsent data may be pending.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Environment;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.send.BehSendThread;
import com.belratix.mandroid.send.GzipPostThread;
import com.belratix.mandroid.send.HttpTouchThread;
import com.belratix.mandroid.send.WifiHttpTouchThread;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.model.ResponseEntry;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;
import com.belratix.mandroid.tools.StringInterleaver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/** 
 * 作用:离线、弱网、断网状态下的数据缓存类
 * 说明:1)通过不同的存储方案存放文件,SDCard优于手机本地存储
 *          
 *      2)写入时控制文件在指定大小范围内:数据量过大时,能发送则先发送,
 *      否则读取后只保留后一半数据再写入
 */
public class OfflineDataCache implements ThreadCallbackIterface
{
    /**单例实例*/
    protected static OfflineDataCache instance = null;
    /**SD卡是否存在*/
    protected static boolean sdCardAvailable = false;
    /**SD卡根目录,形如:/sdcard/*/
    protected static String sdCardRoot = "";
    /**SD卡目录下的相对存放文件夹*/
    protected static String recomFolderName = "myrecom";
    /**SD卡目录下*/
    protected static String imageFolderName = "rimg";
    /**是否有离线数据被写入*/
    protected static boolean dataSaved = false;
    private Context context = null;
    private ConfigHandle config = null;
    /**offline dir*/
    private String offlineDir = "";
    /**设置离线文件最大大小*/
    private long maxOfflineBytes = 0L;
    static {
        // Runs once at class load, before any constructor, so sdCardRoot is already set when the
        // constructor concatenates offlineDir.
        initSdCardState();
    }
    /**
     * Set to true after every save attempt and after onFinished stores returned records; set to
     * false once a gzip send is started, or when there was nothing to send.
     */
    public static synchronized void setDataSaved(boolean _dataSaved) {
        dataSaved = _dataSaved;
    }
    public static boolean isDataSaved() {
        return dataSaved;
    }
    /**
     * Creates the instance lazily; the context passed by the first caller is kept for all later
     * calls.
     */
    public static OfflineDataCache getInstance(Context _context)
    {
        // instance的赋值必须在initSdCardState之后
        if (instance == null)
        {
            instance = new OfflineDataCache(_context);
        }
        return instance;
    }
    /**
     * <li>1)初始化config数据</li>
     * <li>2)初始化本地存放文件(SDCard优于手机本地)文件夹</li>
     * <li>3)初始化本地存放文件(SDCard优于手机本地)最大值</li>
     * @param _context:上下文对象
     */
    public OfflineDataCache(Context _context)
    {
        context = _context;
        config = ConfigHandle.getInstance(context);
        // A trailing separator is added so "mydata.bin" can be appended directly, e.g. "track"
        // with root "/sdcard/" gives "/sdcard/track/".
        String offlineDir_ = config.getConfig("OFFLINE_SDCARD_DIR");//获取配置的路径
        offlineDir_ = offlineDir_.endsWith(File.separator) ? offlineDir_ : offlineDir_ + File.separator;
        //设置完整的文件存放文件夹
        offlineDir = sdCardRoot +offlineDir_;
        String offMaxBytes = config.getConfig("OFFLINE_MAX_MB");//以MByte计算
        try
        {
            // Converts megabytes to bytes, e.g. "2.5" becomes 2.5*1024*1024 = 2621440; any parse
            // failure falls back to 5242880 bytes.
            maxOfflineBytes = (long) (Double.parseDouble(offMaxBytes)
                    * 1024 * 1024);//转换成字节
        }
        catch (Throwable e)
        {
            DebugLog.logWithError("max offline len parse error, set default 5MB", e);
            maxOfflineBytes = 1024 * 1024 * 5;//默认5M
        }
    }
    /**
     * <li>1)发送完成后的结果的后续处理过程</li>
     * 接收到返回结果后会判断结果的Data中是否有离线数据，
     * 有则存入离线文件待后续发送
     */
    @Override
    public void onFinished(ResponseEntry entry)
    {
        // Only status 1 is handled; its data is treated as a list of URLs whose query parts are
        // records to keep for a later send.
        if (entry.getStatus() == 1)
        {
            Object dataObj = entry.getData();//接收到的数据
            if (dataObj != null && dataObj instanceof List)
            {
                try {
                    // The cast is unchecked; a non-String element fails inside the loop and is
                    // caught below, leaving the remaining lines unsaved.
                    List<String> dataList = (ArrayList<String>) dataObj;
                    if (dataList.size() != 0) {
                        for (String line : dataList) {
                            // Takes the text after the first "?", which undoes the
                            // "...track/mapp.php?" + record form built in sendOfflineNormal; e.g.
                            // "prefix?a=1&b=2" saves "a=1&b=2". A "?" at index 0, or none at all,
                            // skips the line.
                            if (line.indexOf("?") > 0) {
                                String beh = line.substring(line.indexOf("?") + 1);
                                saveRecord(beh);
                                DebugLog.log("save offline beh:" + beh);
                            }
                        }
                        setDataSaved(true);
                    } else {
                        setDataSaved(false);
                    }
                }catch (Throwable e){
                    DebugLog.log(e.toString());
                }
            }
        }
        DebugLog.log("发送完成回调,result:"+entry.getType()+",msg:"+entry.getDescription());
    }
    /**
     * <li>1)获取指定网路状态</li>
     * <li>2)判断当前网络状态</li>
     * <li>3)各种发送条件验证</li>
     * <li>4)进行离线数据的发送</li>
     * @param netAllowed:网络状态
     */
    private void sendOfflineZip(String netAllowed){

        DebugLog.log("-----------------netAllowed checking");
        // A network type of "NULL" stops the send before the file is read, so nothing is removed
        // from storage.
        String currentNet = AndroidUtils.getNetworkType(context);
        if(currentNet.equals("NULL")){
            DebugLog.log("-----------------NET_NULL,return.");
            return;
        }
        // ALL, 2G, 3G, PER_TIME and PER_COUNT pass on any connected network; WIFI passes only on
        // WIFI; 4G passes on 2G, 3G, 4G or WIFI.
        if (netAllowed.equals("ALL")
                || (netAllowed.equals("WIFI") && currentNet.equals("WIFI")) || netAllowed.equals("2G") || netAllowed.equals("3G")
                || (netAllowed.equals("4G") && (currentNet.equals("2G") || currentNet.equals("3G") || currentNet.equals("4G") || currentNet.equals("WIFI")))
                ||   netAllowed.equals("PER_TIME")
                ||  netAllowed.equals("PER_COUNT"))//网络可用 && 达到时间间隔或定时事件发送的条件
        {
            DebugLog.log("-----------------netAllowed!");
            // Reading also empties the storage file, so the records are no longer on disk once
            // this returns.
            String[] offlineData = readOfflineRecords();
            if (offlineData == null || offlineData.equals("null") || offlineData.length < 1)
            {
                setDataSaved(false);
                DebugLog.log("send nothing");
                return;
            }

            DebugLog.log("send preparing");
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < offlineData.length; i++)
            {
                String item = offlineData[i].trim();
                // Entries of five characters or fewer after trimming are dropped, e.g. "ab=1" (4
                // chars) is skipped.
                if (item.length() <= 5)
                {
                    continue;
                }
                buf.append(item + "\n");
            }
            String nginxUrl = Track.getTargetUrl();
            // The body is the kept records joined by newlines with the last newline trimmed,
            // posted as UTF-8 on its own thread; this method neither waits for the post nor gets a
            // result back.
            String URL = nginxUrl+"track/gzbeh.php";
            String MESSAGE = buf.toString().trim();
            DebugLog.log("URL::::::"+URL);
            DebugLog.log("MESSAGE::::::"+MESSAGE);
            Thread thread = new Thread(new GzipPostThread(URL,MESSAGE, "UTF-8"));
            thread.start();
            setDataSaved(false);
            DebugLog.log("_sendOfflineDataZip, 满足发送条件,发送...");
        }
        else
        {
            DebugLog.log("_sendOfflineDataZip, 不满足发送条件");
        }
    }

    /**
     * <li>1)路径模式下处理离线数据</li>
     * <li>2)读取离线数据</li>
     * <li>3)处理离线数据及格式</li>
     * <li>4)将处理数据放入发送线程中处理 </li>
     * <li>5)发送</li>
     * @param netAllowed
     */
    private void sendOfflineNormal(String netAllowed){
        // Performs no network check of its own; netAllowed only picks the thread class, and the
        // selected thread is handed the file's records, which are cleared on read.
        String[] offlineData = readOfflineRecords();
        List<String> urlList = new ArrayList<String>();
        if (offlineData == null || offlineData.length < 1){return;}
        for (String item : offlineData)
        {
            if (item != null && item.length() > 1){
                StringBuilder urlBuff = new StringBuilder();
                String brandleUrl = Track.getTargetUrl();
                // Each record of length above 1 becomes target URL + "track/mapp.php?" + record;
                // onFinished later strips this prefix again.
                urlBuff.append(brandleUrl ).append("track/mapp.php?").append(item);
                String url = urlBuff.toString();
                DebugLog.log("URL::::::"+url);
                urlList.add(url);
            }else{
                DebugLog.log("OfflineDataHandle.sendOfflineData invalid beh found");
            }
        }
        if(urlList.size()>0){
            String[] urlsArray = new String[urlList.size()];
            urlList.toArray(urlsArray);
            HttpTouchThread thread = null;
            // Any network value (ALL/2G/3G/4G) gets HttpTouchThread; WIFI, PER_TIME and PER_COUNT
            // get the Wi-Fi subclass. Passing this registers onFinished as the result callback.
            if (netAllowed.equals("ALL") || netAllowed.equals("2G") || netAllowed.equals("3G")
                    || netAllowed.equals("4G"))
            {
                thread = new HttpTouchThread(context, urlsArray, this);
            }
            else if (netAllowed.equals("WIFI"))
            {
                thread = new WifiHttpTouchThread(context, urlsArray, this);
            }
             else if (netAllowed.equals("PER_TIME"))
            { //必须是wifi
                thread = new WifiHttpTouchThread(context, urlsArray, this);
            }
            else if (netAllowed.equals("PER_COUNT"))
            { //必须是wifi
                thread = new WifiHttpTouchThread(context, urlsArray, this);
            }


            // 开启线程
            new Thread(thread).start();
        }
    }
    
    /**
     * 作用:后台定时线程发送离线数据
     * 说明:1)会根据配置由用户指定路径模式/ZIP模式
     *          a)路径模式:离线数据会进行连接拼接处理成多个完成连接通过批量线程异步方式
     *                         进行发送发送
     *          b)ZIP模式:离线数据会进行压缩后 进行发送,减少传输网络流量
     * @param netAllowed:网络状态
     * @param useZipFormat:是否使用zip压缩格式
     */
    public void sendOfflineData(final String netAllowed,final boolean useZipFormat)
    {
    	// Entry point for scheduled sends and for the size-limit path in the save methods, which
    	// call it with "ALL" and gzip.
    	DebugLog.log("needZip="+useZipFormat);
        if(useZipFormat){
        	DebugLog.log("------------------------_sendOfflineDataZip");
            sendOfflineZip(netAllowed);
        }else{
        	DebugLog.log("------------------------_sendOfflineDataNormal");
            sendOfflineNormal(netAllowed);
        }
    }
    
    /**
     * 作用:1)读取所有离线/弱网/断网的记录并还原成原始内容返回
     * 说明:1)读取时会要求清空存储文件,
     *    涉及文件读写,一般不建议在主线程中直接调用,
     *    可以在其他线程中 进行该方法的调用
     * @return :离线记录,没有记录时为null
     */
    private synchronized String[] readOfflineRecords()
    {
        // Uses the same storage choice as saveRecord, so it reads the file that saves write to;
        // synchronized with saveRecord and checkBatchFull so a read-and-clear does not interleave
        // with an append on this instance.
        String log = "";
        if (sdCardAvailable && sdCardRoot != null && sdCardRoot.length() > 0
                && !sdCardRoot.equalsIgnoreCase("null"))
        {
            log = readFromSdCard(true);
        }else if (context != null) {
            log = readFromPhoneStorage(true);//读取android 终端存储路径下的内容
        }
        DebugLog.log("offline.read:"+log+",issdok:"+sdCardAvailable+",sdroot:"+sdCardRoot);
        if (log != null && log.length() > 0) {
            String[] allLines = log.split("\n");
            List<String> keysList = new ArrayList<String>();
            for (String line : allLines) {
                // Lines starting with "uuid" are kept unchanged; every other line goes through
                // deinterleaveEnds, paired with the interleaveEnds encoding applied by the save
                // methods.
                if (line.startsWith("uuid")) {//以uuid开头的行原样保留
                    keysList.add(line);
                } else {
                    String tmpl = StringInterleaver.deinterleaveEnds(line);
                    keysList.add(tmpl);
                }
            }
            if (keysList.size() < 1){
                return null;
            }
            String[] offlineData = new String[keysList.size()];
            keysList.toArray(offlineData);
            return offlineData;
        }
        return null;
    }
    
    /**
     * 作用:将一条记录追加写入离线文件(SDCard优于手机本地存储)
     * 说明:写入使用追加到末尾的方式,不会覆盖之前的数据
     */
    public synchronized boolean saveRecord(String line)
    {
        // Returns true only when the line was written; when there is no usable SD root and context
        // is null, nothing is written and false is returned.
        DebugLog.log("offline.save:"+line+",issdok:"+sdCardAvailable+",sdroot:"+sdCardRoot);
        boolean result = false;
        if (sdCardAvailable && sdCardRoot != null && sdCardRoot.length() > 0
                && !sdCardRoot.equalsIgnoreCase("null"))
        {
            DebugLog.log("write sdcard");
            result = saveToSdCard(line);
        }
        else if (context != null)
        {
            DebugLog.log("write phone storage");
            result = saveToPhoneStorage(line);
        }
        return result;
    }
    
    /**
     * 作用:将得到的行为保存到SDCard上的离线文件
     * 说明:文件超过最大大小时,能发送则先发送,
     *  否则读取后只保留后一半数据再写入
     */
    private boolean saveToSdCard(String line)
    {
        BufferedWriter br = null;
        try
        {
            File folder = new File(offlineDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            
            File file = new File(offlineDir + "mydata.bin");
            List<String> oldList = new ArrayList<String>();
            // Over the limit, the method either sends (sendOfflineData reads and clears the file,
            // so the new line starts a fresh file) or halves it.
            if (file.exists() && (file.length() > maxOfflineBytes))
            {//需要进行减半处理
                String netType = AndroidUtils.getNetworkType(context);
                if(context !=null && Track.shouldSend() && netType!=null && !netType.equalsIgnoreCase("null")){
                	//可以发送,发送后等同于clear,则不用减半
                	sendOfflineData("ALL",true);
                }else{
                	DebugLog.log("_saveLine2SDCardStorage文件大小超标，需要减半");
                	// Halving reads the raw encoded text with clear=true, then keeps lines from
                	// index length/2 on. With 10 lines it keeps 5..9; with 7 lines it keeps 3..6.
                	// The kept lines are written back unchanged, without re-encoding.
                	String oldLog = readFromSdCard(true);
                    if (oldLog != null && oldLog.length() > 0)
                    {
                        String[] allLines = oldLog.split("\n");
                        for (int i=allLines.length / 2;i<allLines.length;i++)
                        {
                            String line_ = allLines[i];
                            if (line_ != null)
                            {
                                line_ = line_.trim();
                                if (line_.length() > 0){
                                    oldList.add(line_);
                                }
                            }
                        }
                    }
                }
            }
            // Opens in append mode; after a clear, the kept half and then the new line land in an
            // empty file in that order.
            br = new BufferedWriter(new FileWriter(file,true));
            if (oldList.size()>0){
                for (String oldLine : oldList)
                {
                    br.write(oldLine+"\n");
                }
            }
            
            br.write(StringInterleaver.interleaveEnds(line)+"\n");
            br.flush();
            return true;
        }
        catch (Throwable e)
        {
            DebugLog.logWithError("写离线文件失败", e);
            // Rechecks mount state after a failure, so a card that is no longer mounted sends the
            // next save to phone storage.
            initSdCardState();
        }finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the write succeeded.
            setDataSaved(true);
        }
        return false;
    }
    
    // clear如果为false读取时就不删除内容
    private String readFromSdCard(boolean clear)
    {
    	PrintWriter pw = null;
        FileInputStream fin = null;
        DebugLog.log("cleanAfterRead="+clear);
        File file = null;
        try
        {
            File folder = new File(offlineDir);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            
            // A missing file returns "" and skips the truncation below, which is reached only
            // after the stream was opened.
            file = new File(offlineDir + "mydata.bin");
            if (file.exists())
            {
                fin = new FileInputStream(file);
                // available() is taken as the full file size and the file is read with a single
                // read call, then decoded as UTF-8.
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                // The return value is computed before the finally blocks run, so the content is
                // captured before the file is truncated.
                return EncodingUtils.getString(buffer, HTTP.UTF_8);
            }
        }
        catch (Throwable e)
        {
            DebugLog.logWithError("读取SDCard中的内容时发生异常1", e);
        }
        finally
        {
            if (fin != null)
            {
                try
                {
                    fin.close();
                }
                catch (Throwable e)
                {
                    DebugLog.logWithError("读取SDCard中的内容时发生异常2", e);
                }
                finally{
                    if(clear == true && file!=null){
                        try{
                            // Opening FileWriter with append=false truncates the file to zero
                            // length; this runs even if the read above threw after the file was
                            // opened.
                            pw = new PrintWriter(new FileWriter(file, false));
                            pw.flush();
                	    }catch(Throwable e2){
                            DebugLog.logWithError("读取SDCard中的内容时发生异常3", e2);
                	    }finally{
                            if(pw!=null)pw.close();
                	    }
                    }
                }
            }
        }
        return "";
    }
    
    private boolean saveToPhoneStorage(String line)
    {
        FileOutputStream outputStream = null;
        try
        {
            List<String> oldList = new ArrayList<String>();
            //读取文件大小，如果超标，就去数据量一半再读出来
            try{
                // A missing file throws here and is caught below, so a first save proceeds with an
                // empty kept list; otherwise available() serves as the file size for the limit
                // check.
                FileInputStream fIn = context.openFileInput("mydata.bin");
                int length = fIn.available();
                try{
                    fIn.close();
                }catch(Throwable e){
                    e.printStackTrace();
                }
                if(length > maxOfflineBytes){
                    String netType = AndroidUtils.getNetworkType(context);
                    // Same send-or-halve rule as saveToSdCard: a send clears the file, otherwise
                    // lines from index length/2 on are read raw and kept.
                    if(context !=null && Track.shouldSend() && netType!=null && !netType.equalsIgnoreCase("null")){
                        //可以发送,发送后等同于clear,则不用减半
                        sendOfflineData("ALL",true);
                    }else{
                        DebugLog.log("_saveLine2PhoneStorage文件大小超标，需要减半");
                        String oldLog = readFromPhoneStorage(true);
                        if (oldLog != null && oldLog.length() > 0)
                        {
                            String[] allLines = oldLog.split("\n");
                            for (int i=allLines.length / 2;i<allLines.length;i++)
                            {
                                String line_ = allLines[i];
                                if (line_ != null)
                                {
                                    line_ = line_.trim();
                                    if (line_.length() > 0)
                                        oldList.add(line_);
                                }
                            }                    
                        }
                    }
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
            
            // MODE_APPEND adds to the file, which has just been cleared when either the send or
            // the halving path ran.
            outputStream = context.openFileOutput("mydata.bin",
                    Context.MODE_PRIVATE|Context.MODE_APPEND);
            if (oldList.size()>0){
                for (String oldLine : oldList)
                {
                    outputStream.write((oldLine+"\n").getBytes());
                }
            }
            
            outputStream.write((StringInterleaver.interleaveEnds(line)+"\n").getBytes());
            outputStream.flush();
            return true;
        }
        catch (Throwable e)
        {
            DebugLog.log(e.toString());
        }finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            setDataSaved(true);
        }
        return false;
        
    }
    
    protected String readFromPhoneStorage(boolean clear)
    {
        String contents = "";
        
        try
        {
            // Phone content is trimmed by readPhoneFile, unlike the SD read, so a trailing newline
            // does not produce an extra empty line.
            contents = readPhoneFile("mydata.bin");
        }
        catch (Throwable e1) 
        {
             DebugLog.logWithError("读取手机存储中的内容时发生异常1", e1);
        } 
        finally
        {
            // Truncation sits in finally, so the file is emptied even when the read failed;
            // openFileOutput without MODE_APPEND overwrites.
            if (clear)
            {
                PrintWriter pw = null;
                try
                {
                    pw = new PrintWriter(context.openFileOutput("mydata.bin", Context.MODE_PRIVATE));
                    pw.flush();
                }
                catch (Throwable e2)
                {
                    DebugLog.logWithError("读取手机存储中的内容时发生异常2", e2);
                }
                finally
                {
                    if(pw!=null)pw.close();
                }
            }
        }
        
        return contents;
    }
    
    /**
     * 作用:读取手机端的存储文件内容
     * @param fileName:文件的名称
     * @return:文件内容字符串
     */
    private String readPhoneFile(String fileName)
    {
        FileInputStream fin = null;
        try
        {
            fin = context.openFileInput(fileName);
            // Returns "" for an empty or missing file; the bytes are decoded with the platform
            // default charset.
            int length = fin.available();
            if (length < 1)
            {
                return "";
            }
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = new String(buffer);
            if (res == null || res.equals(""))
            {
                return "";
            }
            res = res.trim();
            return res;
        }
        catch (Throwable e)
        {
            DebugLog.logWithError("读取手机存储中的内容时发生异常", e);
        }
        finally
        {
            if (fin != null)
            {
                try
                {
                    fin.close();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    
    /**
     * 作用:获取SD卡的根路径
     * @return:SD卡的根路径
     */
    private static String getSdCardPath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * 作用:判断sd卡是否存在
     * @return :true存在,反之尔
     */
    public static boolean isSdCardMounted()
    {
        boolean res = false;
        try{
            // Only MEDIA_MOUNTED counts as available; any exception reports false.
            res = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }catch(Throwable e){
            DebugLog.logWithError("判断SDCard时异常", e);
        }
        return res;
    }
    
    /**
     * <ul>作用:判断sd卡是不是可用的</ul>
     * <ul>步骤:</ul>
     * <li>1)判断SD卡是否存在</li>
     * <li>2)获取SD卡的根录路径</li>
     */
    protected static void initSdCardState()
    {
        try
        {
            sdCardAvailable = isSdCardMounted();
        }
        catch (Throwable e)
        {
            sdCardAvailable = false;
            DebugLog.logWithError("检查 sd卡是否mount失败", e);
        }
        if (sdCardAvailable)
        {
            try
            {
                // The root gets a trailing separator, e.g. "/sdcard" becomes "/sdcard/". When the
                // card is not mounted, the previous root value is left as it was.
                sdCardRoot = OfflineDataCache.getSdCardPath();//获取SDcard目录
                if (sdCardRoot != null)
                {
                    sdCardRoot = sdCardRoot.trim();
                    if (!sdCardRoot.endsWith(File.separator))
                    {
                        sdCardRoot += File.separator;
                    }
                }
                else
                {
                    sdCardRoot = "";
                }
            }
            catch (Throwable e)
            {
                DebugLog.logWithError("检查 sdroot失败", e);
            }
        }
        DebugLog.log("SD卡存储支持："+sdCardAvailable+",sdcard root:"+sdCardRoot);
    }
    

    /**
     * 作用:判断SDCard离线文件中的记录条数是否达到批量发送条数
     */
    protected boolean isSdBatchFull(String line)
    {
        // Returns false when the file is missing or unreadable; the folder is created as a side
        // effect.
        String string = null;
        try
        {
            File folder = new File(offlineDir);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            
            File file = new File(offlineDir + "mydata.bin");
            
            FileInputStream fin = null;
            if (!file.exists()){
                return false; 
            }
            fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = EncodingUtils.getString(buffer, HTTP.UTF_8);
            
           string = res;
            fin.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return false;
        }
        boolean flag = false;
       
        String[] allLines = string.split("\n");
        // Full when the line count reaches the per-send count minus one, e.g. "10" needs 9 lines.
        // split drops trailing empty strings, but an empty file still yields one element. A
        // non-numeric count throws NumberFormatException to the caller.
        if (allLines.length >= Integer.parseInt(BehSendThread.getSendPerCount())-1)
        {
        	 DebugLog.log("满足发送条数限制，发送......");
        	 flag = true;
        }
        return flag;

    }

    
    /**
     * 作用:判断手机存储离线文件中的记录条数是否达到批量发送条数
     */
    private boolean isPhoneBatchFull(String line)
    {
        
        boolean flag = false;
        // A missing phone file reads as "", which splits into one element, so it counts as one
        // line here.
        String log = readPhoneFile("mydata.bin");
        String[] allLines = log.split("\n");
        System.out.println(allLines.length+"--------------------------------------------------------------------");
        if (allLines.length >= Integer.parseInt(BehSendThread.getSendPerCount())-1)
        {
            DebugLog.log("满足发送条数限制，发送......");
            flag = true;
        }
      
        return flag;
    }

    /**
     * 作用:判断当前使用的存储中离线记录条数是否达到批量发送条数
     */
    public synchronized boolean checkBatchFull(String line)
    {
        // Uses the same storage choice as saveRecord, so it counts lines in the file the next save
        // will append to.
        DebugLog.log("_readAllStorage"+line+",issdok:"+sdCardAvailable+",sdroot:"+sdCardRoot);
        boolean flag = false;
        if (sdCardAvailable && sdCardRoot != null && sdCardRoot.length() > 0
                && !sdCardRoot.equalsIgnoreCase("null"))
        {
        	 DebugLog.log("read sdcard...._readAllStorage");
             flag = isSdBatchFull(line);
        }
        else if (context != null)
        {
        	DebugLog.log("read phone storag...._readAllStoragee");
            flag = isPhoneBatchFull(line);
        }
        return flag;
    }
}
