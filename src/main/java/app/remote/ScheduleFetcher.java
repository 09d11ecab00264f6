/*
 * Downloads a schedule document over HTTP or HTTPS and turns it into ScheduleData. fetch picks the
 * connection class from the address prefix and applies the timeouts from DeviceUrlBuilder. Only on
 * status 200 does it pass the body stream to parseSchedule. Caught exceptions end in returning
 * result, which is null unless parsing already finished. parseSchedule walks the XML with a pull
 * parser. It fills grid bounds and a return code and message from two header elements, and adds
 * one Lecture per lecture element.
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

import app.core.DeviceUrlBuilder;
import app.model.Lecture;
import app.model.ScheduleData;
import app.model.ServerResponse;
import app.util.FileUtils;

public final class ScheduleFetcher extends FileUtils {
   @Override
   public final ServerResponse fetch(String address) {
      InputStream stream = null;
      ScheduleData result = null;

      try {
         URL url = new URL(address);

         HttpsURLConnection secureConnection;
         HttpURLConnection connection;
         // The prefix test is case-sensitive, so only a lowercase "https:" address takes this
         // branch and its HttpsURLConnection cast.
         if (address.startsWith("https:")) {
            secureConnection = (HttpsURLConnection)url.openConnection();
            if (secureConnection == null) {
               return result;
            } else {
               try {
                  secureConnection.setUseCaches(false);
                  secureConnection.setDoInput(true);
                  secureConnection.setDoOutput(true);
                  // Timeouts are held in seconds and converted to milliseconds here; for example,
                  // timeoutSec 30 gives a read timeout of 30000.
                  secureConnection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                  secureConnection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                  // getResponseCode connects implicitly, which is why this branch needs no
                  // explicit connect call.
                  int responseCode = secureConnection.getResponseCode();
                  secureConnection.getResponseMessage();
                  // Any other status, including other 2xx codes, leaves result null.
                  if (responseCode == 200) {
                     stream = secureConnection.getInputStream();
                     result = (ScheduleData)this.parseSchedule(stream);
                  }
               } finally {
                  // The finally block runs even when parsing or the status read throws, so the
                  // stream is closed and the connection released on every path out of the try.
                  if (stream != null) {
                     stream.close();
                  }

                  secureConnection.disconnect();
               }

               return result;
            }
         } else {
            connection = (HttpURLConnection)url.openConnection();
            if (connection == null) {
               return result;
            } else {
               try {
                  connection.setUseCaches(false);
                  connection.setDoInput(true);
                  connection.setDoOutput(true);
                  connection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
                  connection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
                  connection.connect();
                  int responseCode = connection.getResponseCode();
                  connection.getResponseMessage();
                  if (responseCode == 200) {
                     stream = connection.getInputStream();
                     result = (ScheduleData)this.parseSchedule(stream);
                  }
               } finally {
                  if (stream != null) {
                     stream.close();
                  }

                  connection.disconnect();
               }

               return result;
            }
         }
      } catch (MalformedURLException e) {
         // This catch must come before the IOException one because MalformedURLException is a
         // subclass of it; a bad address returns null.
         e.printStackTrace();
         return result;
      } catch (IOException e) {
         (new StringBuilder(String.valueOf(this.getClass().getName()))).append(" SocketTimeout ...").toString();
         // Timeouts and other I/O failures return result without printing a stack trace.
         return result;
      } catch (RuntimeException e) {
         // Runtime failures, such as a ClassCastException from the connection casts, are logged
         // and also end in returning result.
         e.printStackTrace();
         return result;
      } catch (Exception e) {
         e.printStackTrace();
         return result;
      }
   }

   /**
    * Parses the document in a single forward pass; a parse or I/O error yields null, not the
    * partial result collected so far.
    */
   public final ServerResponse parseSchedule(InputStream input) {
      // The schedule is filled in place; a document with no matching elements returns it unfilled
      // rather than null.
      ScheduleData data = new ScheduleData();
      BufferedInputStream buffered = new BufferedInputStream(input);

      try {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         // With namespace awareness on, getName returns the local name, so prefixed tags still
         // match the names below.
         factory.setNamespaceAware(true);
         XmlPullParser parser = factory.newPullParser();
         // The encoding is forced to UTF-8 instead of being read from the XML declaration.
         parser.setInput(buffered, "UTF-8");

         // The loop starts at START_DOCUMENT and stops at END_DOCUMENT. Only START_TAG events are
         // acted on, so text, end tags and unknown elements are skipped.
         for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            // getName returns null for non-tag events, which is why name is only dereferenced
            // inside the START_TAG check.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
               // Tag names match case-insensitively. On the lectures element, day sets columnMax
               // and time sets rowMax.
               if (name.equalsIgnoreCase("lectures")) {
                  data.columnMax = FileUtils.readAttr(parser, "day");
                  data.rowMax = FileUtils.readAttr(parser, "time");
                  data.cellText = parser.getAttributeValue(null, "timeDisplay");
               } else if (name.equalsIgnoreCase("return")) {
                  data.message = parser.getAttributeValue(null, "message");
                  data.code = FileUtils.readAttr(parser, "code");
                  // validate runs as soon as the return element opens, so it sees only what has
                  // been parsed up to that point.
                  data.validate();
               } else if (name.equalsIgnoreCase("lecture")) {
                  // Each lecture element adds one entry placed by day as its column and time as
                  // its row. Repeated positions are all kept.
                  Lecture lecture = new Lecture();
                  lecture.color = parser.getAttributeValue(null, "color");
                  lecture.title = parser.getAttributeValue(null, "contents");
                  lecture.col = FileUtils.readAttr(parser, "day");
                  parser.getAttributeValue(null, "lectCd");
                  lecture.row = FileUtils.readAttr(parser, "time");
                  data.lectures.add(lecture);
               }
            }
         }
      } catch (XmlPullParserException e) {
         e.printStackTrace();
         // A malformed element midway discards all lectures gathered before it.
         data = null;
      } catch (IOException e) {
         e.printStackTrace();
         data = null;
      } finally {
         try {
            // Closing the buffered wrapper also closes the stream the caller passed in.
            buffered.close();
         } catch (IOException e) {
            // a failure while closing is ignored
         }
      }

      return data;
   }

   public ScheduleFetcher() {
      super(0);
   }
}
