/*
 * Builds request URLs for a ServerConnection and holds related static flags and timeouts. For .zip
 * or .xml targets on a connection with an alias, buildUrl builds a base once and caches it in
 * AppConstants.cachedBaseUrl, picking a random server from the connection's lists. Otherwise it
 * uses the connection's own base. It then fills the login placeholders or appends session fields,
 * signs the URL through FileUtils, and adds language, device and dark-mode parameters. It also
 * holds emulator path and property lists, which anyFileExists can check.
 */
package app.core;

import android.app.AlertDialog;

import java.io.File;
import java.util.Random;

import app.util.FileUtils;
import app.model.ReturnInfo;
import app.model.ServerConnection;
import app.login.DatabaseHelper;

public abstract class DeviceUrlBuilder {

    /**
     * TabTouchListener reads this flag to swallow tab touch-release events while it is set.
     */
    public static boolean touchBlocked;

    // To check if emulator running
    public static final String[] qemuSockets = { "/dev/socket/qemud", "/dev/qemu_pipe" };
    public static final String[] x86Files = { "ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc" };
    public static final String[] andyFiles = { "fstab.andy", "ueventd.andy.rc" };
    public static final String[] noxFiles = { "fstab.nox", "init.nox.rc", "ueventd.nox.rc" };
    public static final String[] genySockets = { "/dev/socket/genyd", "/dev/socket/baseband_genyd" };
    public static final DatabaseHelper[] emulatorProps = new DatabaseHelper[]{
            new DatabaseHelper("init.svc.qemud", null),
            new DatabaseHelper("init.svc.qemu-props", null),
            new DatabaseHelper("qemu.hw.mainkeys", null),
            new DatabaseHelper("qemu.sf.fake_camera", null),
            new DatabaseHelper("qemu.sf.lcd_density", null),
            new DatabaseHelper("ro.bootloader", "unknown"),
            new DatabaseHelper("ro.bootmode", "unknown"),
            new DatabaseHelper("ro.hardware", "goldfish"),
            new DatabaseHelper("ro.kernel.android.qemud", null),
            new DatabaseHelper("ro.kernel.qemu.gles", null),
            new DatabaseHelper("ro.kernel.qemu", "1"),
            new DatabaseHelper("ro.product.device", "generic"),
            new DatabaseHelper("ro.product.model", "sdk"),
            new DatabaseHelper("ro.product.name", "sdk"),
            new DatabaseHelper("ro.serialno", null)    };

    public static int dialogTheme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    public static int failCount = 0;
    public static String[] universityServers = {
            "",
            "",
            ""
    };

    public static boolean darkMode = false;

    public static int timeoutSec = 30;
    public static int connectTimeoutSec = 30;

    public static final String[] goldfishHardware = {"goldfish"};

    /**
     * Returns true at the first path that exists. An empty array returns false.
     */
    public static boolean anyFileExists(String[] elements) {
        for (String element : elements) {
            final File f = new File(element);
            if (f.exists())
                return true;
        }

        return false;
    }

