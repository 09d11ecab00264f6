/*
 * Holds app-wide static settings and shared lookup instances: host, cached base URL, session
 * timeout, language, message and string tables, and three suffix strings.
 */
package app.core;

import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.DialogHandler;
import app.ui.Dispatcher;

/**
 * 각종 상수 모음
 */
public abstract class AppConstants {

    public static String host;
    /**
     * Set once by DeviceUrlBuilder.buildUrl for .zip and .xml requests, and reused while it is
     * non-null.
     */
    public static String cachedBaseUrl; //캐시된 서버 기본 URL

    public static long sessionTimeoutSec = 900L;

    public static String language = "ko";

    public static final DialogHandler images = DialogHandler.getInstance();
    public static final Dispatcher messages = Dispatcher.getInstance();
    public static final CallbackDispatcher strings = CallbackDispatcher.getInstance();
    public static final ActionDispatcher configTable = ActionDispatcher.getInstance();

    public static String frontSuffix = "_F";
    public static String backSuffix  = "_B";
    public static String slotSuffix  = "_S";
}
