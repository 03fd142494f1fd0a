/*
 * An empty package-private class with no fields, methods or constructors.
 */
package com.obletec.bplusc.reader.paper;

class EmptyPaperHolder {
}
