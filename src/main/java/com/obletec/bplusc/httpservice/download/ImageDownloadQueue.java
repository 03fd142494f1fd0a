/*
 * A singleton queue that downloads images and partial content over HTTP for callers that pass an
 * ICallBack. sendRequest packs the request and the callback into a Message for the inherited
 * handler. handleMessage sets headers, then either answers from an image file already saved or
 * calls downloadImage. downloadImage fetches the URL and passes the response to
 * downloadPartContent, which keeps the bytes in memory, or to saveImage, which writes the image
 * file. Results go to the caller through notifyCallback as "0" or "-1" with a Bundle built in the
 * shared resultBundle field.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.client.RequestFactory;
import com.obletec.bplusc.httpservice.download.http.HttpHelper;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 图片下载队列
 */
public class ImageDownloadQueue extends DownloadQueue  {
    /**
     * Collects the result keys for the current request; notifyCallback sends a clone of it and
     * then clears it.
     */
    private Bundle resultBundle;
    private byte[] imageBytes;
    /**
     * Expected byte count for part downloads, taken from the request. A value of zero or less
     * makes downloadPartContent fall back to the Content-Length header.
     */
    private int contentLength;
    private DownloadAction requestType;
    private String contentRange;
    /**
     * The text after '/' in Content-Range, reported as downloadSize.
     */
    private String totalSize;

    private HttpHelper httpHelper;
    private String resultCode;
    private String imageSavePath;
    private final String logTag="HttpImageDownQueue";
    private static ImageDownloadQueue instance;

    private ImageDownloadQueue() {
        super("IMAGE_QUEUE");
        httpHelper = RequestFactory.create(0, AccountManager.getContext());
        resultBundle=new Bundle();
        // The cache is checked when the singleton is built. With more than 500 files,
        // trimImageCache removes enough files to leave 500.
        int cachedFilesCount=countCachedFiles();
        if(cachedFilesCount>500){
        	trimImageCache(StorageUtil.getImagesDir());
        }
    }

