/*
 * Shows a QR code for a share link, with the app logo stamped in its center. onCreate first
 * finishes any earlier instance held in the static currentInstance, then reads the intent extras,
 * builds the view and loads the code. A URL from the intent is encoded at once with ZXing. Without
 * one and with no network, share type "5" falls back to defaultUrl, while other types show an
 * error toast and close. With network, the link is requested through GetShareLinkPresenter, whose
 * reply goes to ShareQRCodeHandler, and showProgress and dismissProgress bracket that request.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.GetShareLinkPresenter;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.view.LoadingDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zensario.client.R;

import java.util.Hashtable;

/**
 * 分享时展示对应二维码的界面
 */
public class ShareQRCodeActivity extends CMActivity {

	public final String TAG = "ShareQRCodeActivity";
	/**
	 * Static pointer to the live instance, so opening a new one closes the previous one; initView
	 * reads resources through it, which works because onCreate sets it to this before initView
	 * runs.
	 */
	static ShareQRCodeActivity currentInstance;
	private String contentId;
	private String chapterId;
	private String rtid;
	private String ppid;
	private String std;
	private String contentType;
	private String transferUrl;
	String shareType;
	String defaultUrl = "http://203.0.113.1:9087/VV3v7Ey";
	private String extend;
	private LinearLayout qrLayout;
	private TextView descText;
	private Dialog progressDialog;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; nothing else in this class reads it.
	 */
	private int isActive = 0;
	ImageView qrImage;
	final int qrSize = 100;
	int count = 0;
	private TextView loadingTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which initView does
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (null != currentInstance && this != currentInstance) {
			currentInstance.finish();
			currentInstance = null;
		}
		currentInstance = this;
		isActive = 1;
		// Extras must be read before initView, which dereferences shareType.
		readIntent();
		Logger.verbose(TAG, "ShareQRCodeActivity mShareType = " + shareType
				+ ", mContentID=" + contentId);

