/*
 * Groups page sentences into blocks for speech and hands them out in order. A block is flushed
 * before the next sentence would pass 512 characters, and longer sentences are cut into
 * 512-character pieces. Blocks come from a page's sentences through buildBlocks, or from plain
 * text through findSentence followed by buildSentenceBlocks. readNext, peekNext and getCurrentText
 * step through the blocks via advanceBlock, which pulls the next page from a TtsPageSource when
 * the blocks run out or the next block is still open. computeOffset maps speech progress back to a
 * page position. A block that ends mid-sentence at a page end stays open (isSentenceEnd false)
 * until the next page's first text is appended to it.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.layout.nodes.Sentence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字转换语音内容MANAGER，负责处理文字转换语音内容
 */
public class TtsContentManager {
	private final String logTag = "TTSContentManager";
    /**
     * The character cap for a block: sentences are gathered until the next one would pass it, and
     * a sentence of this length or more is cut into pieces of exactly this length.
     */
    private final int maxBlockLength = 512;
    private final int noIndex = -1;

    /**
     * A sentence ends at a run of line breaks, at dots that end the text, or at a run of Chinese
     * or ASCII punctuation plus any closing brackets, quotes, blanks and line breaks after it. It
     * also ends at dots followed by at least one such closing character or blank.
     */
    protected final String sentenceRegex = "([\r\n]+)|((\\.)+$)|([，。；：？！…～—,;:?!．]+[）}】」～’》”\\)〉｝>］\" \t\f]*([\r\n]+)?)|(\\.+[）}】」～’》”\\)〉｝>］\" \t\f]+([\r\n]+)?)";
    protected final Pattern sentencePattern = Pattern.compile(this.sentenceRegex);
    /**
     * Shared with every TtsContentBlock; splitSentences and findSentence each overwrite it for
     * their own pass.
     */
    protected Matcher matcher;

    /**
     * Index of the block last handed out; it is -1 before the first, so the next block to read is
     * at blockIndex + 1.
     */
    private int blockIndex;
    TtsContentBlock currentBlock;
    private List blocks;
    private TtsPageSource source;
    /**
     * The page whose sentences were built last; buildBlocks skips a page equal to it, so the same
     * page is not added twice in a row.
     */
    public PageInfo currentPage;
    /**
     * Filled by findSentence and read by buildSentenceBlocks. Any TtsContentBlock.release clears
     * it, including the releases done by removeBlocks and reset.
     */
    List sentences;

    public TtsContentManager(Context context){
        this.blockIndex = noIndex;
        this.currentBlock = null;
        this.blocks = new ArrayList();
        this.sentences = null;
    }

    /**
     * Releases every block, which also empties sentences, so findSentence must run again before
     * buildSentenceBlocks.
     */
    public synchronized void reset() {
        if (this.blocks != null && this.blocks.size() > 0) {
            removeBlocks(0, this.blocks.size());
        }
        this.currentBlock = null;
        this.blockIndex = noIndex;
        this.currentPage = null;
    }

