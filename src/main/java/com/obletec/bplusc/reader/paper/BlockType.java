/*
 * Lists the kinds of content block; PaperPageHtmlBuilder switches on these values to pick how each
 * block is rendered.
 */
package com.obletec.bplusc.reader.paper;

public enum BlockType {
	paragraph,
	img,
	imggroup,
	video,
	audio
}
