package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.ebook.model.Chapter;

public interface PaperCallback {
    /**
     * Gives the loaded chapter, its content and the parse status (0 parsed, -1 layout error).
     */
    void onParsed(Chapter chapter, String content, int statusCode);
}
