package com.obletec.bplusc.reader;

/**
 * @type ReaderButton 阅读器按钮枚举
 */
public enum ReaderButton
{
    /**
     * Several comments below repeat for groups of related values; use the constant names, not the
     * comments, to tell values apart.
     */
    NULL, // 空
    PROGRESSBUTTON, // 进度
    DISPLAYBUTTON, // 样式
    FONTSIZE, // 样式
    MOREBUTTON, // 更多
    TTSBUTTON,
    DAYMODEBUTTON, // 样式内

    FONTDECREASE, // 调整子级内，字体变小
    FONTINCREASE, // 调整子级内，字体变大
    LIGHTDOWN, // 调整子级内，亮度变暗
    LIGHTUP, // 调整子级内，亮度变亮

    FORMATSTANDARD, // 排版
    FORMATCOMPACT, // 排版
    FORMATLOOSE, // 排版
    FORMATUSERDEFINED, // 排版

    FLIPSMOOTH, // 翻页
    FLIPSIMULATE, // 翻页
    FLIPTRANSLATE, // 翻页
    FLIPNONE, // 翻页

    THEMEWHITE, // 主题
    THEMEGREEN, // 主题
    THEMESHEEPSKIN, // 主题
    THEMEPINK, // 主题
    THEMEDARK, // 主题
    THEMENIGHT, // 主题
    THEMEDAY, // 主题

    FONTSYSTEM, // 字体
    FONTSONGDYNASTY, // 字体
    FONTPRINTED, // 字体
    FONTGROUP, // 字体

    LOC_VOICE_FEMALE, // 声音，本地女声
    LOC_VOICE_MALE, // 声音，本地男声
    VOICE_FEMALE, // 声音，女声
    VOICE_MALE, // 声音，男声

    VOICE_NET_XIAOLING, // 声音，在线
    VOICE_NET_XIAOHUI, // 声音，在线
    VOICE_NET_XIAOYING, // 声音，在线
    VOICE_NET_XIAOXIN, // 声音，在线
    VOICE_NET_GUANGDONG, // 声音，在线，广东话
    VOICE_NET_SICHUAN, // 声音，在线，四川话
    VOICE_NET_DONGBEI, // 声音，在线，东北话
    VOICE_NET_HUNAN, // 声音，在线，湖南话

    CHAPTERANDBOOKMARK, // 章节
    ADDBOOKMARK, // 书签

    COLLECTION, // 更多子项

    DOWNLOAD, // 更多子项

    NEXTBUTTON, // 全局设置,手动翻页-下一页
    PREBUTTON, // 全局设置,手动翻页-上一页
    RESETBUTTON, // 全局设置,恢复样式
    DECREASEBUTTON, // 全局设置,缩小字体
    INCREASEBUTTON, // 全局设置,放大字体

    TTS_LOCAL, // 全局设置 TTS本地
    TTSPLAYBUTTON, // 全局设置,tts播放 停止
    TTS_ONLINE, // 全局设置 TTS在线
    TTSFINISHBUTTON, // 全局设置,tts 完成
    TTSMOREBUTTON, // 全局设置,tts 更多

    SHAREBUTTON, // 全局设置,分享
    RECOMMENDBUTTON, // 全局设置,推荐
    TICKETBUTTON, // 全局设置,月票

    SCOREBUTTON, // 全局设置,评分
    COMMENTBUTTON, // 全局设置,评论
    PRESENTBUTTON, // 全局设置,赠送朋友
    DETAILBUTTON, // 全局设置,详情
    BOOKMARKBUTTON, // 书签
    COLLECTBUTTON, // 收藏
    LISTBUTTON, // 目录

    /**
     * These values are in lower case, unlike the rest; code that matches them by name must use the
     * exact case.
     */
    mixMode, // 混合模式
    bigPictureMode, // 大图模式
    morePictureMode, // 多图模式

    comfort, // 舒适
    slow, // 慢
    close, // 关闭

    PLAYBUTTON, // 播放
    BRIGHTBUTTON, // 亮度
    CUTTINGBUTTON, // 裁边
    ZOOMBUTTON, // 缩放
    SEEKBAR, // 进度条
    ORIENTATIONBUTTON, // 重力感应
    LEAVEREADERPAGE, // 离开阅读器页面
    ADDTOBOOKSHELF, // 加入书架
    COMMENT, // 评论
    ABSTRACTPAGE, // 摘要页面

    // 自动阅读定时
    TIMER10,
    TIMER20,
    TIMER30,
    TIMER60,
    TIMER90,
    TIMER120,
    
    // 智能购买
    ALLCHOICEBUTTON,
    BOOKBUTTON,
    AUTHORBUTTON,
}
