/*
 * Builds an XML request as a DOM tree and turns it into a string with Android's XmlPullParser
 * serializer. A caller constructs the builder, calls createRoot, then uses the append methods to
 * add child elements under the root or under elements it passes in. Each child holds its data in a
 * val attribute or in named attributes. Device, subscriber and cell values come either live from a
 * Context through LocationUtil or from stored LocationLog and ReportInfo records. toString and
 * serialize then walk the tree from the root element and add a DOCTYPE that names the root and a
 * .dtd file of the same name.
 */
package com.cmcc.api.fpp.location;

import android.content.Context;
import android.util.Xml;

import com.cmcc.api.fpp.data.ServingCellInfo;
import com.cmcc.api.fpp.data.LocationLog;
import com.cmcc.api.fpp.data.ReportInfo;

import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XmlReportBuilder {
	/**
	 * The single Document that creates every element this builder makes; elements from another
	 * Document could not be appended to these.
	 */
	private Document document=null;
	/**
	 * Stays null until createRoot runs; both serializers read its name and walk the tree from it.
	 */
	private Element rootElement=null;
	
	public XmlReportBuilder() throws ParserConfigurationException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The parser-side handler is set before the empty Document is created; the Document here
		// is only a factory for elements.
		builder.setErrorHandler(new XmlErrorHandler());
		document = builder.newDocument();
	}
	
	public Element getRootElement(){
		return rootElement;
	}
	
	/**
	 * The new root is not attached to the Document. Serialization starts from this element
	 * directly, so createRoot must be called before toString or serialize.
	 */
	public void createRoot(String name){
		if(LocationUtil.isEmpty(name)){
			throw new IllegalArgumentException();
		}
		rootElement=document.createElement(name);
	}
	
	/**
	 * Adds a ServID child whose val is the service id; a null or empty id, or a null parent,
	 * throws.
	 */
	public void appendServId(String servid,Element element){
		if(LocationUtil.isEmpty(servid)||element==null){
			throw new IllegalArgumentException();
		}
		Element servID=document.createElement("ServID");
		servID.setAttribute("val", servid);
		element.appendChild(servID);
	}
	
	/**
	 * Works the same way as appendServId, but the element is named SPID.
	 */
	public void appendSpid(String spid,Element element){
		if(LocationUtil.isEmpty(spid)||element==null){
			throw new IllegalArgumentException();
		}
		Element servID=document.createElement("SPID");
		servID.setAttribute("val", spid);
		element.appendChild(servID);
	}
	
	public void appendTime(Date date,Element element){
		if(date==null||element==null){
			throw new IllegalArgumentException();
		}
		// The val comes from LocationUtil.getFormattedDate(); the date argument is only checked
		// for null.
		String time=LocationUtil.getFormattedDate();
		Element timeElement=document.createElement("Time");
		timeElement.setAttribute("val", time);
		element.appendChild(timeElement);
	}
	
	/**
	 * Reads the device id, subscriber id and device info from the Context when called, and stores
	 * them as the imei, imsi and UserAgent attributes.
	 */
	public void appendUserInfo(Element bodyElement,Context context){
		if(context==null||bodyElement==null){
			throw new IllegalArgumentException();
		}
		Element userInfo=document.createElement("UserInfo");
		userInfo.setAttribute("imei", LocationUtil.getDeviceId(context));
		userInfo.setAttribute("imsi", LocationUtil.getSubscriberId(context));
		userInfo.setAttribute("UserAgent", LocationUtil.getDeviceInfo());
		bodyElement.appendChild(userInfo);
	}
	/**
	 * 记录用户的基站信息
	 * @param bodyElement
	 * @param context
	 */
	public void appendCellInfo(Element bodyElement,Context context,ServingCellInfo cellInfo){
		// mcc, mnc and lac are read from the Context, while cid, rss and sid come from the given
		// cellInfo. Numbers are stored as decimal strings.
		if(bodyElement==null||context==null){
			throw new IllegalArgumentException();
		}
		Element cellInfoElement=document.createElement("CellInfo");
		cellInfoElement.setAttribute("mcc", LocationUtil.getMccMnc(context));
		cellInfoElement.setAttribute("mnc", LocationUtil.getMnc(context));
		cellInfoElement.setAttribute("lac", String.valueOf(LocationUtil.getLac(context)));
		cellInfoElement.setAttribute("cid", String.valueOf(cellInfo.getCid()));
		cellInfoElement.setAttribute("rss", String.valueOf(cellInfo.getSignalLevel()));
		cellInfoElement.setAttribute("sid", String.valueOf(cellInfo.getSystemId()));
		bodyElement.appendChild(cellInfoElement);
	}
	
	public void appendNeighboringCells(Element bodyElement,Context context){
		if(bodyElement==null||context==null){
			throw new IllegalArgumentException();
		}
		String neighboringCellInfo=LocationUtil.getCellInfoStringWithSep(context);
		// If the separator-joined neighbouring-cell string is empty, no NeighboringCellInfo
		// element is added at all.
		if(!LocationUtil.isEmpty(neighboringCellInfo)){
			Element neighboringCellInfoElement=document.createElement("NeighboringCellInfo");
			neighboringCellInfoElement.setAttribute("val", neighboringCellInfo);
			bodyElement.appendChild(neighboringCellInfoElement);
		}
	}
	
	/**
	 * Appends eleven flat sibling elements, SPID through Version, straight under bodyElement, each
	 * with a val copied from the log record. Their order here is the order they appear in the
	 * output.
	 */
	public void appendReport(Element bodyElement,LocationLog logInfo){
		if(bodyElement==null){
			throw new IllegalArgumentException();
		}
		Element spid=document.createElement("SPID");
		spid.setAttribute("val", logInfo.getSpid());
		bodyElement.appendChild(spid);
		
		Element servid=document.createElement("ServID");
		servid.setAttribute("val", logInfo.getServId());
		bodyElement.appendChild(servid);
		
		Element source=document.createElement("Source");
		source.setAttribute("val", logInfo.getSource());
		bodyElement.appendChild(source);
		
		Element time=document.createElement("Time");
		time.setAttribute("val", logInfo.getTime());
		bodyElement.appendChild(time);
		
		Element imei=document.createElement("Imei");
		imei.setAttribute("val", logInfo.getImei());
		bodyElement.appendChild(imei);
		
		Element imsi=document.createElement("Imsi");
		imsi.setAttribute("val", logInfo.getImsi());
		bodyElement.appendChild(imsi);
		
		Element userAgent=document.createElement("UserAgent");
		userAgent.setAttribute("val", logInfo.getUserAgent());
		bodyElement.appendChild(userAgent);
		
		Element posCache=document.createElement("PosCache");
		posCache.setAttribute("val", logInfo.getPosCache());
		bodyElement.appendChild(posCache);
		
		Element errCode=document.createElement("ErrCode");
		errCode.setAttribute("val", logInfo.getErrCode());
		bodyElement.appendChild(errCode);
		
		Element errMsg=document.createElement("Exception");
		errMsg.setAttribute("val", logInfo.getErrMsg());
		bodyElement.appendChild(errMsg);
		
		Element version=document.createElement("Version");
		version.setAttribute("val", logInfo.getVersion());
		bodyElement.appendChild(version);
	}
	
	public void appendRecords(List<ReportInfo> lastedReportList,Element bodyElement){
		// An empty list is rejected as well as a null one, so RecNum is never 0.
		if(lastedReportList==null||lastedReportList.size()<=0||bodyElement==null){
			throw new IllegalArgumentException();
		}
		int size=lastedReportList.size();
		// RecNum comes before the records. For a list of three reports the body gets RecNum
		// val="3", then three UpRec elements in list order.
		Element recNum=document.createElement("RecNum");
		recNum.setAttribute("val", String.valueOf(size));
		bodyElement.appendChild(recNum);
		// Inside each UpRec the children go in call order: Time, UserInfo, CellInfo, optional
		// NeighboringCellInfo, LocInfo, then the optional WLAN elements, which are only added when
		// their strings are non-empty.
		for(int i=0;i<size;i++){
			ReportInfo report=lastedReportList.get(i);
			Element upRec=document.createElement("UpRec");
			Element time=document.createElement("Time");
			time.setAttribute("val", report.getTime());
			upRec.appendChild(time);
			appendRecordUserInfo(upRec,report);
			appendRecordCellInfo(upRec,report);
			appendRecordNeighboringCell(upRec,report);
			appendLocInfo(upRec,report);
			appendWlanIdentifier(upRec,report.getWifiBssids());
			appendWlanMatcher(upRec,report.getWifiLevels());
			appendWlanSsid(upRec,report.getWifiSsids());
			appendWlanCapa(upRec,report.getWifiCapabilities());
			bodyElement.appendChild(upRec);
		}
	}
	
	/**
	 * Uses the values stored in the record, not live Context values as appendUserInfo does.
	 */
	public void appendRecordUserInfo(Element upRec,ReportInfo report){
		if(upRec==null){
			throw new IllegalArgumentException();
		}
		Element userInfo=document.createElement("UserInfo");
		userInfo.setAttribute("imei", report.getImei());
		userInfo.setAttribute("imsi", report.getImsi());
		userInfo.setAttribute("UserAgent", report.getDeviceInfo());
		upRec.appendChild(userInfo);
	}
	
	/**
	 * Attribute names match appendCellInfo, but all six values come from the stored record, with
	 * sid written before rss.
	 */
	public void appendRecordCellInfo(Element upRec,ReportInfo report){
		if(upRec==null||report==null){
			throw new IllegalArgumentException();
		}
		Element cellInfoElement=document.createElement("CellInfo");
		cellInfoElement.setAttribute("mcc", report.getMcc());
		cellInfoElement.setAttribute("mnc", report.getMnc());
		cellInfoElement.setAttribute("lac", String.valueOf(report.getLac()));
		cellInfoElement.setAttribute("cid", String.valueOf(report.getCid()));
		cellInfoElement.setAttribute("sid", String.valueOf(report.getSystemId()));
		cellInfoElement.setAttribute("rss", String.valueOf(report.getSignalLevel()));
		upRec.appendChild(cellInfoElement);
	}
	
	public void appendRecordNeighboringCell(Element upRec,ReportInfo report){
		// An empty cell-info string means the element is skipped quietly instead of throwing.
		if(upRec==null||LocationUtil.isEmpty(report.getCellInfo())){
			return;
		}
		Element neighboringCell=document.createElement("NeighboringCellInfo");
		neighboringCell.setAttribute("val", report.getCellInfo());
		upRec.appendChild(neighboringCell);
	}
	
	public void appendLocInfo(Element upRec,ReportInfo report){
		if(upRec==null){
			throw new IllegalArgumentException();
		}
		// A null report is skipped quietly, but a null parent throws.
		if(report==null){
			return;
		}
		Element locInfo=document.createElement("LocInfo");
		locInfo.setAttribute("lat", report.getLatitude());
		locInfo.setAttribute("lon", report.getLongitude());
		// The height attribute is always written as the fixed string "0".
		locInfo.setAttribute("h", "0");
		upRec.appendChild(locInfo);
	}
	
	/**
	 * This and the next three WLAN helpers share one pattern: a null parent or an empty value is
	 * skipped, otherwise one element with a val attribute is appended.
	 */
	public void appendWlanIdentifier(Element upRec,String identifier){
		if(upRec==null||LocationUtil.isEmpty(identifier)){
			return;
		}
		Element wlanIdentifier=document.createElement("WLANIdentifier");
		wlanIdentifier.setAttribute("val", identifier);
		upRec.appendChild(wlanIdentifier);
	}
	
	public void appendWlanMatcher(Element upRec,String matcher){
		if(upRec==null||LocationUtil.isEmpty(matcher)){
			return;
		}
		Element wlanMatcher=document.createElement("WLANMatcher");
		wlanMatcher.setAttribute("val", matcher);
		upRec.appendChild(wlanMatcher);
	}
	
	public void appendWlanSsid(Element upRec,String ssid){
		if(upRec==null||LocationUtil.isEmpty(ssid)){
			return;
		}
		Element wlanSsid=document.createElement("WLANSSID");
		wlanSsid.setAttribute("val", ssid);
		upRec.appendChild(wlanSsid);
	}
	
	public void appendWlanCapa(Element upRec,String capa){
		if(upRec==null||LocationUtil.isEmpty(capa)){
			return;
		}
		Element wlanCapa=document.createElement("WLANCAPA");
		wlanCapa.setAttribute("val", capa);
		upRec.appendChild(wlanCapa);
	}
	
	/**
	 * The argument order is the reverse of the WLAN helpers, with the value first and the parent
	 * second.
	 */
	public void appendPosLevel(String posLevel,Element elemnt){
		if(elemnt==null||LocationUtil.isEmpty(posLevel)){
			return;
		}
		Element wlan=document.createElement("PosLevel");
		wlan.setAttribute("val", posLevel);
		elemnt.appendChild(wlan);
	}
	
	 /**
	  * Copies a DOM subtree into the serializer depth-first. Any serializer error is wrapped in
	  * IllegalStateException, which toString and serialize catch.
	  */
	 private  void writeNode (Node node,XmlSerializer serializer) {
	        try {
	            // Text nodes carry only their value and have no tag.
	            if (node.getNodeType () == Node.TEXT_NODE) {
	                	serializer.text (node.getNodeValue ());
	            }
	            else {
	                // The empty namespace string writes tags and attributes without a prefix.
	                serializer.startTag ("", node.getNodeName ());
	                String nodeValue = node.getNodeValue ();
	                if (nodeValue != null) {
	                    serializer.text (nodeValue);
	                }     
	                NamedNodeMap nnmAttrs = node.getAttributes ();
	                // 写入属性 
	                int nAttrs = nnmAttrs.getLength ();
	                // Attributes must be written before any child content, because XmlSerializer
	                // accepts attribute() only right after startTag.
	                for (int k = 0; k < nAttrs; ++k) {
	                    Node nodeA = nnmAttrs.item (k);
	                    serializer.attribute("", nodeA.getNodeName () , nodeA.getNodeValue ());
	                }          
	                // 将所有子级也序子级都写出
	                NodeList nlNode = node.getChildNodes ();
	                int nNodes = nlNode.getLength ();
	                // Recursing in child order keeps the sibling order built by the append
	                // methods.
	                for (int k = 0; k < nNodes; ++k) {
	                    writeNode (nlNode.item (k),serializer);
	                }
	                serializer.endTag ("", node.getNodeName ());
	            }        
	        } catch (Exception e) {
	            throw new IllegalStateException(e);
	        }
	    }
	 
	 @Override
	public String toString() {
		String xml=null;
		// The document is created in the constructor, so this null branch is not reached after
		// normal construction.
		if(document==null){
			return xml;
		}
		try {
			XmlSerializer serializer=Xml.newSerializer();
			StringWriter writer=new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", false);
			// docdecl writes "<!DOCTYPE" directly before the given text, hence the leading space.
			// A root named Report gives <!DOCTYPE Report SYSTEM "Report.dtd">.
			serializer.docdecl(" "+rootElement.getNodeName()+" SYSTEM \""+rootElement.getNodeName()+".dtd\"");
			writeNode(rootElement, serializer);
			serializer.endDocument();
			xml=writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when serialization fails, including when createRoot was never called,
		// because the resulting exception is caught and only printed.
		return  xml;
	}
	 
	 /**
	  * Produces the same text as toString, wrapped in a StringBuffer, and returns null on failure.
	  */
	 public StringBuffer serialize(){
		 StringBuffer xml=null;
		 if(document==null){
				return xml;
			}
			try {
				XmlSerializer serializer=Xml.newSerializer();
				StringWriter writer=new StringWriter();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", false);
				serializer.docdecl(" "+rootElement.getNodeName()+" SYSTEM \""+rootElement.getNodeName()+".dtd\"");
				writeNode(rootElement, serializer);
				serializer.endDocument();
				 // The buffer is created only after the whole tree has been written, so a failure
				 // part-way through never returns partial output.
				 xml=new StringBuffer();
				xml.append(writer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return  xml;
	 }

}
