/*
 * Forwards a click on a discovery item to its owning block, which opens the HotContentData stored
 * as the view's tag.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

/**
 * 发现模块点击事件
 */
class BlockClickListener implements View.OnClickListener {
	final DiscoveryBlock owner;

	BlockClickListener(DiscoveryBlock block) {
		this.owner = block;
	}

	@Override
	public void onClick(View v) {
		HotContentData item = (HotContentData) v.getTag();
		if (item != null) {
			this.owner.openItem(item);
		}
	}
}
