/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obletec.bplusc.bookshelf;

class BookShelfPlaceholder {
	
}
