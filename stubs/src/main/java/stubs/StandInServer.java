package stubs;

/*
 * StandInServer: a small working stand-in for the servers the app talks to and that can't be had here:
 * the universities' course-registration servers, the university-list server and the QuaviFen queue
 * server. It is not the real service; it does the real work from the small data set in DATA below and
 * keeps each account's basket and registrations in memory while it runs.
 *
 * Start:  java -cp <classes>:sqlite-jdbc-3.54.1.0.jar stubs.StandInServer [port]     (default port 18587)
 *         -Dstubs.assets=<dir> names the app's assets folder the resource pack is built from
 *         (default src/main/assets, relative to the working directory).
 * Tests:  StandInServer.start(port) (0 = any free port; the instance's `port` tells which) and
 *         StandInServer.stop(); `queueCapacity` and `crashReports` are public.
 * Listens on 127.0.0.1 only. Requests are read straight off the socket, because the app sends some values
 * unencoded (spaces, Hangul) that com.sun.net.httpserver refuses. GET and POST are alike; values come in
 * the query string; every reply is HTTP 200 (unknown paths 404), UTF-8.
 *
 * University list: GET or POST /universities. Attribute names are the model field names:
 *   <universities universityVisibility latestVersion latestVersionCompulsory latestVersionDownloadAddress
 *       downloadUrl loginCss loginCssDark titleCss loginTextStyle loginIdMsg loginPasswordMsg
 *       loginNoticeMessage infoMessage infoTermsOfUse siteTitle siteUrl>      (ConnectionInfo)
 *     <return code="200" message=""/>
 *     <university code loginCode filler name englishName loginAvailability loginDefaultMessage ssoLoginYn
 *         protocol alias serverIps serverPorts serverCount serverIp serverPort key iconPath spareFlag/>
 *     ...                                                                      (ServerConnection, one each)
 *   </universities>
 *   code = loginCode = key, 15 characters (AES key = key + "_"); serverIp 127.0.0.1, serverPort this port;
 *   a university's requests come under /<alias>/ (getBaseUrl() = protocol://serverIp:serverPort/alias).
 *
 * Signing: when `param` is present it is hex(AES/ECB/PKCS5(key + "_", "year@term@id@key@pid")); else the
 * five values are read plain. The login `pwd` is hex AES of the password (read plain when it won't decrypt).
 * A request whose id/key is not a live login gets code 999.
 *
 * Paths (under /<alias>; <S> = the session values above; lists are <lectures><return/><lecture .../>...):
 *   /login?attribute=loginCheck&id&pwd     <return code=200 id year term name key info(dept) stdInfo(id)
 *                                          tryCnt=0 menu_type=0 main_type=0 main_hybrid_type=0 stud_hakgwa nid
 *                                          sqlite_info sqlite_url [app_image_info app_image_url]>;
 *                                          wrong id/password or a closed university: code 500 + message
 *   /login?attribute=logout<S>             ends the session: 200
 *   /login?attribute=resourceInfo<S>       (SSO university) <return code=200 message=<date>> (assets' newest file)
 *   /resource.zip                          (SSO university) images/messages/config/sqlite.xml + image/*
 *   /core?attribute=dbInfo<S>              <return code=200 message=<catalogue date>>; 509 + loginMsg while the
 *                                          university is closed (loginYn N)
 *   /<iconPath>                            the university's icon: that image of the assets' image/ (iconPath "" = none)
 *   /sqlite.zip                            sqlite.db: tables hakgwa, prof, subject (catalogue-schema.md)
 *   /core|basket|beldenix?attribute=beldenixCheck<S>   200, or 201 + the university's notice (beldenix)
 *   /core?attribute=spareCheck<S>          200 when a section has free seats, else 201
 *   /core?attribute=outerDBMSCall<S>&page&mode&equals&selectParam   catalogue rows: mode 00 subjects,
 *                                          10 departments, 11 subjects of department, 20 professors,
 *                                          21 subjects of professor (parent = last code of selectParam)
 *   /core?attribute=lectureDetail<S>&lectCd[&beldenixGbn=B|S]   sections; btn_first E, or D when the
 *                                          subject is already in the basket (B) / registered (S)
 *   /basket?attribute=beldenixList<S>      basket list; /beldenix?attribute=beldenixList<S> registrations
 *                                          (btn_first E = delete, btn_second E = change section)
 *   /beldenix?attribute=basketList<S>      basket rows to register (btn_first D when registered)
 *   /core?attribute=tempList<S>            basket rows not registered yet
 *   /basket|beldenix?attribute=beldenixSave<S>&lectCd[&bunban][&overlap=Y][&retry=Y][&ticket=]
 *        200 saved; 500 unknown/already/credit limit; 300 "text@&retry=Y" full section;
 *        301 "text@&overlap=Y" time clash (saved when sent again with &overlap=Y);
 *        118 <ticket> (registration only): after every 3 registrations of a login, until &ticket=<ticket>
 *   /basket|beldenix?attribute=beldenixDelete<S>&lectCd[&bunban]   200 removed, 500 none; 100 (registration) when
 *                                          the subject is held in another section: the list is stale, reload
 *   /basket|beldenix?attribute=timeMatrix<S>   <lectures day time timeDisplay><lecture color contents day time>
 * Web pages (HTML; buttons reload the page with &act=save|delete|modify&gbn=B|S&lectCd&bunban[&newBan], and
 * the result calls swit.onSwitCall(code, msg); 118 defines callBackSaveFunction(), 301 asks confirm()):
 *   /core?attribute=jsp_lectureDetail|jsp_basketList|jsp_beldenixList|jsp_tempList|jsp_spareList<S>
 *   /core?attribute=jsp_mainList<S>&search_idx=1..5 (notices, catalogue, basket, registrations, spare)
 *   /core?attribute=retake<S>&page=0|1|2 (retakeable sections; 1 basket, 2 registration)
 *   /core?attribute=lectPlan<S>&lectCd[&bunban]   (lecture plan)
 *   /basket|beldenix?attribute=jsp_lectureDetail|jsp_fastInput|jsp_beldenixList|jsp_timeTable<S>
 *   /basket|beldenix?attribute=jsp_modifyBeldenix<S>&lectCd&bunban   (change section: code 100)
 *   /basket|beldenix?attribute=jsp_reBeldenix<S>&lectCd&bunban       (re-registration of a full section)
 *   /beldenix?attribute=jsp_basketList<S>  (register from the basket)
 *   /notice?attribute=jsp_notice<S>        (notices; 확인 calls swit.onSwitCall('200', ...))
 * Outside the universities:
 *   /find?attribute=jsp_find&univ=<code>&filler&device[&name]   find one's login id (200 found, 404 not)
 *   /download                              latest version page
 *   /ts.wseq?opcode=5101&sid&aid[&univ=<alias>&uid=<id>]  queue entry: "200:key=..&ip=..&port=.." below
 *                                          queueCapacity, else "201:key=..&nwait=<place>&ttl=1",
 *                                          "302:message=blocked" for a blocked account
 *   /ts.wseq?opcode=5002&key               poll: 200 when admitted, else 201 with the place
 *   /ts.wseq?opcode=5004&key               done: frees the place
 *   POST /log                              crash report form (OS APP PACKAGE VERSION UNIV SID MODEL
 *                                          SDK_VERSION MESSAGE): printed and kept in crashReports
 *
 * Data (DATA): U = university (alias|code=key|name|English name|ssoLoginYn|loginAvailability|
 * loginDefaultMessage|spareFlag|year|term|max credits|catalogue date|registration notice),
 * A = account (university|id|password|name|department|queue-blocked|retakeable subjects),
 * D = department, P = professor, S = subject (code|name|English name|department|professor|skip_subject|
 * credits|fg|bg|fg dark|bg dark), L = section (subject|bunban|capacity|seats taken by others|
 * times (day 월..토 + period)|room), N = notice (date|title|text).
 * In it: hanbit (HANBITUNIV00001) accounts 20231234/pass1234, 20225678/pass5678, 20199999/block999
 * (blocked by the queue); saesol (SAESOLUNIV00002, ssoLoginYn=Y) S1001/saesol1!; nuri (NURIUNIVERSITY3)
 * closed for login. C102-01 and K110-01 are full; C101-01 and B201-01 clash on 월2; hanbit allows 12 credits.
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    static final String DATA = """
            U|hanbit|HANBITUNIV00001|한빛대학교|Hanbit University|N|Y||N|2025|1|12|20250224|
            U|saesol|SAESOLUNIV00002|새솔대학교|Saesol University|Y|Y||Y|2025|1|21|20250226|수강신청 기간은 2월 24일부터 2월 28일까지입니다.
            U|nuri|NURIUNIVERSITY3|누리대학교|Nuri University|N|N|누리대학교는 시스템 점검 중입니다.|N|2025|1|18|20250101|
            A|hanbit|20231234|pass1234|홍길동|H01|N|C101
            A|hanbit|20225678|pass5678|김영희|H02|N|
            A|hanbit|20199999|block999|이차단|H01|Y|
            A|saesol|S1001|saesol1!|이민수|S10|N|K100
            D|hanbit|H01|컴퓨터공학과|Computer Science
            D|hanbit|H02|경영학과|Business
            D|hanbit|H03|교양학부|Liberal Arts
            P|hanbit|P01|김철수|Kim Chulsoo
            P|hanbit|P02|이영희|Lee Younghee
            P|hanbit|P03|박민준|Park Minjun
            S|hanbit|C101|자료구조|Data Structures|H01|P01|Y|3|#0d47a1|#e3f2fd|#bbdefb|#0d2a4a
            S|hanbit|C102|운영체제|Operating Systems|H01|P02|Y|3|#1b5e20|#e8f5e9|#c8e6c9|#12351a
            S|hanbit|C103|알고리즘|Algorithms|H01|P01|Y|3|#4a148c|#f3e5f5|#e1bee7|#2a0f3d
            S|hanbit|B201|회계원리|Accounting|H02|P02|Y|3|#e65100|#fff3e0|#ffe0b2|#3d2410
            S|hanbit|B299|졸업논문|Thesis|H02|P01|X|0|#424242|#eeeeee|#e0e0e0|#2b2b2b
            S|hanbit|G301|대학영어|College English|H03|P03|Y|2|#006064|#e0f7fa|#b2ebf2|#0d3033
            L|hanbit|C101|01|40|12|월1,월2,수1|공학관 101
            L|hanbit|C101|02|40|39|화3,화4,목3|공학관 102
            L|hanbit|C102|01|30|30|화1,화2,목1|공학관 201
            L|hanbit|C102|02|30|5|금1,금2,금3|공학관 202
            L|hanbit|C103|01|35|20|수3,수4,금4|공학관 301
            L|hanbit|B201|01|50|10|월2,수2|경영관 301
            L|hanbit|G301|01|25|8|목5,목6|인문관 110
            L|hanbit|G301|02|25|3|금5,금6|인문관 111
            N|hanbit|2025-02-20|수강신청 일정 안내|장바구니는 2월 17일부터 19일까지, 수강신청은 2월 24일부터 28일까지입니다.
            N|hanbit|2025-02-21|정원 초과 강의 재신청|정원이 찬 강의는 재신청 화면에서 다시 신청할 수 있습니다.
            D|saesol|S10|국어국문학과|Korean Literature
            P|saesol|Q10|정수민|Jung Sumin
            P|saesol|Q11|한지우|Han Jiwoo
            S|saesol|K100|현대문학|Modern Literature|S10|Q10|Y|3|#880e4f|#fce4ec|#f8bbd0|#3d0f22
            S|saesol|K110|고전문학|Classical Literature|S10|Q11|Y|3|#33691e|#f1f8e9|#dcedc8|#1e2d12
            L|saesol|K100|01|20|4|월3,월4|인문관 105
            L|saesol|K110|01|20|20|수3,수4|인문관 106
            N|saesol|2025-02-22|새솔대학교 수강신청 안내|신청 결과는 시간표에서 확인하세요.
            """;

    static final String EXPIRED = "세션이 만료되었습니다. 다시 로그인하세요.";
    static final String DAYS = "월화수목금토";
    static final List<String> ACTION_KEYS = List.of("act", "gbn", "newBan", "ticket", "overlap", "retry");
    static final String[] RESOURCES = {"images.xml", "messages.xml", "config.xml", "sqlite.xml"};
    static final Reply NOT_FOUND = new Reply(404, "text/plain", new byte[0]);

    /** How many users the queue admits at once. */
    public static int queueCapacity = 10;
    /** Crash reports received on /log, as form fields. */
    public static final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<>());
    public static StandInServer instance;

    public final int port;
    final String assets;
    final ServerSocket listener;
    final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    public final Map<String, Univ> univs = new LinkedHashMap<>();
    final List<String> admitted = new ArrayList<>();
    final List<String> waiting = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    public static class Univ {
        public String alias, code, name, nameEn, sso, loginYn, loginMsg, spareFlag, year, term, dbDate, notice, iconPath = "";
        public int maxCredit;
        public final Map<String, Account> accounts = new LinkedHashMap<>();
        public final Map<String, String[]> depts = new LinkedHashMap<>(), profs = new LinkedHashMap<>();
        public final Map<String, Subject> subjects = new LinkedHashMap<>();
        public final List<Section> sections = new ArrayList<>();
        final List<String[]> notices = new ArrayList<>();

        public Section section(String cd, String ban) {
            for (Section s : sections) {
                if (s.subj.cd.equals(cd) && (ban == null || ban.isEmpty() || s.ban.equals(ban))) return s;
            }
            return null;
        }
    }

    public static class Account {
        public String id, pwd, name, dept, key, ticket;
        public boolean blocked, verified;
        public int saves, tries;
        public List<String> taken;
        public final List<Section> basket = new ArrayList<>(), regs = new ArrayList<>();
    }

    public static class Subject {
        public String cd, nm, nmEn, dept, prof, skip, fg, bg, fgDk, bgDk;
        public int credit;
    }

    public static class Section {
        public Subject subj;
        public String ban, times, room;
        public int cap, taken;

        List<int[]> slots() {
            List<int[]> list = new ArrayList<>();
            for (String t : times.split(",")) list.add(new int[]{DAYS.indexOf(t.charAt(0)) + 1, Integer.parseInt(t.substring(1))});
            return list;
        }

        boolean clashes(Section o) {
            for (int[] a : slots()) for (int[] b : o.slots()) if (a[0] == b[0] && a[1] == b[1]) return true;
            return false;
        }
    }

    record Reply(int status, String type, byte[] body) {
    }

    /** One request of a university: its session, account and query. */
    class Ctx {
        final Univ u;
        final String sec, path, raw, at;
        final Map<String, String> q;
        final String[] s;
        final Account a;
        final boolean en;

        Ctx(Univ u, String sec, String path, String raw) {
            this.u = u;
            this.sec = sec;
            this.path = path;
            this.raw = raw;
            q = query(raw);
            at = q.getOrDefault("attribute", "");
            s = session(u, q);
            Account acct = s == null ? null : u.accounts.get(s[2]);
            a = acct != null && acct.key != null && acct.key.equals(s[3]) ? acct : null;
            en = "en".equals(q.get("lang"));
        }
    }

    public StandInServer(int port, String assets) throws IOException {
        this.assets = assets;
        load();
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        this.port = listener.getLocalPort();
        workers.execute(this::accept);
    }

    public static synchronized StandInServer start(int port) throws IOException {
        stop();
        instance = new StandInServer(port, System.getProperty("stubs.assets", "src/main/assets"));
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public void close() {
        try {
            listener.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        workers.shutdownNow();
        try {
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18587);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port + "/universities");
        Thread.currentThread().join();
    }

    void load() {
        for (String line : DATA.strip().split("\n")) {
            String[] f = line.strip().split("\\|", -1);
            Univ u = univs.get(f[1]);
            switch (f[0]) {
                case "U" -> {
                    u = new Univ();
                    u.alias = f[1]; u.code = f[2]; u.name = f[3]; u.nameEn = f[4]; u.sso = f[5]; u.loginYn = f[6];
                    u.loginMsg = f[7]; u.spareFlag = f[8]; u.year = f[9]; u.term = f[10];
                    u.maxCredit = Integer.parseInt(f[11]); u.dbDate = f[12]; u.notice = f[13];
                    univs.put(u.alias, u);
                }
                case "A" -> {
                    Account a = new Account();
                    a.id = f[2]; a.pwd = f[3]; a.name = f[4]; a.dept = f[5]; a.blocked = "Y".equals(f[6]);
                    a.taken = List.of(f[7].split(","));
                    u.accounts.put(a.id, a);
                }
                case "D" -> u.depts.put(f[2], new String[]{f[2], f[3], f[4]});
                case "P" -> u.profs.put(f[2], new String[]{f[2], f[3], f[4]});
                case "S" -> {
                    Subject j = new Subject();
                    j.cd = f[2]; j.nm = f[3]; j.nmEn = f[4]; j.dept = f[5]; j.prof = f[6]; j.skip = f[7];
                    j.credit = Integer.parseInt(f[8]); j.fg = f[9]; j.bg = f[10]; j.fgDk = f[11]; j.bgDk = f[12];
                    u.subjects.put(j.cd, j);
                }
                case "L" -> {
                    Section s = new Section();
                    s.subj = u.subjects.get(f[2]); s.ban = f[3]; s.cap = Integer.parseInt(f[4]);
                    s.taken = Integer.parseInt(f[5]); s.times = f[6]; s.room = f[7];
                    u.sections.add(s);
                }
                default -> u.notices.add(new String[]{f[2], f[3], f[4]});
            }
        }
    }

    // ---- HTTP

    void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            int first = line.indexOf(' '), last = line.lastIndexOf(' ');
            String target = last > first ? line.substring(first + 1, last) : line.substring(first + 1);
            int length = 0;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Reply reply = handle(path, mark < 0 ? "" : target.substring(mark + 1), body);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                    + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8).replace("\r", "");
    }

    /** Query or form values, percent-decoded leniently: raw spaces, Hangul and stray '%' stay as they are. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            map.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                b.write(' ');
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    synchronized Reply handle(String path, String raw, String body) throws Exception {
        Map<String, String> q = query(raw);
        switch (path) {
            case "/universities":
                return reply("text/xml", universities());
            case "/log":
                crashReports.add(query(body));
                System.out.println("[crash report] " + query(body));
                return reply("text/plain", "OK");
            case "/find":
                return reply("text/html", findPage(q));
            case "/download":
                return reply("text/html", page(q, "Download", "<p>Latest version 1.0.0</p>", ""));
        }
        if (path.endsWith("/ts.wseq")) return reply("text/plain", queue(q));
        String[] seg = path.split("/");
        Univ u = seg.length == 3 ? univs.get(seg[1]) : null;
        if (u == null) return NOT_FOUND;
        switch (seg[2]) {
            case "sqlite.zip":
                return new Reply(200, "application/zip", catalogueZip(u));
            case "resource.zip":
                return "Y".equals(u.sso) ? new Reply(200, "application/zip", resourceZip()) : NOT_FOUND;
            case "login":
                return reply("text/xml", login(new Ctx(u, "login", path, raw)));
            case "core", "basket", "beldenix", "notice":
                return section(new Ctx(u, seg[2], path, raw));
            default:
                return seg[2].equals(u.iconPath) ? new Reply(200, "image/png", Files.readAllBytes(Paths.get(assets, "image", u.iconPath))) : NOT_FOUND;
        }
    }

    static Reply reply(String type, String text) {
        return new Reply(200, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- signing

    static String aes(int mode, String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec((key + "_").getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) return HexFormat.of().formatHex(cipher.doFinal(value.trim().getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(HexFormat.of().parseHex(value)), StandardCharsets.UTF_8);
    }

    /** year, term, id, key, pid: from the signed param, or plain; null when param won't decrypt. */
    static String[] session(Univ u, Map<String, String> q) {
        if (!q.containsKey("param")) {
            return new String[]{q.get("year"), q.get("term"), q.get("id"), q.get("key"), q.get("pid")};
        }
        try {
            String[] v = aes(Cipher.DECRYPT_MODE, u.code, q.get("param")).split("@", -1);
            return v.length == 5 ? v : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The signed session part of a link to another page of the same university. */
    static String signed(Ctx c) {
        try {
            return "&param=" + aes(Cipher.ENCRYPT_MODE, c.u.code, String.join("@", c.s)) + "&lang=" + (c.en ? "en" : "ko") + "&device=android";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token() {
        byte[] b = new byte[4];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b).toUpperCase();
    }

    // ---- university list, login, queue

    String universities() {
        String base = "http://127.0.0.1:" + port;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<universities")
                .append(at("universityVisibility", "N")).append(at("latestVersion", "1.0.0"))
                .append(at("latestVersionCompulsory", "N")).append(at("latestVersionDownloadAddress", base + "/download"))
                .append(at("downloadUrl", base + "/download"))
                .append(at("loginCss", "#1a3c8c@0.3@#ffffff@0.05@25@30@92@#ffffff"))
                .append(at("loginCssDark", "#131313@0.6@#ffffff@0@25@40@90@#ffffff"))
                .append(at("titleCss", "수강신청@20@24@#ffffff@")).append(at("loginTextStyle", "로그인@bold@16@#ffffff@#1a3c8c@#0d2660"))
                .append(at("loginIdMsg", "학번")).append(at("loginPasswordMsg", "비밀번호"))
                .append(at("loginNoticeMessage", "비밀번호 저장은 본인 기기에서만 사용하세요."))
                .append(at("infoMessage", "아이디를 잊으셨나요?\\n아이디 찾기")).append(at("infoTermsOfUse", "Y"))
                .append(at("siteTitle", "아이디 찾기")).append(at("siteUrl", base + "/find?attribute=jsp_find"))
                .append(">\n<return code=\"200\" message=\"\"/>\n");
        for (Univ u : univs.values()) {
            b.append("<university").append(at("code", u.code)).append(at("loginCode", u.code)).append(at("filler", ""))
                    .append(at("name", u.name)).append(at("englishName", u.nameEn)).append(at("loginAvailability", u.loginYn))
                    .append(at("loginDefaultMessage", u.loginMsg)).append(at("ssoLoginYn", u.sso)).append(at("protocol", "http"))
                    .append(at("alias", u.alias)).append(at("serverIps", "")).append(at("serverPorts", "")).append(at("serverCount", "0"))
                    .append(at("serverIp", "127.0.0.1")).append(at("serverPort", "" + port)).append(at("key", u.code))
                    .append(at("iconPath", u.iconPath)).append(at("spareFlag", u.spareFlag)).append("/>\n");
        }
        return b.append("</universities>\n").toString();
    }

    String login(Ctx c) throws IOException {
        Univ u = c.u;
        if (c.at.equals("loginCheck")) {
            if (!"Y".equals(u.loginYn)) return ret("500", u.loginMsg);
            Account a = u.accounts.get(c.q.get("id"));
            String pwd = c.q.getOrDefault("pwd", "");
            try {
                pwd = aes(Cipher.DECRYPT_MODE, u.code, pwd);
            } catch (Exception e) {
                // sent plain: the app could not sign
            }
            if (a == null || !a.pwd.equals(pwd)) return ret("500", "아이디 또는 비밀번호가 일치하지 않습니다.");
            a.key = token() + token();
            a.saves = 0;
            a.verified = false;
            a.ticket = null;
            boolean sso = "Y".equals(u.sso);
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<return" + at("code", "200") + at("message", "") + at("id", a.id)
                    + at("year", u.year) + at("term", u.term) + at("name", a.name) + at("key", a.key)
                    + at("info", u.depts.containsKey(a.dept) ? u.depts.get(a.dept)[1] : "") + at("stdInfo", a.id)
                    + at("tryCnt", "0") + at("menu_type", "0") + at("main_type", "0") + at("main_hybrid_type", "0")
                    + at("stud_hakgwa", a.dept) + at("stud_prof", "") + at("nid", "&univ=" + u.alias + "&uid=" + a.id)
                    + at("sqlite_info", "/core?attribute=dbInfo") + at("sqlite_url", "/sqlite.zip")
                    + at("app_image_info", sso ? "/login?attribute=resourceInfo" : "") + at("app_image_url", sso ? "/resource.zip" : "")
                    + "/>\n";
        }
        if (c.a == null) return lectures("999", EXPIRED, "", "");
        if (c.at.equals("logout")) {
            c.a.key = null;
            return ret("200", "");
        }
        if (c.at.equals("resourceInfo") && "Y".equals(u.sso)) {
            return ret("200", resourceDate());
        }
        return ret("500", "알 수 없는 요청입니다.");
    }

    String queue(Map<String, String> q) {
        String key = q.get("key");
        String where = "&ip=127.0.0.1&port=" + port;
        switch (q.getOrDefault("opcode", "")) {
            case "5101": {
                Univ u = univs.get(q.getOrDefault("univ", ""));
                Account a = u == null ? null : u.accounts.get(q.get("uid"));
                if (a != null && a.blocked) return "302:message=blocked";
                String k = token();
                if (waiting.isEmpty() && admitted.size() < queueCapacity) {
                    admitted.add(k);
                    return "200:key=" + k + where;
                }
                waiting.add(k);
                return "201:key=" + k + "&nwait=" + waiting.size() + "&ttl=1" + where;
            }
            case "5002": {
                if (admitted.contains(key)) return "200:key=" + key + where;
                int place = waiting.indexOf(key);
                if (place < 0) return "500:unknown key";
                if (place < queueCapacity - admitted.size()) {
                    waiting.remove(place);
                    admitted.add(key);
                    return "200:key=" + key + where;
                }
                return "201:key=" + key + "&nwait=" + (place + 1) + "&ttl=1" + where;
            }
            case "5004":
                admitted.remove(key);
                waiting.remove(key);
                return "200:key=" + key;
            default:
                return "500:unknown opcode";
        }
    }

    // ---- catalogue file and resource pack

    byte[] catalogueZip(Univ u) throws Exception {
        File file = File.createTempFile("catalogue", ".db");
        try {
            try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getAbsolutePath(), new Properties())) {
                db.createStatement().executeUpdate("CREATE TABLE hakgwa (hakgwa_cd TEXT PRIMARY KEY, hakgwa_nm TEXT NOT NULL, hakgwa_nm_en TEXT NOT NULL)");
                db.createStatement().executeUpdate("CREATE TABLE prof (prof_cd TEXT PRIMARY KEY, prof_nm TEXT NOT NULL, prof_nm_en TEXT NOT NULL)");
                db.createStatement().executeUpdate("CREATE TABLE subject (subject_cd TEXT PRIMARY KEY, subject_nm TEXT NOT NULL, subject_nm_en TEXT NOT NULL,"
                        + " hakgwa_cd TEXT NOT NULL, prof_cd TEXT NOT NULL, skip_subject TEXT NOT NULL)");
                insert(db, "INSERT INTO hakgwa VALUES (?, ?, ?)", u.depts.values());
                insert(db, "INSERT INTO prof VALUES (?, ?, ?)", u.profs.values());
                List<String[]> rows = new ArrayList<>();
                for (Subject j : u.subjects.values()) rows.add(new String[]{j.cd, j.nm, j.nmEn, j.dept, j.prof, j.skip});
                insert(db, "INSERT INTO subject VALUES (?, ?, ?, ?, ?, ?)", rows);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("sqlite.db"));
                zip.write(Files.readAllBytes(file.toPath()));
            }
            return out.toByteArray();
        } finally {
            file.delete();
        }
    }

    static void insert(Connection db, String sql, Collection<String[]> rows) throws Exception {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (String[] row : rows) {
                for (int i = 0; i < row.length; i++) st.setString(i + 1, row[i]);
                st.executeUpdate();
            }
        }
    }

    List<Path> resourceFiles() throws IOException {
        Path root = Paths.get(assets);
        List<Path> files = new ArrayList<>();
        for (String name : RESOURCES) if (Files.isRegularFile(root.resolve(name))) files.add(root.resolve(name));
        if (Files.isDirectory(root.resolve("image"))) {
            try (Stream<Path> images = Files.walk(root.resolve("image"))) {
                images.filter(Files::isRegularFile).sorted().forEach(files::add);
            }
        }
        return files;
    }

    String resourceDate() throws IOException {
        long newest = 0;
        for (Path p : resourceFiles()) newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newest));
    }

    byte[] resourceZip() throws IOException {
        Path root = Paths.get(assets);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path p : resourceFiles()) {
                zip.putNextEntry(new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(p));
            }
        }
        return out.toByteArray();
    }

    // ---- course registration

    int count(Univ u, Section s, boolean basket) {
        int n = s.taken;
        for (Account o : u.accounts.values()) if ((basket ? o.basket : o.regs).contains(s)) n++;
        return n;
    }

    static boolean holds(List<Section> list, Subject j) {
        for (Section o : list) if (o.subj == j) return true;
        return false;
    }

    List<Section> spare(Univ u) {
        List<Section> list = new ArrayList<>();
        for (Section s : u.sections) if (count(u, s, false) < s.cap) list.add(s);
        return list;
    }

    /** A basket or registration save: {code, message}, by the rules in the top comment. */
    String[] save(Univ u, Account a, boolean basket, String cd, String ban, Map<String, String> q) {
        Section s = u.section(cd, ban);
        if (s == null) return new String[]{"500", "존재하지 않는 강의입니다."};
        if (!basket && a.saves > 0 && a.saves % 3 == 0 && !a.verified) {
            if (a.ticket == null || !a.ticket.equals(q.get("ticket"))) {
                a.ticket = token();
                return new String[]{"118", a.ticket};
            }
            a.verified = true;
        }
        List<Section> list = basket ? a.basket : a.regs;
        if (holds(list, s.subj)) return new String[]{"500", "이미 " + (basket ? "장바구니에 담은" : "신청한") + " 과목입니다."};
        int credits = s.subj.credit;
        for (Section o : list) credits += o.subj.credit;
        if (credits > u.maxCredit) return new String[]{"500", "신청 가능 학점(" + u.maxCredit + "학점)을 초과합니다."};
        if (count(u, s, basket) >= s.cap) {
            if ("Y".equals(q.get("retry"))) a.tries++;
            return new String[]{"300", s.subj.nm + "(" + s.ban + "분반) 정원이 초과되었습니다.@&retry=Y"};
        }
        if (!"Y".equals(q.get("overlap"))) {
            for (Section o : list) {
                if (o.clashes(s)) return new String[]{"301", o.subj.nm + "(" + o.ban + "분반)과 시간이 겹칩니다. 신청하시겠습니까?@&overlap=Y"};
            }
        }
        list.add(s);
        if (!basket) {
            a.saves++;
            a.verified = false;
            a.ticket = null;
        }
        return new String[]{"200", s.subj.nm + "(" + s.ban + "분반) " + (basket ? "장바구니에 담았습니다." : "신청되었습니다.")};
    }

    static String[] delete(Account a, boolean basket, String cd, String ban) {
        List<Section> list = basket ? a.basket : a.regs;
        for (Section s : list) {
            if (s.subj.cd.equals(cd) && (ban == null || ban.isEmpty() || s.ban.equals(ban))) {
                list.remove(s);
                return new String[]{"200", s.subj.nm + "(" + s.ban + "분반) 삭제되었습니다."};
            }
        }
        for (Section s : list) if (!basket && s.subj.cd.equals(cd)) return new String[]{"100", "신청 내역이 바뀌었습니다. 목록을 다시 불러옵니다."};
        return new String[]{"500", "삭제할 내역이 없습니다."};
    }

    /** Changes the section of a saved subject; the new one is checked like a save. */
    String[] modify(Univ u, Account a, boolean basket, String cd, String newBan, Map<String, String> q) {
        List<Section> list = basket ? a.basket : a.regs;
        int i = 0;
        while (i < list.size() && !list.get(i).subj.cd.equals(cd)) i++;
        if (i == list.size()) return new String[]{"500", "변경할 내역이 없습니다."};
        Section old = list.remove(i);
        String[] r = save(u, a, basket, cd, newBan, q);
        list.add(i, r[0].equals("200") ? list.remove(list.size() - 1) : old);
        return r[0].equals("200") ? new String[]{"100", "분반을 변경했습니다."} : r;
    }

    Reply section(Ctx c) {
        boolean web = c.at.startsWith("jsp_") || c.at.equals("retake") || c.at.equals("lectPlan");
        if (c.a == null) {
            return web ? reply("text/html", page(c.q, "", "", result(c, "999", EXPIRED))) : reply("text/xml", lectures("999", EXPIRED, "", ""));
        }
        if (web) return reply("text/html", web(c));
        Univ u = c.u;
        Account a = c.a;
        boolean basket = c.sec.equals("basket");
        List<Section> list = basket ? a.basket : a.regs;
        StringBuilder rows = new StringBuilder();
        switch (c.at) {
            case "beldenixCheck":
                boolean notice = c.sec.equals("beldenix") && !u.notice.isEmpty();
                return reply("text/xml", ret(notice ? "201" : "200", notice ? u.notice : ""));
            case "spareCheck":
                return reply("text/xml", spare(u).isEmpty() ? ret("201", "현재 여석이 있는 강의가 없습니다.") : ret("200", ""));
            case "dbInfo":
                return reply("text/xml", "Y".equals(u.loginYn) ? ret("200", u.dbDate) : ret("509", u.loginMsg));
            case "outerDBMSCall":
                return reply("text/xml", lectures("200", "", catalogue(c), "N"));
            case "lectureDetail": {
                String gbn = c.q.get("beldenixGbn");
                for (Section s : u.sections) {
                    if (!s.subj.cd.equals(c.q.get("lectCd"))) continue;
                    boolean held = gbn != null && holds(gbn.equals("B") ? a.basket : a.regs, s.subj);
                    rows.append(row(c, s, gbn == null ? "R" : held ? "D" : "E",
                            held ? (gbn.equals("B") ? "이미 장바구니에 담은 과목입니다." : "이미 신청한 과목입니다.") : null, "R"));
                }
                return reply("text/xml", lectures("200", "", rows.toString(), "Y"));
            }
            case "beldenixList":
                for (Section s : list) rows.append(row(c, s, "E", null, sectionsOf(u, s.subj).size() > 1 ? "E" : "R"));
                return reply("text/xml", lectures("200", "", rows.toString(), "Y"));
            case "basketList":
                for (Section s : a.basket) rows.append(row(c, s, a.regs.contains(s) ? "D" : "E", a.regs.contains(s) ? "이미 신청한 과목입니다." : null, "R"));
                return reply("text/xml", lectures("200", "", rows.toString(), "Y"));
            case "tempList":
                for (Section s : temp(a)) rows.append(row(c, s, "R", null, "R"));
                return reply("text/xml", lectures("200", "", rows.toString(), "Y"));
            case "beldenixSave": {
                String[] r = save(u, a, basket, c.q.get("lectCd"), c.q.get("bunban"), c.q);
                return reply("text/xml", ret(r[0], r[1]));
            }
            case "beldenixDelete": {
                String[] r = delete(a, basket, c.q.get("lectCd"), c.q.get("bunban"));
                return reply("text/xml", ret(r[0], r[1]));
            }
            case "timeMatrix":
                return reply("text/xml", timeMatrix(c, list));
            default:
                return NOT_FOUND;
        }
    }

    static List<Section> temp(Account a) {
        List<Section> list = new ArrayList<>(a.basket);
        list.removeAll(a.regs);
        return list;
    }

    static List<Section> sectionsOf(Univ u, Subject j) {
        List<Section> list = new ArrayList<>();
        for (Section s : u.sections) if (s.subj == j) list.add(s);
        return list;
    }

    /** Catalogue rows for outerDBMSCall, the same rows the sqlite.db queries give. */
    String catalogue(Ctx c) {
        String mode = c.q.getOrDefault("mode", ""), text = c.q.getOrDefault("equals", "").replace("%", "").trim();
        String[] path = c.q.getOrDefault("selectParam", "").split("@");
        String parent = path[path.length - 1];
        StringBuilder rows = new StringBuilder();
        if (mode.equals("10") || mode.equals("20")) {
            for (String[] d : (mode.equals("10") ? c.u.depts : c.u.profs).values()) {
                String name = c.en ? d[2] : d[1];
                if (name.contains(text) || d[0].contains(text)) {
                    rows.append("<lecture").append(at("lectCd", d[0])).append(at("lectCd_disp", d[0])).append(at("lectName", name))
                            .append(at("skip_subject", "")).append(at("upper_name", name)).append("/>\n");
                }
            }
            return rows.toString();
        }
        for (Subject j : c.u.subjects.values()) {
            String name = c.en ? j.nmEn : j.nm;
            boolean in = mode.equals("00") || mode.equals("11") && j.dept.equals(parent) || mode.equals("21") && j.prof.equals(parent);
            if (in && (name.contains(text) || j.cd.contains(text))) {
                rows.append("<lecture").append(at("lectCd", j.cd)).append(at("lectCd_disp", j.cd)).append(at("lectName", name))
                        .append(colours(j)).append(at("skip_subject", j.skip)).append(at("upper_name", name)).append("/>\n");
            }
        }
        return rows.toString();
    }

    String row(Ctx c, Section s, String first, String firstMsg, String second) {
        Subject j = s.subj;
        String prof = c.u.profs.get(j.prof)[c.en ? 2 : 1];
        String contents = prof + " | " + s.times + " | " + s.room + "\\n" + (c.en ? "Enrolled " : "신청 ")
                + count(c.u, s, false) + " / " + s.cap;
        return "<lecture" + at("lectCd", j.cd) + at("lectBan", s.ban) + at("lectCd_disp", j.cd + "-" + s.ban)
                + at("lectName", c.en ? j.nmEn : j.nm) + at("contents", contents) + colours(j) + at("credit", "" + j.credit)
                + at("unitCnt", "" + s.slots().size()) + at("btn_first", first) + (firstMsg == null ? "" : at("msg_first", firstMsg))
                + at("btn_second", second) + at("upper_name", c.en ? j.nmEn : j.nm) + at("lectPlanYN", "Y") + "/>\n";
    }

    static String colours(Subject j) {
        return at("fgColor", j.fg) + at("bgColor", j.bg) + at("fgColor_dk", j.fgDk) + at("bgColor_dk", j.bgDk);
    }

    String timeMatrix(Ctx c, List<Section> list) {
        Map<String, String[]> cells = new LinkedHashMap<>();
        int days = 5, times = 9;
        for (Section s : list) {
            for (int[] t : s.slots()) {
                days = Math.max(days, t[0]);
                times = Math.max(times, t[1]);
                String name = (c.en ? s.subj.nmEn : s.subj.nm) + " " + s.room;
                String[] cell = cells.get(t[0] + "," + t[1]);
                cells.put(t[0] + "," + t[1], cell == null ? new String[]{s.subj.bg, name, "" + t[0], "" + t[1], s.subj.cd}
                        : new String[]{cell[0], cell[1] + " / " + name, cell[2], cell[3], cell[4]});
            }
        }
        StringJoiner labels = new StringJoiner(",");
        for (int p = 1; p <= times; p++) labels.add(String.format("%02d:00", 8 + p));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lectures").append(at("day", "" + days))
                .append(at("time", "" + times)).append(at("timeDisplay", labels.toString())).append(">\n<return code=\"200\" message=\"\"/>\n");
        for (String[] cell : cells.values()) {
            b.append("<lecture").append(at("color", cell[0])).append(at("contents", cell[1])).append(at("day", cell[2]))
                    .append(at("time", cell[3])).append(at("lectCd", cell[4])).append("/>\n");
        }
        return b.append("</lectures>\n").toString();
    }

    // ---- XML

    static String at(String name, String value) {
        return " " + name + "=\"" + h(value == null ? "" : value) + "\"";
    }

    static String ret(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<return" + at("code", code) + at("message", message) + "/>\n";
    }

    static String lectures(String code, String message, String rows, String bunban) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lectures" + at("bunban", bunban) + ">\n<return" + at("code", code)
                + at("message", message) + at("description", "") + "/>\n" + rows + "</lectures>\n";
    }

    // ---- web pages

    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
    }

    static String page(Map<String, String> q, String title, String body, String script) {
        String colours = "Y".equals(q.get("dark")) ? "background:#131313;color:#ffffff;" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + h(title) + "</title><style>body{font-family:sans-serif;margin:8px;" + colours + "}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #999;padding:4px;font-size:13px}</style></head>"
                + "<body><h3>" + h(title) + "</h3>\n" + body + "\n" + script + "</body></html>\n";
    }

    static String button(String label, String url) {
        return "<button onclick=\"location.href='" + h(js(url)) + "'\">" + h(label) + "</button> ";
    }

    /** This page's own URL without the keys given, for a button or a retry. */
    static String self(Ctx c, Collection<String> drop) {
        StringBuilder b = new StringBuilder(c.path).append('?');
        for (String p : c.raw.split("&")) {
            if (!p.isEmpty() && !drop.contains(p.split("=", 2)[0])) b.append(p).append('&');
        }
        return b.substring(0, b.length() - 1);
    }

    static String action(Ctx c, String act, String gbn, Section s) {
        return self(c, ACTION_KEYS) + "&act=" + act + "&gbn=" + gbn + "&lectCd=" + s.subj.cd + "&bunban=" + s.ban;
    }

    /** The script that hands an action's result to the app's bridge. */
    static String result(Ctx c, String code, String message) {
        int mark = message.indexOf('@');
        String text = mark < 0 ? message : message.substring(0, mark);
        if (code.equals("118")) {
            return "<script>function callBackSaveFunction(){location.href='" + js(self(c, List.of("ticket")) + "&ticket=" + message)
                    + "';}function callBackCancelFunction(){}swit.onSwitCall('118','" + js(message) + "');</script>\n";
        }
        if (code.equals("301")) {
            return "<script>if(confirm('" + js(text) + "')){location.href='" + js(self(c, List.of("overlap")) + message.substring(mark + 1)) + "';}</script>\n";
        }
        return "<script>swit.onSwitCall('" + code + "','" + js(text) + "');</script>\n";
    }

    String table(Ctx c, List<Section> list, Function<Section, String> buttons) {
        StringBuilder b = new StringBuilder("<table><tr><th>과목</th><th>분반</th><th>교수</th><th>시간</th><th>강의실</th><th>학점</th>"
                + "<th>신청/정원</th><th></th></tr>\n");
        boolean dark = "Y".equals(c.q.get("dark"));
        int credits = 0;
        for (Section s : list) {
            Subject j = s.subj;
            credits += j.credit;
            b.append("<tr style=\"background:").append(dark ? j.bgDk : j.bg).append(";color:").append(dark ? j.fgDk : j.fg).append("\"><td>")
                    .append(h(c.en ? j.nmEn : j.nm)).append("</td><td>").append(s.ban).append("</td><td>")
                    .append(h(c.u.profs.get(j.prof)[c.en ? 2 : 1])).append("</td><td>").append(s.times).append("</td><td>")
                    .append(h(s.room)).append("</td><td>").append(j.credit).append("</td><td>").append(count(c.u, s, false))
                    .append('/').append(s.cap).append("</td><td>").append(buttons.apply(s)).append("</td></tr>\n");
        }
        if (list.isEmpty()) b.append("<tr><td colspan=\"8\">강의가 없습니다.</td></tr>\n");
        return b.append("</table><p>합계 ").append(credits).append("학점</p>").toString();
    }

    /** Rows with delete and change-section buttons for the basket (B) or the registrations (S). */
    String savedList(Ctx c, String gbn) {
        List<Section> list = gbn.equals("B") ? c.a.basket : c.a.regs;
        String sec = gbn.equals("B") ? "basket" : "beldenix";
        return table(c, list, s -> button("삭제", action(c, "delete", gbn, s)) + (sectionsOf(c.u, s.subj).size() < 2 ? ""
                : button("분반 변경", "/" + c.u.alias + "/" + sec + "?attribute=jsp_modifyBeldenix" + signed(c)
                + "&lectCd=" + s.subj.cd + "&bunban=" + s.ban)));
    }

    String saveList(Ctx c, List<Section> list, String gbn) {
        return table(c, list, s -> button(gbn.equals("B") ? "담기" : "신청", action(c, "save", gbn, s)));
    }

    String notices(Ctx c) {
        StringBuilder b = new StringBuilder();
        for (String[] n : c.u.notices) b.append("<h4>").append(h(n[1])).append(" <small>").append(n[0]).append("</small></h4><p>").append(h(n[2])).append("</p>\n");
        return b.append("<button onclick=\"swit.onSwitCall('200','")
                .append(h(js("공지사항 " + c.u.notices.size() + "건을 확인했습니다."))).append("')\">확인</button>").toString();
    }

    String web(Ctx c) {
        Univ u = c.u;
        Account a = c.a;
        String script = "";
        String act = c.q.get("act");
        if (act != null) {
            boolean basket = "B".equals(c.q.get("gbn"));
            String cd = c.q.get("lectCd"), ban = c.q.get("bunban");
            String[] r = act.equals("delete") ? delete(a, basket, cd, ban)
                    : act.equals("modify") ? modify(u, a, basket, cd, c.q.get("newBan"), c.q) : save(u, a, basket, cd, ban, c.q);
            script = result(c, r[0], r[1]);
        }
        String gbn = c.sec.equals("basket") ? "B" : "S";
        Section current = u.section(c.q.getOrDefault("lectCd", ""), c.q.get("bunban"));
        List<Section> course = current == null ? List.of() : sectionsOf(u, current.subj);
        String title, body;
        switch (c.at) {
            case "jsp_lectureDetail" -> {
                title = current == null ? "" : c.en ? current.subj.nmEn : current.subj.nm;
                body = c.sec.equals("core") ? table(c, course, s -> button("강의계획서", "/" + u.alias + "/core?attribute=lectPlan" + signed(c)
                        + "&lectCd=" + s.subj.cd + "&bunban=" + s.ban)) : saveList(c, course, gbn);
            }
            case "jsp_basketList" -> {
                title = "장바구니";
                body = c.sec.equals("core") ? table(c, a.basket, s -> "")
                        : table(c, a.basket, s -> a.regs.contains(s) ? "신청됨" : button("신청", action(c, "save", "S", s)));
            }
            case "jsp_beldenixList" -> {
                title = c.sec.equals("basket") ? "장바구니" : "신청 내역";
                body = c.sec.equals("core") ? table(c, a.regs, s -> "") : savedList(c, gbn);
            }
            case "jsp_tempList" -> {
                title = "미신청 장바구니";
                body = table(c, temp(a), s -> "");
            }
            case "jsp_spareList" -> {
                title = "여석 조회";
                body = saveList(c, spare(u), "S");
            }
            case "jsp_fastInput" -> {
                title = "빠른 " + (gbn.equals("B") ? "담기" : "신청");
                StringBuilder form = new StringBuilder("<form method=\"get\" action=\"" + h(c.path) + "\">");
                for (Map.Entry<String, String> e : query(self(c, ACTION_KEYS).substring(c.path.length() + 1)).entrySet()) {
                    if (!e.getKey().equals("lectCd") && !e.getKey().equals("bunban")) {
                        form.append("<input type=\"hidden\" name=\"").append(h(e.getKey())).append("\" value=\"").append(h(e.getValue())).append("\">");
                    }
                }
                body = form.append("<input type=\"hidden\" name=\"act\" value=\"save\"><input type=\"hidden\" name=\"gbn\" value=\"").append(gbn)
                        .append("\">과목코드 <input name=\"lectCd\"> 분반 <input name=\"bunban\"> <button type=\"submit\">")
                        .append(gbn.equals("B") ? "담기" : "신청").append("</button></form>").toString()
                        + table(c, gbn.equals("B") ? a.basket : a.regs, s -> "");
            }
            case "jsp_modifyBeldenix" -> {
                title = "분반 변경";
                List<Section> others = new ArrayList<>(course);
                others.remove(current);
                body = table(c, others, s -> button("변경", self(c, ACTION_KEYS) + "&act=modify&gbn=" + gbn + "&newBan=" + s.ban));
            }
            case "jsp_reBeldenix" -> {
                title = "재신청";
                body = "<p>정원이 찬 강의는 자리가 나면 다시 신청할 수 있습니다. (재신청 " + a.tries + "회)</p>"
                        + table(c, current == null ? List.of() : List.of(current), s -> button("재신청", action(c, "save", gbn, s) + "&retry=Y"));
            }
            case "jsp_timeTable" -> {
                title = "시간표";
                body = timeTable(c, gbn.equals("B") ? a.basket : a.regs);
            }
            case "jsp_notice" -> {
                title = "공지사항";
                body = notices(c);
            }
            case "jsp_mainList" -> {
                title = u.name;
                body = switch (c.q.getOrDefault("search_idx", "1")) {
                    case "2" -> table(c, u.sections, s -> button("강의계획서", "/" + u.alias + "/core?attribute=lectPlan" + signed(c)
                            + "&lectCd=" + s.subj.cd + "&bunban=" + s.ban));
                    case "3" -> savedList(c, "B");
                    case "4" -> savedList(c, "S");
                    case "5" -> saveList(c, spare(u), "S");
                    default -> notices(c);
                };
            }
            case "retake" -> {
                title = "재수강";
                List<Section> list = new ArrayList<>();
                for (Section s : u.sections) if (a.taken.contains(s.subj.cd)) list.add(s);
                String pg = c.q.getOrDefault("page", "0");
                body = pg.equals("0") ? table(c, list, s -> "") : saveList(c, list, pg.equals("1") ? "B" : "S");
            }
            case "lectPlan" -> {
                title = "강의계획서";
                body = current == null ? "<p>강의가 없습니다.</p>" : plan(c, current);
            }
            default -> {
                title = "";
                body = "<p>알 수 없는 페이지입니다.</p>";
            }
        }
        return page(c.q, title, body, script);
    }

    String plan(Ctx c, Section s) {
        Subject j = s.subj;
        List<Section> list = c.q.containsKey("bunban") ? List.of(s) : sectionsOf(c.u, j);
        return "<p>" + h(j.nm) + " (" + h(j.nmEn) + ") " + j.cd + "</p><p>" + h(c.u.depts.get(j.dept)[1]) + " · "
                + h(c.u.profs.get(j.prof)[1]) + " · " + j.credit + "학점</p>" + table(c, list, x -> "");
    }

    String timeTable(Ctx c, List<Section> list) {
        StringBuilder b = new StringBuilder("<table><tr><th></th>");
        for (int d = 0; d < 5; d++) b.append("<th>").append(DAYS.charAt(d)).append("</th>");
        b.append("</tr>\n");
        for (int p = 1; p <= 9; p++) {
            b.append("<tr><td>").append(String.format("%02d:00", 8 + p)).append("</td>");
            for (int d = 1; d <= 5; d++) {
                StringJoiner cell = new StringJoiner(" / ");
                String bg = "";
                for (Section s : list) {
                    for (int[] t : s.slots()) {
                        if (t[0] == d && t[1] == p) {
                            cell.add(h((c.en ? s.subj.nmEn : s.subj.nm) + " " + s.room));
                            bg = s.subj.bg;
                        }
                    }
                }
                b.append("<td style=\"background:").append(bg).append("\">").append(cell).append("</td>");
            }
            b.append("</tr>\n");
        }
        return b.append("</table>").toString();
    }

    String findPage(Map<String, String> q) {
        Univ u = null;
        for (Univ x : univs.values()) if (x.code.equals(q.get("univ"))) u = x;
        if (u == null) return page(q, "아이디 찾기", "<p>대학을 먼저 선택하세요.</p>", "");
        String script = "";
        String name = q.get("name");
        if (name != null) {
            StringJoiner ids = new StringJoiner(", ");
            for (Account a : u.accounts.values()) if (a.name.equals(name.trim())) ids.add(a.id);
            script = "<script>swit.onSwitCall('" + (ids.length() > 0 ? "200" : "404") + "','" + js(ids.length() > 0
                    ? name.trim() + " 님의 아이디는 " + ids + " 입니다." : "일치하는 사용자가 없습니다.") + "');</script>\n";
        }
        String form = "<form method=\"get\" action=\"/find\"><input type=\"hidden\" name=\"attribute\" value=\"jsp_find\">"
                + "<input type=\"hidden\" name=\"univ\" value=\"" + h(u.code) + "\"><input type=\"hidden\" name=\"filler\" value=\""
                + h(q.getOrDefault("filler", "")) + "\"><input type=\"hidden\" name=\"device\" value=\"android\">"
                + "<p>" + h(u.name) + "</p>이름 <input name=\"name\"> <button type=\"submit\">찾기</button></form>";
        return page(q, "아이디 찾기", form, script);
    }
}