    public static String buildUrl(ServerConnection conn, String p_szTargetURL, Object... p_aszData) throws Exception {
        // 최종 URL 을 저장할 변수
        StringBuffer sbURL = new StringBuffer();

         // Only .zip and .xml targets can use the aliased, cached base, and every other target
         // uses conn.getBaseUrl().
         if(p_szTargetURL.contains(".zip") || p_szTargetURL.contains(".xml")){
             //http 호스트 Swap
             if( conn.alias != null && !"".equals(conn.alias)) {
                 //svr_alias.
                 if(AppConstants.cachedBaseUrl == null) {
                     //로그인 할때 최초한번만 바꾼다~
                     StringBuffer sbBaseURL = new StringBuffer();
                     if (conn.protocol != null && conn.protocol.equalsIgnoreCase("https")) {
                         sbBaseURL.append("https://");
                     } else {
                         sbBaseURL.append("http://");
                     }

                     // A server is picked only when an address list exists and no single address
                     // is set yet. The chosen address and port are written back into conn, so
                     // later calls reuse them.
                     if (conn.serverIps != null && !"".equals(conn.serverIps) && conn.serverIp == null) {
                         //svr_ip.
                         int selected_idx = 0;
                         Random rand = new Random();

                         int serverCount = 0;
                         serverCount = (conn.serverCount != null) ? FileUtils.parseInt(conn.serverCount) : 0;

                         // The index is drawn from [0, serverCount). For example, serverCount 3
                         // gives 0, 1 or 2, and the same index selects from both the address list
                         // and the port list.
                         if( serverCount > 0 ) {
                             selected_idx = rand.nextInt(serverCount);

                             String[] svr_ip_arr = ServerConnection.splitValues(conn.serverIps);
                             String[] svr_port_arr = ServerConnection.splitValues(conn.serverPorts);
                             if( svr_ip_arr.length > 0 )
                                 conn.serverIp = svr_ip_arr[selected_idx];

                             if(svr_port_arr.length > 0)
                                 conn.serverPort = svr_port_arr[selected_idx];
                         }
                     }

                     // The address is decrypted with the connection key. If decryption throws, the
                     // stored address is used unchanged.
                     try {
                         String newIP = FileUtils.decrypt(conn.key, conn.serverIp);
                         sbBaseURL.append(newIP);
                     }
                     catch (Exception e) {
                         e.printStackTrace();

                         sbBaseURL.append(conn.serverIp);
                     }

                     sbBaseURL.append(":");
                     sbBaseURL.append(conn.serverPort);
                     sbBaseURL.append("/");
                     sbBaseURL.append(conn.alias);

                     // Once this is set, later .zip and .xml calls skip this block and reuse the
                     // value, even for a different connection.
                     AppConstants.cachedBaseUrl = sbBaseURL.toString();
                 }

                 sbURL.append(AppConstants.cachedBaseUrl);

             } else {
                 sbURL.append(conn.getBaseUrl());
             }

         } else {
            sbURL.append(conn.getBaseUrl());
        }

        // 파라미터 목록을 생성한다.
        String szURLParam = null;

        // 로그인
        if( p_szTargetURL.equals("/login?attribute=loginCheck&id=$id$&pwd=$pwd$") ) {
            // Only this exact login template gets placeholder substitution, and the call must then
            // pass exactly two values, for id and pwd in that order.
            szURLParam = "$id$,$pwd$";
        }

        String szFullTargetURL = null;

        if(szURLParam == null) {
            //.zip, .xml 은 URL Param 부착하지 않음
            if( p_szTargetURL.contains(".zip") || p_szTargetURL.contains(".xml") ){
                szFullTargetURL = p_szTargetURL;
            }
            else {
                // The session's year, term, id, key and pid are appended with &. For example,
                // "/list?a=1" becomes "/list?a=1&year=...&pid=...".
                StringBuffer sbURLParam = new StringBuffer();

                // getUserSession creates an empty session if none exists, so this never returns
                // null.
                ReturnInfo objUserSession = SessionHolder.getInstance().getUserSession();

                sbURLParam.append("&year=").append(objUserSession.year); //연도
                sbURLParam.append("&term=").append(objUserSession.term); //학기
                sbURLParam.append("&id=").append(objUserSession.id);
                sbURLParam.append("&key=").append(objUserSession.key);
                sbURLParam.append("&pid=").append(objUserSession.pid);

                szFullTargetURL = p_szTargetURL + sbURLParam.toString();
            }

        } else {
            String[] aszParam = szURLParam.split(",");

            // param 의 값의 수와, aData 의 수는 같아야 한다.
            if(aszParam.length != p_aszData.length) throw new Exception("Parameter Not Match Error. [key:"+aszParam.length+"][param:"+p_aszData.length+"]");

            // aszData 을 처리한다.
            szFullTargetURL = p_szTargetURL;
            // Each placeholder is replaced by String.valueOf of the matching value. For example,
            // "u1" and "p" turn the template into /login?attribute=loginCheck&id=u1&pwd=p.
            for(int n=0; n<aszParam.length; n++) {
                szFullTargetURL = szFullTargetURL.replace(aszParam[n], String.valueOf(p_aszData[n]));
            }
        }

        sbURL.append(szFullTargetURL); //실제 URL Merge 부분
        String antispam_url = sbURL.toString();

        // If signing throws, the exception is ignored and the unsigned URL is kept.
        try {
            if ( p_szTargetURL.equals("/login?attribute=loginCheck&id=$id$&pwd=$pwd$") ) {
                antispam_url = FileUtils.signLoginUrl(conn.key, sbURL.toString());
            } else {
                antispam_url = FileUtils.signUrl(conn.key, sbURL.toString());
            }
        } catch( Exception e) {
        }

        // 공통 파라미터를 추가한다.
        // 파라미터가 붙어 있으면 &로 이어붙이고, 없을경우에는 ?을 붙여 나가야 한다.
        if(antispam_url.contains("?")) {
            return antispam_url+"&lang="+AppConstants.language +"&device=android" + (darkMode ? "&dark=Y" : "");
        } else {
            // Only URLs without a ? get the fake parameter, whose millisecond timestamp makes each
            // such URL differ from the one before.
            return antispam_url + "?lang="+ AppConstants.language + "&device=android" + (darkMode ? "&dark=Y" : "") +"&fake="+System.currentTimeMillis();
        }
    }
}
