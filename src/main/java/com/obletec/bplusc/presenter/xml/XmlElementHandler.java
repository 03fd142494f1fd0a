/*
 * Builds the owning XmlChecker's ResponseData during SAX parsing. Each element's path is its
 * parent's path (with [index] when the parent is not the first under its path) plus its
 * upper-cased local name. On close, the element is appended to the element-map list under that
 * path, so same-path siblings get indexes 0, 1, 2. Parents wait on a stack while their children
 * are parsed, and external entities resolve to empty input.
 */
package com.obletec.bplusc.presenter.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XmlElementHandler extends DefaultHandler {
	
	private Stack elementStack = null; // 存放解析中的XMLOject
	private XmlElement currentElement = null; // 堆栈中的当前元素
	final XmlChecker owner;

	XmlElementHandler(XmlChecker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		elementStack = new Stack();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		elementStack = null;
		currentElement = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		//计算父结点的路径
		String parentPath = "";
		if (currentElement != null) {
			parentPath = currentElement.getPath();
			if(currentElement.getIndex() == 0)
			{
			    parentPath += ".";
			}else
			{
			   parentPath += "[" + String.valueOf(currentElement.getIndex()) + "]."; 
			}
			
			elementStack.push(currentElement);//父结点入栈
		}
		//创建当前结点
		currentElement = owner.result.createElement();
		currentElement.setName(localName);
		//计算当前结点的路径
		currentElement.setPath(parentPath+localName.toUpperCase());
		//更新路径中元素的下标
		ArrayList tempChildren = (ArrayList) owner.result.getElementMap().get(currentElement.getPath());
		if(tempChildren != null)
		{
			currentElement.setIndex(tempChildren.size());
		}
		
		//属性放入当前结点
		for (int i = 0; i < attributes.getLength(); i++) {
			// The map is created only when there is at least one attribute, which is why
			// getAttribute checks for null.
			if (i == 0) {
				currentElement.setAttributes(new HashMap());
			}
			currentElement.getAttributes().put(
					attributes.getLocalName(i).toUpperCase(), attributes.getValue(i));
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		 String currentPath = currentElement.getPath();
		 
		 // An element with index 0 starts a new list under its path; later siblings append to that
		 // list.
		 if(currentElement.getIndex() == 0) //将元素对象放入元素集合中
		 {
		    //建立新集合
		    ArrayList tempList = new ArrayList();
		    
		    tempList.add(currentElement);
		    owner.result.getElementMap().put(currentPath, tempList);
		 }else
		 {
		    //将结点加入已创建的节点集合中
		    ArrayList tempList = (ArrayList) owner.result.getElementMap().get(currentPath);
		    tempList.add(currentElement);
		 }
		
		if(!elementStack.isEmpty()){
			currentElement = (XmlElement) elementStack.pop();//父结点出栈	
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text from several characters calls is concatenated, including whitespace between child
		// tags.
		currentElement.appendText(String.valueOf(ch, start, length));
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// 不加载外部实体
		return new InputSource(new StringReader(""));
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		super.error(exception);
		exception.printStackTrace();
	}

}
