package com.neusoft.graphics;

import com.neusoft.paint.HtmlTextPaint;

/**
 * A text paint a page keeps per layout context.
 */
public interface ReaderPaint extends HtmlTextPaint {
}
