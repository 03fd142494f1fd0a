/*
 * Holds player configuration as plain fields with getters and setters: decoder and render choices,
 * logging, subtitle handling, local caching, source format and a bitrate cap. The constructor
 * gives every mutable field a default. No setter checks ranges or links one value to another, so
 * callers are responsible for passing values that make sense.
 */
package com.obletec.bplusc.reader.playmedia;

public class PEPlayerApp
{
    private final int OUTLOG_CONSOLE    = 0;
    
	/**
	 * Starts true; only setCallStatus changes it, and getCallStatus reports it.
	 */
	private boolean  isFirstCall;
    private int decoderType;     //设置解码类型：0硬解 1软解
    private int videoDecoderType;//设置视频解码类型：软解 硬解
    private int audioDecoderType;//设置音频解码类型：软解 硬解
    private int outLogType;      //设置底层日志文件输出类型：0日志不输出，1日志输出屏幕 2日志输出文件
    private int logLevel;	     //Set log level：0-5
    private String outlogPath;   //设置日志输出路径
    private int CpuMonitorFlag;   //Set CPU monitor
	
	private String videoRenderType;//设置视频渲染类型：GLES，SURFACEVIEW
	private String audioRenderType;//设置音频渲染类型：OPENSLES，音频使用openSLES渲染
	
	private int videoRenderID;    //设置视频渲染控件的索引
	private int audioRenderID;    //设置音频渲染的索引
	
	private int     curFPSFlg;    // Enter the video info:0-1
    
    private int     ccFlg;       //设置字幕渲染标志：0字幕由底层渲染，1字幕由应用层渲染
	private int subtlDisMode;
	
	private int localCache;//TRUE：开启本地缓存，FALSE：关闭本地缓存
	private int localCacheTimeLength;//本地缓存时长，单位秒
	private String localCachePath;//本地缓存路径
	
	/**
	 * Flag paired with sourceFormat; the two are stored independently, so setting one does not
	 * change the other.
	 */
	private int 	sourceFormatFlg;
	private String 	sourceFormat;
	
	/**
	 * Flag paired with maxBitrate; like the source-format pair, each value is set on its own.
	 */
	private int 	maxBitrateFlg;
	private int 	maxBitrate;
    
    /**
     * String settings start as empty strings rather than null, so their getters return non-null
     * values until a setter stores null.
     */
    public PEPlayerApp(){
    	isFirstCall     = true;
        decoderType     = 0;     //设置解码类型：0硬解 1软解
        audioDecoderType = 0;//设置音频解码类型：软解 硬解
        outLogType      = 0;      //设置底层日志文件输出类型：0日志不输出，1日志输出屏幕 2日志输出文件
        logLevel	    = 0;	     //Set log level：0-5
        outlogPath      = "";   //设置日志输出路径
        CpuMonitorFlag  = 0;   //Set CPU monitor
    	videoRenderType = "OPENGLES";//设置视频渲染类型：GLES，SURFACEVIEW
    	audioRenderType = "OPENSLES";//设置音频渲染类型
    	videoRenderID   = 0; //设置视频渲染控件的索引
    	audioRenderID   = 0; //设置音频渲染控件的索引
    	curFPSFlg       = 0;    // Enter the video info:0-1
        ccFlg           = 0;       //设置字幕渲染标志：0字幕由底层渲染，1字幕由应用层渲染
        localCache      = 0;//TRUE：开启本地缓存，FALSE：关闭本地缓存
    	localCacheTimeLength = 0;//本地缓存时长，单位秒
    	localCachePath       = "";//本地缓存路径
    	sourceFormatFlg      = 0;
    	sourceFormat         = "";
    	maxBitrateFlg        = 0;
    	maxBitrate           = 0;
        videoDecoderType     = 0;//设置视频解码类型：软解 硬解
    	subtlDisMode = 0;
    }
    /**
     * Returns the first-call flag, which stays true until setCallStatus(false) is called.
     */
    public boolean getCallStatus(){
    	return isFirstCall;
    }
    public int getAudioDecoderType(){
        return audioDecoderType;
    }

    
    public void setAudioDecoderType(int decodertype){
         this.audioDecoderType = decodertype;
    }
    public int getVideoDecoderType(){
        return videoDecoderType;
    }

