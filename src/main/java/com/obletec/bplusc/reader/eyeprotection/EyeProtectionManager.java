package com.obletec.bplusc.reader.eyeprotection;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ContextUtil;

public class EyeProtectionManager {
	private static final int tintColor = 2130706432;
	private WindowManager windowManager = (WindowManager) ContextUtil
			.getInstance().getSystemService("window");
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
			2002, 280, -3);
	private View firstOverlay;
	private View secondOverlay;
	private boolean shown = false;

	public EyeProtectionManager() {
		firstOverlay = new TextView(ContextUtil.getInstance());
		secondOverlay = new TextView(ContextUtil.getInstance());
	}

	public static EyeProtectionManager getInstance() {
		return InstanceHolder.instance;
	}

	public void applyMode() {
		if (PreferenceStore.isEyeProtectionTheme()) {
			showNightTint();
		} else {
			hide();
		}
	}

	public void hideUnlessNight() {
		if (!PreferenceStore.isEyeProtectionTheme()) {
			showBlackTint();
		}
	}

	public void applyBrightnessMode() {
		if (PreferenceStore.isNightTheme()) {
			showBlackTint();
		} else {
			hide();
		}
	}

	public void showNightTint() {
		firstOverlay.setBackgroundColor(PreferenceStore
				.getEyeProtectionColorColor());
		secondOverlay.setBackgroundColor(PreferenceStore
				.getEyeProtectionColorAlpha());
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(false);
		shown = true;
	}

	/**
	 * @return the background(sepia) applied to the overlay
	 */
	public int applyTintPair(int sepiaPercentage, int alphaPercentage) {
		int alphaLayerColor = alphaFromPercent(alphaPercentage);
		int sepiaLayerColor = sepiaFromPercent(sepiaPercentage);
		firstOverlay.setBackgroundColor(sepiaLayerColor);
		secondOverlay.setBackgroundColor(alphaLayerColor);
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(false);
		shown = true;

		return sepiaLayerColor;
	}

	/**
	 * @return the color applied to the second overlay
	 */
	public int applySwappedTintPair(int sepiaPercentage, int alphaPercentage) {
		int sepiaLayerColor = alphaFromPercent(sepiaPercentage);
		int alphaLayerColor = sepiaFromPercent(alphaPercentage);
		firstOverlay.setBackgroundColor(alphaLayerColor);
		secondOverlay.setBackgroundColor(sepiaLayerColor);
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(false);
		shown = true;

		return sepiaLayerColor;
	}

	/**
	 * 0-100%
	 */
	public int alphaFromPercent(int percentage) {
		int color = 0;
		int orange = 0;
		int alpha = (int) (percentage * 2.55);
		color = alpha << 24 | orange;
		return color;
	}

	/**
	 * sepia 0-100%
	 */
	public int sepiaFromPercent(int percentage) {
		int color = 0;
		int brightness = 16711680;
		int orange = 12288;
		int gray = 0;
		int alpha = (int) (percentage * 0.6375) << 24;
		color = alpha | brightness | orange | gray;
		return color;
	}

	public void hide() {
		if (shown) {
			shown = false;
			windowManager.removeView(secondOverlay);
			windowManager.removeView(firstOverlay);
		}
	}

	private void showBlackTint() {
		firstOverlay.setBackgroundColor(Color.TRANSPARENT);
		secondOverlay.setBackgroundColor(tintColor);
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(true);
		shown = true;
	}

	private void refreshOverlays() {
		if (shown) {
			windowManager
					.updateViewLayout(firstOverlay, layoutParams);
			windowManager.updateViewLayout(secondOverlay, layoutParams);
		} else {
			windowManager.addView(firstOverlay, layoutParams);
			windowManager.addView(secondOverlay, layoutParams);
		}
	}
}
