/*
 * Passes TTS page-switch events to the paper reader. It supplies no pages itself and only resets
 * the reader's speaking position when a page end is near.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.book.TtsPageSource;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;

/**
 * 朗读翻页回调
 */
class PaperPageSwitchCallback implements TtsPageSource {

    final MnPaperReader reader;

    PaperPageSwitchCallback(MnPaperReader paperReader) {
        reader = paperReader;
    }

    // 不提供分页内容，始终返回 null
    @Override
    public PageInfo nextPage() {
        return null;
    }

    @Override
    public void onNearPageEnd() {
        Logger.debug("TTSPlayer", "switchPage()");
        // -1 clears the spoken position, and readyFlag makes the next onSpeakProgress call adopt
        // whatever offset it computes.
        reader.speakIndex = -1;
        reader.readyFlag = true;
    }
}