    public static ImageDownloadQueue getInstance() {
        if (instance == null) {
            instance = new ImageDownloadQueue();
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Logger.error(logTag, "into ImageQueue callback");
        // The message carries the caller's ICallBack in obj and the request under "reqImage", as
        // packed by sendRequest.
        ICallBack contentCallback = (ICallBack) msg.obj;
        Bundle bundle = msg.getData();
        NativeRequest nativeRequest = (NativeRequest) bundle.getSerializable("reqImage");
        resultBundle.putLong("req_id", nativeRequest.getmReq_Id());
        requestType = nativeRequest.getRequestMsgType();
        if (nativeRequest instanceof downloadContent) {
        	downloadContent imageRequest = (downloadContent) nativeRequest;
        	// Part requests apply their headers to the shared HttpHelper, echo the Range header
        	// back, and store their expected length for downloadPartContent.
        	switch (requestType) {
	            case DOWNLOAD_PART_CONTENT:
	            case DOWNLOAD_PART_LISTENBOOK:
	            	Map<String, String> reqHeaerInfo=imageRequest.getReqHeader();
	            	httpHelper.setHeaders(reqHeaerInfo);
	            	if (reqHeaerInfo.size()>0) {
	            		resultBundle.putString("Range", reqHeaerInfo.get("Range"));
	            	}
	                contentLength = imageRequest.getmDownloadContentLength();
	                break;
	            default:
	                break;
	        }
        }
        try {
            String requestURL= nativeRequest.getRequestURL();
            // An invalid URL returns false without calling the callback.
            if (!AccountManager.isValidUrl(requestURL)) {
            	return false;
            }
            
            if (nativeRequest instanceof ImageDownloadContent) {
            	downloadContent imageRequest=(downloadContent)nativeRequest;
            	Map<String, String> reqHeaerInfo=imageRequest.getReqHeader();
            	httpHelper.setHeaders(reqHeaerInfo);
            	String fileExtension=getFileExtension(requestURL);
            	if ((fileExtension != null) && (fileExtension.length() > 5)) {
	                  fileExtension = null;
            	}
            	imageSavePath=StorageUtil.getImagesDir()+AccountManager.buildFileName(requestURL, fileExtension);
            	if ((new File(imageSavePath)).exists()) {
            		resultCode="0";
            		resultBundle.putString("image_uri", requestURL);
            		resultBundle.putString("image_path", imageSavePath);
            		return notifyCallback(resultCode, resultBundle, contentCallback);
            	}
            }
            
            boolean isSuccess = downloadImage(requestURL);
            if (isSuccess) {
	                this.resultCode = "0";
	                resultBundle.putString("image_uri", nativeRequest.getRequestURL());
	                resultBundle.putByteArray("bytes", imageBytes);
	                resultBundle.putString("downloadSize", totalSize);
	                resultBundle.putString("image_path", imageSavePath);
	                if ((nativeRequest instanceof PartDownloadContent)) {
	                	PartDownloadContent partDownloadRequst = (PartDownloadContent)nativeRequest;
	                	resultBundle.putString("Flag", partDownloadRequst.get_flag());
            	}
            } else {
            	this.resultCode = "-1";
            }
        } catch (ConnectException e) {
            this.resultCode = "-1";
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            this.resultCode = "-1";
            e.printStackTrace();
            StringBuilder sb = new StringBuilder(ErrorCodes.code03);
            sb.append(ErrorCodes.codeBase3 + 7017);
            LogTracker.getInstance().logError(AccountManager.getContext(),
                    new ErrorInfo("Service", sb.toString(), null), null, e);
        } catch (SocketException e) {
        	this.resultCode = "-1";
            e.printStackTrace();
        } catch (IOException e) {
        	this.resultCode = "-1";
            e.printStackTrace();
            StringBuilder sb = new StringBuilder(ErrorCodes.code03);
            sb.append(ErrorCodes.codeBase3 + 7005);
            LogTracker.getInstance().logError(AccountManager.getContext(),
                    new ErrorInfo("Service", sb.toString(), null), null, e);
        } catch (NullPointerException e) {
        	this.resultCode = "-1";
            e.printStackTrace();
        }
        return notifyCallback(resultCode, resultBundle, contentCallback);
    }

    


	/**
	 * Only downloadContent requests are posted. Any other request, or a missing handler, returns
	 * false and the callback is never called. A true result means the message was queued, not that
	 * the download worked.
	 */
	public boolean sendRequest(NativeRequest request, ICallBack callback) {
		boolean requestSuccess=false;
		Logger.error(logTag, "into HttpImageDownloadQueue");
		Message msg = Message.obtain();
		msg.obj = callback;
		Bundle bundle = new Bundle();
		bundle.putSerializable("reqImage", request);
		msg.setData(bundle);
		if ((request != null) && (request instanceof downloadContent)) {
			Logger.error(logTag, "request instance of downloadcontet");
			if (this.handler!=null) {
				requestSuccess= this.handler.sendMessage(msg);
			}
			
		} else {
			Logger.error("sunyu","request instance of downloadcontet fail");
		}
		return requestSuccess;
	}

	/**
     * 下载图片
     *
     * @throws ConnectException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws NullPointerException
     */
    private boolean downloadImage(String imageUrl) throws ConnectException, ClientProtocolException, IOException, NullPointerException {
        // Connect and read timeouts are 12 seconds each. Only the part actions can return false;
        // every other action returns true unless the request throws.
        httpHelper.setConnectTimeout(12000);
        httpHelper.setReadTimeout(12000);
        httpHelper.request(imageUrl, HttpMethod.HTTP_GET, true);
        switch (requestType) {
            case DOWNLOAD_PART_CONTENT:
            case DOWNLOAD_PART_LISTENBOOK:
                return downloadPartContent();
            case DOWNLOAD_IMAGE_HTTP:
                saveImage(imageUrl);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 下载部分内容
     *
     * @throws IOException
     */
    private boolean downloadPartContent() throws IOException {
    	// For the header "bytes 0-99/1000", the text between "bytes " and the last '/' gives
    	// contentRange "0-99", and the part after '/' gives totalSize "1000".
    	String content_Range=httpHelper.getHeader("Content-Range");
    	if (content_Range != null) {
    		contentRange = content_Range.substring(content_Range.lastIndexOf("bytes") + 6, content_Range.lastIndexOf("/"));
    		String[] strings=content_Range.split("/");
    		if (strings.length>1) totalSize=strings[1];
    	}
    	
    	InputStream inputStream=httpHelper.getInputStream();
    	
        // The byte array is sized from the request's length, or else from Content-Length. When
        // neither is positive, false is returned.
        if (this.contentLength <= 0) {
            int mContentLength=StringUtils.parseInt(httpHelper.getHeader("Content-Length"));
			if (mContentLength > 0) {
				this.imageBytes = new byte[mContentLength];
			}else {
				return false;
			}
        } else {
        	this.imageBytes = new byte[contentLength];
        }
        
        byte[] buffer = new byte[8192];

        int idx = 0;
        int numRead = 0;
        // Each read asks for at most 8192 bytes and never more than the space left, so the array
        // is not overrun. For example, 20000 expected bytes take reads of up to 8192, 8192 and
        // 3616.
        while (numRead != -1 && idx < imageBytes.length) {
        	numRead = inputStream.read(buffer, 0, Math.min(buffer.length, imageBytes.length - idx));
        	if(numRead != -1) {
        		System.arraycopy(buffer, 0, imageBytes, idx, numRead);
        		idx += numRead;
        	}
        }
        inputStream.close();
        return true;
    }
    
    private boolean saveImage(String imageUrl) throws IOException {
    	InputStream inputStream=httpHelper.getInputStream();
    	String contentType=httpHelper.getHeader("Content-Type");
    	String contentLength=httpHelper.getHeader("Content-Length");
    	
    	// A content-type subtype other than html is replaced by the URL's extension, so
    	// "image/jpeg" with ".../a.jpg" gives ".jpg", while "text/html" keeps "html". With no
    	// Content-Type the URL extension is used. Anything over five characters is dropped.
    	String tempFileExtension = getMimeSubtype(contentType);
        if (tempFileExtension != null && !"html".equals(tempFileExtension)) {
            tempFileExtension = getFileExtension(imageUrl);
        }
        if ((tempFileExtension != null) && (tempFileExtension.equals("plain"))) {
            tempFileExtension = ".xml";
        }
        if (tempFileExtension == null) {
            tempFileExtension = getFileExtension(imageUrl);
        }
        if ((tempFileExtension != null) && (tempFileExtension.length() > 5)) {
            tempFileExtension = null;
        }

        File imageFileDir = new File(StorageUtil.getImagesDir());

        if (!imageFileDir.exists()) {
        	Logger.debug(logTag, "imagedir isn't exists");
            if (imageFileDir.mkdirs()) {
            	Logger.debug(logTag, "create ImageDir success");
            } else {
            	Logger.error(logTag, "create ImageDir fail");
            }
        }

        // The body is written to a uniquely named temp file in the images directory and is renamed
        // to its cache name only after the length check below.
        File mimageFile = File.createTempFile("_image", null, imageFileDir);

        FileOutputStream fo = new FileOutputStream(mimageFile, false);
        byte[] buffer = new byte[8192];
        int nRet = buffer.length;
        while ((nRet = inputStream.read(buffer)) != -1) {
              fo.write(buffer, 0, nRet);
        }
        fo.close();
        inputStream.close();
              // The file is kept when Content-Length is absent, empty or equal to the written
              // size; otherwise it is deleted. The rename first tries the name with the extension,
              // then without it. imageSavePath is null when both attempts fail.
              if ((contentLength == null) || "".equals(contentLength)
                      || (mimageFile.length() == Long.parseLong(contentLength))) {
                  boolean success = mimageFile.renameTo(new File(StorageUtil.getImagesDir()
                          + AccountManager.buildFileName(imageUrl, tempFileExtension)));
                  imageSavePath=StorageUtil.getImagesDir()+AccountManager.buildFileName(imageUrl, tempFileExtension);
                  if (!success) {
                            success = mimageFile.renameTo(new File(StorageUtil.getImagesDir()
                                    + AccountManager.buildFileName(imageUrl, (String) null)));
                            imageSavePath=StorageUtil.getImagesDir()+AccountManager.buildFileName(imageUrl, (String) null);
                            if (!success) {
                            	Logger.verbose("qinyy", "rename fail ! mImageSavePath : "
                                        + imageSavePath);
                                imageSavePath = null;
                            }
                          }
                  }
              else {
                  mimageFile.delete();
            }
        return true;
    }
    


	/**
     * 获取文件扩展名
     */
    private String getFileExtension(String url) {
        String fileExtension = null;
        if ((url != null) && (!"".equals(url))) {
            // Takes everything from the last '.', so "a/b.png" gives ".png". A result containing
            // downloadChargeTemplate becomes ".gzip".
            fileExtension = url.substring(url.lastIndexOf("."));
            if ((fileExtension != null) && (fileExtension.contains("downloadChargeTemplate"))) {
                fileExtension = ".gzip";
            }
        }
        return fileExtension;
    }

    private int countCachedFiles(){
    	String imagesDir=StorageUtil.getImagesDir();
		File imageFileDir=new File(imagesDir);
    	if(imageFileDir!=null&&imageFileDir.isDirectory()){
    		return imageFileDir.listFiles().length;
    	}
    	return 0;
    }
    
	/**
	 * Sorts the files with FileSizeComparator and deletes the first (count - 500) of them, so 520
	 * files lose the first 20 in that order. With 500 or fewer files nothing is deleted.
	 */
	public static void trimImageCache(String path) {
		File directoryName = new File(path);
		if (directoryName.exists()) {
			if (directoryName.isDirectory()) {
				File[] imageFileList = directoryName.listFiles();
				//对文件进行排序
				Arrays.sort(imageFileList, new FileSizeComparator());
				int listLength=imageFileList.length;
				listLength=imageFileList.length-500;
				for (int i = 0; i < listLength; i++) {
					String fileName=imageFileList[i].getName();
					imageFileList[i].delete();
				}
			}
		}
	}

    /**
     * The callback gets a clone, so clearing resultBundle afterwards does not empty what was sent.
     * Returns true only when a callback was given.
     */
    protected boolean notifyCallback(String resultCode, Bundle resultData,ICallBack contentCallback) {
          boolean isSuccess = false;
          Bundle mBundle = (Bundle) resultData.clone();
          if (contentCallback != null) {
              contentCallback.onResult(resultCode, null, mBundle);
              isSuccess = true;
              }
          if (this.resultBundle != null) {
              this.resultBundle.clear();
          }
          return isSuccess;
      }

    /**
     * Takes the text between '/' and any ';', so "image/png; charset=x" gives "png".
     */
    private String getMimeSubtype(String contentType) {
          if (contentType != null) {
              if (contentType.contains(";")) {
                  contentType = contentType.split(";")[0];
            }
              return contentType.split("/")[1];
          } else {
              return null;
          }
      }
}
