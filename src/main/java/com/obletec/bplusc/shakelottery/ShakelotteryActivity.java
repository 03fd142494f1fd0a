/*
 * Runs a screen that reacts to a ShakeDetector, with a looping sound, a looping vibration and a
 * rotation animation that other code can start. onCreate reads four URLs from the intent, copies a
 * voice zip from the assets into the books directory and unzips it, sets up the images and
 * buttons, and attaches a ShakelotteryTrigger as the detector's listener. The detector runs from
 * onResume until onPause. The background and next-free images come from a local file when a cached
 * copy is reported, checked in an SD card folder, then an app folder, then a backup folder, and
 * are otherwise requested through a download presenter that reports to imageHandler. While
 * lotteryRunning is true, the back key and the back button do not leave the screen.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ZipUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 摇一摇界面
 *
 */
public class ShakelotteryActivity extends CMActivity {

	/**
	 * These URLs come from intent extras and stay null when an extra is absent.
	 */
	String rewardUrl;
	
	String backgroundUrl;
	
	private String detailUrl;
	
	/** 下次免费图片地址*/
	String nextFreeImageUrl;

	private ImageView shakeBackground;
	
	private ImageView nextFreeImage;
	
	ImageView voiceImage;
	
	ImageView abstractImage;
	
	/**
	 * Set in onCreate and searched in the order sdcard, app, backup by resolveImagePath.
	 */
	private String sdcardImageDir;

	private String appImageDir;
	
	private String bakImageDir;
	
	Vibrator vibrator;
	
	private Animation shakeAnimation;
	
	/**
	 * Starts from the saved voice preference in initViews.
	 */
	boolean voiceOn;
	
	/**
	 * While true, both back-key handlers and onBackClickListener refuse to leave.
	 */
	boolean lotteryRunning;
	
	private String bgImagePath;
	
	private String nextFreeImagePath;
	
	private String voiceZipPath;
	
	private String voiceDirPath;
	
	/**
	 * The last bitmap decoded by loadBitmapDrawable; onDestroy recycles it if it has not been
	 * recycled already.
	 */
	private Bitmap decoded;
	
	BitmapDrawable bgDrawable;

	private BitmapDrawable nextFreeDrawable;
	
    private final String tag = "ShakelotteryActivity";
    
    ShakeDetector shakeDetector = null;
    
    int state = 0;
    
    /**
     * Created by playVoice and stopped, released and nulled in onPause and onDestroy.
     */
    MediaPlayer player = null;

