package com.neusoft.reader.ui.pageflip;

/**
 * What a flip listener is told about a flip: its animation.
 */
public class FlipInfo {
	/**
	 * Final and public, so a listener can read it but cannot change it.
	 */
	public final AnimationType animationType;

	public FlipInfo(AnimationType animationType) {
		this.animationType = animationType;
	}
}