    public void setVideoDecoderType(int decodertype){
         this.videoDecoderType = decodertype;
    }
    
    
    /**
     * Stored as given; 0 is the default and no other value is checked.
     */
    public void setSubtlDisplayMode(int mode){
    	this.subtlDisMode = mode;
   }
   
   public int getSubtlDisplayMode(){
   	return this.subtlDisMode;
   }
   
    public void setCallStatus(boolean flag){
    	this.isFirstCall = flag;
   }
   
   public int getDecoderType(){
   	return decoderType;
   }

   /**
    * Sets the overall decoder type, which is separate from the audio and video decoder types;
    * those keep their own values.
    */
   public void setDecoderType(int decodertype){
        this.decoderType = decodertype;
   }
   
   public String getVideoRenderType(){
    return videoRenderType;
   }

   /**
    * Render types are free-form strings; the getter returns exactly what was set, with no check
    * against a fixed list.
    */
   public void setVideoRenderType(String renderType){
         this.videoRenderType = renderType;
   }
   
   public String getAudioRenderType(){
       return audioRenderType;
      }

      public void setAudioRenderType(String renderType){
            this.audioRenderType = renderType;
      }

   public int getVideoRenderID(){
   	return videoRenderID;
   }

   /**
    * The index is stored as given; negative values are not rejected.
    */
   public void setVideoRenderID(int renderID){
        this.videoRenderID = renderID;
   }

   public int getAudioRenderID(){
       return audioRenderID;
   }

    public void setAudioRenderID(int renderID){
          this.audioRenderID = renderID;
    }
   
   /**
    * Stored as given; values outside 0, 1 and 2 from the field comment are kept unchanged.
    */
   public void setOutlogType(int type){
   	this.outLogType = type;
   }

   public int getOutlogType(){
       return outLogType;
   }
   
   /**
    * The path is stored as given; nothing here checks that it exists or that it matches the log
    * type.
    */
   public void setOutlogPath(String path){
   	this.outlogPath = path;
   }
   
   public String getOutlogPath(){
   	return outlogPath;
   }
   
   public void setCpuMonitor(int flag){
   	this.CpuMonitorFlag = flag;
   }

   public int getCpuMonitor(){
   	return CpuMonitorFlag;
   }
   
   /**
    * Stored as given, although the field comment lists only 0 and 1.
    */
   public void setCurFPS(int curfpsFlg){
    this.curFPSFlg = curfpsFlg;
   }
   public int getCurFPS(){
		return curFPSFlg;
    }

   public void setCCFlg(int ccFlg){
    this.ccFlg = ccFlg;
   }
   
   public int getCCFlg(){
    return ccFlg;
   }
   
   public void setLocalCacheFlg(int localCache){
		this.localCache = localCache;
   }
	
   public int getLocalCacheFlg(){
		return localCache;
	}
   
   /**
    * 0 is the default, and negative values are stored unchanged.
    */
   public void setLocalCacheTimeLength(int localCacheTimeLength){
		this.localCacheTimeLength = localCacheTimeLength;
   }
	
   public int getLocalCacheTimeLength(){
		return localCacheTimeLength;
	}
   
   public void setLocalCachePath(String localCachePath){
		this.localCachePath = localCachePath;
   }
	
   public String getLocalCachePath(){
		return localCachePath;
	}
   
   public int getSourceFormatFlg() {
		return sourceFormatFlg;
	}
	public void setSourceFormatFlg(int sourceFormatFlg) {
		this.sourceFormatFlg = sourceFormatFlg;
	}
	public void setSourceFormat(String sourceFormat) {
		this.sourceFormat = sourceFormat;
	}
	public String getSourceFormat() {
		return this.sourceFormat;
	}
	
	/**
	 * The value is stored whatever the maxBitrateFlg setting is.
	 */
	public void setMaximumBitrate(int maximumBitrate) {
		this.maxBitrate = maximumBitrate;
	}
	public int getMaximumBitrate() {
		return this.maxBitrate;
	}
	
	public void setMaximumBitrateFlg(int maximumBitrateFlg) {
		this.maxBitrateFlg = maximumBitrateFlg;
	}
	public int getMaximumBitrateFlg() {
		return this.maxBitrateFlg;
	}
	
	//Set log level
	public void setLogLevel(int level) {
		// The level is not clamped to the 0–5 range named in the field comment.
		this.logLevel = level;
	}
	public int getLogLevel() {
		return logLevel;
	}

}
