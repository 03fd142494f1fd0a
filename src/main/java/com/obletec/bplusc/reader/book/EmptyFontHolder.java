/*
 * Declares a package-private class with no members.
 */
package com.obletec.bplusc.reader.book;

class EmptyFontHolder {
}
