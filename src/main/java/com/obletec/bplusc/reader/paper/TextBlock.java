/*
 * A paragraph block whose paragraphs are held as a string array; PaperPageHtmlBuilder writes each
 * element as one indented line.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Arrays;

public class TextBlock extends ContentBlock{

	/**
	 * Must be non-null before rendering, since the page builder reads its length.
	 */
	private String[] paraphs;


	public String[] getParaphs() {
		return paraphs;
	}
	public void setParaphs(String[] paraphs) {
		this.paraphs = paraphs;
	}

	@Override
	public String toString() {
		return "TextBlock [paraphs=" + Arrays.toString(paraphs) + ", orderNum="
				+ orderNum + ", bodyTag=" + bodyTag + "]";
	}



}
