package com.cmcc.api.fpp.location;

import android.content.Context;
import android.location.Location;
import android.os.HandlerThread;

import com.cmcc.api.fpp.data.CellCache;
import com.cmcc.api.fpp.data.ServingCellInfo;
import com.cmcc.api.fpp.data.LocationLog;
import com.cmcc.api.fpp.data.LocationResponse;
import com.cmcc.api.fpp.data.LocationResult;
import com.cmcc.api.fpp.data.ReportInfo;
import com.cmcc.api.fpp.data.SessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Network location client: builds a location request from the cell and Wi-Fi data, posts it to
 * the location server (AppConfig.getServerUrl) and reads the position from the reply. Result codes:
 * 200 located, 704 no network, 706 the server could not be reached, 707 the reply was not
 * understood, 710/713 see LocationThread; any other value is the server's HTTP status or error
 * code.
 */
public class LocationClient
{
  static boolean debugMode = false;

  final Context context;

  LocationResult locationResult = new LocationResult();

  SessionInfo locationParams;

  final CellCache cacheHolder = new CellCache();

  boolean started = false;

  boolean active = false;

  /** Position records gathered for the location report. */
  final List<ReportInfo> reports = new ArrayList<ReportInfo>();

  /** Request log entries for the location report. */
  final List<LocationLog> logs = new ArrayList<LocationLog>();

  private String requestBody;

  private Location gpsLocation;

  private HandlerThread scanThread;

  private ScanHandler scanHandler;

