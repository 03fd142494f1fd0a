/*
 * Sorts ChapterInfoRsp_Stream objects in ascending order by their order text, parsed as an
 * integer.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;

import java.util.Comparator;

/**
 * 对stream按照order字段进行排序
 */
class StreamOrderComparator implements Comparator{

    //按照order的顺序排序
    @Override
    public int compare(Object o1, Object o2) {
        ChapterInfoRsp_Stream t1 = (ChapterInfoRsp_Stream)o1;
        ChapterInfoRsp_Stream t2 = (ChapterInfoRsp_Stream)o2;
        // Returns 1 when the first order is larger and -1 otherwise; "3" against "10" gives -1,
        // and non-numeric order text throws NumberFormatException.
        return (Integer.valueOf(t1.getOrder()).intValue() > Integer.valueOf(t2.getOrder()).intValue())?1:-1;
    }
}
