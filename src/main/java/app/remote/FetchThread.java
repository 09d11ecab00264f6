/*
 * Runs one blocking fetch off the calling thread and posts the ServerResponse, possibly null, to
 * the StartupHandler, whose kind-0 branch clears the touchBlocked flag set here.
 */
package app.remote;

import android.os.Handler;
import android.os.Message;

import app.core.DeviceUrlBuilder;
import app.model.ServerResponse;
import app.util.FileUtils;

public final class FetchThread extends Thread {
   public final StartupHandler handler;
   public final String url;
   public final FileUtils fetcher;

   public FetchThread(FileUtils fetcher, String url, StartupHandler handler) {
      super();
      this.fetcher = fetcher;
      this.url = url;
      this.handler = handler;
   }

   @Override
   public final void run() {
      // Set before the fetch starts, so touches stay blocked for the whole download.
      DeviceUrlBuilder.touchBlocked = true;
      ServerResponse response = this.fetcher.fetch(this.url);
      Handler target = this.handler;
      // The what value 0 is not used to route the message, because the handler branches on its own
      // kind field.
      Message message = target.obtainMessage(0, response);
      target.sendMessage(message);
   }
}