  public LocationClient(Context context)
  {
    // The application context outlives any Activity. The given context is used only when that is
    // null.
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public void setParams(SessionInfo params)
  {
    this.locationParams = params;
  }

  /** Starts GPS and signal monitoring. */
  public synchronized void start()
  {
    // Repeat calls do nothing, so only one scan thread runs per client.
    if (this.started) {
      return;
    }
    this.started = true;
    this.scanThread = new HandlerThread("fpp-scan");
    this.scanThread.start();
    this.scanHandler = new ScanHandler(this, this.scanThread.getLooper());
    // Monitoring starts on the scan thread, where ScanHandler handles this message.
    this.scanHandler.sendEmptyMessage(11);
  }

  /** Stops GPS and signal monitoring. */
  public synchronized void stop()
  {
    if (!this.started) {
      return;
    }
    this.started = false;
    // Queued before quitSafely, which still delivers messages already due, so the stop message is
    // handled before the thread ends.
    this.scanHandler.sendEmptyMessage(12);
    this.scanThread.quitSafely();
  }

  /**
   * Locates the device now, on the calling thread.
   */
  public LocationResult getLocation() throws SAXException, ParserConfigurationException
  {
    // Starts monitoring on first use. The call blocks, with network waits of up to 15 s to connect
    // and 15 s per read.
    if (!this.started) {
      start();
    }
    // A fresh result per call means a failed run returns zeros, not the previous position.
    this.locationResult = new LocationResult();
    this.active = true;
    try {
      new LocationThread(this, "getLocation").performLocation();
    } finally {
      // Reset even when locating throws.
      this.active = false;
    }
    return this.locationResult;
  }

  boolean isParamsValid()
  {
    // A non-empty token is required. buildRequestBody uses locationParams without a null check.
    return this.locationParams != null && !LocationUtil.isEmpty(this.locationParams.getToken());
  }

  ServingCellInfo getRequestData()
  {
    return LocationUtil.getLocationInfo(this.context, true);
  }

  void getGpsLocation()
  {
    this.gpsLocation = LocationHelper.getInstance(this.context).getLocation();
  }

  /**
   * A GPS fix, when there is one, is more exact than the network position and replaces it.
   */
  void convertCoordinates()
  {
    if (this.gpsLocation != null) {
      this.locationResult.setLatitude(this.gpsLocation.getLatitude());
      this.locationResult.setLongitude(this.gpsLocation.getLongitude());
      this.locationResult.setAccuracy(this.gpsLocation.getAccuracy());
    }
  }

  static void logRequest(LocationClient client, String tag, String source, String code)
  {
    LocationLog log = new LocationLog();
    // Without params an entry is still logged, with an empty spid.
    log.setSpid(client.locationParams == null ? "" : client.locationParams.getToken());
    log.setServId(tag);
    log.setSource(source);
    log.setTime(LocationUtil.getFormattedDate());
    log.setImei(LocationUtil.getDeviceId(client.context));
    log.setImsi(LocationUtil.getSubscriberId(client.context));
    log.setUserAgent(LocationUtil.getDeviceInfo());
    log.setErrCode(code);
    log.setVersion(LocationUtil.getAppVersion(client.context));
    client.logs.add(log);
  }

  static void buildRequestBody(LocationClient client, ServingCellInfo cellInfo) throws ParserConfigurationException
  {
    XmlReportBuilder builder = new XmlReportBuilder();
    // Children are appended in this order, which fixes their order in the request XML.
    builder.createRoot("LocRequest");
    Element root = builder.getRootElement();
    builder.appendSpid(client.locationParams.getToken(), root);
    builder.appendServId(client.cacheHolder.getKey(), root);
    builder.appendTime(new Date(), root);
    builder.appendUserInfo(root, client.context);
    builder.appendCellInfo(root, client.context, cellInfo);
    builder.appendNeighboringCells(root, client.context);
    builder.appendWlanIdentifier(root, cellInfo.getWifiBssids());
    builder.appendWlanMatcher(root, cellInfo.getWifiLevels());
    client.requestBody = builder.toString();
  }

  static int requestLocation(LocationClient client, int apnType)
  {
    String reply;
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getServerUrl(client.context)).openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      OutputStream out = conn.getOutputStream();
      out.write(client.requestBody.getBytes("UTF-8"));
      out.close();
      // Any status other than 200 is returned as the result code, for example 404.
      int status = conn.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        conn.disconnect();
        return status;
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      // read returns -1 at the end of the stream, which ends the loop.
      for (int n; (n = in.read(b)) > 0;) {
        buf.write(b, 0, n);
      }
      in.close();
      conn.disconnect();
      // The reply is decoded as UTF-8, like the request.
      reply = buf.toString("UTF-8");
    } catch (Exception e) {
      // Any failure while connecting, writing or reading gives 706, including a null server URL.
      return 706;
    }
    try {
      Document doc = LocationUtil.parseXml(reply);
      LocationResponse response = LocationUtil.parseLocationResponse(doc);
      if (!"0".equals(response.getErrCode())) {
        // The server's code becomes the result: "12" gives 12. A null or non-numeric code gives
        // 707.
        return Integer.parseInt(response.getErrCode());
      }
      // If a later line fails, the latitude stays set while 707 is returned.
      client.locationResult.setLatitude(Double.parseDouble(response.getLatitude()));
      client.locationResult.setLongitude(Double.parseDouble(response.getLongitude()));
      // Without an error range the accuracy keeps its earlier value.
      if (!LocationUtil.isEmpty(response.getErrRange())) {
        client.locationResult.setAccuracy(Double.parseDouble(response.getErrRange()));
      }
      return 200;
    } catch (Exception e) {
      return 707;
    }
  }

  /** Keeps the located result as the current cells' result. */
  static void notifyListener(LocationClient client, LocationResult result)
  {
    client.cacheHolder.setCells("1", result);
  }

  /** Remembers the cell of a successful request and adds a position record to the report. */
  static void saveResult(LocationClient client, String tag, ServingCellInfo cellInfo, int code)
  {
    client.cacheHolder.setTag(tag);
    client.cacheHolder.updateLastInfo(cellInfo);
    client.cacheHolder.setReady(true);
    // A null record adds nothing to the report, but the cell is still saved as located.
    ReportInfo record = LocationUtil.buildLocationRecord(client.context);
    if (record != null) {
      client.reports.add(record);
    }
  }

  /** After a failed request the cell is kept as scratch, not as a located cell. */
  static void updateCache(LocationClient client, ServingCellInfo cellInfo, int code)
  {
    client.cacheHolder.updateScratchInfo(cellInfo);
    client.cacheHolder.setReady(false);
  }
}
