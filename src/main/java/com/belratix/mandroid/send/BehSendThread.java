/*
 * Background sender for behavior records. Callers add records to a shared static queue, and run
 * polls it on one thread, building a URL-encoded query string for each record and either sending
 * it at once or storing it through OfflineDataCache. Which path a record takes depends on the
 * MANA_MANUAL and SEND_MODE config values and on the network type. Mode 6 starts a Timer whose
 * SendTimerTask flushes stored data through the static sendHandle, which the constructor must set
 * first. lastBeh carries the previous record so the next one can report the screen it came from.
 */
package com.belratix.mandroid.send;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataCache;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.model.BehaviorRecord;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.net.URLEncoder;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BehSendThread implements Runnable {

	/**
	 * Static so that SendTimerTask can reach it. Each constructor call replaces it with the cache
	 * for its own context.
	 */
	static OfflineDataCache sendHandle;
	
	private static String sendInterval = null;
	private static String sendPerCount = null;
	public static String getSendPerCount() {
		return sendPerCount;
	}

	private static String netType = null;

	private static String behData = null;
	private static String behUrlPrefix= null;
	

	Timer timer = null;

	/**
	 * Shared by every instance and by the static enqueue and dequeue.
	 */
	private static Queue behQueue = new ConcurrentLinkedQueue();

	private BehaviorRecord lastBeh = null;

	private boolean started = false;

	private Context context = null;

	private ConfigHandle configHandle = null;

	public BehSendThread(Context context) {

		try {

			this.context = context;

			configHandle = ConfigHandle.getInstance(context);

			sendHandle = OfflineDataCache.getInstance(context);

		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

	/**
	 * When more than 100 records are queued, the oldest is removed and the new record is dropped,
	 * yet the call still returns true. Example: at size 101 it polls one record and leaves 100. It
	 * returns false only when an exception is thrown.
	 */
	public static boolean enqueue(BehaviorRecord beh) {

		boolean result = false;
		try {
			if (behQueue.size() > 100) {
				dequeue();
				DebugLog.log("get rid of element from queue....");
			} else {
				behQueue.add(beh);
			}
			result = true;

		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
		return result;
	}

	public static BehaviorRecord dequeue() {

		return (BehaviorRecord) behQueue.poll();
	}

	@Override
	public void run() {

		try {
			// The started flag makes run loop at most once per instance; a second call on the same
			// instance returns at once.
			if (!started) {
				started = true;

			} else {
				return;
			}

			// Never exits. After each record it pauses 50 ms, and when the queue is empty it waits
			// 1 second before polling again. A failure on one record is logged and the loop goes
			// on.
			while (true) {

				BehaviorRecord beh = dequeue();

				if (beh != null) {

					try {

						sendOneBeh(beh);
						// sendOneBeh catches its own errors, so a record that was only stored, or
						// failed, still becomes the reference for the next one.
						lastBeh = null;
						lastBeh = beh;
						System.gc();

						try {
							Thread.sleep(50);
						} catch (Throwable e) {

						}

					} catch (Throwable bt) {

						DebugLog.logWithError("BehSendThread.run 异常1", bt);
					}

				} else {
					try {
						Thread.sleep(1000);
					} catch (Throwable e) {
					}

				}

			}

		} catch (Throwable e) {

			DebugLog.logWithError("BehSendThread.run 异常2", e);
		}

	}

	/**
	 * 将行为数据发送到server
	 * 
	 * @param beh
	 *            一行行为的数据
	 * @return false 表示处理失败, true 表示处理成功
	 */
	private boolean sendOneBeh(BehaviorRecord beh) {

		boolean result = false;

		if (beh == null) {

			DebugLog.log("BehSendThread: beh is null");
			return result;
		}

		try {

			// 判断网络类型 GPRS, WIFI etc
			netType = AndroidUtils.getNetType(context);

			String at = configHandle.getConfig("MANA_APPKEY");
			String chanel = configHandle.getConfig("MANA_CHANNEL");
			String trimAppv = configHandle.getConfig("MANA_APPV");
			String manual = configHandle.getConfig("MANA_MANUAL");

			String sendMode = configHandle.getConfig("SEND_MODE");// 发送模式

			// 是否自动发送 默认 自动
			int isManaual = 2;
			// MANA_MANUAL defaults to 2, which means send according to the mode. Any other number
			// only stores the record, and a non-numeric value drops it with a false result.
			if (manual != null) {

				try {
					isManaual = Integer.parseInt(manual);
				} catch (Throwable e) {

					DebugLog.logWithError("parse send manual error", e);
					return result;
				}
			}

			// A missing MANA_APPV throws here, and the outer catch drops the record. Longer values
			// are cut to 20 characters.
			if (trimAppv.length() > 20) {
				trimAppv = trimAppv.substring(0, 20);
			}
			// SEND_MODE defaults to 3 when it is absent or is the text "null". Mode 5 turns
			// sending off through Track.disableSending and drops this record.
			int iSendMode = 3;
			if (sendMode != null && !sendMode.equalsIgnoreCase("null")) {

				try {
					iSendMode = Integer.parseInt(sendMode);

					if (iSendMode == 5) {
						Track.disableSending();

						DebugLog.log("BehSendThread send mode:SEND_MODE_OFF");
						return result;

					}

				} catch (Throwable e) {

					DebugLog.logWithError("parse send manual error", e);
					return result;
				}
			}

			// 合并数据成一个长字符串
			StringBuilder sbData = new StringBuilder();
			// The parameter order is fixed. at and chanel are appended without encoding, while a
			// failure to encode OS info, library version or device build drops the record.
			sbData.append("uuid=");
			sbData.append(Track.getUuid());
			sbData.append("&at=");
			sbData.append(at);
			sbData.append("&chanel=");
			sbData.append(chanel);
			sbData.append("&os=");

			try {
				sbData.append(URLEncoder.encode(AndroidUtils.getOsInfo(), "UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}

			sbData.append("&screen=");

			sbData.append(AndroidUtils.getScreenInfo(context));

			sbData.append("&libv=");

			try {
				sbData.append(URLEncoder.encode(
						Track.getLibVersion(context), "UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}

			sbData.append("&dev_build=");
			try {
				sbData.append(URLEncoder.encode(
						AndroidUtils.getDeviceBuild(), "UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}

			String uid = beh.getUid();

			if (uid == null) {
				sbData.append("&uid=");
				DebugLog.log("BehSendThread uid empty");

			} else {
				// The one-argument URLEncoder.encode uses the platform default charset, unlike the
				// UTF-8 calls around it.
				String curPageName = URLEncoder.encode(uid);
				sbData.append("&uid=");
				sbData.append(curPageName);

			}
			String refActivityName = "";
			// ref_activity_name is filled only when the previous record came from a different
			// context class; otherwise it stays empty.
			if (lastBeh != null
					&& !lastBeh.getContextClassName().equals(
							beh.getContextClassName())) {
				refActivityName = lastBeh.getContextClassName();
			}
			sbData.append("&uri=");
			// String.valueOf turns a null field into the text null before it is encoded.
			sbData.append(URLEncoder.encode(String.valueOf(beh.getActivityName()), "UTF-8"));

			sbData.append("&sub_event_tag=");
			sbData.append(URLEncoder.encode(String.valueOf(beh.getSubEventTag()), "UTF-8"));

			sbData.append("&event_tag=");
			sbData.append(URLEncoder.encode(String.valueOf(beh.getEventTag()), "UTF-8"));

			sbData.append("&activity_name=");
			sbData.append(beh.getContextClassName());
			sbData.append("&ref_activity_name=");
			sbData.append(refActivityName);
			sbData.append("&st_time=");
			sbData.append(beh.getStartTime());
			sbData.append("&ci_time=");
			// getEndTime also fixes the record's duration as a side effect.
			sbData.append(beh.getEndTime());
			sbData.append("&sess_time=");
			sbData.append(SessionHandle.getSessionTime(context,
					configHandle));
			sbData.append("&title=");

			try {
				sbData.append(URLEncoder.encode(beh.getTitle(),
						"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}

			sbData.append("&item=");
			sbData.append(URLEncoder.encode(String.valueOf(beh.getItem()), "UTF-8"));
			sbData.append("&ut=");

			try {
				sbData.append(URLEncoder.encode(beh.getCategory(),
						"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}
			sbData.append("&et=");

			try {
				sbData.append(URLEncoder.encode(beh.getEventType(),
						"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}
			sbData.append("&cl=");

			sbData.append(URLEncoder.encode(String.valueOf(beh.getClickLabel()), "UTF-8"));

			sbData.append("&ex_data=");

			try {
				// ex_data is the map's toString form, URL-encoded as one value.
				sbData.append(URLEncoder.encode(beh.getExtraData()
						.toString(), "UTF-8").toString());
			} catch (Throwable e) {
				e.printStackTrace();
				return result;
			}

			sbData.append("&gps=");
			sbData.append(AndroidUtils.getGpsInfo(context));
			sbData.append(AndroidUtils.getGpsExtra(context));

			sbData.append("&agent=");
			sbData.append(AndroidUtils.getUserAgent(context));
			sbData.append("&netinfo=");
			sbData.append(AndroidUtils.getNetType(context));
			sbData.append("&encode=utf-8");
			sbData.append("&appv=");
			sbData.append(trimAppv);
			// behData is static and holds only the query string. Stored records keep this form,
			// and direct sends put the getTrackUrl prefix in front of it.
			behData = sbData.toString();
			DebugLog.log("BehSendThread--behData--["+behData+"]");
			DebugLog.log("BehSendThread manual:" + isManaual);

			if (isManaual == 2) {

				try {

					// With no network (netType null, or the text null in any case) the record is
					// always stored for later.
					if (netType == null || netType.equalsIgnoreCase("null")
							|| netType.equals("NULL")) {
						DebugLog.log("BehSendThread getNetinfo is null, save beh to file");
						sendHandle.saveRecord(behData);
					} else {
						
						// 判断处理发送数据的方式
						behUrlPrefix=beh.getTrackUrl();
						
						// Mode 2 sends on any network. It first flushes all stored data, and if
						// the response is null it stores this record instead.
						if (iSendMode == 2) {
							DebugLog.log("BehSendThread send mode:2-SEND_MODE_NET_REALTIME");

							if (OfflineDataCache.isDataSaved()) {

								sendHandle
										.sendOfflineData(
												"ALL",
												true);
							}

							String res = CommuHandle
									.sendRequest(behUrlPrefix + behData);

							if (res == null) {
								// 发送失败
								sendHandle.saveRecord(behData);
							}

						} else if (netType.equalsIgnoreCase("WIFI")
								&& iSendMode == 3) {
							// Mode 3 sends only on WIFI, after flushing stored data marked WIFI.
							// Off WIFI, mode 3 falls through to the last branch and only stores
							// the record.
							DebugLog.log("BehSendThread send mode:3-SEND_MODE_WIFI_REALTIME");

							if (OfflineDataCache.isDataSaved()) {

								sendHandle
										.sendOfflineData(
												"WIFI",
												true);
							}

							String curBehUrl = behUrlPrefix
									+ behData;
							DebugLog.log("BehSendThread--curBehUrl--["+curBehUrl+"]");
							String res = CommuHandle.sendRequest(curBehUrl);
							if (res == null) {
								sendHandle.saveRecord(behData);
							}

						} else if (iSendMode == 6) {
							DebugLog.log("BehSendThread send mode:6-SEND_MODE_PER_TIME");
							// 设置定时发送

							BehSendThread.sendInterval = configHandle
									.getConfig("SEND_MAX_TIME");

							// SEND_MAX_TIME is read for every mode 6 record, but the interval
							// takes effect only when the timer is first created.
							if (BehSendThread.sendInterval == null) {

								// 设置默认时长24小时
								BehSendThread.sendInterval = "86400";
								// 去空格
								BehSendThread.sendInterval = BehSendThread.sendInterval
										.trim();
							}

							// The first mode 6 record is stored and starts the timer. Later
							// records are cached for the timer to send.
							if (timer == null) {
								sendHandle.saveRecord(behData);
								timer = new Timer();

								scheduleTimer();

							} else {
								sendHandle.saveRecord(behData);
							}

						} else if (iSendMode == 7) {

							DebugLog.log("BehSendThread send mode:7-SEND_MODE_PER_COUNT");

							// Mode 7 always stores the record. When stored data already exists and
							// checkBatchFull reports true for this record, the stored batch is
							// sent after saving.
							BehSendThread.sendPerCount = configHandle
									.getConfig("SEND_PER_COUNT");
							
							
							if(OfflineDataCache.isDataSaved()){
								//在文件存在的情况，应该增加判断，是否批次满足
								boolean  batchFull=sendHandle.checkBatchFull(behData);
								
								if(batchFull){
									sendHandle.saveRecord(behData);//开始写入存根
									// 触发发送逻辑
									sendHandle.sendOfflineData(
											"PER_COUNT",
											true);
								}else{
									sendHandle.saveRecord(behData);
								}
								
							}else{
								sendHandle.saveRecord(behData);
							}

						} else {
							// Any mode not handled above only stores the record.
							DebugLog.log("BehSendThread send mode:" + iSendMode
									+ ", write file");
							sendHandle.saveRecord(behData);
						}
					}

				} catch (Throwable e) {

					DebugLog.logWithError("BehSendThread.sendOneBeh", e);
					return result;
				}
			} else {

				// When sending is not automatic, the same query string is stored without any
				// network check.
				sendHandle.saveRecord(sbData.toString());

			}

			// Reached only when no step above threw or returned early, whether the record was sent
			// or stored.
			result = true;

		} catch (Throwable e) {

			DebugLog.logWithError("BehSendThread.sendOneBeh", e);

		}
		return result;

	}



	/**
	 * 开启定时器
	 * */
	private void scheduleTimer() {

		// Runs SendTimerTask at once and then every sendInterval seconds, converted to
		// milliseconds: 86400 gives a period of 86,400,000 ms.
		timer.schedule(new SendTimerTask(this), 0,
				(Integer.parseInt(sendInterval)) * 1000);
	}

}
