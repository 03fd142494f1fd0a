/*
 * Where a share goes; selects WeChat scene and reported channel code.
 */
package com.zensario.client.wxapi;

public enum ShareTarget {
	SHARE_TO_FRIEND,
	SHARE_TO_CROWD;
}
