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
 * answers &lt;Response&gt;&lt;XRsp&gt;... with a "result-code" header (no or an unknown Action: HTTP 404). Actions:
 * authenticate4 (userID, and a UserInfo: account, msisdn if the account is a phone number), getUserInfo (that signed-in
 * user's userId and msisdn, then what setUserInfo set), checkUpdate, getDescriptions, saveAOIToken, downloadContentAck,
 * checkReaderUser, getSMSVerifyCode, register, resetPassword, searchUserByLBS (each guest's distance in metres from the
 * position sent), uploadLocation (latitude, longitude kept: getUploadedLocations), resetSpaceVisitCnt, getPluginList,
 * getRecommendMsgList (a message a catalog book: title, author, contentId, uesurl its page GET /book/ID, picUrl its
 * cover GET /cover/ID.png if it has one), getUserNotes (the notes addUserNote kept, of every book, page pageNo of
 * pageSize; updateUserNote and deleteUserNotes, type 1 all, else the noteId, change them), deleteAllSystemBookmark
 * (removes what addSystemBookmark kept), and for a catalog book (contentId, or bid, or a catalogId of its catalog): markContent (the
 * book's score, the mean of the marks given it: contentId, mark), getChapterList, getContentInfo, getChapterInfo (a listening book's StreamList: url
 * GET /download..., size, codeRate from the chapter's WAV header, else 32), getChapterInfo2 (both with the book's
 * contentChargeMode and the chargeMode of the chapter PrevChapter/NextChapter names: 0 free, 1 priced), getPartContent (the chapter's file itself; for a comic, versionCartoon sent, a
 * GetChapterInfoRsp naming in its content where the file is read), getFascicleList, addUserNote (kept: getContentNotes
 * answers the book's notes from start, count of them, in a GetUserNotesRsp), getContentBookmark, addUserBookmark,
 * addSystemBookmark, getShareLink, submitComment, submitMonthlyTicket (the book's count and rank of tickets; 7107 with
 * ticketCode and priceDesc while its monthly pass, Book.monthTicket(), is unpaid; subscribeContent with the pass
 * code as productId buys it once paid, else 2016), getContentProductInfo and the purchases subscribeContent, subscribeContent2, subscribeContent4, subscribeCatalog and batchDownloadChapter (the
 * book's catalog, bought only by the catalog's own pay()), subscribeFascicle, batchDownloadFascicle. The product
 * (getContentProductInfo; a refused purchase or charged chapter) is the book's chargeMode, ProductInfo (productID, price, isOrdered,
 * feeDescription), CatalogInfo if the book has a catalog (catalogID, catalogName, feeDescription, showPrepay,
 * prepayButtonDesc, secondConfirmFeeDesc, prepaySecondConfirmFeeDesc), and for a chapterId its FascicleInfo and
 * BatchFascicleInfo; each feeDescription is its text, then "&lt;block type=N&gt;&lt;template name=product verison=1/&gt;",
 * N the block of the template GET /template/images.gzip holds (a zip: product_1.xml for TemplateInfo, images/*.png).
 * GET /download?contentId=&amp;chapterId= answers the chapter's file (a "Range" header: that part of it), without a
 * chapterId the whole book's file (Book.file(), a MEB; refused while a charged chapter is unpaid); GET
 * /plugin/ID.zip a plugin's file; GET /rbc/p/Contentdatafound.jsp the discovery tab's blocks (books, listening books,
 * web entries), top entries and message; POST /fpp/location a LocRequest's position (addCell); GET /hbc/... the
 * steal-book pages (guests, distances from the position uploaded last; a book's detail: the takes of it recorded, and
 * the takes left of TAKES_A_DAY). Purchases and charged chapters (also by GET /download: HTTP 403) answer "2016" (not
 * paid) and sign-ins "2001" (refused; "2010" for a known user with another password) unless the test itself called
 * pay() (the book or its catalog; a catalog's purchase needs the catalog's own) or addUser() (or registered through the
 * app with the code getSmsCode() tells).
 */
public class ContentServer
{
    public static final String NOT_PAID = "2016";

    public static final String REFUSED = "2001";

    /** A known user's sign-in with another password. */
    public static final String WRONG_PASSWORD = "2010";

    public static final String NOT_FOUND = "3001";

    /** The location server's error code for a cell it has no position for. */
    public static final String UNKNOWN_CELL = "404";

    /** The name of the product page's template (see templateZip). */
    public static final String TEMPLATE = "product";

    /** The books a user may take from others' shelves (the steal-book pages' remainStolenTimes counts down from it). */
    public static final int TAKES_A_DAY = 3;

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

        /** The catalog (series) the book is also sold in, its name and price; null: none. */
        String catalogId;

        String catalogName;

        int catalogPrice;

        /** The book's picture (PNG), served at /cover/ID.png. */
        byte[] cover;

        /** The monthly pass voting for the book needs (submitMonthlyTicket): its ticket code and price; null: none. */
        String ticketCode;

        int ticketPrice;

        /** The whole book's file (a MEB), served by GET /download without a chapterId; null: none. */
        byte[] file;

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

        /** The book is also sold in this catalog: buying (pay()) the catalog buys the book. */
        public Book catalog(String catalogId, String catalogName, int catalogPrice)
        {
            this.catalogId = catalogId;
            this.catalogName = catalogName;
            this.catalogPrice = catalogPrice;
            return this;
        }

        public Book cover(byte[] png)
        {
            cover = png;
            return this;
        }

        /** A month ticket for this book needs this monthly pass bought (pay(ticketCode)). */
        public Book monthTicket(String ticketCode, int price)
        {
            this.ticketCode = ticketCode;
            ticketPrice = price;
            return this;
        }

        /** The whole book's file, downloaded when no chapter is named; refused while a charged chapter is unpaid. */
        public Book file(byte[] meb)
        {
            file = meb;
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

    /** The notes kept (addUserNote): contentId, chapterId, start, end, noteContent, quote, content, noteId. */
    private final List<String[]> notes = new ArrayList<String[]>();

    private int noteCount;

    private final List<String> actions = new ArrayList<String>();

    /** The user id the last request of each action (a steal-book page: of its path) carried: its user-id header, a page's tokenid. */
    private final Map<String, String> userIds = new HashMap<String, String>();

    /** The month tickets each book was given (submitMonthlyTicket). */
    private final Map<String, Integer> tickets = new HashMap<String, Integer>();

    /** "contentId: text" of each comment posted (submitComment). */
    private final List<String> comments = new ArrayList<String>();

    /** Steal-book guests: msisdn -> nick name, position ("latitude,longitude"), then the ids of the books on their shelf. */
    private final Map<String, String[]> guests = new LinkedHashMap<String, String[]>();

    /** Positions (latitude, longitude, accuracy in metres) of GSM cells by "lac/cid", for the location server. */
    private final Map<String, double[]> cells = new HashMap<String, double[]>();

    /** "latitude,longitude" of each uploadLocation. */
    private final List<String> locations = new ArrayList<String>();

    /** The marks (markContent) each book was given. */
    private final Map<String, List<Integer>> marks = new HashMap<String, List<Integer>>();

    /** "msisdn/bookId" of each book taken from a guest's shelf. */
    private final List<String> stolen = new ArrayList<String>();

    /** Pictures and other files by path (GET). */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    private volatile int failStatus;

    private volatile CountDownLatch downloadGate;

    private volatile boolean sessionExpired;

    private volatile String weather;

    /** The account signed in last (authenticate4), whose details getUserInfo answers. */
    private String signedIn;

    /** The user's settings getUserInfo answers besides (e.g. bindPayMsisdn, downloadCodeRate). */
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
        setMessage(id, content, url, expire, "");
    }

    /** The same with its logo's address; a null logo leaves the key out. */
    public synchronized void setMessage(String id, String content, String url, String expire, String logo)
    {
        message = new String[] {id, content, url, expire, logo};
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

    /** The next file download (GET /download) answers "7071", the user's session having timed out. */
    public void expireSession()
    {
        sessionExpired = true;
    }

    /** A steal-book guest at this position, with the catalog books on their shelf. */
    public synchronized void addGuest(String msisdn, String nickName, double latitude, double longitude, String... bookIds)
    {
        String[] g = new String[bookIds.length + 2];
        g[0] = nickName;
        g[1] = latitude + "," + longitude;
        System.arraycopy(bookIds, 0, g, 2, bookIds.length);
        guests.put(msisdn, g);
    }

    /** The location server places this GSM cell (location area code, cell id) here. */
    public synchronized void addCell(int lac, int cid, double latitude, double longitude, double accuracy)
    {
        cells.put(lac + "/" + cid, new double[] {latitude, longitude, accuracy});
    }

    /** The positions the app uploaded (uploadLocation), as "latitude,longitude". */
    public synchronized List<String> getUploadedLocations()
    {
        return new ArrayList<String>(locations);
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

    /** The user id the last request of this action, or steal-book page's path, carried (see userIds). */
    public synchronized String getUserId(String request)
    {
        return userIds.get(request);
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
            // no chapter named: the whole book
            String chapterId = query.get("chapterid");
            byte[] file = book == null ? null : chapterId == null ? book.file : book.files.get(chapterId);
            if (sessionExpired)
            {
                sessionExpired = false;
                send(exchange, 200, "7071", new byte[0]);
            }
            else if (file == null)
            {
                send(exchange, 404, null, new byte[0]);
            }
            else if (chapterId == null ? !book.charged.isEmpty() && !isPaid(book) : !readable(book, chapterId))
            {
                send(exchange, 403, NOT_PAID, new byte[0]);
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
        if (path.equals("/fpp/location"))
        {
            send(exchange, 200, null, locate(new String(body, "UTF-8")).getBytes("UTF-8"));
            return;
        }
        if (path.equals("/template/images.gzip"))
        {
            send(exchange, 200, null, templateZip());
            return;
        }
        Book page = path.matches("/(cover|book)/[^/]+") ? book(path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.png$", "")) : null;
        if (page != null && path.startsWith("/cover/") && page.cover != null)
        {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            send(exchange, 200, null, page.cover);
            return;
        }
        if (page != null && path.startsWith("/book/"))
        {
            // the book's page in the bookstore
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            send(exchange, 200, null, ("<html><head>" + el("title", page.name) + "</head><body>" + el("h1", page.name)
                    + el("p", page.author) + "</body></html>").getBytes("UTF-8"));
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
            userIds.put(action, exchange.getRequestHeaders().getFirst("user-id"));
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
                : action.equals("getContentNotes") ? "GetUserNotesRsp"
                : action.equals("getPartContent") && code.equals("0") ? "GetChapterInfoRsp"
                : Character.toUpperCase(action.charAt(0)) + action.substring(1) + "Rsp";
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><" + tag + ">" + xml + "</" + tag + "></Response>";
        send(exchange, 200, code, text.getBytes("UTF-8"));
    }

    /** Fills the answer's body and returns its result code; null for an unknown action. */
    private String answer(String action, Map<String, String> p, StringBuilder xml)
    {
        // the book named, else by bid (getShareLink), else a book of the catalog named
        Book book = book(p.containsKey("contentid") ? p.get("contentid") : p.get("bid"));
        for (Book b : books.values())
        {
            book = book == null && b.catalogId != null && b.catalogId.equals(p.get("catalogid")) ? b : book;
        }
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
            // the user's details: the account, and the number it was registered with (an account that is a phone number)
            signedIn = p.get("account");
            xml.append(el("userID", signedIn)).append("<UserInfo>").append(el("account", signedIn));
            xml.append(signedIn.matches("1\\d{10}") ? el("msisdn", signedIn) : "").append("</UserInfo>");
            return "0";
        }
        if ("getUserInfo".equals(action))
        {
            // the signed-in user's id and number, then what the test set
            Map<String, String> info = new LinkedHashMap<String, String>();
            if (signedIn != null)
            {
                info.put("userId", signedIn);
                if (signedIn.matches("1\\d{10}"))
                {
                    info.put("msisdn", signedIn);
                }
            }
            info.putAll(userInfo);
            xml.append("<UserInfo><ParameterList>");
            for (Map.Entry<String, String> e : info.entrySet())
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
        if ("saveAOIToken".equals(action) || "downloadContentAck".equals(action) || "resetSpaceVisitCnt".equals(action))
        {
            return "0";
        }
        if ("uploadLocation".equals(action))
        {
            locations.add(p.get("latitude") + "," + p.get("longitude"));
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
            // each guest's distance from the position sent (else the one uploaded last)
            String at = p.containsKey("latitude") ? p.get("latitude") + "," + p.get("longitude") : lastLocation();
            xml.append("<UserAroundList>");
            for (Map.Entry<String, String[]> e : guests.entrySet())
            {
                Book first = e.getValue().length > 2 ? book(e.getValue()[2]) : null;
                xml.append("<UserAround>").append(el("msisdn", e.getKey())).append(el("firstBookName", first == null ? "" : first.name));
                xml.append(el("distance", distance(at, e.getValue()[1]))).append("<userSnsInfo>").append(el("userName", e.getValue()[0]));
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
                xml.append(el("recommendDesc", b.author)).append(el("contentId", b.id)).append(el("uesurl", "http://" + getHost() + "/book/" + b.id));
                xml.append(b.cover == null ? "" : el("picUrl", "http://" + getHost() + "/cover/" + b.id + ".png")).append("</remmendMsg>");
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
        if ("getUserNotes".equals(action))
        {
            // the notes of every book (addUserNote), page pageNo (from 1) of pageSize of them
            int size = p.containsKey("pagesize") ? Integer.parseInt(p.get("pagesize")) : notes.size();
            int from = p.containsKey("pageno") ? (Integer.parseInt(p.get("pageno")) - 1) * size : 0;
            xml.append(el("totalCount", String.valueOf(notes.size())));
            for (int i = Math.max(0, from); i < notes.size() && i < from + size; i++)
            {
                String[] note = notes.get(i);
                Book b = book(note[0]);
                xml.append("<NoteInfo>").append(el("noteId", note[7])).append(el("contentId", b.id)).append(el("contentName", b.name));
                xml.append(el("chapterId", note[1])).append(el("chapterName", b.chapterNames.get(note[1])));
                xml.append(el("chapterNum", String.valueOf(new ArrayList<String>(b.chapterNames.keySet()).indexOf(note[1]) + 1)));
                xml.append(el("digest", note[5])).append(el("content", note[6])).append(el("startPosition", note[2]));
                xml.append(el("endPosition", note[3])).append("</NoteInfo>");
            }
            return "0";
        }
        if ("deleteUserNotes".equals(action) || "updateUserNote".equals(action))
        {
            // deleted: type 1 all the notes, else the note noteId; updated: the note noteId takes what is sent
            for (java.util.Iterator<String[]> it = notes.iterator(); it.hasNext();)
            {
                String[] note = it.next();
                if (action.startsWith("delete") && ("1".equals(p.get("type")) || note[7].equals(p.get("noteid"))))
                {
                    it.remove();
                }
                else if (note[7].equals(p.get("noteid")))
                {
                    String[] sent = {p.get("chapterid"), p.get("startposition"), p.get("endposition"), p.get("notecontent"),
                            p.get("quote"), p.get("content")};
                    for (int i = 0; i < sent.length; i++)
                    {
                        note[i + 1] = sent[i] != null ? sent[i] : note[i + 1];
                    }
                }
            }
            return "0";
        }
        if ("deleteAllSystemBookmark".equals(action))
        {
            // the reading positions (addSystemBookmark) of every book; the user's own bookmarks stay
            for (List<String[]> marks : bookmarks.values())
            {
                for (java.util.Iterator<String[]> it = marks.iterator(); it.hasNext();)
                {
                    if (it.next()[3].equals("addSystemBookmark"))
                    {
                        it.remove();
                    }
                }
            }
            return "0";
        }
        if ("markContent".equals(action))
        {
            // the book's score, kept from the marks given it; a book not in the catalog is refused
            if (book == null)
            {
                return NOT_FOUND;
            }
            if (!marks.containsKey(book.id))
            {
                marks.put(book.id, new ArrayList<Integer>());
            }
            marks.get(book.id).add(Integer.valueOf(p.get("mark")));
            xml.append(el("contentId", book.id)).append(el("mark", score(book.id)));
            return "0";
        }
        if (action == null || !action.matches("getChapterList|getContentInfo|getContentProductInfo|getChapterInfo|getChapterInfo2"
                + "|addUserNote|getContentNotes|subscribeContent[24]?|subscribeCatalog|subscribeFascicle|batchDownload(Chapter|Fascicle)|getContentBookmark"
                + "|add(User|System)Bookmark|getShareLink|submitComment|getPartContent|getFascicleList|submitMonthlyTicket"))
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
            if (!readable(book, p.get("chapterid")))
            {
                return product(book, p.get("chapterid"), xml);
            }
            xml.append("<ChapterInfo>").append(el("chapterID", p.get("chapterid"))).append(el("chapterName", chapterName));
            List<String> ids = new ArrayList<String>(book.chapterNames.keySet());
            int i = ids.indexOf(p.get("chapterid"));
            if (i > 0)
            {
                xml.append(link("PrevChapter", book, ids.get(i - 1)));
            }
            if (i < ids.size() - 1)
            {
                xml.append(link("NextChapter", book, ids.get(i + 1)));
            }
            xml.append("</ChapterInfo>").append(el("contentChargeMode", chargeMode(book)));
            if (book.listening)
            {
                xml.append("<StreamList><Stream>").append(el("codeRate", String.valueOf(codeRate(book.files.get(p.get("chapterid"))))));
                xml.append(el("url", "http://" + getHost() + "/download?contentId=" + book.id + "&chapterId=" + p.get("chapterid")));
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
            if (readable(book, id))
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
                    xml.append(link("PrevChapter", book, ids.get(i - 1)));
                }
                if (i < ids.size() - 1)
                {
                    xml.append(link("NextChapter", book, ids.get(i + 1)));
                }
                xml.append(el("content", text)).append("</ChapterInfo>").append(el("contentChargeMode", chargeMode(book)));
                return "0";
            }
        }
        if (action.equals("submitMonthlyTicket"))
        {
            xml.append(el("contentId", book.id));
            // 7107: the book's monthly pass is to be bought first
            if (book.ticketCode != null && !paid.contains(book.ticketCode))
            {
                xml.append(el("ticketCode", book.ticketCode)).append(el("priceDesc", "Monthly pass: " + book.ticketPrice));
                return "7107";
            }
            int count = tickets.containsKey(book.id) ? tickets.get(book.id) + 1 : 1;
            tickets.put(book.id, count);
            // the rank: 1 + the books given more tickets
            int rank = 1;
            for (int n : tickets.values())
            {
                rank += n > count ? 1 : 0;
            }
            xml.append(el("monthlyTicketValue", String.valueOf(count))).append(el("rankValue", String.valueOf(rank)));
            return "0";
        }
        if (action.equals("submitComment"))
        {
            comments.add(book.id + ": " + p.get("comment"));
            return "0";
        }
        if (action.equals("addUserNote"))
        {
            String id = String.valueOf(++noteCount);
            notes.add(new String[] {book.id, p.get("chapterid"), p.get("startposition"), p.get("endposition"), p.get("notecontent"),
                    p.get("quote"), p.get("content"), id});
            xml.append(el("noteID", id));
            return "0";
        }
        if (action.equals("getContentNotes"))
        {
            List<String[]> ids = new ArrayList<String[]>();
            for (String[] note : notes)
            {
                if (note[0].equals(book.id))
                {
                    ids.add(note);
                }
            }
            int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 0;
            int end = p.containsKey("count") ? Math.min(ids.size(), start + Integer.parseInt(p.get("count"))) : ids.size();
            xml.append(el("totalCount", String.valueOf(ids.size()))).append("<NoteInfoList>");
            for (String[] note : ids.subList(Math.min(start, end), end))
            {
                xml.append("<NoteInfo>").append(el("noteId", note[7])).append(el("chapterId", note[1])).append(el("startPosition", note[2]));
                xml.append(el("endPosition", note[3])).append(el("noteContent", note[4])).append(el("quote", note[5]));
                xml.append(el("content", note[6])).append("</NoteInfo>");
            }
            xml.append("</NoteInfoList>");
            return "0";
        }
        if (action.equals("getFascicleList"))
        {
            // each chapter is a volume of its own
            xml.append(el("totalRecordCount", String.valueOf(book.chapterNames.size()))).append("<FascicleInfoList>");
            for (Map.Entry<String, String> c : book.chapterNames.entrySet())
            {
                xml.append("<FascicleInfo>").append(el("fascicleID", c.getKey())).append(el("productID", book.id));
                xml.append(el("feeDescription", String.valueOf(book.price))).append(el("isOrdered", String.valueOf(isPaid(book))));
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
            if (readable(book, p.get("chapterid")))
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
                marks.add(new String[] {String.valueOf(marks.size() + 1), p.get("chapterid"), p.get("position"), action});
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
        if (action.equals("subscribeContent") && book.ticketCode != null && book.ticketCode.equals(p.get("productid")))
        {
            // the book's monthly pass (BuyMonthticket sends its code as the product): bought by pay(ticketCode) only
            return paid.contains(book.ticketCode) ? "0" : NOT_PAID;
        }
        String code = product(book, p.get("chapterid"), xml);
        if (action.matches("subscribeCatalog|batchDownloadChapter"))
        {
            // the catalog's purchase (or prepay): bought by that catalog's own payment only
            return paid.contains(p.containsKey("catalogid") ? p.get("catalogid") : String.valueOf(book.catalogId)) ? "0" : NOT_PAID;
        }
        return action.equals("getContentProductInfo") ? "0" : code;
    }

    /** Bought: the book itself or its catalog (pay()). */
    private boolean isPaid(Book book)
    {
        return paid.contains(book.id) || book.catalogId != null && paid.contains(book.catalogId);
    }

    /** The book's charge mode: "0" free (no price), "1" charged by the book. */
    private static String chargeMode(Book book)
    {
        return book.price == 0 ? "0" : "1";
    }

    /** A PrevChapter or NextChapter of a chapter info: the chapter's id and chargeMode, "0" free, "1" charged (charge()). */
    private static String link(String tag, Book book, String chapterId)
    {
        return "<" + tag + ">" + el("chapterID", chapterId) + el("chargeMode", book.charged.contains(chapterId) ? "1" : "0") + "</" + tag + ">";
    }

    /** The book's score: the mean of the marks given it (markContent), one decimal; "0" if none. */
    public synchronized String score(String contentId)
    {
        List<Integer> given = marks.get(contentId);
        if (given == null)
        {
            return "0";
        }
        int sum = 0;
        for (int mark : given)
        {
            sum += mark;
        }
        return String.valueOf(Math.round(sum * 10.0 / given.size()) / 10.0);
    }

    private boolean readable(Book book, String chapterId)
    {
        return !book.charged.contains(chapterId) || isPaid(book);
    }

    /**
     * The content's product, its catalog (if any), and for a chapter its volume (each chapter is one, as in
     * getFascicleList) and all volumes; each fee description names its block of the product template. "Not paid"
     * until pay().
     */
    private String product(Book book, String chapterId, StringBuilder xml)
    {
        boolean isPaid = isPaid(book);
        xml.append(el("chargeMode", chargeMode(book))).append("<ProductInfo>").append(el("productID", book.id)).append(el("price", String.valueOf(book.price)));
        xml.append(el("isOrdered", String.valueOf(isPaid))).append(fee(1, book.name + ": " + book.price)).append("</ProductInfo>");
        if (book.catalogId != null)
        {
            String price = book.catalogName + ": " + book.catalogPrice;
            xml.append("<CatalogInfo>").append(el("catalogID", book.catalogId)).append(el("catalogName", book.catalogName));
            xml.append(el("catalogType", "1")).append(fee(2, price)).append(el("secondConfirmFeeDesc", price));
            xml.append(el("showPrepay", paid.contains(book.catalogId) ? "0" : "1")).append(el("prepayButtonDesc", "Prepay " + book.catalogPrice));
            xml.append(el("prepaySecondConfirmFeeDesc", "Prepay " + price)).append("</CatalogInfo>");
        }
        if (book.chapterNames.containsKey(chapterId))
        {
            xml.append("<FascicleInfo>").append(el("fascicleID", chapterId)).append(el("productID", book.id));
            xml.append(fee(3, book.chapterNames.get(chapterId) + ": " + book.price)).append("</FascicleInfo><BatchFascicleInfo>");
            xml.append(fee(4, book.chapterNames.size() + " volumes: " + book.price * book.chapterNames.size())).append("</BatchFascicleInfo>");
        }
        return isPaid ? "0" : NOT_PAID;
    }

    /** A fee description: its text, then the block of the product template that shows it. */
    private static String fee(int block, String text)
    {
        return el("feeDescription", text + "<block type=" + block + "><template name=" + TEMPLATE + " verison=1/></block>");
    }

    /**
     * The product template (version 1) and its pictures, a zip: TEMPLATE_1.xml, a block for each purchase (1
     * content, 2 catalog, 3 volume, 4 all volumes) whose buttons' ids name the request each sends.
     */
    private static byte[] templateZip() throws IOException
    {
        String[][] blocks = {{"Chapter", "subscribeContent"}, {"Catalog", "subscribeCatalog", "batchDownloadChapter"},
                {"Volume", "subscribeFascicle"}, {"All volumes", "batchDownloadFascicle"}};
        StringBuilder xml = new StringBuilder("<template name=\"" + TEMPLATE + "\" version=\"1\">" + el("title", "Charges"));
        xml.append(el("blockDisplayOrder", "1|2|3|4"));
        for (int i = 0; i < blocks.length; i++)
        {
            xml.append("<block type=\"").append(i + 1).append("\"><border value=\"1\"/>").append(el("title", blocks[i][0]));
            for (int b = 1; b < blocks[i].length; b++)
            {
                xml.append("<button id=\"").append(blocks[i][b]).append("\" class=\"").append(b == 1 ? "button_blue" : "button_grey").append("\"/>");
            }
            xml.append("</block>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
        zip.putNextEntry(new java.util.zip.ZipEntry(TEMPLATE + "_1.xml"));
        zip.write(xml.append("</template>").toString().getBytes("UTF-8"));
        String[] pictures = {"button_blue", "button_grey", "member_arr_bg", "preferential_arr_bg"};
        for (int i = 0; i < pictures.length; i++)
        {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x3366cc + i * 0x220000);
            zip.putNextEntry(new java.util.zip.ZipEntry("images/" + pictures[i] + ".png"));
            javax.imageio.ImageIO.write(image, "png", zip);
        }
        zip.close();
        return out.toByteArray();
    }

    /** The audio's code rate (kbit/s): a WAV file's from its header (bytes a second), else the client's default, 32. */
    private static int codeRate(byte[] audio)
    {
        if (audio.length > 44 && new String(audio, 0, 4).equals("RIFF") && new String(audio, 8, 4).equals("WAVE"))
        {
            return java.nio.ByteBuffer.wrap(audio).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(28) * 8 / 1000;
        }
        return 32;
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
            json.append(",\"url\":").append(quote(message[2])).append(",\"expire\":").append(quote(message[3]));
            json.append(message[4] == null ? "" : ",\"logo\":" + quote(message[4])).append("}");
        }
        return json.append("]}").toString();
    }

    /**
     * The location server's answer to a LocRequest: the position registered (addCell) for the cell its CellInfo
     * names (lac, cid), else UNKNOWN_CELL.
     */
    private synchronized String locate(String request)
    {
        Matcher cell = Pattern.compile("<CellInfo\\b[^>]*").matcher(request);
        double[] at = null;
        if (cell.find())
        {
            Matcher lac = Pattern.compile("\\slac=\"(\\d+)\"").matcher(cell.group());
            Matcher cid = Pattern.compile("\\scid=\"(\\d+)\"").matcher(cell.group());
            at = lac.find() && cid.find() ? cells.get(lac.group(1) + "/" + cid.group(1)) : null;
        }
        if (at == null)
        {
            return "<Response><Result ErrCode=\"" + UNKNOWN_CELL + "\" ErrDesc=\"unknown cell\"/></Response>";
        }
        return "<Response><Result ErrCode=\"0\" ErrDesc=\"ok\"/><PosLevel val=\"Point\"/><Coord lat=\"" + at[0] + "\" lon=\""
                + at[1] + "\"/><ErrRange val=\"" + at[2] + "\"/></Response>";
    }

    /** The steal-book pages' JSON: guest list, a guest's shelf, a book's detail, taking a book. */
    private synchronized String stealBook(String path, Map<String, String> q)
    {
        userIds.put(path, q.get("tokenid"));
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
                        .append(",\"sex\":\"1\",\"userHeadImgUrl\":\"\",\"distance\":").append(quote(distance(lastLocation(), e.getValue()[1])))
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
                    + ",\"description\":\"\",\"bigLogo\":\"\",\"stolenTimes\":\""
                    + java.util.Collections.frequency(stolen, q.get("stolenmsisdn") + "/" + book.id) + "\",\"remainStolenTimes\":\""
                    + Math.max(0, TAKES_A_DAY - stolen.size()) + "\","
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

    /** The position the user uploaded last, null if none. */
    private String lastLocation()
    {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    /** The metres (rounded) between two positions "latitude,longitude" on the earth's mean sphere; "" if one is unknown. */
    private static String distance(String from, String to)
    {
        if (from == null || !from.matches("-?[\\d.]+,-?[\\d.]+"))
        {
            return "";
        }
        String[] a = from.split(",");
        String[] b = to.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[0]));
        double lat2 = Math.toRadians(Double.parseDouble(b[0]));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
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
