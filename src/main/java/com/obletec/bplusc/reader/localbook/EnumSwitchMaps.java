/*
 * Builds two int tables, indexed by enum ordinal, that turn a FlipPageType or ReaderButton
 * constant into a small fixed case number, so a switch can branch on a number taken from the table
 * instead of on the ordinal itself. Both tables are filled once, during class initialization, and
 * are only read after that. Any slot that no mapping writes keeps Java's default of 0, which
 * differs from every assigned number. Each write is guarded on its own, so a constant that cannot
 * be resolved leaves only its own slot at 0 and does not stop the others from being filled.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderButton;
import com.neusoft.reader.ui.pageflip.FlipPageType;

// Ordinal lookup tables for switches over enums
class EnumSwitchMaps {
	/**
	 * Sized from values(), so every FlipPageType ordinal is a valid index, including that of any
	 * constant with no mapping here. This field initializer runs before the static block, so the
	 * array already exists when the block writes into it.
	 */
	static final int[] FLIP_PAGE_TYPE_CASES = new int[FlipPageType.values().length];
	/**
	 * Has no initializer and is assigned inside the static block. That assignment must come before
	 * the first READER_BUTTON_CASES write. Otherwise the writes would hit a null array, and the
	 * NullPointerException, which the NoSuchFieldError handlers do not catch, would abort class
	 * initialization.
	 */
	static final int[] READER_BUTTON_CASES;
	
	static {
		// Catching NoSuchFieldError lets initialization continue when a named constant does not
		// exist in the enum loaded at run time. The slot for that constant is then never written
		// and reads as 0.
		try {
			// Example: if NEXT_PAGE has ordinal 0, this sets FLIP_PAGE_TYPE_CASES[0] = 1. A lookup
			// then yields 1 for NEXT_PAGE, 2 for PRE_PAGE, 3 for CUR_PAGE and 0 for any other
			// FlipPageType.
			EnumSwitchMaps.FLIP_PAGE_TYPE_CASES[FlipPageType.NEXT_PAGE.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.FLIP_PAGE_TYPE_CASES[FlipPageType.PRE_PAGE.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.FLIP_PAGE_TYPE_CASES[FlipPageType.CUR_PAGE.ordinal()] = 3;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		// Allocated only after the flip-page table is filled. Its length follows
		// ReaderButton.values(), so an ordinal can never fall outside the array, whatever the size
		// of the enum.
		READER_BUTTON_CASES = new int[ReaderButton.values().length];
		try {
			// ReaderButton case numbers start at 1 and rise by one per entry up to 50, with none
			// reused. Each mapped button therefore has its own value, and 0 is left for unmapped
			// ones. The numbers are fixed in this class, so reordering the enum's constants only
			// changes which slot receives each number, not the number itself.
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.SEEKBAR.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.PREBUTTON.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.NEXTBUTTON.ordinal()] = 3;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.RESETBUTTON.ordinal()] = 4;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.PROGRESSBUTTON.ordinal()] = 5;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			// Example: a lookup of READER_BUTTON_CASES[FONTSIZE.ordinal()] gives 6, whatever
			// FONTSIZE's ordinal is.
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FONTSIZE.ordinal()] = 6;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTSBUTTON.ordinal()] = 7;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.DAYMODEBUTTON.ordinal()] = 8;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.BRIGHTBUTTON.ordinal()] = 9;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			// CHAPTERANDBOOKMARK gets 10 and LEAVEREADERPAGE gets 11. These match the two buttons
			// that ReaderBottomBarListener.onButtonAction handles.
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.CHAPTERANDBOOKMARK.ordinal()] = 10;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.LEAVEREADERPAGE.ordinal()] = 11;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.DECREASEBUTTON.ordinal()] = 12;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.INCREASEBUTTON.ordinal()] = 13;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FONTSYSTEM.ordinal()] = 14;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FONTSONGDYNASTY.ordinal()] = 15;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FONTPRINTED.ordinal()] = 16;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FONTGROUP.ordinal()] = 17;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FORMATSTANDARD.ordinal()] = 18;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FORMATCOMPACT.ordinal()] = 19;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FORMATLOOSE.ordinal()] = 20;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FLIPSIMULATE.ordinal()] = 21;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FLIPTRANSLATE.ordinal()] = 22;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FLIPNONE.ordinal()] = 23;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.FLIPSMOOTH.ordinal()] = 24;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.THEMEWHITE.ordinal()] = 25;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.THEMEGREEN.ordinal()] = 26;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.THEMESHEEPSKIN.ordinal()] = 27;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.THEMEPINK.ordinal()] = 28;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.THEMEDARK.ordinal()] = 29;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTS_LOCAL.ordinal()] = 30;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTS_ONLINE.ordinal()] = 31;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTSPLAYBUTTON.ordinal()] = 32;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTSFINISHBUTTON.ordinal()] = 33;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TTSMOREBUTTON.ordinal()] = 34;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TIMER10.ordinal()] = 35;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TIMER30.ordinal()] = 36;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TIMER60.ordinal()] = 37;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.TIMER120.ordinal()] = 38;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_MALE.ordinal()] = 39;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_FEMALE.ordinal()] = 40;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_XIAOLING.ordinal()] = 41;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_XIAOHUI.ordinal()] = 42;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_XIAOYING.ordinal()] = 43;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_XIAOXIN.ordinal()] = 44;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_GUANGDONG.ordinal()] = 45;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_SICHUAN.ordinal()] = 46;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_DONGBEI.ordinal()] = 47;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.VOICE_NET_HUNAN.ordinal()] = 48;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.LOC_VOICE_FEMALE.ordinal()] = 49;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			// This is the last mapping. A ReaderButton constant not listed in this block reads 0
			// from the table and so matches none of the numbered cases.
			EnumSwitchMaps.READER_BUTTON_CASES[ReaderButton.LOC_VOICE_MALE.ordinal()] = 50;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
	}
}
