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
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.CourseItem;
import app.model.CourseList;
import app.model.ReturnInfo;
import app.model.ServerResponse;

public final class RemoteFetcher extends FileUtils {
    // 0 fetches a lecture list, any other value fetches a return info response
    public final int kind;

    public RemoteFetcher(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final ServerResponse fetch(String str) {
        // Each branch below returns null on a non-200 status or on any caught exception, so
        // callers must handle a null result.
        int i = this.kind;
        ServerResponse serverResponse = null;
        InputStream inputStream = null;
        switch (i) {
            case 0:
                try {
                    String str2 = AppConstants.language;
                    // Throws MalformedURLException for a malformed string. That is caught before
                    // IOException because it is a subclass of it.
                    URL url = new URL(str);
                    // The check is case-sensitive, so "HTTPS:" takes the plain branch. That branch
                    // still works because HttpsURLConnection extends HttpURLConnection.
                    if (str.startsWith("https:")) {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        if (httpsURLConnection != null) {
                            try {
                                // Output is enabled, but nothing is ever written to the request
                                // body.
                                httpsURLConnection.setUseCaches(false);
                                httpsURLConnection.setDoInput(true);
                                httpsURLConnection.setDoOutput(true);
                                // The configured values are in seconds and the setters take
                                // milliseconds; for example, 30 seconds becomes 30000. Zero means
                                // no timeout.
                                httpsURLConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpsURLConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // There is no explicit connect() here; getResponseCode opens the
                                // connection itself.
                                int responseCode = httpsURLConnection.getResponseCode();
                                // The message is read but not used.
                                httpsURLConnection.getResponseMessage();
                                // Only an exact 200 is parsed. Other 2xx codes and redirects that
                                // are not followed give null.
                                if (responseCode == 200) {
                                    // The stream is assigned before parsing, so the catch block
                                    // can close it if parsing throws.
                                    InputStream inputStream4 = httpsURLConnection.getInputStream();
                                    inputStream = inputStream4;
                                    serverResponse = parseLectures(inputStream4, "");
                                } else {
                                    serverResponse = null;
                                }
                            } catch (Throwable th) {
                                // Resources are released here and the original throwable is
                                // rethrown. The outer catches then turn it into a null return.
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpsURLConnection.disconnect();
                                throw th;
                            }
                            // The stream is closed before disconnect on the normal path, mirroring
                            // the error path.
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
                                // The plain branch connects explicitly. The result is the same as
                                // the HTTPS branch, where getResponseCode connects.
                                httpURLConnection.connect();
                                int responseCode2 = httpURLConnection.getResponseCode();
                                httpURLConnection.getResponseMessage();
                                if (responseCode2 == 200) {
                                    InputStream inputStream5 = httpURLConnection.getInputStream();
                                    inputStream = inputStream5;
                                    serverResponse = parseLectures(inputStream5, "");
                                } else {
                                    serverResponse = null;
                                }
                            } catch (Throwable th2) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpURLConnection.disconnect();
                                throw th2;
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
                    String str3 = AppConstants.language;
                    // The built string is discarded, so nothing is logged here.
                    RemoteFetcher.class.getName().concat(" SocketTimeout ...");
                    return serverResponse;
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                    return serverResponse;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return serverResponse;
                }
            // Any kind other than 0 lands here and expects a single return element instead of a
            // lecture list.
            default:
                try {
                    String str4 = AppConstants.language;
                    URL url2 = new URL(str);
                    if (str.startsWith("https:")) {
                        HttpsURLConnection httpsURLConnection2 = (HttpsURLConnection) url2.openConnection();
                        if (httpsURLConnection2 != null) {
                            try {
                                httpsURLConnection2.setUseCaches(false);
                                httpsURLConnection2.setDoInput(true);
                                httpsURLConnection2.setDoOutput(true);
                                httpsURLConnection2.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpsURLConnection2.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // Only this kind sends a User-Agent. It joins the platform default
                                // agent with the session's agent, separated by a space. A missing
                                // http.agent property shows up as the text "null".
                                httpsURLConnection2.setRequestProperty("User-Agent", System.getProperty("http.agent") + " " + SessionHolder.getInstance().getUserSession().userAgent);
                                httpsURLConnection2.connect();
                                int responseCode3 = httpsURLConnection2.getResponseCode();
                                httpsURLConnection2.getResponseMessage();
                                // With no else branch, a non-200 status leaves serverResponse as
                                // null.
                                if (responseCode3 == 200) {
                                    InputStream inputStream6 = httpsURLConnection2.getInputStream();
                                    inputStream = inputStream6;
                                    serverResponse = parseResponse(inputStream6);
                                }
                            } catch (Throwable th3) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpsURLConnection2.disconnect();
                                throw th3;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpsURLConnection2.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    } else {
                        HttpURLConnection httpURLConnection2 = (HttpURLConnection) url2.openConnection();
                        if (httpURLConnection2 != null) {
                            try {
                                httpURLConnection2.setUseCaches(false);
                                httpURLConnection2.setDoInput(true);
                                httpURLConnection2.setDoOutput(true);
                                httpURLConnection2.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                                httpURLConnection2.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                                // This mirrors the HTTPS branch so both schemes send the same
                                // User-Agent.
                                httpURLConnection2.setRequestProperty("User-Agent", System.getProperty("http.agent") + " " + SessionHolder.getInstance().getUserSession().userAgent);
                                httpURLConnection2.connect();
                                int responseCode4 = httpURLConnection2.getResponseCode();
                                httpURLConnection2.getResponseMessage();
                                if (responseCode4 == 200) {
                                    InputStream inputStream7 = httpURLConnection2.getInputStream();
                                    inputStream = inputStream7;
                                    serverResponse = parseResponse(inputStream7);
                                }
                            } catch (Throwable th4) {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                httpURLConnection2.disconnect();
                                throw th4;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            httpURLConnection2.disconnect();
                            return serverResponse;
                        } else {
                            return serverResponse;
                        }
                    }
                } catch (MalformedURLException e4) {
                    String str5 = AppConstants.language;
                    e4.getMessage();
                    e4.printStackTrace();
                    return serverResponse;
                } catch (IOException e5) {
                    String str6 = AppConstants.language;
                    e5.getMessage();
                    return serverResponse;
                } catch (RuntimeException e6) {
                    String str7 = AppConstants.language;
                    e6.getMessage();
                    e6.printStackTrace();
                    return serverResponse;
                } catch (Exception e7) {
                    String str8 = AppConstants.language;
                    e7.getMessage();
                    e7.printStackTrace();
                    return serverResponse;
                }
        }
    }

    /**
     * Parses the first document's return elements into one ReturnInfo. If several return tags
     * appear, each overwrites the fields, so the last one wins.
     */
    public ServerResponse parseResponse(InputStream inputStream) {
        ReturnInfo returnInfo = new ReturnInfo();
        // This buffered wrapper owns the stream from here on; the finally block closes it, which
        // also closes the underlying stream.
        InputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try {
            XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
            newInstance.setNamespaceAware(true);
            XmlPullParser newPullParser = newInstance.newPullParser();
            newPullParser.setInput(bufferedInputStream, "UTF-8");
            int eventType = newPullParser.getEventType();
            // Event 1 is END_DOCUMENT, so the loop runs until the whole input has been read.
            while (eventType != 1) {
                // getName is null for text and other non-tag events. The START_TAG (2) check runs
                // first, so equalsIgnoreCase is only called on a tag.
                String tagName = newPullParser.getName();
                if (eventType == 2 && tagName.equalsIgnoreCase("return")) {
                    // Plain attribute reads give null when the attribute is absent. The
                    // getAttributeOrDefault calls below give the stated fallback instead.
                    returnInfo.id = newPullParser.getAttributeValue(null, "id");
                    returnInfo.year = newPullParser.getAttributeValue(null, "year");
                    returnInfo.term = newPullParser.getAttributeValue(null, "term");
                    returnInfo.userName = newPullParser.getAttributeValue(null, "name");
                    returnInfo.message = newPullParser.getAttributeValue(null, "message");
                    returnInfo.key = newPullParser.getAttributeValue(null, "key");
                    returnInfo.code = FileUtils.readAttr(newPullParser, "code");
                    returnInfo.deptName = newPullParser.getAttributeValue(null, "info");
                    returnInfo.studentNo = newPullParser.getAttributeValue(null, "stdInfo");
                    // The fallback "0" keeps these counters parseable as numbers when the server
                    // leaves them out.
                    returnInfo.failCount = FileUtils.getAttributeOrDefault(newPullParser, "tryCnt", "0");
                    returnInfo.menuCode = FileUtils.getAttributeOrDefault(newPullParser, "menu_type", "0");
                    // These filters default to "%" when absent.
                    returnInfo.profType = FileUtils.getAttributeOrDefault(newPullParser, "prof_type", "%");
                    returnInfo.sbjtType = FileUtils.getAttributeOrDefault(newPullParser, "sbjt_type", "%");
                    returnInfo.hakgwaType = FileUtils.getAttributeOrDefault(newPullParser, "hakgwa_type", "%");
                    returnInfo.ssoLoginPath = FileUtils.getAttributeOrDefault(newPullParser, "app_image_info", "");
                    returnInfo.resourceParam = FileUtils.getAttributeOrDefault(newPullParser, "app_image_url", "");
                    returnInfo.studHakgwa = FileUtils.getAttributeOrDefault(newPullParser, "stud_hakgwa", "");
                    returnInfo.studProf = FileUtils.getAttributeOrDefault(newPullParser, "stud_prof", "");
                    // The value is read and then discarded.
                    FileUtils.getAttributeOrDefault(newPullParser, "basketYN", "N");
                    returnInfo.pid = FileUtils.getAttributeOrDefault(newPullParser, "pid", "X");
                    returnInfo.quaviFenPath = FileUtils.getAttributeOrDefault(newPullParser, "nid", "");
                    returnInfo.mainSeqSuffix = FileUtils.getAttributeOrDefault(newPullParser, "main_type", "");
                    returnInfo.mainPath = FileUtils.getAttributeOrDefault(newPullParser, "sqlite_info", "");
                    returnInfo.dbParam = FileUtils.getAttributeOrDefault(newPullParser, "sqlite_url", "");
                    returnInfo.mainSuffix = FileUtils.getAttributeOrDefault(newPullParser, "main_hybrid_type", "0");
                    String str = AppConstants.language;
                    returnInfo.logReturn();
                }
                eventType = newPullParser.next();
            }
        } catch (XmlPullParserException ex) {
            // malformed XML yields no result
            returnInfo = null;
        } catch (IOException e) {
            e.printStackTrace();
            // and neither does a reply cut off while it is read
            returnInfo = null;
        } finally {
            try {
                // A failure while closing is ignored, so it cannot replace the result.
                bufferedInputStream.close();
            } catch (IOException e2) {
            }
        }
        return returnInfo;
    }

    /**
     * The second argument is never read. Unknown tags are skipped.
     */
    public ServerResponse parseLectures(InputStream inputStream, String s) {
        CourseList lectures = new CourseList();
        InputStream iostream = null;
        try {
            // The stream is wrapped inside the try, so the finally block only closes it when the
            // wrapper was actually created.
            iostream = new BufferedInputStream(inputStream);
            try {
                XmlPullParserFactory xmlpullparserfactory = XmlPullParserFactory.newInstance();
                xmlpullparserfactory.setNamespaceAware(true);

                XmlPullParser xmlpullparser = xmlpullparserfactory.newPullParser();
                xmlpullparser.setInput(iostream, "UTF-8");
                int eventType = xmlpullparser.getEventType();

                // Each branch below advances the parser itself before continuing. Removing a
                // next() call would loop forever on the same event.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = xmlpullparser.getName();

                    // Only start tags carry attributes. Skipping every other event also avoids a
                    // null name.
                    if (eventType != 2) {
                        eventType = xmlpullparser.next();
                        continue;
                    }

                    // Section information comes from the lectures wrapper. The displayCount value
                    // is read and discarded.
                    if (name.equalsIgnoreCase("lectures")) {
                        lectures.section = FileUtils.getAttribute(xmlpullparser, "bunban");
                        FileUtils.readAttr(xmlpullparser, "displayCount");
                        String language = AppConstants.language;
                        lectures.logLectures();
                        eventType = xmlpullparser.next();
                        continue;
                    }
                    // A return element inside the list sets the list's status code and message.
                    // The description is read but not stored.
                    if (name.equalsIgnoreCase("return")) {
                        lectures.message = FileUtils.getAttribute(xmlpullparser, "message");
                        lectures.code = FileUtils.readAttr(xmlpullparser, "code");
                        String desc = FileUtils.getAttribute(xmlpullparser, "description");
                        String language = AppConstants.language;
                        lectures.logReturn();
                        eventType = xmlpullparser.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase("lecture")) {

                        // A new item is made for each lecture tag, so repeated tags add separate
                        // entries in document order, including duplicates.
                        CourseItem lectureitem = new CourseItem();
                        lectureitem.contents = FileUtils.getAttributeOrDefault(xmlpullparser, "contents", "");
                        lectureitem.skipSubject = FileUtils.getAttributeOrDefault(xmlpullparser, "skip_subject", "");
                        lectureitem.bunban = FileUtils.getAttribute(xmlpullparser, "lectBan");
                        lectureitem.code = FileUtils.getAttribute(xmlpullparser, "lectCd");
                        lectureitem.display = FileUtils.getAttribute(xmlpullparser, "lectCd_disp");
                        lectureitem.title = FileUtils.getAttribute(xmlpullparser, "lectName");
                        lectureitem.lightColor = FileUtils.getAttribute(xmlpullparser, "fgColor");
                        lectureitem.lightBackground = FileUtils.getAttribute(xmlpullparser, "bgColor");
                        lectureitem.darkColor = FileUtils.getAttribute(xmlpullparser, "fgColor_dk");
                        lectureitem.darkBackground = FileUtils.getAttribute(xmlpullparser, "bgColor_dk");
                        String messageVal = FileUtils.getAttribute(xmlpullparser, "message");
                        lectureitem.confirmMessage = messageVal;
                        lectureitem.upperName = FileUtils.getAttribute(xmlpullparser, "upper_name");
                        lectureitem.credit = FileUtils.getAttribute(xmlpullparser, "credit");
                        lectureitem.unitCount = FileUtils.getAttribute(xmlpullparser, "unitCnt");
                        lectureitem.credit2 = FileUtils.getAttribute(xmlpullparser, "credit2");
                        lectureitem.unitCount2 = FileUtils.getAttribute(xmlpullparser, "unitCnt2");
                        // A missing first button falls back to "E". The second button falls back
                        // to an empty string.
                        lectureitem.firstButtonState = FileUtils.getAttributeOrDefault(xmlpullparser, "btn_first", "E");
                        lectureitem.secondButtonState = FileUtils.getAttributeOrDefault(xmlpullparser, "btn_second", "");
                        // The message, parameter and plan fields use null as the fallback, so
                        // consumers must check them for null.
                        lectureitem.messageOne = FileUtils.getAttributeOrDefault(xmlpullparser, "msg_first", null);
                        lectureitem.messageTwo = FileUtils.getAttributeOrDefault(xmlpullparser, "msg_second", null);
                        String firstParam = FileUtils.getAttributeOrDefault(xmlpullparser, "param_first", null);
                        lectureitem.extraOne = firstParam;
                        lectureitem.extraTwo = FileUtils.getAttributeOrDefault(xmlpullparser, "param_second", null);
                        lectureitem.planYn = FileUtils.getAttributeOrDefault(xmlpullparser, "lectPlanYN", null);

                        lectures.items.add(lectureitem);
                        String sk = AppConstants.language;
                        eventType = xmlpullparser.next();
                        continue;
                    }
                    eventType = xmlpullparser.next();
                }
            } catch (XmlPullParserException xmlpullparserexception) {
                xmlpullparserexception.printStackTrace();
                // A malformed or cut-off reply is no list: the caller gets null, as for no reply.
                lectures = null;
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                lectures = null;
            }
            return lectures;
        } finally {
            // Closing is attempted even when an unexpected runtime exception escapes, and close
            // failures are ignored.
            if (iostream != null) {
                try {
                    iostream.close();
                } catch (IOException ioexception1) {
                }
            }
        }
    }

}
