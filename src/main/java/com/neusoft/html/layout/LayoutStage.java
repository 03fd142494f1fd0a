package com.neusoft.html.layout;

/**
 * How far a node has been laid out: not yet, sized (stage 1) or placed with its graphics (stage 2).
 */
public enum LayoutStage {
	/**
	 * Widget stage 1 runs only from NONE, so each widget is sized once unless the stage is reset.
	 */
	NONE, STAGE1, STAGE2
}
