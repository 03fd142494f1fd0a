package com.obletec.bplusc.reader.listeningbook;

/**
 * <p>
 * 播放响应请求接口
 * </p>
 */
public interface ChapterRequestCallback {

    /**
     * 显示封面
     * 
     * @param logoUrl
     *            封面的地址
     */
    void onCoverUrlChanged(String logoUrl);

    /**
     * 更新播放器显示的作者名称
     * 
     * @param authorName
     *            作者名称
     */
    void onArtistChanged(String authorName);

    /**
     * 章节发生了变化
     * 
     * @param playInfo
     */
    void onChapterChanged(ListeningBookInfo playInfo);

    /**
     * 打开图书
     * 
     * @param contentId
     * @param chapterInfo
     */
    void onOpenBook(String contentId, Object productInfo, String chapterId,
            ListeningBookInfo chapterInfo);

    /**
     * 根据章节信息进行播放
     * 
     * @param chapterInfo
     * @param chapterId
     */
    void onPlayChapter(ListeningBookInfo chapterInfo, String chapterId);

    /**
     * 章节跳转时调用
     * 
     * @param chapterInfo
     * @param contentId
     */
    void onChapterSkipped(ListeningBookInfo chapterInfo, String contentId);

    /**
     * 显示一个错误提示
     * 
     * @param tipMessage
     */
    void onErrorMessage(String tipMessage);

    /**
     * 网络状态检查提示
     * 
     * @param chapterInfo
     * @param contentId
     */
    void onNetworkCheck(ListeningBookInfo chapterInfo, String contentId);

    /**
     * 获取需要继续请求的章节资源
     * 
     * @param chapterInfo
     * @param contentId
     * @param contentInfo
     */
    void onPurchaseRequired(String contentId, Object contentInfo, String chapterId,
            ListeningBookInfo chapterInfo);

    /**
     * 订阅结果信息
     * 
     * @param chapterInfo
     * @param resultCode
     */
    void onSubscribeResult(ListeningBookInfo chapterInfo, String resultCode);

    /**
     * 请求失败
     * 
     * @param chapterInfo
     * @param operation
     * @param resultCode
     */
    void onPostRequestError(ListeningBookInfo chapterInfo, int operation, String resultCode);
}