    private DownloadContentPresenter downloadPresenter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shake_layout);
		
		// The folders must be set before initViews, because resolveImagePath builds its paths from
		// them.
		sdcardImageDir = "/sdcard/Reader_zensario/.Images/";
		appImageDir = "/data/data/com.zensario.client/Reader_zensario/.Images/";
		bakImageDir = "/data/data/com.zensario.client/bak_image/";
		
        if (!readIntentExtras()) {
            finish();
        } else {
            // Voice files are prepared before the views and the detector are created.
            prepareVoiceFiles();
            initViews();
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setShakeListener(new ShakelotteryTrigger(this));
        }
    }
	
	 //置顶的图片
    private Handler imageHandler = new ImageLoadHandler(this);
    
    /**
     * Both handlers are field initializers that run when the object is constructed, so
     * imageHandler already exists when onCreate hands it to the download presenters, even though
     * it is declared after onCreate.
     */
    Handler bgHandler = new ResultHandler(this);

	@Override
    protected void onResume() {
        super.onResume();
        
        // shakeDetector is created in onCreate, so it exists for every resume that follows.
        shakeDetector.start();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        shakeDetector.stop();
        
        // Only one of the two is stopped per pause: when a player exists, the vibrator is left
        // running.
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        } else if (null != vibrator) {
            vibrator.cancel();
        }
        
		nextFreeImage.clearAnimation();
    }
    
    @Override
    public void onDestroy() {
        //recycle
        //清理imageview
        nextFreeImage = null;
        // Resources are released before super.onDestroy, which is called last.
        if (null != shakeBackground) {
            shakeBackground.setBackgroundDrawable(null);
            shakeBackground = null;
        }
        
        voiceImage = null;
        abstractImage = null;

        if (null != shakeDetector) {
            shakeDetector.stop();
            shakeDetector = null;
        }

        if (null != vibrator) {
            vibrator.cancel();
            vibrator = null;
        }
        
        if (null != shakeAnimation) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
        
        // Each bitmap is only recycled when its holder is non-null and the bitmap is not already
        // recycled.
        if (null != bgDrawable && !bgDrawable.getBitmap().isRecycled()) {
            bgDrawable.getBitmap().recycle();
        }
        if (null != nextFreeDrawable && !nextFreeDrawable.getBitmap().isRecycled()) {
            nextFreeDrawable.getBitmap().recycle();
        }
        if (null != decoded && !decoded.isRecycled()) {
            decoded.recycle();
        }

        super.onDestroy();
    }

    private boolean readIntentExtras() {
        
        // flag is never changed, so this method returns true even when every extra is null.
        boolean flag = true;
        
        /**
         * 读取数据
         **/
        Intent intent = getIntent();
    
        detailUrl = intent.getStringExtra("dURL");
        
        rewardUrl = intent.getStringExtra("rURL");
        
        backgroundUrl = intent.getStringExtra("pURL");
        
        nextFreeImageUrl = intent.getStringExtra("sURL");
        
        return flag;
    }
    
    /**
     * Decodes the file into decoded and wraps it in nextFreeDrawable; each call replaces both
     * fields, and a failed decode returns null.
     */
    final BitmapDrawable loadBitmapDrawable(String filePath) {
    	BitmapDrawable result = null;
    	decoded = BitmapFactory.decodeFile(filePath);
    	if (null == decoded) {
    		result = null;
    	} else {
    		nextFreeDrawable = new BitmapDrawable(getResources(), decoded);
    		result =  nextFreeDrawable;
    	}
    	return result;
    }
    
    private void initViews() {
        shakeBackground = (ImageView) this.findViewById(R.id.shake_bg);
        nextFreeImage = (ImageView) this.findViewById(R.id.next_free_image);
        //加载背景图片
        loadBgImage();
        //加载继续免费领取图片
        loadNextFreeImage();
        //加载语音图片
        voiceImage = (ImageView) this.findViewById(R.id.voice_image);
        // When voice play is on, the close_voice drawable is shown and voiceOn is set to true.
        if (PreferenceStore.isVoicePlay()) {
            voiceImage.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.close_voice));
            voiceOn = true;
        } else {
            voiceImage.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.voice_imagebg));
            voiceOn = false;
        }
        
        abstractImage = (ImageView) this.findViewById(R.id.bookabstract_image);
        abstractImage.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.abstract_image));
        abstractImage.setOnClickListener(new ShakelotteryClickListener(this));
        voiceImage.setOnClickListener(new VoiceToggleListener(this));
    }
	
    private void loadBgImage() {
      //如果没有缓存，则下载图片
        if (!StorageUtil.hasCachedImage(backgroundUrl)) {
            if (null != backgroundUrl) {
                downloadPresenter = new DownloadContentPresenter(this, imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle bundle = new Bundle();
                if (null != backgroundUrl && !"".equals(backgroundUrl)) {
                    bundle.putString("url", backgroundUrl);
                    downloadPresenter.requestWithParams(bundle);
                }

            } else {//如果backgroundUrl为null，用缺省的
                shakeBackground.setImageResource(R.drawable.bg);
            }
        } else {
            // A cached image whose local path cannot be resolved leaves the view unchanged.
            bgImagePath = resolveImagePath(backgroundUrl);
            if (null != bgImagePath) {
                shakeBackground.setImageURI(Uri.parse(bgImagePath));
            }
        }
    }

    private void loadNextFreeImage() {
        //如果没有缓存，则下载图片
        if (!StorageUtil.hasCachedImage(nextFreeImageUrl)) {
            if (null != nextFreeImageUrl) {
                downloadPresenter = new DownloadContentPresenter(this, imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle bundle = new Bundle();
                if (null != nextFreeImageUrl && !"".equals(nextFreeImageUrl)) {
                    bundle.putString("url", nextFreeImageUrl);
                    downloadPresenter.requestWithParams(bundle);
                }
            } else {//如果nextFreeImageUrl为null，用缺省的
                nextFreeImage.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.yaoyiyao));
            }
        } else {
            nextFreeImagePath = resolveImagePath(nextFreeImageUrl);
            if (null != nextFreeImagePath) {
                nextFreeImage.setImageURI(Uri.parse(nextFreeImagePath));
            }
        }
    }

	private String resolveImagePath(String imageUrl) {
	    String greenButtonImageName = null;
	    
	    if (null != imageUrl) {
	        if (imageUrl.startsWith("http://")) {
	            greenButtonImageName = sdcardImageDir + StorageUtil.imageFileName(imageUrl);
	            String appImageName = appImageDir + StorageUtil.imageFileName(imageUrl);
	            String bakImageName = bakImageDir + StorageUtil.imageFileName(imageUrl);
	            
	            if (!FileChecker.fileExists(greenButtonImageName)) {
	                if (FileChecker.fileExists(appImageName)) {
	                    greenButtonImageName = appImageName;
	                } else if (FileChecker.fileExists(bakImageName)) {
	                    greenButtonImageName = bakImageName;
	                } else {
                        greenButtonImageName = null;
                    }
	            } 
	        } else {
	            if (FileChecker.fileExists(imageUrl)) {
	                greenButtonImageName = imageUrl;
	            } else {
	                greenButtonImageName = null;
	            }
	        }
	    }

        return greenButtonImageName;
    }

	final void openDetailPage() {
		// detailUrl is passed as is and may be null when the "dURL" extra was missing.
		Intent intent = new Intent(ShakelotteryActivity.this, CommonWebPage.class) ;
		intent.putExtra("URL", detailUrl);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		startActivity(intent);
	}
	
	private void copyVoiceZip(String zipPath) throws IOException {
	    //把voice.zip拷贝到books下
        OutputStream os = new FileOutputStream(zipPath);
        // The asset is read in 1024-byte chunks and each chunk is written until read returns zero
        // or less, which is -1 at the end of the stream.
        InputStream is =this.getAssets().open("voice.zip");

        byte[] bt = new byte[1024];
        int temp = 0;
        temp = is.read(bt);
        while (temp > 0) {
            os.write(bt,0,temp);
            temp = is.read(bt);
        }
        os.flush();
        is.close();
        os.close();
	}

	private void prepareVoiceFiles() {
        voiceZipPath = StorageUtil.getBooksDir() + "voice.zip";
        voiceDirPath = StorageUtil.getBooksDir() + "shakevoice";
        File voiceZipFile = new File(voiceZipPath);
		
        //每次都删除zip再拷贝
		if(voiceZipFile.exists()) {
		    // Deleting first means the second exists check is true unless the delete failed, so
		    // the zip is copied fresh from the assets each time.
		    voiceZipFile.delete();
		}
		
		//若语音文件不存在，拷贝
		if (!voiceZipFile.exists()) {
			try {
				copyVoiceZip(voiceZipPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
        // 解压音频文件
		ZipUtil.unzip(voiceZipPath, voiceDirPath, true);
	}

	public void playVoice() {
		FileInputStream fis = null;
		try {
			player = new MediaPlayer();
			// Plays voice.mp3 from the folder unpacked by prepareVoiceFiles; if the file is
			// missing, the IOException is printed and the player is left unstarted.
			fis = new FileInputStream(voiceDirPath+"/voice.mp3");
			player.setDataSource(fis.getFD());
			// prepare runs synchronously, and the stream is closed in finally once setup has
			// finished or failed.
			player.prepare();
			player.setLooping(true);
			//获取最大音量
			AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			//设置音量为最大
			player.setVolume(streamVolume, streamVolume);
			player.start();
			player.setOnCompletionListener(new PlayerCompletionListener(this));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	
	public void startShakeAnimation() {
		AnimationSet aniSet = new AnimationSet(true);
		
	    // Rotates from -30 to 30 degrees around the image centre in 300 ms runs; 5 repeats with
	    // REVERSE give 6 runs, about 1.8 s in total, before the listener sees the end.
	    shakeAnimation = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    shakeAnimation.setDuration(300);
	    shakeAnimation.setRepeatCount(5);
	    shakeAnimation.setRepeatMode(Animation.REVERSE);
	    shakeAnimation.setAnimationListener(new ShakeAnimationListener(this));
	    aniSet.addAnimation(shakeAnimation);
                        
	    // Software layer from API 11 on.
	    if (Build.VERSION.SDK_INT >= 11) {
            LayerImageView layerImageView = new LayerImageView(this, this);
            layerImageView.applyLayerType(nextFreeImage, View.LAYER_TYPE_SOFTWARE);
        }
        
        nextFreeImage.startAnimation(aniSet);
	}
	
	public void startVibration() {
		vibrator = (Vibrator) this.getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Repeat index 0 loops the whole pattern from its start until cancel is called in onPause
		// or onDestroy.
		long[] pattern = { 500, 200, 500, 200 }; // OFF/ON/OFF/ON sequence
		vibrator.vibrate(pattern, 0);

	}
	
	/** 按键处理 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isRet = true;

        // Back key-up is consumed either way, returning false only while the lottery runs; every
        // other key goes to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (lotteryRunning) {
               isRet = false;
            }
        } else {
            isRet = super.onKeyUp(keyCode, event);
        }
        return isRet;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isRet = true;

        // Back key-down finishes the activity unless the lottery is running, in which case it
        // returns false; menu is consumed and every other key goes to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 抽奖时返回键不能终止
            if (lotteryRunning) {
               isRet = false;
            } else {
                finish();
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) { 
            //屏蔽menu
        } else {
            isRet = super.onKeyDown(keyCode, event);
        }

        return isRet;
    }

    /**
     * When the lottery is not running, the superclass handles the back action first and the shake
     * detector is stopped afterwards.
     */
    @Override
    public void onBackClickListener() {
        //抽奖进行中无法退出
        if (!lotteryRunning) {
            super.onBackClickListener();
            //移除摇一摇监听
            shakeDetector.stop();
        }
    }
}
