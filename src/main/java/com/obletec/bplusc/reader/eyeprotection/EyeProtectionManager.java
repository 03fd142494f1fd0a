/*
 * Tints the whole screen with two overlay views added to the window manager: the first carries a
 * colour layer and the second an alpha or dark layer. Mode methods read the eye protection and
 * night theme preferences and either apply a tint or remove both overlays. Every tint path goes
 * through refreshOverlays, which adds the overlays the first time and only updates their layout
 * afterwards. The shown flag tells refreshOverlays which of these to do, and hide clears it when
 * it detaches the views. A single shared instance is built lazily through the holder class.
 */
package com.obletec.bplusc.reader.eyeprotection;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ContextUtil;

public class EyeProtectionManager {
	/**
	 * Fixed background of the second overlay in the black tint; the first overlay is transparent
	 * then.
	 */
	private static final int tintColor = 2130706432;
	/**
	 * Looked up once from ContextUtil's context when the single instance is built.
	 */
	private WindowManager windowManager = (WindowManager) ContextUtil
			.getInstance().getSystemService("window");
	/**
	 * A single LayoutParams object serves both overlays for both addView and updateViewLayout.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
			2002, 280, -3);
	private View firstOverlay;
	private View secondOverlay;
	/**
	 * True while the overlays are attached; it picks addView versus updateViewLayout and keeps
	 * hide from removing views never added.
	 */
	private boolean shown = false;

	public EyeProtectionManager() {
		firstOverlay = new TextView(ContextUtil.getInstance());
		secondOverlay = new TextView(ContextUtil.getInstance());
	}

	public static EyeProtectionManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Shows the stored eye protection colours when that theme is on; otherwise it removes any
	 * overlay, including a black tint.
	 */
	public void applyMode() {
		if (PreferenceStore.isEyeProtectionTheme()) {
			showNightTint();
		} else {
			hide();
		}
	}

	/**
	 * Applies the black tint only while the eye protection theme is off; with it on, nothing
	 * changes and any current tint stays.
	 */
	public void hideUnlessNight() {
		if (!PreferenceStore.isEyeProtectionTheme()) {
			showBlackTint();
		}
	}

	/**
	 * With the night theme on this shows the black tint, otherwise it removes all overlays.
	 */
	public void applyBrightnessMode() {
		if (PreferenceStore.isNightTheme()) {
			showBlackTint();
		} else {
			hide();
		}
	}

	/**
	 * Both colours are full ARGB ints taken straight from preferences: the stored colour for the
	 * first overlay, the stored alpha value for the second.
	 */
	public void showNightTint() {
		firstOverlay.setBackgroundColor(PreferenceStore
				.getEyeProtectionColorColor());
		secondOverlay.setBackgroundColor(PreferenceStore
				.getEyeProtectionColorAlpha());
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(false);
		// The flag is set only after refreshOverlays, which reads it to decide between adding and
		// updating; the other tint methods keep the same order.
		shown = true;
	}

	/**
	 * @return the background(sepia) applied to the overlay
	 */
	public int applyTintPair(int sepiaPercentage, int alphaPercentage) {
		// The sepia percentage drives the first overlay and the alpha percentage the second; e.g.
		// (40, 50) gives a sepia alpha of 25 (25.5 truncated) and a black layer with alpha 127.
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
		// The roles are swapped: the first argument goes through alphaFromPercent onto the second
		// overlay, the second through sepiaFromPercent onto the first, and the alphaFromPercent
		// result is returned.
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
		// RGB stays zero; the alpha byte is the percentage times 2.55, truncated: 100 gives 255,
		// 50 gives 127. Keep within the stated range: 101 gives 257, and the shift keeps only its
		// low byte, so alpha becomes 1.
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
		// Only opacity follows the input: alpha is the percentage times 0.6375, truncated, so 100
		// gives 63 and 50 gives 31, while the RGB bits are the two fixed constants ORed in.
		int color = 0;
		int brightness = 16711680;
		int orange = 12288;
		int gray = 0;
		int alpha = (int) (percentage * 0.6375) << 24;
		color = alpha | brightness | orange | gray;
		return color;
	}

	public void hide() {
		// Repeated calls are no-ops because the flag is cleared on the first one; both overlays
		// are then detached from the window manager.
		if (shown) {
			shown = false;
			windowManager.removeView(secondOverlay);
			windowManager.removeView(firstOverlay);
		}
	}