    /**
     * Makes sure a block is ready after blockIndex. The next page is fetched when there is no next
     * block, or when the next block is open and waiting for that page's first text. It returns
     * false only when a source exists and gives null, gives the same page, or throws. With no
     * source it returns true even if nothing is left.
     */
    private synchronized boolean advanceBlock() {
        boolean result = true;
        int i = this.blockIndex;
        i++;

        Logger.info(this.logTag, "zxc tts advance() mContentBlocks = " + this.blocks.size());
        if ((this.blocks.size() <= 0)
                || (i >= this.blocks.size())
                || (!((TtsContentBlock) this.blocks.get(i)).isSentenceEnd())) {
            if (this.source != null) {
                try {
                    PageInfo nextPage = this.source.nextPage();
                    if ((nextPage != null) && (this.currentPage != nextPage)) {
                        // Already-read blocks before the current one are dropped, so the current
                        // block moves to index 0; for example, blocks [A,B,C] with blockIndex 2
                        // become [C] with blockIndex 0. With blockIndex -1 the count is negative,
                        // nothing is removed and the index stays -1.
                        removeBlocks(0, this.blockIndex);
                        if (this.blockIndex != noIndex) {
                            this.blockIndex = 0;
                        }
                        buildBlocks(nextPage);
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
	}

	/** The blocks before the one holding the page's character at index are passed over (readNext gives that one). */
	public synchronized void skipTo(int index) {
		// The blockIndex + 2 bound keeps at least one block after the new index for readNext. For
		// example, with ends [100,200,300], blockIndex -1 and index 150, it stops at blockIndex 0,
		// and readNext gives the block ending at 200.
		while (this.blockIndex + 2 < this.blocks.size()
				&& ((TtsContentBlock) this.blocks.get(this.blockIndex + 1)).endIndex <= index) {
			this.blockIndex++;
		}
	}

	public synchronized String readNext(PageInfo currentPage) {
        String result = null;
        if (advanceBlock()) {
            if (this.blocks.size() > 0) {
                Logger.info(this.logTag, "zxc tts readAdvance() mContentBlocks = "
                        + this.blocks.size() + " mCurBlockIndex = " + (this.blockIndex + 1));
                // At the last block, nothing is returned and the source is notified through
                // onNearPageEnd.
                if (this.blockIndex >= this.blocks.size() - 1) {
                    if (this.source != null)
                        this.source.onNearPageEnd();
                } else {
                    this.blockIndex += 1;
                    this.currentBlock = ((TtsContentBlock) this.blocks
                            .get(this.blockIndex));
                    result = this.currentBlock.text;
                    // The source is also notified when the caller shows a different page from the
                    // block's own, unless the block spans a page end.
                    if ((currentPage != null)
                            && (currentPage != this.currentBlock.page)
                            && (!this.currentBlock.endOfPage)
                            && (this.source != null))
                        this.source.onNearPageEnd();
                }
            }
        }
        return result;
    }

	public synchronized String getCurrentText(PageInfo currentPage) {
        String result = null;
        // With a current block, speaking restarts from the sentence chosen by getRemainingText;
        // otherwise reading starts over from the first block.
        if (this.currentBlock != null) {
            result = this.currentBlock.getRemainingText();
        } else {
            this.blockIndex = noIndex;
            result = readNext(currentPage);
        }
        return result;
    }

    public synchronized String peekNext(PageInfo currentPage) {
        String pageNextText = null;
        // advanceBlock may fetch a page and trim read blocks, even though peekNext leaves
        // blockIndex unchanged.
        boolean isAdvanceBlock = advanceBlock();
        if ((isAdvanceBlock)
                && (this.blockIndex + 1 < this.blocks.size())) {
            pageNextText = ((TtsContentBlock) this.blocks
                    .get(this.blockIndex + 1)).text;
        }
        return pageNextText;
    }

    public synchronized void removeBlocks(int start, int end) {
        // Removes end - start blocks, each taken from position start as the list shifts left, and
        // releases them; for example, removeBlocks(0, 2) on [A,B,C] leaves [C]. A count of zero or
        // less removes nothing.
        for (int i = 0; i < end - start; i++) {
            TtsContentBlock instance = (TtsContentBlock) this.blocks.get(start);
            this.blocks.remove(instance);
            instance.release();
        }
    }

    public synchronized void buildBlocks(PageInfo newPage)
	{
        // Only a new page that has a page entry is built; a repeat call for currentPage does
        // nothing.
        if ((newPage != null) && (this.currentPage != newPage) && (newPage.getPageEntry() != null)) {
            List sentences = newPage.getPageEntry().findSentence();
            boolean isLocked = newPage.isLocked();

            if (sentences != null && sentences.size() > 0) {
                this.currentPage = newPage;
                boolean endOfPage = false;
                TtsContentBlock prevLastTtsContentBlock = null;
                int blocksLength = 0;
                // An unread last block that is still open is carried over. This page's first text
                // is appended to it, and its length counts toward the cap for that text.
                if ((this.blocks != null) && (this.blockIndex < this.blocks.size() - 1)) {
                    prevLastTtsContentBlock = (TtsContentBlock) this.blocks.get(this.blocks.size() - 1);
                    if (prevLastTtsContentBlock.isSentenceEnd()) {
                        prevLastTtsContentBlock = null;
                    }
                }
                if (prevLastTtsContentBlock != null) {
                    blocksLength = prevLastTtsContentBlock.textLength;
                    endOfPage = true;
                }
                String newTtsContextBlockText = "";
                int startIndex = 0;
                int number = 0;
                int sentencesSize = sentences.size();
                for (int j = 0; j < sentencesSize; j++) {
                    Sentence sentence = (Sentence) sentences.get(j);
                    TtsContentBlock ttsContentBlock;
                    // A carried-over block that cannot take this sentence is closed as it is.
                    if ((prevLastTtsContentBlock != null)
                            && (blocksLength + sentence.contentCount > maxBlockLength)) {
                        prevLastTtsContentBlock.setSentenceEnd(true);
                        prevLastTtsContentBlock = null;
                        blocksLength = 0;
                        endOfPage = false;
                    }
                    // A sentence of 512 or more characters is cut. For example, 1100 characters
                    // starting at 40 give the sentence-end blocks 40..552 and 552..1064, plus a
                    // 76-character remainder 1064..1140 that becomes the carry block for the
                    // following text.
                    if (sentence.contentCount >= maxBlockLength) {
                        if (prevLastTtsContentBlock != null) {
                            prevLastTtsContentBlock.setSentenceEnd(true);
                            prevLastTtsContentBlock = null;
                        }
                        int splitLength = 0;
                        while (splitLength + maxBlockLength <= sentence.contentCount) {
                            int endIndex = splitLength + maxBlockLength;
                            if (endIndex > sentence.contentCount)
                                endIndex = sentence.contentCount;
                            String splitBlockText = sentence.content.substring(splitLength,
                                    endIndex);
                            TtsContentBlock splitBlock = new TtsContentBlock(this, newPage,
                                    splitBlockText, splitLength + sentence.startIndex, endIndex
                                            + sentence.startIndex, true);
                            this.blocks.add(splitBlock);
                            splitLength = endIndex;
                        }
                        if (splitLength < sentence.contentCount) {
                            String splitBlockText = sentence.content.substring(splitLength,
                                    sentence.contentCount);
                            prevLastTtsContentBlock = new TtsContentBlock(this, newPage,
                                    splitBlockText, sentence.startIndex + splitLength,
                                    sentence.contentCount + sentence.startIndex, true);
                            int prevBlocksLength = prevLastTtsContentBlock.textLength;
                            this.blocks.add(prevLastTtsContentBlock);
                        }
                        endOfPage = false;
                        ttsContentBlock = null;
                        blocksLength = 0;
                        newTtsContextBlockText = "";
                    } else if (blocksLength + sentence.contentCount <= maxBlockLength) {
                        blocksLength += sentence.contentCount;
                        newTtsContextBlockText += sentence.content;
                        if (j < sentencesSize - 1) {
                            Sentence nextSentence = (Sentence) sentences.get(j + 1);
                            // The gathered text is emitted when the next sentence would pass the
                            // cap. On an unlocked page it is also emitted just before an
                            // unterminated last sentence, so that tail becomes a block of its own
                            // that stays open for the next page.
                            if ((nextSentence.contentCount + blocksLength > maxBlockLength)
                                    || ((j == sentencesSize - 2)
                                            && (!nextSentence.isSentenceEnd) && (!isLocked)))
                                ttsContentBlock = new TtsContentBlock(this, newPage,
                                        newTtsContextBlockText, startIndex, sentence.endIndex,
                                        sentence.isSentenceEnd);
                            else
                                ttsContentBlock = null;
                        } else {
                            // The last sentence flushes whatever has been gathered; the first
                            // block a page emits is marked sentence-end, whatever its last
                            // sentence is.
                            ttsContentBlock = new TtsContentBlock(this, newPage,
                                    newTtsContextBlockText, startIndex, sentence.endIndex,
                                    number == 0 ? true : sentence.isSentenceEnd);
                        }
                    } else {
                        ttsContentBlock = null;
                    }

                    if (ttsContentBlock != null) {
                        // Emitted text joins the carry block instead of being added to the list.
                        // The carry is then closed, and endOfPage records whether it came from the
                        // previous page.
                        if (prevLastTtsContentBlock != null) {
                            prevLastTtsContentBlock.append(ttsContentBlock);
                            prevLastTtsContentBlock.setSentenceEnd(true);
                            prevLastTtsContentBlock.endOfPage = endOfPage;
                            prevLastTtsContentBlock = null;
                        } else {
                            this.blocks.add(ttsContentBlock);
                        }

                        // On a locked page, emitted blocks are forced to sentence-end, so none
                        // stays open for the next page's text.
                        if ((!ttsContentBlock.isSentenceEnd) && (isLocked)) {
                            ttsContentBlock.isSentenceEnd = true;
                        }
                        // The next block starts where this block's last sentence ended.
                        startIndex = ttsContentBlock.endIndex;
                        ttsContentBlock = null;
                        blocksLength = 0;
                        newTtsContextBlockText = "";
                        number++;
                    }
				}
            }
        }
	}

	/**
	 * Turns speech progress in the current block into a page character position; it returns 0 when
	 * there is no source or no current block.
	 */
	public synchronized int computeOffset(PageInfo pageInfo, float percent, int transTime, int type, boolean isPercent) {
		int theOffset = 0;
		int pageCharCount = 0;
        if (this.source != null) {
            if (this.currentBlock != null) {
                theOffset = this.currentBlock.computeOffset(percent, transTime, type, isPercent);
				if ((isPercent) && (pageInfo != null)) {
					// When the block spans a page end and progress passes the shown page's char
					// count, the source is notified and the position is moved onto the following
					// page. The position is also moved when the shown page is already another one.
					// For example, with textLength 450, appendedLength 150 and currentOffset 380,
					// the result is 150 - (450 - 380) = 80.
					if ((this.currentBlock.page == pageInfo)
							&& (theOffset >= pageInfo.getCharCount())
							&& (this.currentBlock.endOfPage)) {
						this.source.onNearPageEnd();
						theOffset = this.currentBlock.appendedLength
								- (this.currentBlock.textLength - this.currentBlock.currentOffset);
					} else if (this.currentBlock.page != pageInfo) {
						theOffset = this.currentBlock.appendedLength
								- (this.currentBlock.textLength - this.currentBlock.currentOffset);
					}
				} else {
					// Outside percent mode, the page switch is tested with the percent position,
					// and any nonzero transTime forces it too; otherwise the block's own offset is
					// returned.
					pageCharCount = this.currentBlock.offsetForPercent(percent);
					if ((pageInfo != null)
							&& (this.currentBlock.page == pageInfo)
							&& (this.currentBlock.endOfPage)) {
						if ((pageCharCount >= pageInfo.getCharCount())
								|| (transTime != 0)) {
							Logger.info(
									this.logTag,
									"switch() offset = "
											+ (pageCharCount >= pageInfo
													.getCharCount())
											+ " start = " + (transTime != 0));
							this.source.onNearPageEnd();
							theOffset = this.currentBlock.appendedLength
									- (this.currentBlock.textLength - this.currentBlock.currentOffset);
						}
					} else if ((pageInfo != null)
							&& (this.currentBlock.page != pageInfo)) {
						theOffset = this.currentBlock.appendedLength
								- (this.currentBlock.textLength - this.currentBlock.currentOffset);
					}
				}
			}
		}
        return theOffset;
	}

	public void setSource(TtsPageSource source){
        this.source = source;
    }

    /**
     * Splits plain text with the same pattern into Sentence objects that carry their content,
     * replacing the sentences list; for example, "Hi. Yo" gives "Hi. " (ended) and "Yo" (not
     * ended). Call buildSentenceBlocks next, before any block is released, because a release
     * clears the list.
     */
    public List findSentence(String text){
        int startIndex = 0;
        Logger.info(this.logTag, "findSentence(...) content = " + text);
        if(this.sentences == null){
            this.sentences = new ArrayList();
        }
        this.sentences.clear();
        if((this.sentences == null) || (this.sentences.size() <= 0)) {
            this.sentences = new ArrayList();
            this.matcher = this.sentencePattern.matcher(text);
            int endIndex = text.length();
            int index = startIndex;
            int endPos;
            Sentence sentence;
            while (this.matcher.find()) {
                startIndex = this.matcher.start();
                endPos = this.matcher.end();
                sentence = new Sentence(index, startIndex, endPos, true, text.substring(index, endPos));
                this.sentences.add(sentence);
                index = endPos;
            }
            if (index < endIndex) {
                sentence = new Sentence(index, endIndex, endIndex, false, text.substring(index, endIndex));
                this.sentences.add(sentence);
            }
        }
        return this.sentences;
    }

    /**
     * Builds blocks from the sentences list with the same cutting and grouping as buildBlocks, but
     * with no page. It runs only while no blocks exist, and every emitted block is forced to
     * sentence-end, so none stays open.
     */
    public synchronized void buildSentenceBlocks() {
        if ((this.sentences != null) && (this.sentences.size() > 0))
            if (this.blocks.size() == 0) {
                boolean isPrevBlockPageEnd = false;
                TtsContentBlock prevBlock = null;
                int prevBlocksLength = 0;
                if ((this.blocks != null) && (this.blockIndex < this.blocks.size() - 1)) {
                    prevBlock = (TtsContentBlock) this.blocks.get(this.blocks.size() - 1);
                    if (prevBlock.isSentenceEnd()) {
                        prevBlock = null;
                    }
                }
                if (prevBlock != null) {
                    prevBlocksLength = prevBlock.textLength;
                    isPrevBlockPageEnd = true;
                }
                String newTtsContentBlockText = "";
                int startIndex = 0;
                int sentencesSize = this.sentences.size();
                TtsContentBlock ttsContentBlock;
                int number = 0;
                for (int i = 0; i < sentencesSize; i++) {
                    Sentence sentence = (Sentence) this.sentences.get(i);
                    if (sentence.contentCount >= maxBlockLength) {
                        if (prevBlock != null) {
                            prevBlock.setSentenceEnd(true);
                            prevBlock = null;
                        }
                        int splitLength = 0;
                        while (splitLength + maxBlockLength <= sentence.contentCount) {
                            int endPos = splitLength + maxBlockLength;
                            if (endPos > sentence.contentCount)
                                endPos = sentence.contentCount;
                            String splitText = sentence.content.substring(splitLength,
                                    endPos);
                            TtsContentBlock splitBlock = new TtsContentBlock(this, splitText, splitLength
                                    + sentence.startIndex, endPos + sentence.startIndex, true);
                            this.blocks.add(splitBlock);
                            splitLength = endPos;
                        }
                        if (splitLength < sentence.contentCount) {
                            String splitText = sentence.content.substring(splitLength,
                                    sentence.contentCount);
                            prevBlock = new TtsContentBlock(this, splitText, sentence.startIndex
                                    + splitLength, sentence.contentCount + sentence.startIndex,
                                    true);
                            int prevTextLength = prevBlock.textLength;
                            this.blocks.add(prevBlock);
                        }
                        isPrevBlockPageEnd = false;
                        ttsContentBlock = null;
                        prevBlocksLength = 0;
                        newTtsContentBlockText = "";
                    } else if (prevBlocksLength + sentence.contentCount <= maxBlockLength) {
                        prevBlocksLength += sentence.contentCount;
                        newTtsContentBlockText += sentence.content;
                        if (i < sentencesSize - 1) {
                            Sentence endSentence = (Sentence) this.sentences.get(i + 1);
                            // A block is emitted when the next sentence would pass the cap, or
                            // just before an unterminated last sentence.
                            if ((prevBlocksLength + endSentence.contentCount > maxBlockLength)
                                    || ((i == sentencesSize - 2)
                                            && (!endSentence.isSentenceEnd)))
                                ttsContentBlock = new TtsContentBlock(this,
                                        newTtsContentBlockText, startIndex, sentence.endIndex,
                                        sentence.isSentenceEnd);
                            else
                                ttsContentBlock = null;
                        } else {

                            ttsContentBlock = new TtsContentBlock(this,
                                    newTtsContentBlockText, startIndex, sentence.endIndex,
                                    number == 0 ? true : sentence.isSentenceEnd);
                        }
                    } else {
                        ttsContentBlock = null;
                    }

                    if (ttsContentBlock != null) {
                        if (prevBlock != null) {
                            prevBlock.append(ttsContentBlock);
                            prevBlock.setSentenceEnd(true);
                            prevBlock.endOfPage = isPrevBlockPageEnd;
                            prevBlock = null;
                        } else {
                            this.blocks.add(ttsContentBlock);
                        }
                        if (!ttsContentBlock.isSentenceEnd) {
                            ttsContentBlock.isSentenceEnd = true;
                        }

                        startIndex = ttsContentBlock.endIndex;
                        ttsContentBlock = null;
                        prevBlocksLength = 0;
                        newTtsContentBlockText = "";
                        number++;
                    }
                }
            }
    }

    public synchronized String nextBlock() {
        String content = "";
        // The index moves even past the end, where the empty string is returned; unlike readNext,
        // no page is fetched here.
        this.blockIndex += 1;
        if (this.blockIndex < this.blocks.size()) {
            this.currentBlock = ((TtsContentBlock) this.blocks.get(this.blockIndex));
            content = this.currentBlock.text;
        }
        return content;
    }

    public synchronized void rewind()
    {
        // Sets the index of the last handed-out block to 0, so the next nextBlock or readNext
        // moves to the block at index 1; currentBlock is left as it was.
        this.blockIndex = 0;
    }

    public void release(){
        this.matcher = null;
        // Only the current block is released, which also clears sentences; the other blocks are
        // simply dropped with the list. blocks becomes null, so methods that use it cannot run
        // afterwards.
        if(this.currentBlock != null){
            this.currentBlock.release();
            this.currentBlock = null;
        }
        if(this.blocks != null){
            this.blocks.clear();
            this.blocks = null;
        }
        if(this.sentences != null){
            this.sentences.clear();
            this.sentences = null;
        }
        this.source = null;
        this.currentPage = null;
    }
}
