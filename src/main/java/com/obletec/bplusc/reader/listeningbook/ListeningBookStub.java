package com.obletec.bplusc.reader.listeningbook;

/**
 * Empty class with no members.
 */
class ListeningBookStub {
}
