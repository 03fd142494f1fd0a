// Stand-in for the content server the app talks to (it cannot be had): a small HTTP server on
// loopback that answers the client's requests from a catalog that the test or try gives it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /api with an "Action" header and an XML body &lt;Request&gt;&lt;XReq&gt;&lt;key&gt;value...
 * answers &lt;Response&gt;&lt;XRsp&gt;... with a "result-code" header. Actions: authenticate4, getUserInfo,
 * checkUpdate, getDescriptions, saveAOIToken, downloadContentAck, checkReaderUser, getSMSVerifyCode, register, resetPassword,
 * searchUserByLBS, getRecommendMsgList, getPluginList, and for a catalog book: getChapterList, getContentInfo,
 * getContentProductInfo, getChapterInfo, getChapterInfo2, getPartContent (the chapter's file itself; for a comic,
 * versionCartoon sent, a GetChapterInfoRsp naming in its content where the file is read),
 * getFascicleList, addUserNote, getContentBookmark, addUserBookmark, addSystemBookmark, getShareLink,
 * submitComment and the purchases subscribeContent, subscribeContent2, subscribeContent4, subscribeCatalog,
 * subscribeFascicle, batchDownloadChapter, batchDownloadFascicle. GET /download?contentId=&amp;chapterId=
 * answers the chapter's file (a "Range" header: that part of it; a listening book's getChapterInfo names this
 * address in its StreamList); GET /plugin/ID.zip a plugin's file; GET /rbc/p/Contentdatafound.jsp the
 * discovery tab's blocks (books, listening books, web entries), top entries and message. Purchases and charged chapters answer "2016" (not paid) and sign-ins "2001"
 * (refused; "2010" for a known user with another password) unless the test itself called pay() or addUser()
 * (or registered through the app with the code getSmsCode() tells).
 */
public class ContentServer
{
    public static final String NOT_PAID = "2016";

    public static final String REFUSED = "2001";

    /** A known user's sign-in with another password. */
    public static final String WRONG_PASSWORD = "2010";

    public static final String NOT_FOUND = "3001";

    /** Characters of a chapter's page (getChapterInfo2). */
    public static final int PAGE = 2000;

    /** A book of the catalog. */
    public static class Book
    {
        final String id;

        final String name;

        final String author;

        final int price;

        final Map<String, String> chapterNames = new LinkedHashMap<String, String>();

        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        final Set<String> charged = new HashSet<String>();

        /** A listening book: getChapterInfo names each chapter's audio (its file) in a StreamList. */
        boolean listening;

        public Book(String id, String name, String author, int price)
        {
            this.id = id;
            this.name = name;
            this.author = author;
            this.price = price;
        }

        public Book chapter(String chapterId, String name, byte[] content)
        {
            chapterNames.put(chapterId, name);
            files.put(chapterId, content);
            return this;
        }

        public Book listen()
        {
            listening = true;
            return this;
        }

        /** Reading this chapter online needs the book bought (pay()). */
        public Book charge(String chapterId)
        {
            charged.add(chapterId);
            return this;
        }
    }

    private final HttpServer server;

    private final Map<String, Book> books = new LinkedHashMap<String, Book>();

    private final Set<String> paid = new HashSet<String>();

    private final Map<String, String> users = new HashMap<String, String>();

    private final Map<String, List<String[]>> bookmarks = new HashMap<String, List<String[]>>();

    private final List<String[]> notes = new ArrayList<String[]>();

    private final List<String> actions = new ArrayList<String>();

    /** "contentId: text" of each comment posted (submitComment). */
    private final List<String> comments = new ArrayList<String>();

    /** Steal-book guests: msisdn -> nick name, distance, then the ids of the books on their shelf. */
    private final Map<String, String[]> guests = new LinkedHashMap<String, String[]>();

    /** "msisdn/bookId" of each book taken from a guest's shelf. */
    private final List<String> stolen = new ArrayList<String>();

    /** Pictures and other files by path (GET). */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    private volatile int failStatus;

    private volatile CountDownLatch downloadGate;

    private volatile String weather;

    /** The user's settings getUserInfo answers (e.g. bindPayMsisdn, downloadCodeRate). */
    private final Map<String, String> userInfo = new LinkedHashMap<String, String>();

    /** The settings getDescriptions answers (key, value). */
    private final Map<String, String> descriptions = new LinkedHashMap<String, String>();

