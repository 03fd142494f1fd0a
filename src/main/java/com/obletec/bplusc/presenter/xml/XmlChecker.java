/*
 * Parses XML responses with a SAX reader whose XmlElementHandler fills the shared result field,
 * returning that ResponseData or null on failure. On a parse error parseStream builds a fresh
 * reader and, once per checker, re-reads the file at filePath. It rewrites the text after each
 * line's first '>' so that stray '<' and non-entity '&' outside CDATA become '?', keeps every
 * line's length, and parses that output instead. parseString parses in-memory text without any
 * retry. Because the handler writes into owner.result, result must be reset before each parse, and
 * one checker cannot parse two documents at once.
 */
package com.obletec.bplusc.presenter.xml;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class XmlChecker{

    private XMLReader xmlReader = null;
    /**
     * Package-visible because the handler creates and registers elements through owner.result; set
     * to null whenever a parse fails.
     */
    ResponseData result = null;
    /**
     * An '&' that begins any of these is kept; any other '&' is replaced during preprocessing.
     */
    private String[] entities = {"&lt;","&gt;","&amp;","&apos;","&quot;","&#xd;"};
    /**
     * Never set back to true, so a checker retries at most once over its whole lifetime, not once
     * per call.
     */
    private boolean retryEnabled = true;
    
    public XmlChecker(){
    	// One handler serves all four SAX roles; if setup throws, xmlReader stays null and every
    	// later parse ends in the generic catch with a null result.
    	XmlElementHandler handler = new XmlElementHandler(this);
    	try {
    		SAXParserFactory tempSAXParserFactory = SAXParserFactory.newInstance();
    		// Element names come as local names, as Android's parser gives them by default.
    		tempSAXParserFactory.setNamespaceAware(true);
			SAXParser tempSAXParser = tempSAXParserFactory.newSAXParser();
			xmlReader = tempSAXParser.getXMLReader();
			xmlReader.setDTDHandler(handler);
			xmlReader.setContentHandler(handler);
			xmlReader.setEntityResolver(handler);
			xmlReader.setErrorHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 解析xml数据流
     * @param stream       xml数据流
     * @param filePath     xml文件路径，格式错误时据此预处理后重新解析
     * @return 	解析结果，出错时返回null
     */
    public ResponseData parseStream(InputStream stream, String filePath){
    	// Must exist before parsing starts, because the handler's first startElement calls
    	// createElement on it.
    	result = new ResponseData();
    	try {
    		InputSource is = new InputSource(stream);
    		// The bytes are decoded as UTF-8 whatever the document declares.
    		is.setEncoding("UTF-8");
    		xmlReader.parse(is);
    	}catch(SAXParseException e){
    		Logger.info("checkXml", "SAXParseException");
    		e.printStackTrace();
    		result = null;
    		// Closes the failed stream and installs a fresh reader and handler, so the retry does
    		// not start from the failed parse's element stack.
    		resetReader(stream);
    		// 预处理文件中的非法字符后只重试一次
    		if (retryEnabled && filePath != null && filePath.length() > 0) {
    			retryEnabled = false;
    			InputStream fixedStream = preprocessFile(filePath);
    			if (fixedStream != null) {
    				// The nested call runs with retryEnabled already false, so a second parse
    				// error returns null instead of recursing again.
    				result = parseStream(fixedStream, filePath);
    			} else {
    				Logger.info("checkXml", "finCheck is null");
    			}
    		}
   		}catch(Exception e){
   			Logger.info("checkXml", "Exception");
   			e.printStackTrace();
   			result = null;
   		} 
   		return result;
    }
    
    
    /**
     * 解析xml字符串
     * @param xmlStr	已经放入内存的xml格式字符串
     * @return 	解析结果，出错时返回null
     */
    public ResponseData parseString(String xmlStr){
    	result = new ResponseData();
    	try
    	{
    		// A null string throws here and falls into the generic catch, returning null.
    		InputSource is = new InputSource(new ByteArrayInputStream(xmlStr.getBytes()));
    		is.setEncoding("UTF-8");
    		xmlReader.parse(is);
    	}catch(SAXParseException e){
    		Logger.info("checkXml", "SAXParseException");
    		e.printStackTrace();
    		result = null;
  		}catch(Exception e){
   			Logger.info("checkXml", "Exception");
   			e.printStackTrace();
   			result = null;
   		} 
   		return result;
    }
    
    private void resetReader(InputStream input){
		xmlReader = null;
		XmlElementHandler handler = new XmlElementHandler(this);
		try {
			input.close();
    		SAXParserFactory tempSAXParserFactory = SAXParserFactory.newInstance();
    		// Element names come as local names, as Android's parser gives them by default.
    		tempSAXParserFactory.setNamespaceAware(true);
			SAXParser tempSAXParser = tempSAXParserFactory.newSAXParser();
			xmlReader = tempSAXParser.getXMLReader();
			xmlReader.setDTDHandler(handler);
			xmlReader.setContentHandler(handler);
			xmlReader.setEntityResolver(handler);
			xmlReader.setErrorHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the rewritten file as UTF-8 bytes, or null if the file cannot be read.
     */
    private InputStream preprocessFile(String filePath){
    	ByteArrayInputStream is = null;
    	try{
    		String encoderType = "UTF-8";
    		FileInputStream input = new FileInputStream(new File(filePath));
    		BufferedReader reader = new BufferedReader(new InputStreamReader(input, encoderType));
    		StringBuffer dataBuffer = new StringBuffer();
    		int lineNum = 0;
    		while(true){
    			String line = reader.readLine();
    			if(line != null){
    				// Only non-blank lines with text after the first '>' are rewritten. The slice
    				// ends before a closing tag as long as the opening tag: for "<a>x&y</a>" the
    				// '>' is at 2 and the '<' at 0, so the slice is (3, 10-2-2) = "x&y".
    				if((line.trim().length() > 0) && 
    						(line.length() > (line.indexOf(">") + 1 ))){
    					String updateBuffer = line.substring(line.indexOf(">") + 1, 
        						Math.max(line.indexOf(">") + 1, line.length()-(line.indexOf(">")-line.indexOf("<")) -2));
    					updateBuffer = escapeCdata(updateBuffer);
    					// escapeCdata returns a string of the slice's length, so the rest of the
    					// line is cut at the right place and the line keeps its length.
    					line = line.substring(0, line.indexOf(">") + 1) + 
    							updateBuffer + 
    							line.substring(line.indexOf(">") + 1 + updateBuffer.length(), line.length());
    				}
    				
    				dataBuffer.append(line+"\n");//readLine() 过掉结束行后，需要人为添加一个换行，否则解析xml时，会出错
    				lineNum++;
    			}else{
    				break;
    			}
    		}
    		is = new ByteArrayInputStream(dataBuffer.toString().getBytes("UTF-8"));
    		reader.close();
    	}catch(Exception e){
    		e.printStackTrace();
    		is = null;
    	}
    	return is;
    }
    
    /**
     * <![CDATA[]]> 标签中的字符转码
     * @param dataBuffer
     * @return
     */
    private String escapeCdata(String dataBuffer){
    	// Splits on "]]>". Text before a "<![CDATA[" is escaped while the CDATA part is kept, and
    	// segments without an opener are escaped whole. A "]]>" closing such a segment is written
    	// as "???" of the same length.
    	StringBuffer buffer = new StringBuffer();
    	String surrEnd = "";
    	String added = "";
    	String regex = "]]>";
    	String[] str = dataBuffer.split(regex);
    	int prevLength = 0;
    	// Every segment is followed by "]]>", including the last, which can overshoot the input;
    	// the trim below removes the excess.
    	for(int i=0;i<str.length;i++){
    			added = "]]>";
        		prevLength = prevLength + str[i].length() + 3;
    			if(prevLength > dataBuffer.length()){
    				prevLength = dataBuffer.length()-1;
    			}
    			if(str[i].indexOf("<![CDATA[") != -1){
    				surrEnd = escapeSpecialChars(str[i].substring(0,str[i].indexOf("<![CDATA[")))+
    						str[i].substring(str[i].indexOf("<![CDATA["), str[i].length());
    			}else{
    				
    				if(prevLength > 0 && dataBuffer.substring(0, prevLength).endsWith("]]>")){
    					added = "???";
    				}
    				surrEnd = escapeSpecialChars(str[i]);
    			}
    			buffer.append(surrEnd);
    			buffer.append(added);
    	}
    	added = buffer.toString();
    	// The output length is forced to the input length. "abc" yields "abc]]>" and is cut back
    	// to "abc"; a shorter result is padded with '?'.
    	if(added.length() > dataBuffer.length()){
    		added = buffer.toString().substring(0,dataBuffer.length());
    	}else{
    		int lenDiff = dataBuffer.length() - buffer.toString().length();
    		for(int i=0;i < lenDiff;i++){
        		buffer.append("?");
        	}
    		added = buffer.toString();
    	}
    	
    	return added;
    }
    
    /**
     * 解析xml流时转码
     * @param str
     * @return
     */
    private String escapeSpecialChars(String str) {  
        StringBuffer buffer = new StringBuffer();
    	//先替换"<"为"?"
    	if(str != null && str.indexOf("<") != -1){
    		// Every '<' goes, so a "<![CDATA[" is never passed to this method: escapeCdata escapes
    		// only the text before it.
    		str = str.replaceAll("<", "?");
    	}
    	//将不属于实体的"&"替换为"?"
        if (str != null && str.indexOf("&") != -1){
            char[] ch = str.toCharArray();  
            int n = ch.length;  
            // Marks an '&' that starts no known entity; it is reset after a match so each '&' is
            // tested on its own: "a &amp; b & c" becomes "a &amp; b ? c".
            boolean flag = true;
            for(int i=0;i<n;i++){
            	if('&' == ch[i]){
            		String rest = str.substring(i, n);
            		for(int j=0;j<entities.length;j++){
            			if(rest.startsWith(entities[j])){
            				flag = false;
            				break;
            			}
            		}
            		if(flag){
            			ch[i] = '?';
            		}else{
            			flag = true;
            		}
            	}	
            	buffer.append(ch[i]);
            }
            str = buffer.toString();
        }
        
        return str;  
    }
}