	private void showBlackTint() {
		// The transparent first overlay leaves only the fixed dark colour visible; the stored flag
		// records that the black tint, not a colour tint, is active.
		firstOverlay.setBackgroundColor(Color.TRANSPARENT);
		secondOverlay.setBackgroundColor(tintColor);
		refreshOverlays();
		PreferenceStore.setBlackTintApplied(true);
		shown = true;
	}

	private void refreshOverlays() {
		// Relies on shown still holding the state from before the current call; every caller sets
		// it to true only after this returns.
		if (shown) {
			windowManager
					.updateViewLayout(firstOverlay, layoutParams);
			windowManager.updateViewLayout(secondOverlay, layoutParams);
		} else {
			windowManager.addView(firstOverlay, layoutParams);
			windowManager.addView(secondOverlay, layoutParams);
		}
	}

	/** Eye protection switched on or off (its preference already set): show or drop the tint. */
	public void enable() {
		applyMode();
	}

	/**
	 * Identical to enable: applyMode reads the stored preference, so the result depends only on
	 * what was saved before the call.
	 */
	public void disable() {
		applyMode();
	}

	/**
	 * This and the following open, close, turnOn and turnOff methods only forward to enable or
	 * disable.
	 */
	public void openEyeProtection() {
		enable();
	}

	public void closeEyeProtection() {
		disable();
	}

	public void turnOn() {
		enable();
	}

	public void turnOff() {
		disable();
	}

	/** Night mode switched on (its preference already set): the dark tint. */
	public void enableNightMode() {
		applyBrightnessMode();
	}

	/** Night mode switched off: back to the eye protection tint, if it is on. */
	public void disableNightMode() {
		applyMode();
	}

	/**
	 * These day and night pairs all forward to enableNightMode or disableNightMode.
	 */
	public void enterNightMode() {
		enableNightMode();
	}

	public void exitNightMode() {
		disableNightMode();
	}

	public void switchToNightMode() {
		enableNightMode();
	}

	public void switchToDayMode() {
		disableNightMode();
	}

	public void applyNightMode() {
		enableNightMode();
	}

	public void applyDayMode() {
		disableNightMode();
	}

	public void reset() {
		// Night theme wins: with it on, the black tint is shown whatever the eye protection
		// setting; otherwise the eye protection preference decides.
		if (PreferenceStore.isNightTheme()) {
			applyBrightnessMode();
		} else {
			applyMode();
		}
	}

	/**
	 * Only detaches the overlays; the single instance remains, and a later mode call adds them
	 * back.
	 */
	public void release() {
		hide();
	}

	/** Brightness (alpha layer, 0-100%) with the blue filter kept; returns the alpha colour. */
	public int updateBrightness(int brightnessPercent, int blueFilterPercent) {
		// Both overlays are redrawn first, then the alpha colour is recomputed for the caller,
		// since applyTintPair returns the sepia colour.
		applyTintPair(blueFilterPercent, brightnessPercent);
		return alphaFromPercent(brightnessPercent);
	}

	public int computeBrightness(int brightnessPercent) {
		return alphaFromPercent(brightnessPercent);
	}

	/** Blue filter (sepia layer, 0-100%) with the brightness kept; returns the sepia colour. */
	public int updateBlueFilter(int blueFilterPercent, int brightnessPercent) {
		return applyTintPair(blueFilterPercent, brightnessPercent);
	}

	public int computeBlueFilter(int blueFilterPercent) {
		return sepiaFromPercent(blueFilterPercent);
	}

	/**
	 * These apply and get methods forward to updateBlueFilter, computeBlueFilter, updateBrightness
	 * and computeBrightness with the same argument order.
	 */
	public int applyFilterColor(int blueFilterPercent, int brightnessPercent) {
		return updateBlueFilter(blueFilterPercent, brightnessPercent);
	}

	public int getFilterColor(int blueFilterPercent) {
		return computeBlueFilter(blueFilterPercent);
	}

	public int applyFilterAlpha(int brightnessPercent, int blueFilterPercent) {
		return updateBrightness(brightnessPercent, blueFilterPercent);
	}

	public int getFilterAlpha(int brightnessPercent) {
		return computeBrightness(brightnessPercent);
	}

	/**
	 * The holder is initialized on the first getInstance call, so the window manager lookup and
	 * overlay views are created then, once, under the JVM's class initialization locking.
	 */
	private static class InstanceHolder {
		static final EyeProtectionManager instance = new EyeProtectionManager();
	}
}