		initView();
		// load qr code
		loadQrCode();

	}

	/**
	 * With no intent every field stays null, and initView then throws on
	 * shareType.equalsIgnoreCase.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		shareType = intent.getStringExtra(ReaderExtras.shareObj);
		contentId = intent.getStringExtra("contentID");
		chapterId = intent.getStringExtra("chapterID");
		rtid = intent.getStringExtra(ReaderExtras.rtId);
		ppid = intent.getStringExtra(ReaderExtras.ppId);
		std = intent.getStringExtra(ReaderExtras.std);
		contentType = intent.getStringExtra(ReaderExtras.type);
		transferUrl = intent.getStringExtra(ReaderExtras.url);
		extend = intent.getStringExtra(ReaderExtras.extend);
	}

	private void initView() {
		Logger.verbose(TAG, "ShareQRCodeActivity initView() here !");
		setContentView(R.layout.share_qr_code);

		qrLayout = (LinearLayout) findViewById(R.id.layout_qrcode);
		qrLayout.setBackgroundColor(currentInstance.getResources().getColor(
				R.color.background_color_oct));

		descText = (TextView) findViewById(R.id.share_qrcode_desc);
		descText.setTextColor(currentInstance.getResources().getColor(
				R.color.Unite_Black_Text));
		// Share type "5" selects the app description; every other value selects the book
		// description.
		if (shareType.equalsIgnoreCase("5")) {
			descText.setText(getString(R.string.share_app_qrcode_desc));
		} else {
			descText.setText(getString(R.string.share_book_qrcode_desc));
		}

		qrImage = (ImageView) findViewById(R.id.share_qrcode_image);
		loadingTips = (TextView) findViewById(R.id.share_qrcode_loading_tips);
	}

	private void loadQrCode() {
		// A URL passed in the intent is encoded directly, with no request and no network check.
		if (transferUrl != null && transferUrl.length() > 0) {
			Logger.debug(TAG, "transfer url:" + transferUrl);
			Bitmap bitmap = createQrBitmap(transferUrl);
			qrImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			if (loadingTips != null) {
				loadingTips.setVisibility(View.INVISIBLE);
			}
		} else {
			Logger.debug(TAG, "to get url...");
			boolean isAvailable = NetworkManager.getInstance().isNetworkAvailable();
			if (!isAvailable) {
				// Only the app share (type "5") has an offline fallback; a content share has
				// nothing to encode without the server, so the screen closes.
				if (shareType.equalsIgnoreCase("5")) {
					Bitmap bitmap = createQrBitmap(defaultUrl);
					qrImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					if (loadingTips != null) {
						loadingTips.setVisibility(View.INVISIBLE);
					}
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				requestShareInfo();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = 0;
	}

	/**
	 * Skipped while finishing, so no dialog is attached to a window that is going away; the dialog
	 * cannot be cancelled, so it stays up until dismissProgress runs.
	 */
	private void showProgress() {
		if (!isFinishing()) {
			progressDialog = LoadingDialog.showLoadingDialog(this, "",
					getString(R.string.boutique_reserve_progress_info), true,
					true, false);
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Clears the field after dismissing, so a later showProgress starts with a new dialog; the
	 * loading tip is hidden even when the activity is finishing.
	 */
	final void dismissProgress() {
		if (null != progressDialog && !isFinishing()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if (loadingTips != null) {
			loadingTips.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate reaches requestShareInfo and
	 * hands it to the presenter.
	 */
	private Handler handler = new ShareQRCodeHandler(this);

	/**
	 * Always sends "shareObj"; content identifiers are added only when it is not "5", and "cid"
	 * only for share type "1" with content type "7". For example, share "1" with type "7" sends
	 * bid, rtid, ppid, std, type and cid, while share "5" sends none of these. "shareType" is
	 * fixed at "2" here, and actionType is "2" only for share type "6".
	 */
	final void requestShareInfo() {
		showProgress();
		Bundle params = new Bundle();
		GetShareLinkPresenter model = new GetShareLinkPresenter(
				currentInstance, handler);
		params.putString("shareObj", shareType);
		if (!"5".equalsIgnoreCase(shareType)) {
			params.putString("bid", contentId);
			params.putString("rtid", rtid);
			params.putString("ppid", ppid);
			params.putString("std", std);
			params.putString("type", contentType);
		}
		if ("1".equalsIgnoreCase(shareType) && contentType != null
				&& contentType.equalsIgnoreCase("7")) {// 章节号
			params.putString("cid", chapterId);
		}
		params.putString("shareType", "2");
		if (shareType.equalsIgnoreCase("6")) {
			params.putString("actionType", "2");
		} else {
			params.putString("actionType", "1");
		}
		params.putString("extend", extend);
		model.requestWithParams(params);
	}

	/**
	 * Encodes content as UTF-8 at level H, the highest ZXing error correction, which leaves room
	 * for the logo drawLogo covers. Width and height both come from the qrcode_icon_height
	 * dimension, so the code is square. Returns null when encoding throws WriterException.
	 */
	public Bitmap createQrBitmap(String content) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		Bitmap map = null;
		try {
			MultiFormatWriter qrWriter = new MultiFormatWriter();
			BitMatrix matrix = qrWriter.encode(content,BarcodeFormat.QR_CODE, (int)(getResources().getDimension(R.dimen.qrcode_icon_height)),
					(int)(getResources().getDimension(R.dimen.qrcode_icon_height)), hints);

			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			// The outer loop walks rows (x) and the inner loop walks columns (y). BitMatrix.get
			// takes column then row, so index x*width+y matches matrix.get(y, x); with width 300,
			// row 2 column 5 lands at index 605.
			for (int x = 0; x < height; x++) {
				for (int y = 0; y < width; y++) {
					// A set module is drawn black and an unset one white; the bitmap uses the
					// RGB_565 format.
					pixels[x * width + y] = matrix.get(y, x) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			map = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			map.setPixels(pixels, 0, width, 0, 0, width, height);
			drawLogo(map);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Scales the logo to a fifth of each side and centers it: a 300x300 code gets a 60x60 logo at
	 * (120,120), covering 4% of the area. Any exception is printed and swallowed, leaving the code
	 * without a logo.
	 */
	public void drawLogo(Bitmap bitmap) {
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			
			float picWidth = (float) (bitmap.getWidth() * 0.2);
			float picHeight = (float) (bitmap.getHeight() * 0.2);

			float bitmapWidth = picWidth;
			float bitmapHeight = picHeight;
			int alth = (int) ((bitmap.getWidth() - picWidth) / 2.0F);
			int altt = (int) ((bitmap.getHeight() - picHeight) / 2.0F);
			Bitmap bit;
			// Screens narrower than 480 pass 2 instead of 1 as the second decodeResource argument;
			// the scale matrix below resizes the result to the target size either way.
			if(ErrorMessages.getScreenWidth() < 480){
				bit = BitmapUtil.decodeResource(
						R.drawable.cmcc_mainmenu_mobilereader_nf, 2, true, true);
			}else{
				bit = BitmapUtil.decodeResource(
						R.drawable.cmcc_mainmenu_mobilereader_nf, 1, true, true);
			}
			Matrix matrix = new Matrix();
			matrix.postScale(bitmapWidth / bit.getWidth(), bitmapHeight / bit.getHeight());
			bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
			
			canvas.drawBitmap(bit, alth, altt, null);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackClickListener() {
		finish();
	}

}
