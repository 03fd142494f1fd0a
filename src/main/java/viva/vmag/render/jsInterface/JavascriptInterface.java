/*
 * Native actions a page script can request: playing a video, opening another article and showing
 * pictures, each taking one string argument.
 */
package viva.vmag.render.jsInterface;

public interface JavascriptInterface {
	// 播放视频文件，"actionPlayVideo()"是Javascript调用本地方法的接口
	public void actionPlayVideo(String videoURL);

	// 打开文章浏览器，"actionForwardPage()"是Javascript调用本地方法的接口
	public void actionForwardPage(String articleInfo);

	// 查看图片，"actionPopPictures()"是Javascript调用本地方法的接口
	public void actionPopPictures(String pictureInfo);
}