    /** The verify code sent by SMS to each number (getSMSVerifyCode). */
    private final Map<String, String> smsCodes = new HashMap<String, String>();

    /** Plugins of getPluginList: id -> name, version; each one's file is served at /plugin/ID.zip. */
    private final Map<String, String[]> plugins = new LinkedHashMap<String, String[]>();

    /** The discovery tab's web entries (title, address), its top entries' titles and its message (id, text, address, expiry). */
    private final List<String[]> links = new ArrayList<String[]>();

    private final List<String> topEntries = new ArrayList<String>();

    private String[] message;

    /** The newer client version checkUpdate offers: its file's url and the server's message. */
    private String[] update;

    public ContentServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** host:port, the value of the app's "server_host" setting. */
    public String getHost()
    {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized void addBook(Book book)
    {
        books.put(book.id, book);
    }

    /** The user has bought the content. */
    public synchronized void pay(String contentId)
    {
        paid.add(contentId);
    }

    public synchronized void addUser(String account, String password)
    {
        users.put(account, md5(password));
    }

    public synchronized void addLink(String title, String url)
    {
        links.add(new String[] {title, url});
    }

    public synchronized void addTopEntry(String title)
    {
        topEntries.add(title);
    }

    /** The discovery popup's message; expire as "yyyy-MM-dd HH:mm:ss". */
    public synchronized void setMessage(String id, String content, String url, String expire)
    {
        message = new String[] {id, content, url, expire};
    }

    public synchronized void describe(String key, String value)
    {
        descriptions.put(key, value);
    }

    /** The verify code the server sent by SMS to this number, null if none. */
    public synchronized String getSmsCode(String msisdn)
    {
        return smsCodes.get(msisdn);
    }

    public synchronized void addPlugin(String id, String name, String version, byte[] file)
    {
        plugins.put(id, new String[] {name, version, String.valueOf(file.length)});
        pictures.put("/plugin/" + id + ".zip", file);
    }

    public synchronized void setUserInfo(String name, String value)
    {
        userInfo.put(name, value);
    }

    public synchronized void offerUpdate(String url, String message)
    {
        update = new String[] {url, message};
    }

    /** Every answer is this HTTP status (0 to answer normally again). */
    public void failWith(int status)
    {
        failStatus = status;
    }

    /** The weather of the user's area: GET /bbc/p/CGetWeatherJson.jsp answers it as &lt;div&gt;JSON&lt;/div&gt;. */
    public void setWeather(String area, String info)
    {
        weather = "{\"area\":" + quote(area) + ",\"info\":" + quote(info) + ",\"image\":\"/bbc/weather.png\",\"URL\":\"/bbc/p/weather.jsp\"}";
    }

    /** File downloads wait until releaseDownloads() (10 s at most). */
    public void holdDownloads()
    {
        downloadGate = new CountDownLatch(1);
    }

    public void releaseDownloads()
    {
        downloadGate.countDown();
    }

    /** A steal-book guest near the user, with the catalog books on their shelf. */
    public synchronized void addGuest(String msisdn, String nickName, String distance, String... bookIds)
    {
        String[] g = new String[bookIds.length + 2];
        g[0] = nickName;
        g[1] = distance;
        System.arraycopy(bookIds, 0, g, 2, bookIds.length);
        guests.put(msisdn, g);
    }

    /** The books taken (stealBookAction), as "msisdn/bookId". */
    public synchronized List<String> getStolen()
    {
        return new ArrayList<String>(stolen);
    }

    /** A picture answered to GET path; returns its URL. */
    public synchronized String addPicture(String path, byte[] bytes)
    {
        pictures.put(path, bytes);
        return "http://" + getHost() + path;
    }

    /** The comments posted, as "contentId: text". */
    public synchronized List<String> getComments()
    {
        return new ArrayList<String>(comments);
    }

    /** The actions received, in order. */
    public synchronized List<String> getActions()
    {
        return new ArrayList<String>(actions);
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        byte[] body = readAll(exchange.getRequestBody());
        if (failStatus != 0)
        {
            send(exchange, failStatus, null, new byte[0]);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/download"))
        {
            CountDownLatch gate = downloadGate;
            if (gate != null)
            {
                try
                {
                    gate.await(10, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Book book = book(query.get("contentid"));
            byte[] file = book == null ? null : book.files.get(query.get("chapterid"));
            if (file == null)
            {
                send(exchange, 404, null, new byte[0]);
            }
            else
            {
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + book.id + ".meb\"");
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (range.matches())
                {
                    int from = Math.min(Integer.parseInt(range.group(1)), file.length);
                    int to = range.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range.group(2)), file.length - 1);
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                    send(exchange, 206, null, java.util.Arrays.copyOfRange(file, from, Math.max(from, to + 1)));
                    return;
                }
                send(exchange, 200, null, file);
            }
            return;
        }
        byte[] picture;
        synchronized (this)
        {
            picture = pictures.get(path);
        }
        if (picture != null)
        {
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "application/zip");
            send(exchange, 200, null, picture);
            return;
        }
        if (path.equals("/rbc/p/Contentdatafound.jsp"))
        {
            send(exchange, 200, null, blocks().getBytes("UTF-8"));
            return;
        }
        if (path.equals("/bbc/p/CGetWeatherJson.jsp") && weather != null)
        {
            send(exchange, 200, null, ("<div>" + weather + "</div>").getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/hbc/"))
        {
            String json = stealBook(path, query(exchange.getRequestURI().getRawQuery()));
            send(exchange, json == null ? 404 : 200, null, json == null ? new byte[0] : json.getBytes("UTF-8"));
            return;
        }
        String action = exchange.getRequestHeaders().getFirst("Action");
        Map<String, String> params = new HashMap<String, String>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(new String(body, "UTF-8"));
        while (m.find())
        {
            params.put(m.group(1).toLowerCase(), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        String msisdn = exchange.getRequestHeaders().getFirst("x-obletec-msisdn");
        if (msisdn != null)
        {
            params.put("x-msisdn", msisdn);
        }
        StringBuilder xml = new StringBuilder();
        String code;
        synchronized (this)
        {
            actions.add(action);
            code = answer(action, params, xml);
        }
        if (code == null)
        {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        if (action.equals("getPartContent") && code.equals("0") && xml.length() == 0)
        {
            // the part itself, not XML
            exchange.getResponseHeaders().add("result-code", code);
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            send(exchange, 200, null, book(params.get("contentid")).files.get(params.get("chapterid")));
            return;
        }
        String tag = action.equals("getRecommendMsgList") ? "GetRecommendMsgRsp"
                : action.equals("getPartContent") && code.equals("0") ? "GetChapterInfoRsp"
                : Character.toUpperCase(action.charAt(0)) + action.substring(1) + "Rsp";
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><" + tag + ">" + xml + "</" + tag + "></Response>";
        send(exchange, 200, code, text.getBytes("UTF-8"));
    }

    /** Fills the answer's body and returns its result code; null for an unknown action. */
    private String answer(String action, Map<String, String> p, StringBuilder xml)
    {
        Book book = book(p.get("contentid"));
        if ("authenticate4".equals(action))
        {
            String password = users.get(p.get("account"));
            if (password == null)
            {
                return REFUSED;
            }
            if (!password.equals(p.get("password")))
            {
                return WRONG_PASSWORD;
            }
            xml.append(el("userID", p.get("account")));
            return "0";
        }
        if ("getUserInfo".equals(action))
        {
            xml.append("<UserInfo><ParameterList>");
            for (Map.Entry<String, String> e : userInfo.entrySet())
            {
                xml.append("<Parameter>").append(el("name", e.getKey())).append(el("value", e.getValue())).append("</Parameter>");
            }
            xml.append("</ParameterList></UserInfo>");
            return "0";
        }
        if ("checkUpdate".equals(action))
        {
            // 7016: no newer version
            if (update == null)
            {
                return "7016";
            }
            xml.append(el("updateUrl", update[0])).append(el("forceUpdate", "false")).append(el("message", update[1]));
            return "0";
        }
        if ("getDescriptions".equals(action))
        {
            xml.append("<ParameterList>");
            for (Map.Entry<String, String> e : descriptions.entrySet())
            {
                xml.append("<Parameter>").append(el("key", e.getKey())).append(el("value", e.getValue())).append("</Parameter>");
            }
            xml.append("</ParameterList>");
            return "0";
        }
        if ("saveAOIToken".equals(action) || "downloadContentAck".equals(action))
        {
            return "0";
        }
        String msisdn = p.containsKey("paymsisdn") ? p.get("paymsisdn") : p.get("x-msisdn");
        if ("getSMSVerifyCode".equals(action))
        {
            // 2010: not a phone number; 7072: registering a number already registered; type 7 registers
            if (msisdn == null || !msisdn.matches("1\\d{10}"))
            {
                return "2010";
            }
            if ("7".equals(p.get("verifycodetype")) && users.containsKey(msisdn))
            {
                return "7072";
            }
            smsCodes.put(msisdn, md5(msisdn + smsCodes.size()).replaceAll("\\D", "").concat("000000").substring(0, 6));
            return "0";
        }
        if ("checkReaderUser".equals(action))
        {
            // status 1: registered, 0: free, -1: not a phone number
            xml.append("<ReaderUserInfoList>");
            for (String number : String.valueOf(p.get("msisdnlist")).split(","))
            {
                xml.append("<ReaderUserInfo>").append(el("msisdn", number));
                xml.append(el("status", !number.matches("1\\d{10}") ? "-1" : users.containsKey(number) ? "1" : "0")).append("</ReaderUserInfo>");
            }
            xml.append("</ReaderUserInfoList>");
            return "0";
        }
        if ("register".equals(action) || "resetPassword".equals(action))
        {
            // 7110: wrong verify code; a password is reset only for a known user
            if (msisdn == null || !String.valueOf(smsCodes.get(msisdn)).equals(p.get("verifycode")))
            {
                return "7110";
            }
            if (action.equals("resetPassword") && !users.containsKey(msisdn))
            {
                return REFUSED;
            }
            users.put(msisdn, p.get("password"));
            smsCodes.remove(msisdn);
            xml.append(el("userID", msisdn));
            return "0";
        }
        if ("searchUserByLBS".equals(action))
        {
            xml.append("<UserAroundList>");
            for (Map.Entry<String, String[]> e : guests.entrySet())
            {
                Book first = e.getValue().length > 2 ? book(e.getValue()[2]) : null;
                xml.append("<UserAround>").append(el("msisdn", e.getKey())).append(el("firstBookName", first == null ? "" : first.name));
                xml.append(el("distance", e.getValue()[1])).append("<userSnsInfo>").append(el("userName", e.getValue()[0]));
                xml.append("</userSnsInfo></UserAround>");
            }
            xml.append("</UserAroundList>");
            return "0";
        }
        if ("getRecommendMsgList".equals(action))
        {
            xml.append("<remmendMsgList>");
            int i = 0;
            for (Book b : books.values())
            {
                xml.append("<remmendMsg>").append(el("recommendMsgId", String.valueOf(++i))).append(el("recommendTitile", b.name));
                xml.append(el("recommendDesc", b.author)).append(el("contentId", b.id)).append("</remmendMsg>");
            }
            xml.append("</remmendMsgList>");
            return "0";
        }
        if ("getPluginList".equals(action))
        {
            for (Map.Entry<String, String[]> e : plugins.entrySet())
            {
                xml.append("<PluginInfo>").append(el("plugId", e.getKey())).append(el("plugName", e.getValue()[0]));
                xml.append(el("updateVersion", e.getValue()[1])).append(el("updateURL", "http://" + getHost() + "/plugin/" + e.getKey() + ".zip"));
                xml.append(el("size", e.getValue()[2])).append("</PluginInfo>");
            }
            return "0";
        }
        if (action == null || !action.matches("getChapterList|getContentInfo|getContentProductInfo|getChapterInfo|getChapterInfo2"
                + "|addUserNote|subscribeContent[24]?|subscribeCatalog|subscribeFascicle|batchDownload(Chapter|Fascicle)|getContentBookmark"
                + "|add(User|System)Bookmark|getShareLink|submitComment|getPartContent|getFascicleList"))
        {
            return null;
        }
        if (book == null)
        {
            return NOT_FOUND;
        }
        if (!p.containsKey("chapterid") && !book.chapterNames.isEmpty() && action.matches("getChapterInfo|getPartContent"))
        {
            // no chapter named: the first
            p.put("chapterid", book.chapterNames.keySet().iterator().next());
        }
        if (action.equals("getChapterList"))
        {
            int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 1;
            int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : book.chapterNames.size();
            xml.append(el("totalRecordCount", String.valueOf(book.chapterNames.size())));
            xml.append(el("authorName", book.author)).append("<VolumnInfoList><VolumnInfo>");
            xml.append(el("volumnName", book.name)).append("<ChapterInfoList>");
            int i = 0;
            for (Map.Entry<String, String> c : book.chapterNames.entrySet())
            {
                i++;
                if (i >= start && i < start + count)
                {
                    xml.append("<ChapterInfo>").append(el("chapterID", c.getKey())).append(el("chapterName", c.getValue()));
                    xml.append(el("type", String.valueOf(book.files.get(c.getKey()).length))).append("</ChapterInfo>");
                }
            }
            xml.append("</ChapterInfoList></VolumnInfo></VolumnInfoList>");
            return "0";
        }
        if (action.equals("getShareLink"))
        {
            xml.append(el("shareShortUrl", "http://" + getHost() + "/share/" + book.id));
            return "0";
        }
        if (action.equals("getContentInfo"))
        {
            xml.append("<ContentInfo>").append(el("contentID", book.id)).append(el("contentName", book.name));
            xml.append(el("authorName", book.author)).append(el("imageUrl", "http://" + getHost() + "/cover/" + book.id + ".png"));
            xml.append("</ContentInfo>");
            return "0";
        }
        if (action.equals("getChapterInfo"))
        {
            String chapterName = book.chapterNames.get(p.get("chapterid"));
            if (chapterName == null)
            {
                return NOT_FOUND;
            }
            if (book.charged.contains(p.get("chapterid")) && !paid.contains(book.id))
            {
                return product(book, xml);
            }
            xml.append("<ChapterInfo>").append(el("chapterID", p.get("chapterid"))).append(el("chapterName", chapterName));
            List<String> ids = new ArrayList<String>(book.chapterNames.keySet());
            int i = ids.indexOf(p.get("chapterid"));
            if (i > 0)
            {
                xml.append("<PrevChapter>").append(el("chapterID", ids.get(i - 1))).append("</PrevChapter>");
            }
            if (i < ids.size() - 1)
            {
                xml.append("<NextChapter>").append(el("chapterID", ids.get(i + 1))).append("</NextChapter>");
            }
            xml.append("</ChapterInfo>");
            if (book.listening)
            {
                xml.append("<StreamList><Stream>").append(el("codeRate", "32")).append(el("url", "http://" + getHost()
                        + "/download?contentId=" + book.id + "&chapterId=" + p.get("chapterid")));
                xml.append(el("size", String.valueOf(book.files.get(p.get("chapterid")).length))).append("</Stream></StreamList>");
            }
            return "0";
        }
        if (action.equals("getChapterInfo2"))
        {
            List<String> ids = new ArrayList<String>(book.chapterNames.keySet());
            String id = p.containsKey("chapterid") ? p.get("chapterid") : ids.get(0);
            int i = ids.indexOf(id);
            if (i < 0)
            {
                return NOT_FOUND;
            }
            if (!book.charged.contains(id) || paid.contains(book.id))
            {
                String text = new String(book.files.get(id), java.nio.charset.StandardCharsets.UTF_8);
                String count = String.valueOf(text.length());
                xml.append("<ChapterInfo>").append(el("chapterID", id)).append(el("chapterName", book.chapterNames.get(id)));
                // a page of at most PAGE characters
                xml.append(el("totalCount", count)).append(el("totalPage", String.valueOf(Math.max(1, (text.length() + PAGE - 1) / PAGE))));
                xml.append("<PageList>");
                for (int page = 0; page == 0 || page * PAGE < text.length(); page++)
                {
                    xml.append("<PageInfo>").append(el("order", String.valueOf(page))).append(el("offset", String.valueOf(page * PAGE)));
                    xml.append(el("count", String.valueOf(Math.min(PAGE, text.length() - page * PAGE)))).append("</PageInfo>");
                }
                xml.append("</PageList>");
                if (i > 0)
                {
                    xml.append("<PrevChapter>").append(el("chapterID", ids.get(i - 1))).append("</PrevChapter>");
                }
                if (i < ids.size() - 1)
                {
                    xml.append("<NextChapter>").append(el("chapterID", ids.get(i + 1))).append("</NextChapter>");
                }
                xml.append(el("content", text)).append("</ChapterInfo>");
                return "0";
            }
        }
        if (action.equals("submitComment"))
        {
            comments.add(book.id + ": " + p.get("comment"));
            return "0";
        }
        if (action.equals("addUserNote"))
        {
            notes.add(new String[] {book.id, p.get("chapterid"), p.get("startposition"), p.get("endposition"), p.get("notecontent")});
            xml.append(el("noteID", String.valueOf(notes.size())));
            return "0";
        }
        if (action.equals("getFascicleList"))
        {
            // each chapter is a volume of its own
            xml.append(el("totalRecordCount", String.valueOf(book.chapterNames.size()))).append("<FascicleInfoList>");
            for (Map.Entry<String, String> c : book.chapterNames.entrySet())
            {
                xml.append("<FascicleInfo>").append(el("fascicleID", c.getKey())).append(el("productID", book.id));
                xml.append(el("feeDescription", String.valueOf(book.price))).append(el("isOrdered", String.valueOf(paid.contains(book.id))));
                xml.append(el("fascicleName", c.getValue())).append(el("mebSize", String.valueOf(book.files.get(c.getKey()).length)));
                xml.append("</FascicleInfo>");
            }
            xml.append("</FascicleInfoList>");
            return "0";
        }
        if (action.equals("getPartContent"))
        {
            if (!book.files.containsKey(p.get("chapterid")))
            {
                return NOT_FOUND;
            }
            if (!book.charged.contains(p.get("chapterid")) || paid.contains(book.id))
            {
                if (p.containsKey("versioncartoon"))
                {
                    // a comic's chapter: its name and the address its pictures are read from (by byte range)
                    xml.append("<ChapterInfo>").append(el("chapterID", p.get("chapterid"))).append(el("chapterName", book.chapterNames.get(p.get("chapterid"))));
                    xml.append(el("content", "http://" + getHost() + "/download?contentId=" + book.id + "&chapterId=" + p.get("chapterid"))).append("</ChapterInfo>");
                }
                return "0";
            }
        }
        if (action.endsWith("Bookmark"))
        {
            List<String[]> marks = bookmarks.get(book.id);
            if (marks == null)
            {
                marks = new ArrayList<String[]>();
                bookmarks.put(book.id, marks);
            }
            if (action.startsWith("add"))
            {
                marks.add(new String[] {String.valueOf(marks.size() + 1), p.get("chapterid"), p.get("position")});
            }
            xml.append(el("totalRecordCount", String.valueOf(marks.size()))).append("<BookmarkList>");
            for (String[] mark : marks)
            {
                xml.append("<Bookmark>").append(el("bookmarkID", mark[0])).append(el("chapterID", mark[1]));
                xml.append(el("position", mark[2])).append("</Bookmark>");
            }
            xml.append("</BookmarkList>");
            return "0";
        }
        String code = product(book, xml);
        return action.equals("getContentProductInfo") ? "0" : code;
    }

    /** The content's product; "not paid" until pay(). */
    private String product(Book book, StringBuilder xml)
    {
        boolean isPaid = paid.contains(book.id);
        xml.append("<ProductInfo>").append(el("productID", book.id)).append(el("chargeMode", "1"));
        xml.append(el("price", String.valueOf(book.price))).append(el("isOrdered", String.valueOf(isPaid))).append("</ProductInfo>");
        return isPaid ? "0" : NOT_PAID;
    }

    /** The discovery tab's blocks (JSON): one a catalog book (opening its reader, or the listening page) or web entry. */
    private synchronized String blocks()
    {
        StringBuilder json = new StringBuilder("{\"hot\":[");
        for (Book b : books.values())
        {
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append("{\"ctype\":1,\"contentInfo\":[{\"title\":");
            json.append(quote(b.name)).append(",\"description\":").append(quote(b.author)).append(",\"jumpType\":\"");
            json.append(b.listening ? 5 : 2).append("\",\"jumpParams\":[{\"contentID\":").append(quote(b.id)).append(",\"contentName\":");
            json.append(quote(b.name)).append("}]}]}");
        }
        for (String[] link : links)
        {
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append("{\"ctype\":1,\"contentInfo\":[{\"title\":");
            json.append(quote(link[0])).append(",\"jumpType\":\"1\",\"jumpParams\":[{\"URL\":").append(quote(link[1])).append("}]}]}");
        }
        json.append("],\"hotTop\":[");
        for (String title : topEntries)
        {
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append("{\"title\":").append(quote(title)).append("}");
        }
        json.append("],\"message\":[");
        if (message != null)
        {
            json.append("{\"id\":").append(quote(message[0])).append(",\"content\":").append(quote(message[1]));
            json.append(",\"url\":").append(quote(message[2])).append(",\"expire\":").append(quote(message[3])).append(",\"logo\":\"\"}");
        }
        return json.append("]}").toString();
    }

    /** The steal-book pages' JSON: guest list, a guest's shelf, a book's detail, taking a book. */
    private synchronized String stealBook(String path, Map<String, String> q)
    {
        String[] g = guests.get(q.get("msisdn") != null ? q.get("msisdn") : q.get("stolenmsisdn"));
        Book book = book(q.get("bid"));
        if (path.equals("/hbc/p/fangkejilu.jsp"))
        {
            StringBuilder json = new StringBuilder("{\"totalGuests\":\"" + guests.size() + "\",\"start\":\"1\",\"count\":\""
                    + guests.size() + "\",\"guestList\":[");
            for (Map.Entry<String, String[]> e : guests.entrySet())
            {
                Book first = e.getValue().length > 2 ? book(e.getValue()[2]) : null;
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"msisdn\":").append(quote(e.getKey()))
                        .append(",\"accountName\":\"\",\"nickName\":").append(quote(e.getValue()[0]))
                        .append(",\"sex\":\"1\",\"userHeadImgUrl\":\"\",\"distance\":").append(quote(e.getValue()[1]))
                        .append(",\"isSteal\":\"").append(first != null && stolen.contains(e.getKey() + "/" + first.id) ? 1 : 0)
                        .append("\",\"contentID\":").append(quote(first == null ? "" : first.id))
                        .append(",\"contentName\":").append(quote(first == null ? "" : first.name)).append(",\"time\":\"\"}");
            }
            return json.append("]}").toString();
        }
        if (path.equals("/hbc/p/tarenshujiaye.jsp") && g != null)
        {
            StringBuilder json = new StringBuilder("{\"bookShelfVisible\":\"1\",\"spaceVisible\":\"1\",\"attentionRelation\":\"0\","
                    + "\"attentionUrl\":\"\",\"enterSpaceURL\":\"\",\"recentlyReadBook\":{\"recentlyReadBookID\":\"\","
                    + "\"recentlyReadBookName\":\"\",\"recentlyReadBookURL\":\"\"},\"bookMarkList\":[");
            for (int i = 2; i < g.length; i++)
            {
                json.append(i == 2 ? "" : ",").append("{\"contentID\":").append(quote(g[i])).append(",\"contentName\":")
                        .append(quote(book(g[i]) == null ? "" : book(g[i]).name)).append(",\"bigLogo\":\"\"}");
            }
            return json.append("]}").toString();
        }
        boolean onShelf = g != null && book != null && java.util.Arrays.asList(g).subList(2, g.length).contains(book.id);
        if (path.equals("/hbc/p/toushuye.jsp") && onShelf)
        {
            String chapter = book.chapterNames.isEmpty() ? "" : book.chapterNames.keySet().iterator().next();
            return "{\"isStealed\":\"1\",\"author\":" + quote(book.author) + ",\"contentName\":" + quote(book.name)
                    + ",\"description\":\"\",\"bigLogo\":\"\",\"stolenTimes\":\"0\",\"remainStolenTimes\":\"1\","
                    + "\"availableChapters\":\"" + book.chapterNames.size() + "\",\"availableDays\":\"30\",\"contentID\":"
                    + quote(book.id) + ",\"chapterID\":" + quote(chapter) + "}";
        }
        if (path.equals("/hbc/a/stealBookAction"))
        {
            // 2800: taken; 29085: refused (not on that guest's shelf)
            if (onShelf)
            {
                stolen.add(q.get("stolenmsisdn") + "/" + book.id);
            }
            return "{\"stealResult\":\"" + (onShelf ? 2800 : 29085) + "\",\"stealDesc\":\"\"}";
        }
        return null;
    }

    private static String quote(String value)
    {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The client sends the MD5 (hex) of the password. */
    private static String md5(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Book book(String id)
    {
        return id == null ? null : books.get(id);
    }

    private static String el(String name, String value)
    {
        String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    private static Map<String, String> query(String raw) throws IOException
    {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    map.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String code, byte[] body) throws IOException
    {
        if (code != null)
        {
            exchange.getResponseHeaders().add("result-code", code);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
