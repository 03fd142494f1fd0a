/*
 * Reads a product XML file from disk with an Android pull parser and fills one ContentProductInfo
 * with product, catalog, fascicle and batch purchase details. parseProductInfo walks the top-level
 * events and passes each section start tag to a section method. That method reads child tags up to
 * the section's own end tag and returns, so the outer loop resumes after the section. Fee text may
 * carry an inline <block ...> or <template ...> fragment. The part before <block becomes the
 * description, the one character after type= becomes the fee type, and parseTemplate copies a
 * template name and version into two static fields. Those fields are cleared when parseProductInfo
 * starts and copied onto the result once parsing ends.
 */
package com.obletec.bplusc.presenter.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产品包、分卷、章节解析类
 */
public class ContentProductInfoParser {
	
	/**
	 * First template name found during the current parseProductInfo call; static, so it is shared
	 * by every call of this class.
	 */
	private static String templateName=null;
	private static String templateVersion=null;
	/**
	 * Returns null only when an exception occurs before the result object is created, for example
	 * when the file cannot be opened. Any later parse error is printed, and the partly filled
	 * result is returned with its template fields.
	 */
	public static ContentProductInfo parseProductInfo(String fileName) {
		InputStream inputStream = null;

	
		XmlPullParser xmlParser;
		ContentProductInfo parser = null;
		int event = 0;
		InputStreamReader reader = null;

		
		// Clears values left by an earlier call, because parseTemplate only fills them while one
		// is still null; without this the first file's template would stick to every later result.
		templateName=null;
		templateVersion=null;
		
		try {
			inputStream = new FileInputStream(fileName);
			reader = new InputStreamReader(inputStream);
			xmlParser = Xml.newPullParser();
			// No charset is given, so the reader decodes with the platform default charset.
			xmlParser.setInput(reader);
			event = xmlParser.getEventType();

			parser = new ContentProductInfo();
			
			String name;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
					
				case XmlPullParser.START_TAG:
					// Only tags outside the sections reach this branch, since each section method
					// consumes every tag up to its own end tag. A second section with the same
					// name overwrites the values set by the first.
					name = xmlParser.getName();

					if (name != null) {
						if (name.equals("isOrdered")) {
							// Boolean.parseBoolean gives true only for "true" in any letter case,
							// so "1" or an empty text yields false.
							parser.setOrdered(Boolean.parseBoolean(xmlParser.nextText()));
						} else if (name.equals("chargeMode")) {
							parser.setChargeMode(xmlParser.nextText());
						} else if (name.equals("couponInfo")) {
							String couponInfo=xmlParser.nextText();
							if(couponInfo!=null)
							{
								// A coupon text such as "Save 5<template name=vip verison=2/>"
								// first has its template read and is then cut to "Save 5" before
								// storing. Text without <template is stored whole.
								int idx=couponInfo.indexOf("<template");
								if(idx>=0)
								{
									parseTemplate(couponInfo);
									couponInfo=couponInfo.substring(0,idx);
								} 
							}
							parser.setCouponInfo(couponInfo);
						} else if (name.equals("ProductInfo")) {
							parseProductInfoElement(xmlParser, parser);
						} else if (name.equals("CatalogInfo")) {
							parseCatalogInfo(xmlParser, parser);
						} else if (name.equals("BatchProductInfoList")) {
							parseBatchProductInfoList(xmlParser, parser);
						} else if (name.equals("FascicleInfo")) {
							parseFascicleInfo(xmlParser, parser);
						} else if(name.equals("chargeText")) {
							parser.setChargeText(xmlParser.nextText());
						} else if(name.equals("isMixed")) {
							parser.isMixed = StringUtils.toInt(xmlParser.nextText());
						} else if(name.equals("BatchFascicleInfo")) {
							parseBatchFascicleInfo(xmlParser,parser);
						} 
					}
					break;

				case XmlPullParser.END_TAG:
					break;
					
				default:
					break;
				}
				
				// Section methods return while the parser sits on their end tag, so this next()
				// moves past it.
				event = xmlParser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before its reader; closing an already closed stream has no
			// further effect.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(parser != null){
			parser.templateName=templateName;
			parser.templateVersion=templateVersion;
		}
		
