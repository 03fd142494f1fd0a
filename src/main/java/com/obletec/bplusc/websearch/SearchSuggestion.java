/*
 * Plain holder for the text of one suggestion.
 */
package com.obletec.bplusc.websearch;

public class SearchSuggestion
{
	 public String text;
}
