/*
 * Mutable set of character formatting values, mostly ints used as colors, flags or positions, plus
 * a relative size and an alignment object. Clean resets the values in place, so one instance can
 * be reused.
 */
package com.obletec.bplusc.reader.playmedia;

public class CharStyle
{
    public int            bgColor;           // color.
    public int            fgColor;           // color.
    public int            underline;         // char.
    public int            strikethrough;     // boolean
    public int            bold;              // boolean
    public int            italic;            // boolean
    public int            subscript;         // pos.
    public int            superscript;       // pos.
    public int            typeface;          // char.
	public float          relativeSize;      // float.	//初始大小为1.
    public int	leftMargin;
    public int	topMargin;
    /**
     * Created once in the constructor; Clean only zeroes its horizontal and vertical values, so
     * code holding this reference keeps seeing the same object.
     */
    public AlignStyle     align;

    public CharStyle(){
    	bgColor       = 0;
        fgColor       = 0;
        underline     = 0;
        strikethrough = 0;
        bold          = 0;
        italic        = 0;
        subscript     = 0;
        superscript   = 0;
        typeface      = 0;
        relativeSize  = 1.0f;
        leftMargin    = 0;
        topMargin     = 0;
        align         = new AlignStyle();
    }

    /**
     * Leaves relativeSize at 1.0, matching the constructor, while every int goes back to 0.
     */
    public void Clean(){
    	bgColor       = 0;
        fgColor       = 0;
        underline     = 0;
        strikethrough = 0;
        bold          = 0;
        italic        = 0;
        subscript     = 0;
        superscript   = 0;
        typeface      = 0;
        relativeSize  = 1.0f;
        align.horizontal = 0;
        align.vertical   = 0;
        leftMargin    = 0;
        topMargin     = 0;
    }
}
