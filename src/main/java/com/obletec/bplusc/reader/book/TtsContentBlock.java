/*
 * Holds one chunk of text to be spoken, the page character range it came from, and its split into
 * sentences. It turns speech progress inside the chunk back into a page position. getRemainingText
 * and getTextFrom set textOffset, the point in the text where speaking restarts, and computeOffset
 * and offsetForPercent measure progress from there. Sentence splitting uses the owning manager's
 * pattern and matcher field, and release also clears the manager's sentence list.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageInfo;
import com.neusoft.html.layout.nodes.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字转换语音内容BLOCK，负责处理文字转换语音内容
 */
public class TtsContentBlock {

	 final TtsContentManager owner;
	 String text;
	    private int textOffset;
	    int endIndex;
	    /**
	     * The length of the block most recently appended; the manager uses it to map a position
	     * past the page end onto the following page.
	     */
	    int appendedLength;
	    boolean isSentenceEnd;
	    /**
	     * Set by the manager when this block had the next page's first text appended to it.
	     */
	    boolean endOfPage;
	    PageInfo page;
	    private int startIndex;
	    int currentOffset;
	    int textLength;
	    private List sentences;

	    public TtsContentBlock(TtsContentManager manager, PageInfo pageInfo, String ttsContent, int startIdx, int endIdx, boolean isSentenceEnd) {
			this.owner = manager;
			this.textOffset = 0;
	        this.endOfPage = false;
	        this.page = null;
	        this.currentOffset = 0;
	        this.page = pageInfo;
	        this.startIndex = startIdx;
	        this.endIndex = endIdx;
	        this.text = ttsContent;
	        if (this.text != null) {
	            this.textLength = this.text.length();
	            this.sentences = splitSentences();
	        }
	        this.isSentenceEnd = isSentenceEnd;
	    }

	    public TtsContentBlock(TtsContentManager manager, String ttsContent, int startIdx, int endIdx, boolean isSentenceEnd)
		{
			this.owner = manager;
	        this.textOffset = 0;
	        this.endOfPage = false;
	        this.page = null;
	        this.currentOffset = 0;
	        this.startIndex = startIdx;
	        this.endIndex = endIdx;
	        this.text = ttsContent;
	        if (this.text != null) {
	            this.textLength = this.text.length();
	            this.sentences = splitSentences();
	        }
	        this.isSentenceEnd = isSentenceEnd;
	    }

	    public boolean isSentenceEnd(){
	        return this.isSentenceEnd;
	    }

	    public void setSentenceEnd(boolean isSentenceEnd){
	        this.isSentenceEnd = isSentenceEnd;
	    }

	    public int computeOffset(float passedTime, int transTime, int type, boolean isPercent) {
	        if (isPercent){
	            // Progress covers only the text from textOffset on. With textLength 200,
	            // textOffset 50 and 40 percent, currentOffset is 50 + 150*40/100 = 110; with
	            // startIndex 300 the result is page position 410.
	            this.currentOffset = (int) ((this.textLength - this.textOffset) * passedTime / 100.0F) + this.textOffset;
	        }else{
	            this.currentOffset = this.textOffset + transTime;
	        }

	        return this.currentOffset + this.startIndex;
	    }

	    public int offsetForPercent(float percent) {
	        return (int) ((this.textLength - this.textOffset) * percent / 100.0F) + this.textOffset + this.startIndex;
	    }

	    public String getRemainingText() {
	        String remainingText = this.text;
	        int nextSentenceIndex = -1;
	        for (Sentence sentence : (List<Sentence>) this.sentences) {
	            // Reading restarts at the first sentence whose tagIndex lies past the spoken
	            // position, or at the last sentence if none does.
	            if (sentence.tagIndex > this.currentOffset) {
					nextSentenceIndex = this.sentences.indexOf(sentence);
	                break;
	            }
	        }
	        if ((nextSentenceIndex >= this.sentences.size()) || (nextSentenceIndex == -1)) {
	            nextSentenceIndex = this.sentences.size() - 1;
	        }
	        // With no sentences (empty text) the index stays -1 and reading restarts at 0.
	        this.textOffset = nextSentenceIndex < 0 ? 0 : ((Sentence) this.sentences.get(nextSentenceIndex)).startIndex;
	        remainingText = this.text.substring(this.textOffset);
	        // Line breaks become commas in the returned text only; textOffset still indexes the
	        // unchanged text.
	        remainingText = remainingText.replaceAll("[\r\n]", ",");
	        return remainingText;
	    }

	    /**
	     * The text from the start of the word that holds the page's character at index (a long-pressed
	     * word) on; progress is then counted from there, as after getRemainingText.
	     */
	    public String getTextFrom(int index) {
	        java.text.BreakIterator words = java.text.BreakIterator.getWordInstance();
	        words.setText(this.text);
	        int offset = Math.max(0, Math.min(index - this.startIndex, this.textLength));
	        // For example, with text "hello world" at startIndex 100, index 108 gives offset 8
	        // inside "world", and preceding moves it back to 6.
	        this.textOffset = words.isBoundary(offset) ? offset : words.preceding(offset);
	        return this.text.substring(this.textOffset);
	    }

		public void append(TtsContentBlock ttsContentBlock) {
	        if (ttsContentBlock != null) {
	            this.text = (this.text + ttsContentBlock.text);
				this.textLength += ttsContentBlock.textLength;
	            // endIndex grows by the appended length and the sentence-end flag follows the
	            // appended block, so the merged block ends where the appended one did.
	            this.endIndex = (ttsContentBlock.textLength + this.endIndex);
	            this.isSentenceEnd = ttsContentBlock.isSentenceEnd;
				this.appendedLength = ttsContentBlock.textLength;
	            this.sentences = splitSentences();
	        }
	    }

	    public void release() {
	        this.text = null;
	        if (this.sentences != null) {
	            this.sentences.clear();
				this.sentences = null;
	        }
	        // Because this clears the manager's list, removing any block also discards the
	        // sentences prepared by findSentence.
	        if (this.owner.sentences != null) {
	            this.owner.sentences.clear();
				this.owner.sentences = null;
	        }
	        this.page = null;
	    }

	    public List splitSentences() {
	        if (this.sentences == null)
	            this.sentences = new ArrayList();
	        this.sentences.clear();
	        if ((this.sentences == null) || (this.sentences.size() <= 0)) {
	            this.sentences = new ArrayList();
	            int start = 0;
	            this.owner.matcher = this.owner.sentencePattern.matcher(this.text);
				int end = this.text.length();
	            // Each pattern match closes a sentence at the match's end. Leftover text with no
	            // terminator becomes a final sentence flagged false; for example, "Hi. Yo" gives
	            // "Hi. " and "Yo".
	            while (this.owner.matcher.find()) {
	                int begin = this.owner.matcher.start();
	                int finish = this.owner.matcher.end();
	                Sentence sentence = new Sentence(start, begin, finish, true, null);
	                this.sentences.add(sentence);
	                start = finish;
	            }
	            if (start < end) {
	                Sentence sentence = new Sentence(start, end, end, false, null);
					this.sentences.add(sentence);
	            }
	        }
	        return this.sentences;
	    }
}
