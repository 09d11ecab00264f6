/*
 * Delivers background results on the handler's thread and runs one of three behaviours chosen by
 * kind, which is fixed at construction; owner is cast to the type that branch needs. Kind 0
 * forwards a schedule fetched by FetchThread to a ScheduleCallback and then releases the
 * touchBlocked flag. Kind 1 reads an opcode map for a PollTask: it stores the key and host on the
 * client, then continues, re-polls, or dismisses the overlay and asks for a retry. Any other kind
 * runs device-integrity checks for a SwitActivity, and either closes it with a message or opens
 * login.
 */
package app.remote;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.login.DatabaseHelper;
import app.model.ServerResponse;
import app.quavifen.QuaviFenClient;
import app.quavifen.QuaviFenListener;
import app.quavifen.PollTask;
import app.util.FileUtils;
import kr.co.rennovel.common.SwitActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;

public final class StartupHandler extends Handler {
   public final Object owner;
   public final int kind;

   /**
    * kind must agree with the runtime type of owner: 0 needs a ScheduleCallback, 1 a PollTask, and
    * anything else a SwitActivity, or the casts in handleMessage throw ClassCastException.
    */
   public StartupHandler(int kind, Object owner) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(this.kind) {
      case 0: {
         // obj is null when the fetch failed, and the callback receives it unchanged.
         ServerResponse response = (ServerResponse)message.obj;
         ((ScheduleCallback)this.owner).onScheduleLoaded(response);
         // The flag is cleared only after the callback returns, so touches stay blocked while the
         // owner applies the result.
         DeviceUrlBuilder.touchBlocked = false;
         return;
      }
      case 1: {
         Object payload = message.obj;
         PollTask task = (PollTask)this.owner;
         // A null payload skips the opcode switch and re-polls with the task's original params
         // after 1000 ms.
         if (payload != null) {
            HashMap map = (HashMap)payload;
            // opcode is stored as a String and parsed here, so a missing or non-numeric value
            // throws NumberFormatException on the handler thread.
            switch(Integer.parseInt((String)map.get("opcode"))) {
            // 200 lets the caller proceed immediately, then completes the client.
            case 200: {
               // host comes from the static QuaviFenClient.serverUrl, not from the ip and port in
               // the map.
               task.client.key = (String)map.get("key");
               String ip = (String)map.get("ip");
               String port = (String)map.get("port");
               String serverUrl = QuaviFenClient.serverUrl;
               task.client.host = serverUrl;
               if (QuaviFenClient.ready) {
                  boolean enabled = task.client.enabled;
               }

               task.listener.onBypass();
               task.client.complete();
               return;
            }
            case 201: {
               task.client.key = (String)map.get("key");
               String ip = (String)map.get("ip");
               String port = (String)map.get("port");
               String serverUrl = QuaviFenClient.serverUrl;
               task.client.host = serverUrl;
               // 201 and 202 are handled the same way: the new map becomes the next poll's
               // parameters with no delay, unlike the 1000 ms used when no payload arrives.
               task.client.schedulePoll(map, task.listener, 0L);
               return;
            }
            case 202: {
               task.client.key = (String)map.get("key");
               String ip = (String)map.get("ip");
               String port = (String)map.get("port");
               String serverUrl = QuaviFenClient.serverUrl;
               task.client.host = serverUrl;
               task.client.schedulePoll(map, task.listener, 0L);
               return;
            }
            case 500: {
               QuaviFenClient client = task.client;
               String errorMessage = (String)map.get("message");
               QuaviFenListener listener = task.listener;
               // 500 and any unknown opcode both close the overlay before telling the listener to
               // retry, and the server message is not passed on.
               client.dismissOverlay();
               listener.onRetry();
               return;
            }
            default: {
               QuaviFenClient client = task.client;
               QuaviFenListener listener = task.listener;
               client.dismissOverlay();
               listener.onRetry();
               return;
            }
            }
         }

         task.client.schedulePoll(task.params, task.listener, 1000L);
         return;
      }
      default: {
         // The base implementation runs first; nothing below reads the message itself.
         super.handleMessage(message);
         String language = AppConstants.language;
         String tags = Build.TAGS;
         if (tags != null) {
            tags.contains("test-keys");
         }

         FileUtils.isRooted();
         FileUtils.hasSuperuserApk();
         FileUtils.logBuildInfo();

         try {
            InputStream propStream = Runtime.getRuntime().exec("getprop ro.build.characteristics").getInputStream();
            byte[] propBuffer = new byte[1024];
            propStream.read(propBuffer);
            propStream.close();
            (new String(propBuffer)).toLowerCase().contains("tablet");
         } catch (Throwable e) {
            // Any failure here, including a missing getprop command, is logged and the checks
            // continue.
            e.printStackTrace();
         }

         FileUtils.logBuildInfo();
         boolean testKeys;
         // A build signed with test keys is treated like a rooted device or a device with a
         // superuser APK: any of the three takes the alert_msg_12 branch.
         if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            testKeys = true;
         } else {
            testKeys = false;
         }

         SwitActivity activity = (SwitActivity)this.owner;
         // Emulator checks run only on devices that passed the root checks, and each later stage
         // runs only while nothing has been detected yet.
         if (!testKeys && !FileUtils.isRooted() && !FileUtils.hasSuperuserApk()) {
            Context context = activity.self2;

            // Three package names checked near the end through the package manager, but only if
            // every earlier stage found nothing.
            ArrayList emulatorPackages = new ArrayList();
            emulatorPackages.add("com.google.android.launcher.layouts.genymotion");
            emulatorPackages.add("com.bluestacks");
            emulatorPackages.add("com.bignox.app");
            boolean emulatorBuild;
            // A single build property that matches a known emulator value marks the build. Several
            // comparisons lowercase the value first, which makes them case-insensitive.
            if (!Build.FINGERPRINT.startsWith("generic") && !Build.MODEL.contains("google_sdk") && !Build.MODEL.toLowerCase().contains("droid4x") && !Build.MODEL.contains("Emulator") && !Build.MODEL.contains("Android SDK built for x86") && !Build.MANUFACTURER.contains("Genymotion") && !Build.HARDWARE.equals("goldfish") && !Build.HARDWARE.equals("vbox86") && !Build.PRODUCT.equals("sdk") && !Build.PRODUCT.equals("google_sdk") && !Build.PRODUCT.equals("sdk_x86") && !Build.PRODUCT.equals("vbox86p") && !Build.BOARD.toLowerCase().contains("nox") && !Build.BOOTLOADER.toLowerCase().contains("nox") && !Build.HARDWARE.toLowerCase().contains("nox") && !Build.PRODUCT.toLowerCase().contains("nox") && !Build.SERIAL.toLowerCase().contains("nox")) {
               emulatorBuild = false;
            } else {
               emulatorBuild = true;
            }

            boolean detected;
            if (!emulatorBuild) {
               // A brand and a device that both start with "generic" also count.
               emulatorBuild |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
               detected = emulatorBuild || "google_sdk".equals(Build.PRODUCT);
            } else {
               detected = true;
            }

            if (!detected) {
               // File probes come next: an existing path from any of the three DeviceUrlBuilder
               // lists counts as a detection.
               boolean found = DeviceUrlBuilder.anyFileExists(DeviceUrlBuilder.genySockets) || DeviceUrlBuilder.anyFileExists(DeviceUrlBuilder.andyFiles) || DeviceUrlBuilder.anyFileExists(DeviceUrlBuilder.noxFiles);
               if (!found) {
                  // If no probe file exists, each readable file here is read once into a 1024-byte
                  // buffer and searched for the first goldfishHardware entry. A read error leaves
                  // the buffer zero-filled, which does not match.
                  File[] driverFiles = new File[]{new File("/proc/tty/drivers"), new File("/proc/cpuinfo")};

                  for(int index = 0; index < driverFiles.length; ++index) {
                     File driverFile = driverFiles[index];
                     if (driverFile.exists() && driverFile.canRead()) {
                        byte[] content = new byte[1024];

                        try {
                           FileInputStream fileStream = new FileInputStream(driverFile);
                           fileStream.read(content);
                           fileStream.close();
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        if ((new String(content)).contains(DeviceUrlBuilder.goldfishHardware[0])) {
                           found = true;
                           break;
                        }
                     }
                  }
               }

               // System properties are compared only when nothing has fired and no qemuSockets
               // path exists; a qemuSockets path alone counts as a detection.
               if (!found && !DeviceUrlBuilder.anyFileExists(DeviceUrlBuilder.qemuSockets)) {
                  int matches = 0;

                  // The loop reads exactly 15 entries, so emulatorProps must hold at least that
                  // many.
                  for(int index = 0; index < 15; ++index) {
                     DatabaseHelper property = DeviceUrlBuilder.emulatorProps[index];
                     String key = (String)property.handle;
                     String value = null;

                     try {
                        // SystemProperties is reached by reflection because it is not part of the
                        // public SDK. Its get method is static, so the Class object passed to
                        // invoke acts only as an ignored receiver.
                        Class propertiesClass = context.getClassLoader().loadClass("android.os.SystemProperties");
                        value = (String)propertiesClass.getMethod("get", String.class).invoke(propertiesClass, key);
                     } catch (Exception e) {
                        // an unreadable property counts as missing
                     }

                     String expected = (String)property.source;
                     // An entry with no expected text matches whenever the lookup returns
                     // non-null; otherwise the value must contain the expected text.
                     if (expected == null && value != null) {
                        ++matches;
                     }

                     if (expected != null && value != null && value.contains(expected)) {
                        ++matches;
                     }
                  }

                  // For example, 5 of 15 matches plus an existing x86Files path means detection,
                  // while 4 matches never does, whatever files exist.
                  found = matches >= 5 && DeviceUrlBuilder.anyFileExists(DeviceUrlBuilder.x86Files);
               } else {
                  found = true;
               }

               detected = found;
            }

            if (!detected && !emulatorPackages.isEmpty()) {
               PackageManager packageManager = context.getPackageManager();
               Iterator iterator = emulatorPackages.iterator();

               boolean installed;
               while(true) {
                  if (!iterator.hasNext()) {
                     installed = false;
                     break;
                  }

                  Intent launchIntent = packageManager.getLaunchIntentForPackage((String)iterator.next());
                  // A package counts only if its launch intent resolves to at least one activity;
                  // a package that is installed but cannot be launched does not count.
                  if (launchIntent != null && !packageManager.queryIntentActivities(launchIntent, 65536).isEmpty()) {
                     installed = true;
                     break;
                  }
               }

               // The first package that qualifies ends the search.
               detected |= installed;
            }

            String processNames = null;
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            List appProcesses = activityManager.getRunningAppProcesses();
            List services = activityManager.getRunningServices(Integer.MAX_VALUE);

            for(int index = 0; index < services.size(); ++index) {
               // Service process names, then app process names, are appended one per line; the
               // outcome below depends only on detected.
               processNames = processNames + ((ActivityManager.RunningServiceInfo)services.get(index)).process + "\n";
            }

            for(int index = 0; index < appProcesses.size(); ++index) {
               processNames = processNames + ((ActivityManager.RunningAppProcessInfo)appProcesses.get(index)).processName + "\n";
            }

            if (detected) {
               // A detected emulator gets alert_msg_13 and the activity closes; only a device that
               // passes every check reaches LoginActivity.
               Toast toast = Toast.makeText(activity.self2, AppConstants.messages.getText("alert_msg_13"), 0);
               toast.show();
               activity.finish();
            } else {
               Intent loginIntent = new Intent(activity, LoginActivity.class);
               activity.startActivity(loginIntent);
            }
         } else {
            // alert_msg_12 is separate from alert_msg_13, so the root and test-keys outcome shows
            // a different text from the emulator outcome.
            Toast toast = Toast.makeText(activity.self2, AppConstants.messages.getText("alert_msg_12"), 0);
            toast.show();
            activity.finish();
         }
      }
      }
   }
}
