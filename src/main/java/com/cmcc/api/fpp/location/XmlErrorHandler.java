package com.cmcc.api.fpp.location;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Warnings are ignored; errors stop the XML work.
 */
class XmlErrorHandler implements ErrorHandler
{
  /**
   * Warnings are dropped so the parse goes on.
   */
  public void warning(SAXParseException e)
  {
  }

  /**
   * Rethrowing makes the parser stop at recoverable errors too, not only at fatal ones.
   */
  public void error(SAXParseException e) throws SAXException
  {
    throw e;
  }

  public void fatalError(SAXParseException e) throws SAXException
  {
    throw e;
  }
}
