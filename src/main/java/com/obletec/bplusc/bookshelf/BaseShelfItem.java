package com.obletec.bplusc.bookshelf;

/**
 * Base shelf entry: itemType 0 is a book, 1 a folder, 3 the end text.
 */
public class BaseShelfItem extends ShelfEntry {
    /**
     * 父项目类型
     * 0=书籍  1=文件夹  3=结尾文字
     */
    public int itemType = 0;
    public boolean visible = true;
    /**
     * Shown as a check mark only while the shelf is not filtering.
     */
    public boolean selected = false;
    /** False for the placeholders that fill up a folder's last row. */
    public boolean selectable = true;
    /** For books see ShelfItem; 4 also marks a placeholder. */
    public int type;
}
