package com.neusoft.html.parser.tree;

import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A tolerant html parser: it builds the node tree through HtmlElementFactory, skips declarations
 * and processing instructions, closes unclosed elements at the end of their parent and drops
 * text that is only white space. Runs of white space in text become one space.
 */
public class Parser {

	public static Parser htmlParser() {
		return new Parser();
	}

	/**
	 * One pass over the input; the stack holds the open elements, and the document is always at
	 * its bottom.
	 */
	public Document parseInput(String html, String baseUri) {
		Document doc = new Document(baseUri);
		List stack = new ArrayList();
		stack.add(doc);
		int pos = 0;
		int len = html.length();
		StringBuilder text = new StringBuilder();
		while (pos < len) {
			char c = html.charAt(pos);
			// A '<' as the last character, or one not followed by a known form, stays text.
			if (c == '<' && pos + 1 < len) {
				char n = html.charAt(pos + 1);
				if (html.startsWith("<!--", pos)) {
					flushText(text, stack, baseUri);
					// An unclosed comment runs to the end of the input.
					int end = html.indexOf("-->", pos + 4);
					end = end < 0 ? len : end;
					current(stack).appendChild(HtmlElementFactory.createComment(
							new Comment(html.substring(pos + 4, end), baseUri)));
					// Skips past "-->"; min keeps pos inside the input when the comment is
					// unclosed.
					pos = Math.min(len, end + 3);
					continue;
				} else if (n == '!' || n == '?') {
					flushText(text, stack, baseUri);
					int end = html.indexOf('>', pos);
					pos = end < 0 ? len : end + 1;
					continue;
				} else if (n == '/') {
					flushText(text, stack, baseUri);
					int end = html.indexOf('>', pos);
					end = end < 0 ? len : end;
					// A close tag with no matching open element is ignored.
					closeElement(stack, html.substring(pos + 2, end).trim().toLowerCase());
					pos = Math.min(len, end + 1);
					continue;
				} else if (Character.isLetter(n)) {
					flushText(text, stack, baseUri);
					pos = readStartTag(html, pos + 1, stack, baseUri);
					continue;
				}
			}
			text.append(c);
			pos++;
		}
		// Text after the last tag is kept; elements left open need no closing.
		flushText(text, stack, baseUri);
		return doc;
	}

	private static Element current(List stack) {
		return (Element) stack.get(stack.size() - 1);
	}

	private static void closeElement(List stack, String name) {
		// Stops above index 0, so the document is never closed. Closing an outer element closes
		// all opened inside it: with html, body, p open, "</body>" leaves html on top.
		for (int i = stack.size() - 1; i > 0; i--) {
			if (name.equals(((Element) stack.get(i)).tagName())) {
				while (stack.size() > i) {
					stack.remove(stack.size() - 1);
				}
				return;
			}
		}
	}

	/**
	 * pos is just after '<'. Returns the position after the tag, or after the close tag for script
	 * and style.
	 */
	private int readStartTag(String html, int pos, List stack, String baseUri) {
		int len = html.length();
		int start = pos;
		while (pos < len && !Character.isWhitespace(html.charAt(pos))
				&& html.charAt(pos) != '>' && html.charAt(pos) != '/') {
			pos++;
		}
		String name = html.substring(start, pos).toLowerCase();
		Attributes attributes = new Attributes();
		boolean selfClosed = false;
		while (pos < len) {
			char c = html.charAt(pos);
			if (c == '>') {
				pos++;
				break;
			} else if (c == '/') {
				// A '/' outside a value marks the tag self-closed.
				selfClosed = true;
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else {
				int keyStart = pos;
				// A key ends at '=', '>', '/' or white space, so a bare key like "disabled" gets
				// the value "".
				while (pos < len && "=>/ \t\r\n".indexOf(html.charAt(pos)) < 0) {
					pos++;
				}
				String key = html.substring(keyStart, pos);
				String value = "";
				while (pos < len && Character.isWhitespace(html.charAt(pos))) {
					pos++;
				}
				if (pos < len && html.charAt(pos) == '=') {
					pos++;
					while (pos < len && Character.isWhitespace(html.charAt(pos))) {
						pos++;
					}
					if (pos < len && (html.charAt(pos) == '"' || html.charAt(pos) == '\'')) {
						char quote = html.charAt(pos);
						// An unclosed quote takes the rest of the input as the value.
						int end = html.indexOf(quote, pos + 1);
						end = end < 0 ? len : end;
						value = html.substring(pos + 1, end);
						pos = Math.min(len, end + 1);
					} else {
						int valueStart = pos;
						// An unquoted value runs to white space or '>'.
						while (pos < len && !Character.isWhitespace(html.charAt(pos))
								&& html.charAt(pos) != '>') {
							pos++;
						}
						value = html.substring(valueStart, pos);
					}
				}
				// A later duplicate key replaces the earlier value.
				if (key.length() > 0) {
					attributes.put(key, decodeEntities(value));
				}
			}
		}
		Tag tag = Tag.valueOf(name);
		Element element = HtmlElementFactory.createElement(tag, baseUri, attributes);
		current(stack).appendChild(element);
		// Script and style content is not parsed: it is kept as one data node up to the matching
		// close tag.
		if ("script".equals(name) || "style".equals(name)) {
			int end = html.toLowerCase().indexOf("</" + name, pos);
			end = end < 0 ? len : end;
			element.appendChild(HtmlElementFactory.createData(html.substring(pos, end), baseUri));
			int close = html.indexOf('>', end);
			return close < 0 ? len : close + 1;
		}
		// Empty and self-closed tags never take children, so they are not pushed.
		if (!selfClosed && !tag.isEmpty()) {
			stack.add(element);
		}
		return pos;
	}

	private static void flushText(StringBuilder text, List stack, String baseUri) {
		if (text.length() == 0) {
			return;
		}
		String value = decodeEntities(text.toString().replaceAll("\\s+", " "));
		text.setLength(0);
		// Text of only spaces is dropped; text of only &nbsp; is kept, since trim leaves U+00A0.
		if (value.trim().length() == 0) {
			return;
		}
		Node node = HtmlElementFactory.createTextNode(value, baseUri);
		current(stack).appendChild(node);
	}

	/**
	 * Replaces the common named entities and numeric character references.
	 */
	public static String decodeEntities(String s) {
		// Input without '&' is returned as is.
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			// At most 9 characters may lie between '&' and ';'; longer names, or an '&' without
			// ';', stay literal.
			if (semi > i && semi - i <= 10) {
				String name = s.substring(i + 1, semi);
				String rep = null;
				if (name.equals("amp")) rep = "&";
				else if (name.equals("lt")) rep = "<";
				else if (name.equals("gt")) rep = ">";
				else if (name.equals("quot")) rep = "\"";
				else if (name.equals("apos")) rep = "'";
				else if (name.equals("nbsp")) rep = "\u00a0";
				else if (name.startsWith("#x") || name.startsWith("#X")) {
					try {
						// Hex form: "&#x41;" gives "A".
						rep = String.valueOf((char) Integer.parseInt(name.substring(2), 16));
					} catch (NumberFormatException e) {
						rep = null;
					}
				} else if (name.startsWith("#")) {
					try {
						// Decimal form: "&#65;" gives "A".
						rep = String.valueOf((char) Integer.parseInt(name.substring(1)));
					} catch (NumberFormatException e) {
						rep = null;
					}
				}
				// Unknown names and bad numbers leave the '&' as text and go on after it.
				if (rep != null) {
					sb.append(rep);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	public void clear() {
	}
}