		return parser;
	}

	/**
	 * 描述: 解析productInfo段元素.
	 *
	 * @param xmlParser - XmlPullParser
	 * @param parser - 解析结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseProductInfoElement(XmlPullParser xmlParser, ContentProductInfo parser) throws IOException, XmlPullParserException {
		// nextTag skips whitespace to the first child tag, or to </ProductInfo> when the section
		// is empty, in which case the END_TAG branch returns at once. It throws
		// XmlPullParserException if non-whitespace text comes first.
		xmlParser.nextTag();
			
		String name;
		int event = xmlParser.getEventType();
		
		// If </ProductInfo> never comes, this loop runs to END_DOCUMENT, and the outer loop then
		// ends too.
		while (event != XmlPullParser.END_DOCUMENT) {
			
			switch (event) {
			
			case XmlPullParser.START_DOCUMENT:
				break;
			
			case XmlPullParser.START_TAG:
				name = xmlParser.getName();

				if (name.equals("productID")) {
					parser.setProductId(xmlParser.nextText());
				} else if (name.equals("feeDescription")) {
					// For "Pay 2 yuan<block type=3 >", the description becomes "Pay 2 yuan" and
					// the single character after type=, "3", becomes the fee type; parseTemplate
					// then scans only the block part.
					String ftext=xmlParser.nextText();
					if(ftext!=null )
					{
						// Errors in this split, such as type= sitting too near the end for a
						// one-character substring, are printed here and do not stop the section.
						try {
						if(ftext.contains("<block"))
						{
							int blocIdx=ftext.indexOf("<block");
							// A <block at index 0 leaves no leading description, so the whole
							// text, block included, is stored as the description.
							if(blocIdx>=1)
							{
								parser.setProductFeeDescription(ftext.substring(0,blocIdx));			
								ftext=ftext.substring(blocIdx);
								
								int typeidx=ftext.indexOf("type=");
								if(typeidx>=0)
								{
									String tstr=ftext.substring(typeidx+5,typeidx+6);
									 if(tstr!=null)
									 {
										 parser.setProductFeeType(StringUtils.toInt(tstr));
									 }
									// Here the template is looked for only in the block part and
									// only when type= is present, unlike the other sections, which
									// scan the whole fee text.
									parseTemplate(ftext);
								}
							} else {
								parser.setProductFeeDescription(ftext);
							}
						} else
						{
							parser.setProductFeeDescription(ftext);
						}
						
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				} else if (name.equals("chargeDesc")) {
					parser.setProductChargeDesc(xmlParser.nextText());
				} else if (name.equals("buttonType")) {
					parser.setProductButtonType(StringUtils.toInt(xmlParser.nextText()));
				} else if(name.equals("bindButton")) {
					parser.setProductBindButton(StringUtils.toInt(xmlParser.nextText()));
				} else if(name.equals("price")) {
					parser.price = xmlParser.nextText();
				} 
				break;
			
			case XmlPullParser.END_TAG:
				name = xmlParser.getName();
				
				if (name.equals("ProductInfo")) {
					return;
				}
				break;
				
			default:
				break;
			}
			
			event = xmlParser.next();
		}
	}
	
	/**
	 * 描述: 解析CatalogInfo段元素.
	 *
	 * @param xmlParser - XmlPullParser
	 * @param parser - 解析结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseCatalogInfo(XmlPullParser xmlParser, ContentProductInfo parser) throws IOException, XmlPullParserException {
		// Same walk as parseProductInfoElement: nextTag lands on the first child or on an
		// immediate </CatalogInfo>.
		xmlParser.nextTag();
			
		String name;
		int event = xmlParser.getEventType();
		
		while (event != XmlPullParser.END_DOCUMENT) {
			
			switch (event) {
			
			case XmlPullParser.START_DOCUMENT:
				break;
			
			case XmlPullParser.START_TAG:
				name = xmlParser.getName();

				if (name.equals("catalogID")) {
					parser.setCatalogId(xmlParser.nextText());
				} else if (name.equals("catalogType")) {
					parser.setCatalogType(xmlParser.nextText());
				} else if(name.equals("catalogName")){
					parser.setCatalogName(xmlParser.nextText());
				} else if (name.equals("feeDescription")) {
					  String ftext=xmlParser.nextText();
					  if(ftext!=null)
					  {
						  // parseTemplate scans the whole fee text before the split, so a
						  // <template anywhere in it is found.
						  parseTemplate(ftext);
							if(ftext.contains("<block"))
							{
								int blocIdx=ftext.indexOf("<block");
								if(blocIdx>=1)
								{
									// This split has no local try, so a substring exception leaves
									// this method and ends parseProductInfo's loop; fields set so
									// far are kept.
									parser.setCatalogFeeDescription(ftext.substring(0,blocIdx));			
									ftext=ftext.substring(blocIdx);
									int typeidx=ftext.indexOf("type=");
									String tstr=ftext.substring(typeidx+5,typeidx+6);
									 if(tstr!=null)
									 {
										parser.setCatalogFeeType(StringUtils.toInt(tstr));
									 }
								} else{
									parser.setCatalogFeeDescription(ftext);
								}
							} else{
								parser.setCatalogFeeDescription(ftext);
							}
					  }			 
				} else if (name.equals("chargeDesc")) {
					parser.setCatalogChargeDesc(xmlParser.nextText());
				} else if (name.equals("buttonType")) {
					parser.setCatalogButtonType(StringUtils.toInt(xmlParser.nextText()));
				} else if(name.equals("bindButton")) {
					parser.setCatalogBindButton(StringUtils.toInt(xmlParser.nextText()));
				} else if(name.equals("showPrepay")) {
					parser.setShowPrepay(xmlParser.nextText());
				} else if(name.equals("prepayButtonDesc")) {
					parser.setPrepayButtonDesc(xmlParser.nextText());
				} else if(name.equals("secondConfirmFeeDesc")) {
					String secondConfirmFeeDesc=xmlParser.nextText();
					parser.setSecondConfirmFeeDesc(secondConfirmFeeDesc);
				} else if(name.equals("prepaySecondConfirmFeeDesc")) {
					String prepaySecondConfirmFeeDesc=xmlParser.nextText();
					parser.setPrepaySecondConfirmFeeDesc(prepaySecondConfirmFeeDesc);
				} else if(name.equals("promotionType")) {
					parser.setPromotionType(xmlParser.nextText());
				} 
				break;
			
			case XmlPullParser.END_TAG:
				name = xmlParser.getName();
				
				if (name.equals("CatalogInfo")) {
					return;
				}
				break;
				
			default:
				break;
			}
			
			event = xmlParser.next();
		}
	}
	
	/**
	 * 从&lt;template&gt;标签中提取模板名和版本号（仅在尚未取得时）.
	 */
	private static int parseTemplate(String content)
	{
		// Values are filled only while at least one is still null, so the first complete template
		// in the file wins; if only one value was found, a later template may overwrite both.
		int idx=content.indexOf("<template");
		if(idx>=0&&(templateName==null||templateVersion==null))
		{
				// Any exception is ignored, keeping whatever value was set before it.
				try
				{
				String templateInfo="";
				int endIdx=content.indexOf(">", idx);
				if(endIdx>idx)
				{
					// For "<template name=vip verison=2/>", templateInfo is "<template name=vip
					// verison=2/" because it stops before '>'. From it the name "vip" and the
					// version "2" are taken.
					templateInfo=content.substring(idx, endIdx);
					int templateNameIdx=templateInfo.indexOf("name=");
					if(templateNameIdx>=0)
					{
						// The name runs from after name= to the next space. A name written last,
						// with no space before the cut-off '>', is not taken, and an empty name is
						// skipped by the length check.
						int templateNameEndIdx=templateInfo.indexOf(" ", templateNameIdx+5);
						if(templateNameEndIdx>templateNameIdx+5)
						{
							templateName=templateInfo.substring(templateNameIdx+5, templateNameEndIdx);
							if(templateName!=null&&!TextUtils.isEmpty(templateName))
								templateName=templateName.trim();
						}
					}
					int tempalteVersionIdx=templateInfo.indexOf("verison=");
					if(tempalteVersionIdx>=0)
					{
						String tempText=templateInfo.substring(tempalteVersionIdx+ "verison=".length());
						// The version runs up to the first '/' after verison=; without a '/' the
						// version is left unchanged.
						int tvep=tempText.indexOf("/");
						if(tvep>=0) templateVersion=tempText.substring(0, tvep);
						if(templateVersion!=null&&!TextUtils.isEmpty(templateVersion))
							templateVersion=templateVersion.trim();					}
				}
				}catch(Exception ex)
				{
					
				}
		}
		// Returns the index of <template, or -1 when absent; the callers in this class ignore it.
		return idx;
	}
	
	/**
	 * 描述: 解析BatchProductInfoList段元素.
	 *
	 * @param xmlParser - XmlPullParser
	 * @param parser - 解析结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseBatchProductInfoList(XmlPullParser xmlParser, ContentProductInfo parser) throws IOException, XmlPullParserException {
		// Entries are handed to the result only at </BatchProductInfoList>; if the document ends
		// first, this section sets no batch list.
		ArrayList<BatchProductInfo> batchProductInfos = new ArrayList<BatchProductInfo>();
		
		xmlParser.nextTag();
			
		String name;
		int event = xmlParser.getEventType();
		
		BatchProductInfo batchProductInfo = null;
		
		while (event != XmlPullParser.END_DOCUMENT) {
			
			switch (event) {
			
			case XmlPullParser.START_DOCUMENT:
				break;
			
			case XmlPullParser.START_TAG:
				name = xmlParser.getName();

				// Each <BatchProductInfo> starts a new entry, and the branches below write into
				// it, so serialCount, feeDescription and chargeDesc must appear inside one. The
				// entry is appended at its end tag, keeping document order.
				if (name.equals("BatchProductInfo")) {
					batchProductInfo = new BatchProductInfo();
				} else if(name.equals("serialCount")) {
					batchProductInfo.serialCount = xmlParser.nextText();
				} else if(name.equals("feeDescription")) {
					  String ftext=xmlParser.nextText(); 
					  if(ftext!=null)
					  {
						  // Uses the same template scan and <block split as the catalog section,
						  // writing into the current entry.
						  parseTemplate(ftext);
						if(ftext.contains("<block"))
						{
							int blocIdx=ftext.indexOf("<block");
							if(blocIdx>=1)
							{
								batchProductInfo.feeDescription = ftext.substring(0,blocIdx);			
								ftext=ftext.substring(blocIdx);
								int typeidx=ftext.indexOf("type=");
								String tstr=ftext.substring(typeidx+5,typeidx+6);
								 if(tstr!=null)
								 {
									 batchProductInfo.feeType=StringUtils.toInt(tstr);
								 }
							} else {
								batchProductInfo.feeDescription=ftext;
							}
						} else{
							batchProductInfo.feeDescription=ftext;
						}
					  }
				} else if(name.equals("chargeDesc")) {
					batchProductInfo.chargeDesc = xmlParser.nextText();
				}
				
				break;
			
			case XmlPullParser.END_TAG:
				name = xmlParser.getName();
				
				if (name.equals("BatchProductInfo")) {
					batchProductInfos.add(batchProductInfo);
					batchProductInfo = null;
				} else if (name.equals("BatchProductInfoList")) {
					parser.setBatchProductInfoList(batchProductInfos);
					return;
				}
				break;
				
			default:
				break;
			}

			event = xmlParser.next();
		}
	}
	
	/**
	 * 描述: 解析FascicleInfo段元素.
	 *
	 * @param xmlParser - XmlPullParser
	 * @param parser - 解析结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseFascicleInfo(XmlPullParser xmlParser, ContentProductInfo parser) throws IOException, XmlPullParserException {
		xmlParser.nextTag();
			
		String name;
		int event = xmlParser.getEventType();
		
		while (event != XmlPullParser.END_DOCUMENT) {
			
			switch (event) {
			
			case XmlPullParser.START_DOCUMENT:
				break;
			
			case XmlPullParser.START_TAG:
				name = xmlParser.getName();

				if (name.equals("fascicleID")) {
					parser.setFascicleId(xmlParser.nextText());
				} else if(name.equals("productID")) {
					// A productID inside FascicleInfo goes to the fascicle product id; because
					// this method consumes the whole section, it never overwrites the id read from
					// ProductInfo.
					parser.setFascicleProductId(xmlParser.nextText());
				} else if (name.equals("feeDescription")) {
					  String ftext=xmlParser.nextText();
					  if(ftext!=null)
					  {
						  parseTemplate(ftext);
						if(ftext.contains("<block"))
						{
							int blocIdx=ftext.indexOf("<block");
							if(blocIdx>=1)
							{
								parser.setFascicleFeeDescription(ftext.substring(0,blocIdx));			
								ftext=ftext.substring(blocIdx);
								int typeidx=ftext.indexOf("type=");
								String tstr=ftext.substring(typeidx+5,typeidx+6);
								 if(tstr!=null)
								 {
									parser.setFascicleFeeType(StringUtils.toInt(tstr));
								 }
							} else {
								parser.setFascicleFeeDescription(ftext);
							}
						} else{
							parser.setFascicleFeeDescription(ftext);
						}
					  }
				} else if (name.equals("chargeDesc")) {
					parser.setFascicleChargeDesc(xmlParser.nextText());
				}
				break;
			
			case XmlPullParser.END_TAG:
				name = xmlParser.getName();
				
				if (name.equals("FascicleInfo")) {
					return;
				}
				break;
				
			default:
				break;
			}
			
			event = xmlParser.next();
		}
	}
	
	/**
	 * 描述：解析BatchFascicleInfo段元素
	 *
	 * @param xmlParser - XmlPullParser
	 * @param parser - 解析结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	 private static void parseBatchFascicleInfo(XmlPullParser xmlParser, ContentProductInfo parser) throws IOException, XmlPullParserException {
		 xmlParser.nextTag();
		 String name;
		 int event = xmlParser.getEventType();
		 while(event != XmlPullParser.END_DOCUMENT) {
			 switch (event) {
			 case XmlPullParser.START_TAG:
				 name = xmlParser.getName();
				 if(name.equals("feeDescription")) {
					 String ftext = xmlParser.nextText();
					 if(ftext != null) {
						 parseTemplate(ftext);
						 if(ftext.contains("<block")) {
							 int blocIndex = ftext.indexOf("<block");
							 if(blocIndex >= 1) {
								 // Uses the same split as the catalog section but writes the
								 // public batchFascicle fields directly.
								 parser.batchFascicleFeeDescription = ftext.substring(0,blocIndex);
								 ftext = ftext.substring(blocIndex);
								 int typeIndex = ftext.indexOf("type=");
								 String tstr = ftext.substring(typeIndex+5,typeIndex+6);
								 if(tstr != null) {
									 parser.batchFascicleFeeType = StringUtils.toInt(tstr);
								 }
							 } else {
								 parser.batchFascicleFeeDescription = ftext;
							 }
						 } else {
							 parser.batchFascicleFeeDescription = ftext;
						 }
					 }
				 } else if(name.equals("buttonType")) {
					 parser.setBatchFascicleButtonType(StringUtils.toInt(xmlParser.nextText()));
				 } else if (name.equals("bindButton")) {
					 parser.setBatchFascicleBindButton(StringUtils.toInt(xmlParser.nextText()));
				 }
				 break;
			 case XmlPullParser.END_TAG :
				 name = xmlParser.getName();
				 if(name.equals("BatchFascicleInfo")) {
					 return;
				 }
				 break;
			 default:
				 break;
			 }
			 event = xmlParser.next();
		 }
	 }
}
