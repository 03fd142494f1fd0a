/*
 * Holds one parsed hot category: its ctype value and the raw list of HotContentData items built
 * for it.
 */
package com.obletec.bplusc.reader.ui.discovery;

import java.util.List;

public class HotCategory {
	private int categoryType;
	private List contents;	

	public HotCategory(){
		
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public List getContents() {
		return contents;
	}

	public void setContents(List contents) {
		this.contents = contents;
	}
	
	
}
