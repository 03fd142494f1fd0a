/*
 * Holds a type, a value and a label for a reader chapter-list entry. type is 3 unless the
 * two-argument constructor sets it. No code in this class sets label, so getLabel returns null.
 */
package com.obletec.bplusc.reader;

/**
 * 
 * 阅读页章节列表实体类
 * 
 */
public class ReaderEntry {

    protected int type = 3;
    private String value;
    private String label;

    /**
     * 默认构造函数，将条目的属性 type 设为 3
     */
    public ReaderEntry() {
        this.type = 3;
    }

    /**
     * 接受两个参数的构造函数
     * 
     * @param type
     *            条目类型
     * @param value
     *            条目值
     */
    public ReaderEntry(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
