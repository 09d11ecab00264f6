/*
 * Downloads an XML reply over HTTP or HTTPS and turns it into a ServerResponse: a CourseList of
 * lecture entries when kind is 0, and a ReturnInfo built from the attributes of a return element
 * for any other kind. fetch picks the branch by kind and the connection class by the address
 * scheme, applies the timeouts from DeviceUrlBuilder, and hands the body to parseLectures or
 * parseResponse only when the status is 200. A non-200 status, a malformed address or an exception
 * caught in fetch gives null. Both parsers drive a namespace-aware pull parser over the stream as
 * UTF-8 and return null when reading or parsing fails.
 */
package app.remote;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.util.FileUtils;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.CourseItem;
import app.model.CourseList;
import app.model.ReturnInfo;
import app.model.ServerResponse;

public final class RemoteFetcher extends FileUtils {
    // 0 fetches a lecture list, any other value fetches a return info response
    public final int kind;

    /**
     * kind is final, so one instance always takes the same branch of fetch; create separate
     * instances to fetch both kinds of reply.
     */
    public RemoteFetcher(int kind) {
        super(0);
        this.kind = kind;
    }

    /**
     * Returns the parsed reply, or null when the reply cannot be obtained or parsed. Each branch
     * opens its own connection and releases it before returning, so no connection state is kept
     * between calls.
     */
    @Override
    public final ServerResponse fetch(String address) {
        ServerResponse serverResponse = null;
        InputStream inputStream = null;
        // Case 0 has no break, but every path in it returns or throws, so control never falls
        // through into the default branch.
        switch (this.kind) {
            case 0:
                try {
                    URL url = new URL(address);
                    // The scheme test is case-sensitive and looks only at the prefix. An address
                    // starting with "http:" or any other scheme goes to the plain branch. There, a
                    // scheme whose connection is not an HttpURLConnection fails the cast, and the
                    // RuntimeException handler turns that into null.
                    if (address.startsWith("https:")) {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        // If no connection object is obtained, the method returns the initial null
                        // without any request.
                        if (httpsURLConnection != null) {
                            try {
                                httpsURLConnection.setUseCaches(false);
                                httpsURLConnection.setDoInput(true);
                                httpsURLConnection.setDoOutput(true);
                                // The configured values are in seconds and the connection wants
                                // milliseconds, so for example a timeoutSec of 15 becomes a read
                                // timeout of 15000 ms.
                                httpsURLConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpsURLConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // This branch never calls connect(); getResponseCode opens the
                                // connection itself and blocks until the status line arrives or a
                                // timeout fires.
                                int responseCode = httpsURLConnection.getResponseCode();
                                httpsURLConnection.getResponseMessage();
                                // Only exactly 200 counts as success, so a 204 or a redirect
                                // status left unfollowed also yields null here.
                                if (responseCode == 200) {
                                    inputStream = httpsURLConnection.getInputStream();
                                    serverResponse = parseLectures(inputStream, "");
                                } else {
                                    serverResponse = null;
                                }
                            } catch (Throwable th) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpsURLConnection.disconnect();
                                throw th;
                            }
                            // On the normal path the same cleanup runs after the try, so success
                            // and non-200 replies both release the connection before the result is
                            // returned.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpsURLConnection.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    } else {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        if (httpURLConnection != null) {
                            try {
                                httpURLConnection.setUseCaches(false);
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setDoOutput(true);
                                httpURLConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpURLConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                httpURLConnection.connect();
                                int responseCode = httpURLConnection.getResponseCode();
                                httpURLConnection.getResponseMessage();
                                if (responseCode == 200) {
                                    inputStream = httpURLConnection.getInputStream();
                                    serverResponse = parseLectures(inputStream, "");
                                } else {
                                    serverResponse = null;
                                }
                            } catch (Throwable th) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpURLConnection.disconnect();
                                throw th;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpURLConnection.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return serverResponse;
                } catch (IOException unused) {
                    RemoteFetcher.class.getName().concat(" SocketTimeout ...");
                    return serverResponse;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return serverResponse;
                } catch (Exception e) {
                    e.printStackTrace();
                    return serverResponse;
                }
            // Mirrors case 0, but adds a User-Agent header and calls parseResponse instead of
            // parseLectures.
            default:
                try {
                    URL url = new URL(address);
                    if (address.startsWith("https:")) {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        if (httpsURLConnection != null) {
                            try {
                                httpsURLConnection.setUseCaches(false);
                                httpsURLConnection.setDoInput(true);
                                httpsURLConnection.setDoOutput(true);
                                httpsURLConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpsURLConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // The header joins the JVM's http.agent property and the current
                                // session's userAgent with a space. If the property is unset,
                                // string concatenation writes the text null in its place. If the
                                // session lookup throws, the RuntimeException handler returns
                                // null.
                                httpsURLConnection.setRequestProperty("User-Agent", System.getProperty("http.agent") + " " + SessionHolder.getInstance().getUserSession().userAgent);
                                httpsURLConnection.connect();
                                int responseCode = httpsURLConnection.getResponseCode();
                                httpsURLConnection.getResponseMessage();
                                // There is no else here: a non-200 status simply leaves
                                // serverResponse at its initial null.
                                if (responseCode == 200) {
                                    inputStream = httpsURLConnection.getInputStream();
                                    serverResponse = parseResponse(inputStream);
                                }
                            } catch (Throwable th) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpsURLConnection.disconnect();
                                throw th;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpsURLConnection.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    } else {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        if (httpURLConnection != null) {
                            try {
                                httpURLConnection.setUseCaches(false);
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setDoOutput(true);
                                httpURLConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpURLConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // This is the same header as in the HTTPS branch, so both schemes
                                // identify themselves alike.
                                httpURLConnection.setRequestProperty("User-Agent", System.getProperty("http.agent") + " " + SessionHolder.getInstance().getUserSession().userAgent);
                                httpURLConnection.connect();
                                int responseCode = httpURLConnection.getResponseCode();
                                httpURLConnection.getResponseMessage();
                                if (responseCode == 200) {
                                    inputStream = httpURLConnection.getInputStream();
                                    serverResponse = parseResponse(inputStream);
                                }
                            } catch (Throwable th) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpURLConnection.disconnect();
                                throw th;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpURLConnection.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.getMessage();
                    e.printStackTrace();
                    return serverResponse;
                } catch (IOException e) {
                    e.getMessage();
                    return serverResponse;
                } catch (RuntimeException e) {
                    e.getMessage();
                    e.printStackTrace();
                    return serverResponse;
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    return serverResponse;
                }
        }
    }

    /**
     * Starts from an empty ReturnInfo and fills it from every return element found. A reply with
     * no such element still returns that empty, non-null object. If the document has several
     * return elements, each one overwrites the fields set by the one before.
     */
    public ServerResponse parseResponse(InputStream inputStream) {
        ReturnInfo returnInfo = new ReturnInfo();
        // The buffered wrapper is what the finally block closes, and closing it also closes the
        // stream that fetch passed in.
        InputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(bufferedInputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and end-of-document events. The event-type test below
                // runs first, so that null is never dereferenced.
                String tagName = parser.getName();
                // The tag name is matched ignoring case, so Return or RETURN fill the object as
                // well.
                if (eventType == XmlPullParser.START_TAG && tagName.equalsIgnoreCase("return")) {
                    returnInfo.id = parser.getAttributeValue(null, "id");
                    returnInfo.year = parser.getAttributeValue(null, "year");
                    returnInfo.term = parser.getAttributeValue(null, "term");
                    returnInfo.userName = parser.getAttributeValue(null, "name");
                    returnInfo.message = parser.getAttributeValue(null, "message");
                    returnInfo.key = parser.getAttributeValue(null, "key");
                    // code is read through readAttr rather than the parser directly. The
                    // getAttributeOrDefault calls below each pass a literal third argument per
                    // key, such as "0" for tryCnt, "%" for the three type keys and "X" for pid.
                    returnInfo.code = FileUtils.readAttr(parser, "code");
                    returnInfo.deptName = parser.getAttributeValue(null, "info");
                    returnInfo.studentNo = parser.getAttributeValue(null, "stdInfo");
                    returnInfo.failCount = FileUtils.getAttributeOrDefault(parser, "tryCnt", "0");
                    returnInfo.menuCode = FileUtils.getAttributeOrDefault(parser, "menu_type", "0");
                    returnInfo.profType = FileUtils.getAttributeOrDefault(parser, "prof_type", "%");
                    returnInfo.sbjtType = FileUtils.getAttributeOrDefault(parser, "sbjt_type", "%");
                    returnInfo.hakgwaType = FileUtils.getAttributeOrDefault(parser, "hakgwa_type", "%");
                    returnInfo.ssoLoginPath = FileUtils.getAttributeOrDefault(parser, "app_image_info", "");
                    returnInfo.resourceParam = FileUtils.getAttributeOrDefault(parser, "app_image_url", "");
                    returnInfo.studHakgwa = FileUtils.getAttributeOrDefault(parser, "stud_hakgwa", "");
                    returnInfo.studProf = FileUtils.getAttributeOrDefault(parser, "stud_prof", "");
                    FileUtils.getAttributeOrDefault(parser, "basketYN", "N");
                    returnInfo.pid = FileUtils.getAttributeOrDefault(parser, "pid", "X");
                    returnInfo.quaviFenPath = FileUtils.getAttributeOrDefault(parser, "nid", "");
                    returnInfo.mainSeqSuffix = FileUtils.getAttributeOrDefault(parser, "main_type", "");
                    returnInfo.mainPath = FileUtils.getAttributeOrDefault(parser, "sqlite_info", "");
                    returnInfo.dbParam = FileUtils.getAttributeOrDefault(parser, "sqlite_url", "");
                    returnInfo.mainSuffix = FileUtils.getAttributeOrDefault(parser, "main_hybrid_type", "0");
                    // Logging runs once for each return element, after all of its fields are set.
                    returnInfo.logReturn();
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException ex) {
            // malformed XML yields no result
            returnInfo = null;
        } catch (IOException e) {
            e.printStackTrace();
            // and neither does a reply cut off while it is read
            returnInfo = null;
        } finally {
            // The close failure is swallowed, so it cannot replace a result or an exception
            // already on its way out.
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
            }
        }
        // Gives the filled ReturnInfo, or null when the catch blocks cleared it.
        return returnInfo;
    }

    /**
     * Collects lecture entries in document order into one CourseList, along with list-level data
     * from a lectures element and status data from a return element. A reply with none of these
     * tags returns an empty list, not null.
     */
    public ServerResponse parseLectures(InputStream inputStream, String s) {
        CourseList lectures = new CourseList();
        InputStream buffered = null;
        try {
            // The wrapper is created inside the outer try so that the finally block can close it
            // whatever happens during parsing.
            buffered = new BufferedInputStream(inputStream);
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                XmlPullParser parser = factory.newPullParser();
                parser.setInput(buffered, "UTF-8");
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();

                    // Events other than start tags are skipped before the name is used, because
                    // their name can be null.
                    if (eventType != XmlPullParser.START_TAG) {
                        eventType = parser.next();
                        continue;
                    }

                    // Matching ignores case here too. Every branch advances the parser itself and
                    // then continues, so each start tag is handled at most once.
                    if (name.equalsIgnoreCase("lectures")) {
                        // Only the section value from this element is stored on the list. A second
                        // lectures element overwrites it.
                        lectures.section = FileUtils.getAttribute(parser, "bunban");
                        FileUtils.readAttr(parser, "displayCount");
                        lectures.logLectures();
                        eventType = parser.next();
                        continue;
                    }
                    // Status attributes from the reply land on the list object itself, next to any
                    // items already collected.
                    if (name.equalsIgnoreCase("return")) {
                        lectures.message = FileUtils.getAttribute(parser, "message");
                        lectures.code = FileUtils.readAttr(parser, "code");
                        String desc = FileUtils.getAttribute(parser, "description");
                        lectures.logReturn();
                        eventType = parser.next();
                        continue;
                    }
                    // Each lecture element becomes a new CourseItem. Entries with the same code
                    // are not merged, so duplicates in the reply appear twice in items.
                    if (name.equalsIgnoreCase("lecture")) {

                        CourseItem item = new CourseItem();
                        item.contents = FileUtils.getAttributeOrDefault(parser, "contents", "");
                        item.skipSubject = FileUtils.getAttributeOrDefault(parser, "skip_subject", "");
                        item.bunban = FileUtils.getAttribute(parser, "lectBan");
                        item.code = FileUtils.getAttribute(parser, "lectCd");
                        item.display = FileUtils.getAttribute(parser, "lectCd_disp");
                        item.title = FileUtils.getAttribute(parser, "lectName");
                        item.lightColor = FileUtils.getAttribute(parser, "fgColor");
                        item.lightBackground = FileUtils.getAttribute(parser, "bgColor");
                        item.darkColor = FileUtils.getAttribute(parser, "fgColor_dk");
                        item.darkBackground = FileUtils.getAttribute(parser, "bgColor_dk");
                        item.confirmMessage = FileUtils.getAttribute(parser, "message");
                        item.upperName = FileUtils.getAttribute(parser, "upper_name");
                        item.credit = FileUtils.getAttribute(parser, "credit");
                        item.unitCount = FileUtils.getAttribute(parser, "unitCnt");
                        item.credit2 = FileUtils.getAttribute(parser, "credit2");
                        item.unitCount2 = FileUtils.getAttribute(parser, "unitCnt2");
                        // The state keys pass "E" and "" as their third argument, while the
                        // message, parameter and lectPlanYN keys pass null.
                        item.firstButtonState = FileUtils.getAttributeOrDefault(parser, "btn_first", "E");
                        item.secondButtonState = FileUtils.getAttributeOrDefault(parser, "btn_second", "");
                        item.messageOne = FileUtils.getAttributeOrDefault(parser, "msg_first", null);
                        item.messageTwo = FileUtils.getAttributeOrDefault(parser, "msg_second", null);
                        item.extraOne = FileUtils.getAttributeOrDefault(parser, "param_first", null);
                        item.extraTwo = FileUtils.getAttributeOrDefault(parser, "param_second", null);
                        item.planYn = FileUtils.getAttributeOrDefault(parser, "lectPlanYN", null);

                        // Items are appended as they are met, so their order in the list is their
                        // order in the XML.
                        lectures.items.add(item);
                        eventType = parser.next();
                        continue;
                    }
                    // Start tags with any other name are ignored, but their attributes and child
                    // events are still walked over, so nested lecture elements are still
                    // collected.
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A malformed or cut-off reply is no list: the caller gets null, as for no reply.
                lectures = null;
            } catch (IOException e) {
                e.printStackTrace();
                lectures = null;
            }
            // This return runs before the outer finally, so the buffered stream is closed before
            // the caller receives the list or null.
            return lectures;
        } finally {
            // The null check covers a failure before the wrapper is assigned, when there is
            // nothing to close.
            if (buffered != null) {
                try {
                    buffered.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
