/*
 * Reads a template XML file into a TemplateInfo whose fields start with defaults and are
 * overwritten by any matching elements found. parse walks the document with a pull parser. On each
 * block element whose type attribute is 1 to 5, it creates the block in that slot and hands the
 * parser to parseBlock, which reads the block's children up to the block's end tag and calls
 * parseLogo for a logo element. The helpers advance the shared parser, so parse resumes from where
 * they stopped. Any failure is logged and caught, and the object built so far, or null, is
 * returned.
 */
package com.obletec.bplusc.reader;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 模板信息类，解析模板XML文件
 */
public class TemplateInfo
{
    /**
     * template id
     */
    public String templateId = "";

    /**
     * template version
     */
    public String templateVersion = "";

    /**
     * title of the template.
     */
    public String title = "资费";

    /**
     * 文字提示绑定数据
     */
    public String bindText = "";

    /**
     * block display order
     */
    public String blockDisplayOrder = "1|2|3|4|5";

    /**
     * 5 blocks
     */
    public TemplateBlock[] blocks = new TemplateBlock[5];

    /**
     * 解析指定的模板XML文件。
     * 
     * @param xmlFullPathName
     *            XML解析的文件全路径名
     * @return 解析得到的模板信息；文件无法打开或解析器创建失败时返回null
     */
    public static TemplateInfo parse(String xmlFullPathName)
    {
        TemplateInfo retInfo = null;
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(xmlFullPathName);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();
            // The result is created only after the file is opened and the parser is set up, so a
            // failure before this point returns null, while a later failure returns a partly
            // filled object.
            retInfo = new TemplateInfo();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Names are compared case-sensitively here, unlike in the helpers; a title
                        // inside a block never reaches this check because parseBlock consumes the
                        // block's contents.
                        if (name.equals("template"))
                        {
                            // getAttributeValue returns null for a missing attribute, and that
                            // null replaces the empty-string default.
                            retInfo.templateId = parser.getAttributeValue(null, "name");
                            retInfo.templateVersion = parser.getAttributeValue(null, "version");
                            break;
                        }
                        else if ("title".equals(name))
                        {
                            retInfo.title = parser.nextText();
                            break;
                        }
                        else if (name.equals("blockDisplayOrder"))
                        {
                            retInfo.blockDisplayOrder = parser.nextText();
                            break;
                        }
                        else if ("bindText".equals(name))
                        {
                            retInfo.bindText = parser.nextText();

                            Logger.debug("xr", "[CPITTemplateInfo] retInfo.bindText = " + retInfo.bindText);

                            break;
                        }
                        else if (name.equals("block"))
                        {
                            String moduleType = parser.getAttributeValue(null, "type");
                            if (!TextUtils.isEmpty(moduleType))
                            {
                                // Type "3" maps to slot 2. A type outside 1 to 5 fails the range
                                // check and leaves its slot null, and a repeated type replaces the
                                // earlier block in that slot.
                                int idx = StringUtils.toInt(moduleType) - 1;

                                if ((idx >= 0) && (idx <= 4))
                                {
                                    retInfo.blocks[idx] = new TemplateBlock();
                                    retInfo.blocks[idx].type = moduleType;
                                    // parseBlock returns while the parser is on the block's end
                                    // tag, so the parser.next() below moves past it.
                                    parseBlock(parser, retInfo.blocks[idx]);
                                }
                            }
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Errors from opening the file, parsing or the helpers all land here; the result is
            // not reset, so the caller may get a partly filled TemplateInfo.
            Logger.debug("xr", "[CPITTemplateInfo] getTemplateInfo Exception = " + e);
            e.printStackTrace();
        }
        finally
        {
            if (null != inputStream)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return retInfo;
    }

    /**
     * 解析blocks信息
     * 
     * @param parser
     *            XmlPullParser 解析对象实例
     * @param block
     *            TemplateBlock对象实例
     */
    private static void parseBlock(XmlPullParser parser, TemplateBlock block) throws IOException, XmlPullParserException
    {
        // nextTag skips whitespace to the block's first child tag and throws if it meets other
        // text; for an empty block it stops on the block's end tag, and the loop returns at once.
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // The name is read before the switch so the END_TAG case can compare it; for text
            // events it is null, and only the tag cases use it.
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (name.equalsIgnoreCase("border"))
                    {
                        String valueString = "1";
                        // Only a value of "1" sets hasBorder; a missing attribute gives null, and
                        // equalsIgnoreCase(null) is false.
                        block.hasBorder = valueString.equalsIgnoreCase(parser.getAttributeValue(null, "value"));
                    }
                    else if (name.equalsIgnoreCase("title"))
                    {
                        block.title = parser.nextText();
                    }
                    else if (name.equalsIgnoreCase("logo"))
                    {
                        // parseLogo returns on the logo end tag, and the next() below moves on to
                        // the following sibling.
                        parseLogo(parser, block);
                    }
                    else if (name.equalsIgnoreCase("outLink"))
                    {
                        block.outLinkUrl = parser.getAttributeValue(null, "href");
                        // href is read first because nextText moves the parser off the start tag,
                        // after which its attributes can no longer be read.
                        block.outLinkText = parser.nextText();
                    }
                    else if (name.equalsIgnoreCase("button"))
                    {
                        String id = parser.getAttributeValue(null, "id");
                        String cmd = parser.getAttributeValue(null, "class");
                        // A button with a missing or empty id is skipped.
                        if (!TextUtils.isEmpty(id))
                        {
                            block.buttons.put(id, cmd);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:

                    // Only the block's end tag ends the loop, and the end tags of its children are
                    // passed over; if the document ends first, the loop stops at END_DOCUMENT and
                    // parse's loop then ends too.
                    if (name.equals("block"))
                    {
                        return;
                    }
                    break;
                case XmlPullParser.CDSECT:
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 解析blocks信息中的logo部分
     * 
     * @param parser
     *            XmlPullParser 解析对象实例
     * @param block
     *            TemplateBlock对象实例
     */
    private static void parseLogo(XmlPullParser parser, TemplateBlock block) throws IOException, XmlPullParserException
    {
        // Works like the nextTag call in parseBlock: it moves to the logo's first child tag, or to
        // the logo's end tag if the logo has no children.
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (name.equalsIgnoreCase("text"))
                    {
                        block.logoText = parser.nextText();
                    }
                    else if (name.equalsIgnoreCase("img"))
                    {
                        // src is read from the img start tag without consuming the element's
                        // content.
                        block.logoImage = parser.getAttributeValue(null, "src");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns on the logo end tag and leaves the parser there for parseBlock to
                    // advance.
                    if (name.equals("logo"))
                    {
                        return;
                    }
                    break;
                case XmlPullParser.CDSECT:
                    break;
            }
            eventType = parser.next();
        }
    }

}
