/*
 * Static helpers for an Android app: temporary font files, AES encryption of strings, files and
 * streams, URL parameter signing, XML loaders that fill lookup maps, drawables and spans built
 * from '@'-separated style strings, zip download and extraction, and a course query to the server.
 * The cipher helpers build their key from a login token or site code joined by "_" to the static
 * secretKey. initSecretKey must therefore succeed before any of them is called, or they use
 * whatever key text secretKey held before. The XML loaders can read their input through
 * decryptStream, so an encrypted file needs the same key setup. Subclasses supply fetch, which
 * request runs on a separate FetchThread.
 */
package app.util;

import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.DialogHandler;
import app.ui.Dispatcher;
import app.ui.ExtraInfo;
import app.ui.ItemInfo;
import app.ui.LocalizedText;
import app.ui.SqliteText;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.exit.ExitHandler;

import app.remote.FetchThread;
import app.remote.RemoteFetcher;
import app.remote.ScheduleCallback;
import app.remote.StartupHandler;

import app.res.ResourceIds;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import app.model.ConnectionInfo;
import app.model.CourseItem;
import app.model.CourseList;
import app.model.ReturnInfo;
import app.model.ServerConnection;
import app.model.ServerResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kr.co.rennovel.common.activity.main.LoginActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances exist only to give fetch an implementation for request to run; every other member is
 * static and can be called without an instance.
 */
public abstract class FileUtils {
    /**
     * Second half of the AES key material, which initSecretKey overwrites. decrypt, encryptAes,
     * encryptFile and decryptStream each read it at call time, so a later initSecretKey changes
     * the key that following calls use.
     */
    public static String secretKey = "";
    /**
     * Cache for the reflective Drawable.getLayoutDirection lookup on releases before API 23. The
     * paired flag records that the lookup was tried, so a failed lookup is not repeated.
     */
    public static Method getLayoutDirectionMethod;
    public static boolean layoutDirectionChecked;
    public static Method cachedMethod;
    public static boolean cachedMethodChecked;
    public static Field overlapAnchorField;
    public static boolean setOverlapAnchorChecked;

    public FileUtils() {
        new ConcurrentHashMap<>();
    }

    public FileUtils(int variant) {
    }

    public void onInitialize() {
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Loads a typeface from a raw resource by copying it into a temporary cache file and loading
     * from that path. Returns null if no temp file can be made, if the copy fails, or if loading
     * throws a RuntimeException. A missing resource id raises Resources.NotFoundException, which
     * is a RuntimeException and so also ends in null.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String name, int style) {
        File tmpFile = createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        } else {
            try {
                if (!copyRawResourceToFile(tmpFile, resources, id)) {
                    return null;
                }

                return Typeface.createFromFile(tmpFile.getPath());
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Runs on every path, including a successful return, so each call leaves no temp
                // file behind in the cache directory.
                tmpFile.delete();
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in the app cache directory. Returns null when there is
     * no cache directory or when all 100 candidate names are taken or fail to be created.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            // Process and thread ids in the prefix keep concurrent callers on different names. For
            // example pid 1234 and tid 1240 try ".font1234-1240-0", then "-1", and so on up to
            // "-99".
            String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

            for (int i = 0; i < 100; ++i) {
                File file = new File(cacheDir, prefix + i);

                try {
                    // createNewFile creates the file atomically and returns false if the name
                    // already exists, so a file left over from an earlier run just moves the loop
                    // on to the next index.
                    if (file.createNewFile()) {
                        return file;
                    }
                } catch (IOException e) {
                }
            }

            return null;
        }
    }

    /**
     * Opens the raw resource and copies it into tmpFile through copyStreamToFile. The stream is
     * closed in the finally block even when the copy fails or throws.
     */
    public static boolean copyRawResourceToFile(File tmpFile, Resources resources, int id) {
        InputStream is = null;

        try {
            is = resources.openRawResource(id);
            return copyStreamToFile(tmpFile, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Overwrites tmpFile with every byte of the stream and returns true, or logs and returns false
     * on an IOException. After a failure the file may hold partial data, so the caller must
     * discard it.
     */
    public static boolean copyStreamToFile(File tmpFile, InputStream is) {
        // Allows disk writes on this thread for the copy. The previous policy is restored in the
        // finally block, so the relaxation does not outlast the call.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;

        try {
            // Passing false truncates any existing content instead of appending to it.
            os = new FileOutputStream(tmpFile, false);
            byte[] buffer = new byte[1024];

            int readLen;
            // read returns -1 at end of stream. Only the readLen bytes filled on each pass are
            // written, so a short last chunk of 300 bytes writes 300 bytes, not 1024.
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    /**
     * Performs a blocking fetch of url. request calls it from a background thread, so
     * implementations may do network I/O.
     */
    public abstract ServerResponse fetch(String url);

    /**
     * Returns immediately after starting the thread. This fetcher, the url and a StartupHandler
     * wrapping the callback are handed to FetchThread, and the callback is reached through that
     * handler.
     */
    public void request(String url, ScheduleCallback callback) {
        new FetchThread(this, url, new StartupHandler(0, callback)).start();
    }

    /**
     * Derives secretKey by decrypting a fixed ciphertext with the bytes of token used directly as
     * the AES key. Those bytes must therefore be 16, 24 or 32 long for Cipher.init to accept them.
     * Any failure, such as a wrong key length or bad padding, is swallowed and leaves secretKey
     * unchanged.
     */
    public static void initSecretKey(String token) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(token.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // hexStringToBytes turns the fixed hex text into ciphertext bytes. PKCS5 padding must
            // verify on decryption, or doFinal throws and the assignment below is skipped.
            byte[] keyByte = cipher.doFinal(FileUtils.hexStringToBytes("cce45ba079907a2df3b5467d95c00a4f"));
            secretKey = new String(keyByte);
        } catch (Exception e) {
        }
    }

    /**
     * Inverse of encryptAes. value is the hex ciphertext it produced, and the key is loginToken +
     * "_" + secretKey. Because encryptAes trims its input, a round trip returns the trimmed text.
     * A wrong key usually fails with BadPaddingException, which propagates to the caller.
     */
    public static String decrypt(String loginToken, String value)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The joined string's bytes are the raw AES key, so loginToken, "_" and secretKey together
        // must come to 16, 24 or 32 bytes, or Cipher.init throws InvalidKeyException.
        String tempSecretKey = loginToken + "_" + secretKey;
        SecretKeySpec keySpec = new SecretKeySpec(tempSecretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] outValue = cipher.doFinal(FileUtils.hexStringToBytes(value));
        return new String(outValue);
    }

    /**
     * Rewrites a URL's query so that the pwd value is replaced by its hex AES encryption. Every
     * other value after the first is decoded and re-encoded. For example "path?a=1&pwd=x" becomes
     * "path?a=1&pwd=" followed by the encoded encryptAes(loginToken, "x"). A URL with no '?', or
     * one starting with '?', is returned unchanged.
     */
    public static String signLoginUrl(String loginToken, String urlParam)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // indexOf returns -1 when there is no '?', so the test fails both for a missing '?' and
        // for one at position 0.
        if (urlParam.indexOf("?") > 0) {
            String mainUrl = urlParam.substring(0, urlParam.indexOf("?") + 1);
            String params = urlParam.substring(urlParam.indexOf("?") + 1);
            urlParam = mainUrl;
            String[] samples = params.split("&");
            // The first pair is copied as it stands, neither decoded nor encrypted, and the '&' is
            // appended even when no further pairs follow.
            urlParam += samples[0];
            urlParam += "&";
            String param = "";

            for (int i = 1; i < samples.length; ++i) {
                // Each pair after the first needs an '=' followed by a value, since paramSample[1]
                // is read and a bare name would throw ArrayIndexOutOfBoundsException.
                String[] paramSample = samples[i].split("=");

                param += paramSample[0];

                if ("pwd".equals(paramSample[0])) {
                    param += "=";
                    // The password is URL-decoded before encryption so that the cipher sees the
                    // plain text. The hex result is then URL-encoded for the query.
                    String pwd = URLDecoder.decode(paramSample[1], "utf-8");
                    param += URLEncoder.encode(FileUtils.encryptAes(loginToken, pwd), "utf-8");
                } else {
                    param += "=";
                    // Decoding then encoding brings each value into one form: "a%20b" and "a+b"
                    // both come out as "a+b".
                    param += URLEncoder.encode(URLDecoder.decode(paramSample[1], "utf-8"), "utf-8");
                }

                // '&' goes between pairs but not after the last, so n pairs after the first
                // produce n-1 separators.
                if (i < samples.length - 1) {
                    param += "&";
                }
            }

            urlParam += param;
        }

        return urlParam;
    }

    /**
     * Encrypts the trimmed value with AES/ECB/PKCS5 using the key loginToken + "_" + secretKey,
     * and returns the ciphertext as lowercase hex, two characters per byte. PKCS5 pads to 16-byte
     * blocks, so a 5-byte input gives 16 bytes, which is 32 hex characters.
     */
    public static String encryptAes(String loginToken, String value)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String tempSecretKey = loginToken + "_" + secretKey;
        // Leading and trailing whitespace is dropped before encryption, so " pw " and "pw" give
        // the same ciphertext.
        value = value.trim();
        SecretKeySpec keySpec = new SecretKeySpec(tempSecretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] outValue = cipher.doFinal(value.getBytes());
        String outHex = null;
        if (outValue != null && outValue.length != 0) {
            StringBuffer outText = new StringBuffer(outValue.length * 2);
            // Masking with 255 makes each byte unsigned, and the "0" prefix with the
            // last-two-characters cut fixes the width at 2. Byte -1 gives "0ff" and then "ff";
            // byte 5 gives "05".
            for (int i = 0; i < outValue.length; ++i) {
                String hex = "0" + Integer.toHexString(outValue[i] & 255);
                outText.append(hex.substring(hex.length() - 2));
            }

            outHex = outText.toString();
        }

        return outHex;
    }

    /**
     * Re-encrypts a text file line by line with the key loginToken + "_" + secretKey. UTF-8 is
     * read and written, and every line ends in "\n", so CRLF input comes out with plain "\n"
     * endings. Any exception deletes out, and the streams are closed in the finally block.
     */
    public static void encryptFile(File in, File out, String loginToken) {
        FileInputStream fis = null;
        CipherOutputStream cos = null;
        try {
            String tempSecretKey = loginToken + "_" + secretKey;
            SecretKeySpec keySpec = new SecretKeySpec(tempSecretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            fis = new FileInputStream(in);
            cos = new CipherOutputStream(new FileOutputStream(out), cipher);
            // Reading by lines drops the original terminators, which is why "\n" is written
            // explicitly after each one.
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(cos, "UTF-8"));

            String line;
            while ((line = br.readLine()) != null) {
                bw.write(line);
                bw.write("\n");
            }

            // Closing the writer flushes buffered text into the cipher stream. Closing the cipher
            // stream then runs doFinal and writes the last padded block, so skipping either close
            // would leave the file truncated.
            bw.close();
            cos.close();
        } catch (Exception e) {
            // A partly written output is not left to be read as a whole one.
            out.delete();
        } finally {
            closeQuietly(fis);
            closeQuietly(cos);
        }
    }


    /**
     * Packs every query value after the first into one encrypted "param" value. Names are dropped
     * and values are joined with '@'. For example "path?id=7&x=a&y=b" becomes "path?id=7&param="
     * followed by the URL-encoded encryptAes(loginToken, "a@b"). A URL without a '?' after
     * position 0 is returned unchanged.
     */
    public static String signUrl(String loginToken, String value)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (value.indexOf("?") > 0) {
            String mainUrl = value.substring(0, value.indexOf("?") + 1);
            String params = value.substring(value.indexOf("?") + 1);
            value = mainUrl;
            String[] samples = params.split("&");
            // The first pair is kept in clear text ahead of "&param=".
            value = value + samples[0];
            value = value + "&param=";
            String paramStr = "";
            // Only paramSample[1] is used, so each pair needs an '=' and a value. A value
            // containing '@' cannot be told apart from a separator after joining.
            for (int i = 1; i < samples.length; ++i) {
                String[] paramSample = samples[i].split("=");
                String param = "";
                param += paramSample[1];
                paramStr += param;
                if (i < samples.length - 1) {
                    paramStr += "@";
                }
            }
            // The joined values are encrypted as one string. With a single pair after the first,
            // paramStr is that value alone, with no '@'.
            paramStr = FileUtils.encryptAes(loginToken, paramStr);
            paramStr = URLEncoder.encode(paramStr, "utf-8");
            value += paramStr;
        }

        return value;
    }

    /**
     * Parses two hex digits per byte: "0a1f" gives {0x0a, 0x1f}. Null or empty input returns null.
     * An odd length drops the last digit, because the array size is length / 2. A non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] hexStringToBytes(String value) {
        byte[] b = null;
        if (value != null && value.length() != 0) {
            b = new byte[value.length() / 2];

            for (int i = 0; i < b.length; ++i) {
                b[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
            }
        }

        return b;
    }

    /**
     * Closes closeable and ignores an IOException from close. Null is accepted and does nothing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the uppercase, colon-separated SHA-1 fingerprint of the first signing certificate of
     * this app's package, such as "AB:CD:...". Returns null when there are no signatures, when the
     * bytes do not parse as an X.509 certificate, or when SHA-1 is unavailable. A missing package
     * throws NameNotFoundException.
     */
    public static String getDeviceId(LoginActivity activity) throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

        if (info == null || info.signatures.length <= 0)
            return null;

        // Only the first signature is used; further signers do not affect the result.
        byte[] cert = info.signatures[0].toByteArray();
        if (cert == null)
            return null;

        String sha1String = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(cert);
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            // Parsing checks that the bytes form an X.509 certificate. A CertificateException
            // skips all hashing, so the method returns null.
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(bis);

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(cert);
                md5.digest();
                md5.reset();

                // "SHA" is the standard JCA alias for SHA-1, so the fingerprint is 20 bytes, which
                // becomes 59 characters with colons.
                MessageDigest sha1 = MessageDigest.getInstance("SHA");
                sha1.update(cert);
                sha1String = FileUtils.bytesToColonHex(sha1.digest());
                sha1.reset();

                MessageDigest sha256 = MessageDigest.getInstance("SHA256");
                sha256.update(cert);
                sha256.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (CertificateException e) {
        }

        return sha1String;
    }

    /**
     * Formats each byte as two uppercase hex digits, separated by colons: {0x0A, 0xFF} becomes
     * "0A:FF". An empty array gives "".
     */
    public static String bytesToColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < bytes.length; j++) {
            if (Integer.toHexString(bytes[j] & 0xFF).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(bytes[j] & 0xFF));
            } else {
                sb.append(Integer.toHexString(bytes[j] & 0xFF));
            }

            if ((bytes.length - 1) != j) {
                sb.append(":");
            }
        }

        String result = sb.toString();
        return result.toUpperCase();
    }


    /**
     * Consumes events up to and including the END_TAG that closes the element the parser is
     * positioned on. The parser must be on that START_TAG when called. For <a><b/></a> starting at
     * <a>, depth goes 1 to 2 at <b>, back to 1 at </b> and to 0 at </a>.
     */
    public static void skipSubTree(XmlResourceParser parser) throws IOException, XmlPullParserException {
        int depth = 1;

        while (depth > 0) {
            int event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:
                    ++depth;
                    break;
                case XmlPullParser.END_TAG:
                    --depth;
            }
        }
    }

    /**
     * Returns true as soon as any of the listed su or Superuser paths exists on disk, and false
     * when none does.
     */
    public static boolean isRooted() {

        String[] suPaths = new String[]{"/system/app/Superuser.apk",
                "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"};
        for (String path : suPaths) {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs "which su" and returns true if it prints at least one line. A missing binary, an exec
     * failure or any other throwable gives false.
     */
    public static boolean hasSuperuserApk() {

        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            // The child process is destroyed on every path, including an early return from inside
            // the try.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Calls Build.getRadioVersion through reflection and returns true when the result is null or
     * empty. A missing method or a failed invoke leaves radioVersion null, so those cases also
     * return true.
     */
    public static boolean logBuildInfo() {
        String radioVersion = null;
        try {
            Method method = Build.class.getMethod("getRadioVersion", (Class<?>[]) null);
            if (method != null) {
                try {
                    radioVersion = (String) method.invoke(Build.class, (Object[]) null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                String tag = AppConstants.language;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return radioVersion == null || "".equals(radioVersion);
    }

    /**
     * Maps one character of a Y/N flag string to a view visibility. indexNo 1 and 2 select
     * "indexing1_yn" and "indexing2_yn", and any other value selects "indexing0_yn". For flags
     * "YNY", index 1 gives "N", which is GONE, and index 0 gives VISIBLE. A lookup failure or an
     * index past the end also gives GONE.
     */
    public static int computeVisibility(int indexNo, int index, String univ) {
        String indexing = "";
        if (indexNo == 1) {
            try {
                // substring(index, index + 1) picks exactly one character and throws when index is
                // out of range; the catch turns that into GONE.
                indexing = AppConstants.configTable.translateWithSuffix("indexing1_yn", univ).substring(index, index + 1);
            } catch (Exception e1) {
                return View.GONE;
            }

            if ("N".equals(indexing)) {
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        } else if (indexNo == 2) {
            try {
                indexing = AppConstants.configTable.translateWithSuffix("indexing2_yn", univ).substring(index, index + 1);
            } catch (Exception e1) {
                return View.GONE;
            }

            if ("N".equals(indexing)) {
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        } else {
            try {
                indexing = AppConstants.configTable.translateWithSuffix("indexing0_yn", univ).substring(index, index + 1);
            } catch (Exception e1) {
                return View.GONE;
            }

            if ("N".equals(indexing)) {
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        }
    }

    /**
     * Builds a list-row background whose colors depend on DeviceUrlBuilder.darkMode: a translucent
     * pressed overlay and an opaque default fill.
     */
    public static StateListDrawable getListSelector() {
        String pressedColor = null;
        String defaultColor = null;
        if (DeviceUrlBuilder.darkMode) {
            pressedColor = "#33E9E9E9";
            defaultColor = "#131313";
        } else {
            pressedColor = "#1A000000";
            defaultColor = "#ffffff";
        }

        ColorDrawable defaultDrawable = new ColorDrawable(Color.parseColor(defaultColor));
        ColorDrawable pressedDrawable = new ColorDrawable(Color.parseColor(pressedColor));

        StateListDrawable states = new StateListDrawable();

        // StateListDrawable uses the first entry whose states match, so selected and pressed come
        // before enabled. An enabled row that is pressed shows the pressed color, while a row that
        // is neither selected, pressed nor enabled matches no entry.
        states.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        return states;
    }

    /**
     * Builds a rounded-rectangle background in two colors, defaultColor normally and selectedColor
     * when selected or pressed. Both must be strings Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    public static StateListDrawable makeSeqBackground(String defaultColor, String selectedColor) {
        int round = 12;
        float rdValue = round;
        // RoundRectShape takes an x and a y radius for each of the four corners, giving eight
        // values, all 12 pixels here.
        float[] outerRadius = new float[]{rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue};
        float[] innerRadius = new float[]{rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue};
        RoundRectShape roundShape = new RoundRectShape(outerRadius, null, innerRadius);
        ShapeDrawable defaultShape = new ShapeDrawable(roundShape);
        defaultShape.getPaint().setColor(Color.parseColor(defaultColor));

        // A second ShapeDrawable is needed because each one owns its Paint, and the two states
        // need different colors.
        RoundRectShape roundShape2 = new RoundRectShape(outerRadius, null, innerRadius);
        ShapeDrawable pressedShape = new ShapeDrawable(roundShape2);
        pressedShape.getPaint().setColor(Color.parseColor(selectedColor));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, pressedShape);
        states.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        states.addState(new int[]{android.R.attr.state_enabled}, defaultShape);
        return states;
    }

    /**
     * Wraps two existing drawables in the same selected/pressed-before-enabled order as
     * getListSelector, so pressedDrawable wins over defaultDrawable.
     */
    public static StateListDrawable createStateDrawable(Drawable defaultDrawable, Drawable pressedDrawable) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        return states;
    }

    /**
     * Returns the index-th field of value split by splitter, or "" when value is null or empty or
     * the index is out of range. For example "Arial@bold@14@#000000" with index 2 gives "14".
     */
    public static String getToken(String value, int index, String splitter) {
        String returnValue = "";
        if (value == null || "".equals(value)) {
            return returnValue;
        }

        // split treats splitter as a regular expression and drops trailing empty fields, so
        // "a@b@@" has two fields and index 2 gives "".
        String[] splitValues = value.split(splitter);
        for (int i = 0; i < splitValues.length; i++) {
            if (i == index) {
                return splitValues[i];
            }
        }

        return returnValue;
    }

    /**
     * Styles a button from a six-field '@' string: text, weight, size, text color, normal
     * background and pressed background. Each color field must be present and parseable, because
     * Color.parseColor throws on an empty or unknown value.
     */
    public static void setButtonImage(Button target, String styleText) {
        String fontStyle = FileUtils.getToken(styleText, 0, "@");
        String fontWeight = FileUtils.getToken(styleText, 1, "@");
        String fontSize = FileUtils.getToken(styleText, 2, "@");
        String textColor = FileUtils.getToken(styleText, 3, "@");
        String normalColor = FileUtils.getToken(styleText, 4, "@");
        String pressedColor = FileUtils.getToken(styleText, 5, "@");

        int round = 12;
        float rdValue = round;

        float[] outerRadius = new float[]{rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue};
        float[] innerRadius = new float[]{rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue, rdValue};
        ShapeDrawable defaultShape = new ShapeDrawable(new RoundRectShape(outerRadius, null, innerRadius));
        defaultShape.getPaint().setColor(Color.parseColor(normalColor));

        ShapeDrawable pressedShape = new ShapeDrawable(new RoundRectShape(outerRadius, null, innerRadius));
        pressedShape.getPaint().setColor(Color.parseColor(pressedColor));

        // The first field becomes the button's text, not a font name, and is bolded across its
        // full length when the weight field contains "bold" in any case.
        SpannableStringBuilder style = new SpannableStringBuilder(fontStyle);
        if (fontWeight != null && fontWeight.toLowerCase().contains("bold")) {
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, fontStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        target.setText(style);
        float sz = 0;
        // A missing or non-numeric size falls back to 0. setTextSize(float) reads the value as
        // scaled pixels.
        try {
            sz = Float.parseFloat(fontSize);
        } catch (NumberFormatException e) {
            sz = 0;
        }

        target.setTextSize(sz);
        target.setTextColor(Color.parseColor(textColor));
        target.setBackground(FileUtils.createStateDrawable(defaultShape, pressedShape));
    }

    /**
     * Returns text with bold, size and color spans taken from a "style@weight@size@color" string.
     * Only the fields that the '@' count reaches are read: "x@bold" sets only the weight, and the
     * size and color stay null, so no span is added for them.
     */
    public static SpannableStringBuilder buildSpannable(String styleText, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        String fontStyle = null;
        String fontWeight = null;
        String fontSize = null;
        String textColor = null;

        // The '@' count is the number of separators; "a@b@14@#f00" has 3, so the loop reads fields
        // 0 to 3.
        int paramCnt = styleText.length() - styleText.replaceAll("@", "").length();
        for (int i = 0; i <= paramCnt; ++i) {
            switch (i) {
                case 0:
                    fontStyle = FileUtils.getToken(styleText, i, "@");
                    break;
                case 1:
                    fontWeight = FileUtils.getToken(styleText, i, "@");
                    break;
                case 2:
                    fontSize = FileUtils.getToken(styleText, i, "@");
                    break;
                case 3:
                    textColor = FileUtils.getToken(styleText, i, "@");
                    break;
                case 4:
                    break;
            }
        }

        if (fontWeight != null && fontWeight.toLowerCase().contains("bold")) {
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize != null) {
            // parseInt turns a bad size into 0. The true flag makes AbsoluteSizeSpan read the size
            // in density-independent pixels.
            style.setSpan(new AbsoluteSizeSpan(FileUtils.parseInt(fontSize), true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != null) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    /**
     * Dark-mode variant of buildSpannable. It reads the weight from field 1, the size from field 2
     * and the color from field 5. The color span therefore needs at least five '@':
     * "s@bold@14@#000@x@#FFFFFF" gives "#FFFFFF".
     */
    public static SpannableStringBuilder buildDarkSpannable(String styleText, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        String fontStyle = null;
        String fontWeight = null;
        String fontSize = null;
        String textColor = null;

        int paramCnt = styleText.length() - styleText.replaceAll("@", "").length();
        for (int i = 0; i <= paramCnt; ++i) {
            switch (i) {
                case 0:
                    fontStyle = FileUtils.getToken(styleText, i, "@");
                    break;
                case 1:
                    fontWeight = FileUtils.getToken(styleText, i, "@");
                    break;
                case 2:
                    fontSize = FileUtils.getToken(styleText, i, "@");
                    break;
                case 6:
                    fontStyle = FileUtils.getToken(styleText, i, "@");
                    break;
                case 5:
                    textColor = FileUtils.getToken(styleText, i, "@");
                    break;
            }
        }

        if (fontWeight != null && fontWeight.toLowerCase().contains("bold")) {
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize != null) {
            style.setSpan(new AbsoluteSizeSpan(FileUtils.parseInt(fontSize), true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != null) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }


    /**
     * Applies bold, size and color spans across the whole of spanText, keeping the spans it
     * already carries. defaultTextColor, when non-null, replaces the color field. Each span is set
     * inside its own try, so a bad color skips only the color span and keeps the others.
     */
    public static SpannableStringBuilder buildStyledText(String styleText, Spanned spanText, String defaultTextColor) {
        SpannableStringBuilder style = new SpannableStringBuilder(spanText);

        String fontWeight = null;
        String fontSize = null;
        String textColor = null;

        // style text here is "weight@size@color"
        int paramCnt = styleText.length() - styleText.replaceAll("@", "").length();
        for (int i = 0; i <= paramCnt; ++i) {
            switch (i) {
                case 0:
                    fontWeight = FileUtils.getToken(styleText, i, "@");
                    break;
                case 1:
                    fontSize = FileUtils.getToken(styleText, i, "@");
                    break;
                case 2:
                    textColor = FileUtils.getToken(styleText, i, "@");
                    break;
            }
        }

        // A caller such as buildTitle passes an item's own color here, so that per-item color wins
        // over the style string's color.
        if (defaultTextColor != null) {
            textColor = defaultTextColor;
        }

        if (fontWeight != null && fontWeight.toLowerCase().contains("bold")) {
            try {
                style.setSpan(new StyleSpan(Typeface.BOLD), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e1) {
            }
        }
        if (fontSize != null) {
            try {
                style.setSpan(new AbsoluteSizeSpan(FileUtils.parseInt(fontSize), true), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e1) {
            }
        }
        if (textColor != null) {
            try {
                style.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e1) {
            }
        }

        return style;
    }

    /**
     * Parses "sqlite" elements from XML into the target's map, keyed by "id" and holding the
     * Korean and English text. A null target falls back to the shared ActionDispatcher instance.
     * An IO or parse error stops loading silently; entries read before it stay in the map, and a
     * repeated id replaces the earlier entry.
     */
    public static void loadSqlite(InputStream input, ActionDispatcher target, boolean encryption) {
        ActionDispatcher sqliteList = target != null ? target : ActionDispatcher.getInstance();
        XmlPullParser parser = null;
        InputStream is = null;

        try {
            int eventType;
            // With encryption set, the XML is read through an AES cipher stream keyed from the
            // session's site code and secretKey, so both must be ready before this call.
            if (encryption) {
                is = decryptStream(input);
            } else {
                is = input;
            }

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            String encoding = "utf-8";
            // The stream is read as UTF-8 whatever the XML declaration says.
            parser.setInput(is, encoding);

            String str = null;
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        str = parser.getName();

                        if (str.equals("sqlite")) {
                            SqliteText entry = new SqliteText();
                            entry.key = parser.getAttributeValue(null, "id");
                            entry.textKo = parser.getAttributeValue(null, "ko");
                            // When "en" is absent the "ko" attribute is read instead, so textEn
                            // always mirrors the Korean text in that case.
                            entry.textEn = parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "en") == null ? "ko" : "en");
                            ((HashMap) sqliteList.target).put(entry.key, entry);
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        str = parser.getName();
                        break;
                    }
                }

                // next advances to the following event; the loop exits on END_DOCUMENT after the
                // root element closes.
                eventType = parser.next();
            }

        } catch (IOException e1) {
        } catch (XmlPullParserException e1) {
        } finally {
            // Closes whichever stream was parsed. With encryption this is the cipher stream, which
            // also closes input.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Same parse as loadSqlite for "config" elements, producing LocalizedText entries in the
     * CallbackDispatcher map. A null target means the shared instance.
     */
    public static void loadConfig(InputStream input, CallbackDispatcher target, boolean encryption) {
        CallbackDispatcher configList = target != null ? target : CallbackDispatcher.getInstance();
        XmlPullParser parser = null;
        InputStream is = null;

        try {
            int eventType;
            if (encryption) {
                is = decryptStream(input);
            } else {
                is = input;
            }

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            String encoding = "utf-8";
            parser.setInput(is, encoding);

            String str = null;
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        str = parser.getName();

                        // Only "config" start tags create entries; every other element is passed
                        // over. Missing "id" values all go under the null key, each replacing the
                        // last.
                        if (str.equals("config")) {
                            LocalizedText entry = new LocalizedText();
                            entry.key = parser.getAttributeValue(null, "id");
                            entry.textKo = parser.getAttributeValue(null, "ko");
                            entry.textEn = parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "en") == null ? "ko" : "en");
                            ((HashMap) configList.target).put(entry.key, entry);
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        str = parser.getName();
                        break;
                    }
                }

                eventType = parser.next();
            }

        } catch (IOException e1) {
        } catch (XmlPullParserException e1) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Parses "img" elements into ItemInfo entries keyed by "id" in the DialogHandler map, with a
     * null target meaning the shared instance. Besides the texts it reads an integer "type" and
     * Korean and English voice values.
     */
    public static void loadImages(InputStream input, DialogHandler target, boolean encryption) {
        DialogHandler imageList = target != null ? target : DialogHandler.getInstance();
        XmlPullParser parser = null;
        InputStream is = null;

        try {
            int eventType;
            if (encryption) {
                is = decryptStream(input);
            } else {
                is = input;
            }

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            String encoding = "utf-8";
            parser.setInput(is, encoding);

            String str = null;
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals("img")) {
                            ItemInfo img = new ItemInfo();
                            img.code = parser.getAttributeValue(null, "id");
                            img.textKo = parser.getAttributeValue(null, "ko");
                            img.textEn = parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "en") == null ? "ko" : "en");
                            int imgType = 0;
                            try {
                                // parseInt already returns 0 for a missing or non-numeric type, so
                                // the catch below is never the path that sets 0.
                                imgType = FileUtils.parseInt(parser.getAttributeValue(null, "type"));
                            } catch (NumberFormatException e1) {
                            }
                            img.type = imgType;
                            img.voiceKo = parser.getAttributeValue(null, "voice_ko");
                            // As with the text, a missing "voice_en" falls back to the "voice_ko"
                            // attribute.
                            img.voiceEn = parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "voice_en") == null ? "voice_ko" : "voice_en");
                            ((HashMap) imageList.target).put(img.code, img);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        str = parser.getName();
                        break;
                    }
                }

                eventType = parser.next();
            }

        } catch (IOException e1) {
        } catch (XmlPullParserException e1) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Parses "message" elements into ExtraInfo entries keyed by "id". Unlike the other loaders it
     * stores them in the Dispatcher's payload map, with a null target meaning the shared instance.
     */
    public static void loadMessages(InputStream input, Dispatcher target, boolean encryption) {
        Dispatcher messageList = target != null ? target : Dispatcher.getInstance();
        XmlPullParser parser = null;
        InputStream is = null;

        try {
            int eventType;
            if (encryption) {
                is = decryptStream(input);
            } else {
                is = input;
            }

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            String encoding = "utf-8";
            parser.setInput(is, encoding);

            String str = null;
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals("message")) {
                            ExtraInfo entry = new ExtraInfo();
                            entry.key = parser.getAttributeValue(null, "id");
                            entry.textKo = parser.getAttributeValue(null, "ko");
                            entry.textEn = parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "en") == null ? "ko" : "en");
                            parser.getAttributeValue(null, "voice_ko");
                            parser.getAttributeValue(null,
                                    parser.getAttributeValue(null, "voice_en") == null ? "voice_ko" : "voice_en");
                            ((HashMap) messageList.payload).put(entry.key, entry);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        str = parser.getName();
                        break;
                    }
                }

                eventType = parser.next();
            }

        } catch (IOException e1) {
        } catch (XmlPullParserException e1) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Parses n as a decimal int, returning 0 for null, empty, non-numeric or out-of-range input;
     * "12" gives 12 and "1a" gives 0.
     */
    public static int parseInt(String n) {
        int ret = 0;
        try {
            ret = Integer.parseInt(n);
        } catch (NumberFormatException e1) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Compares dotted versions part by part as integers, returning 1, 0 or -1. "1.10" is newer
     * than "1.9" because 10 > 9.
     */
    public static int compareVersion(String version, String otherVersion) {
        try {
            // Null, blank or the literal text "null" counts as "1.0.0", so comparing null with
            // "1.0" gives 0.
            String left = version == null || version.trim().equals("null") || version.trim().equals("") ? "1.0.0" : version;
            String right = otherVersion == null || otherVersion.trim().equals("null") || otherVersion.trim().equals("") ? "1.0.0" : otherVersion;
            String[] leftParts = left.split("\\.");
            String[] rightParts = right.split("\\.");
            // compareVersionParts walks its first argument, so the longer version goes first and
            // the sign is flipped back. For "1.2" against "1.2.1", the parts 1 and 2 match and
            // then 1 > 0, giving 1, which is negated to -1.
            return leftParts.length < rightParts.length ? compareVersionParts(rightParts, leftParts) * -1 : compareVersionParts(leftParts, rightParts);
        } catch (Exception e) {
            // Any unexpected exception makes the first version count as newer.
            return 1;
        }
    }

    /**
     * Returns the sign of the first position where parts and otherParts differ, with non-numeric
     * parts read as 0 through parseInt. parts must be at least as long as otherParts for trailing
     * parts of otherParts to be compared.
     */
    public static int compareVersionParts(String[] parts, String[] otherParts) {
        int result = 0;
        for (int i = 0; i < parts.length; i++) {
            // After the first difference the result is fixed: for "2.0" against "1.9" the first
            // part gives 1 and the second part is not compared.
            if (result == 0) {
                // A part the other version lacks counts as 0, so 1.0 equals 1.0.0.
                int other = i + 1 > otherParts.length ? 0 : parseInt(otherParts[i]);
                if (parseInt(parts[i]) > other) {
                    result = 1;
                } else if (parseInt(parts[i]) < other) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static String getAttribute(XmlPullParser xpp, String attName) {
        return xpp.getAttributeValue(null, attName);
    }

    /**
     * Returns defValue when the unnamespaced attribute is missing or empty, so an empty value
     * never reaches the caller.
     */
    public static String getAttributeOrDefault(XmlPullParser xpp, String attName, String defValue) {
        String ret = xpp.getAttributeValue(null, attName);
        if (ret == null || "".equals(ret)) {
            ret = defValue;
        }

        return ret;
    }

    /**
     * Reads an unnamespaced attribute as an int, with 0 when it is absent or non-numeric.
     */
    public static int readAttr(XmlPullParser xpp, String attName) {
        int ret = 0;
        try {
            ret = parseInt(xpp.getAttributeValue(null, attName));
        } catch (NumberFormatException e1) {
            ret = 0;
        }

        return ret;
    }


    /**
     * True when the parser's current element has the named attribute in the Android resource
     * namespace.
     */
    public static boolean hasAndroidAttribute(XmlPullParser parser, String value) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", value) != null;
    }

    /**
     * Returns the TypedArray string at index, but only when the XML actually names attrName in the
     * Android namespace; otherwise null, even if a style supplies a value.
     */
    public static String getNamedString(TypedArray array, XmlResourceParser parser, String attrName, int index) {
        if (!hasAndroidAttribute(parser, attrName)) {
            return null;
        }
        return array.getString(index);
    }

    /**
     * Returns the drawable's layout direction. On API 23 and later it calls the public method.
     * Before that it uses a cached reflective lookup and returns 0 when the method is unavailable.
     */
    public static int getDrawableLayoutDirection(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return drawable.getLayoutDirection();
        } else {
            // The lookup runs once per process. The flag is set even when it fails, so a missing
            // method is not searched for again.
            if (!layoutDirectionChecked) {
                try {
                    getLayoutDirectionMethod = Drawable.class.getDeclaredMethod("getLayoutDirection");
                    getLayoutDirectionMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", e);
                }

                layoutDirectionChecked = true;
            }

            if (getLayoutDirectionMethod != null) {
                try {
                    return (Integer) getLayoutDirectionMethod.invoke(drawable);
                } catch (Exception e) {
                    Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", e);
                    // After one failed invoke the cached method is cleared, so later calls return
                    // 0 straight away.
                    getLayoutDirectionMethod = null;
                }
            }

            return 0;
        }
    }

    /**
     * Builds a ColorStateList from a "selector" element and its "item" children. Each item's color
     * and alpha attributes become its color, and its remaining boolean attributes become its state
     * spec. The parser must be positioned on the selector start tag, or an XmlPullParserException
     * is thrown.
     */
    public static ColorStateList parseColorStateList(Resources r, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items are read only at the selector's child depth. The loop stops at the first END_TAG
        // shallower than that, which is the selector's own end tag.
        int innerDepth = parser.getDepth() + 1;
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;

        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            int depth = parser.getDepth();
            if (depth < innerDepth && type == XmlPullParser.END_TAG) {
                break;
            }
            if (type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                TypedArray a = FileUtils.obtainAttributesCompat(r, theme, attrs, ResourceIds.colorStateListItem);
                // A missing color attribute falls back to magenta, so an item without a color
                // still produces an entry.
                int baseColor = a.getColor(0, Color.MAGENTA);
                float alphaMod = 1.0F;
                // The alpha multiplier comes from index 1 if set, else index 2, else stays 1.0.
                if (a.hasValue(1)) {
                    alphaMod = a.getFloat(1, 1.0F);
                } else if (a.hasValue(2)) {
                    alphaMod = a.getFloat(2, 1.0F);
                }

                a.recycle();
                int numAttrs = attrs.getAttributeCount();
                int[] stateSpec = new int[numAttrs];
                int j = 0;

                for (int i = 0; i < numAttrs; ++i) {
                    int stateResId = attrs.getAttributeNameResource(i);
                    // 2130837543 is the app's own alpha attribute
                    if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha && stateResId != 2130837543) {
                        // A state attribute set to true adds its id and one set to false adds the
                        // negated id, which StateSet matching reads as "must not be in this
                        // state". For example state_pressed="false" adds -state_pressed.
                        stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                    }
                }

                // Only j slots were filled because the color and alpha attributes were skipped, so
                // the spec is trimmed to j entries.
                stateSpec = StateSet.trimStateSet(stateSpec, j);
                // The color's alpha is scaled by alphaMod and the RGB is kept. Base 0x80FF0000
                // with alphaMod 0.5 gives round(128 * 0.5) = 64, so 0x40FF0000.
                int color = Math.round(Color.alpha(baseColor) * alphaMod) << 24 | 0xffffff & baseColor;
                int newSize = listSize + 1;
                // The arrays start with 20 slots, so growth first happens on the 21st item,
                // doubling to 40. The parallel arrays grow in step so that the same index pairs a
                // color with its spec.
                if (newSize > colorList.length) {
                    int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                    System.arraycopy(colorList, 0, grownColors, 0, listSize);
                    colorList = grownColors;
                }

                colorList[listSize] = color;
                if (newSize > stateSpecList.length) {
                    int[][] grownSpecs = (int[][]) Array.newInstance(stateSpecList.getClass().getComponentType(), listSize <= 4 ? 8 : listSize * 2);
                    System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                    stateSpecList = grownSpecs;
                }

                stateSpecList[listSize] = stateSpec;
                listSize = newSize;
            }
        }

        // The arrays are copied to exactly listSize, because ColorStateList takes their lengths as
        // the item count.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * With no theme the attributes are resolved from resources alone; with a theme, theme
     * attributes are resolved as well.
     */
    public static TypedArray obtainAttributesCompat(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public static void setDrawableTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    /**
     * Builds "display name" and the contents below them as one styled text, using style strings
     * from AppConstants.strings and switching to the "_dk" styles and the item's dark color in
     * dark mode. Item colors take a '#' prefix when they lack one.
     */
    public static Spanned buildTitle(CourseItem item) {
        String disp = item.display;
        String name = item.title;
        String contents = item.contents;
        // The regex matches a literal backslash followed by 'n' in the contents, which becomes an
        // HTML <br> so the contents keep their line breaks.
        contents = contents.replaceAll("\\\\n", "<br>");

        String fgcolor = item.lightColor;
        // Colors may arrive as "FF0000" or "#FF0000"; both become "#FF0000" for Color.parseColor.
        if (fgcolor != null && !fgcolor.startsWith("#")) {
            fgcolor = "#" + fgcolor;
        }
        String fgcolor_dk = item.darkColor;
        if (fgcolor_dk != null && !fgcolor_dk.startsWith("#")) {
            fgcolor_dk = "#" + fgcolor_dk;
        }

        SpannableStringBuilder dispText = null;
        try {
            String dispStyle = AppConstants.strings.lookupText("style_viewer_disp");
            dispText = FileUtils.buildStyledText(dispStyle, Html.fromHtml(disp), null);

            // The light style is built first and then replaced when dark mode is on, so a failed
            // dark lookup leaves the light text in place.
            if (DeviceUrlBuilder.darkMode) {
                dispStyle = AppConstants.strings.lookupText("style_viewer_disp_dk");
                dispText = FileUtils.buildStyledText(dispStyle, Html.fromHtml(disp), null);
            }
        } catch (Exception e) {
        }

        SpannableStringBuilder nameText = null;
        try {
            String nameStyle = AppConstants.strings.lookupText("style_viewer_name");
            nameText = FileUtils.buildStyledText(nameStyle, Html.fromHtml(name), fgcolor);

            if (DeviceUrlBuilder.darkMode) {
                nameStyle = AppConstants.strings.lookupText("style_viewer_name_dk");
                nameText = FileUtils.buildStyledText(nameStyle, Html.fromHtml(name), fgcolor_dk);
            }
        } catch (Exception e) {
        }

        SpannableStringBuilder contentsText = null;
        try {
            String contentsStyle = AppConstants.strings.lookupText("style_viewer_contents");
            contentsText = FileUtils.buildStyledText(contentsStyle, Html.fromHtml(contents), null);

            if (DeviceUrlBuilder.darkMode) {
                contentsStyle = AppConstants.strings.lookupText("style_viewer_contents_dk");
                contentsText = FileUtils.buildStyledText(contentsStyle, Html.fromHtml(contents), null);
            }
        } catch (Exception e) {
        }

        // Replaces the contents text, which spans its full length because it was built from the
        // same HTML, with a fresh parse of that HTML.
        contentsText.replace(0, Html.fromHtml(contents).length(), Html.fromHtml(contents));

        // TextUtils.concat returns a Spanned when its parts carry spans, which is what the cast
        // relies on. A space joins display and name, and a newline comes before the contents.
        CharSequence result = TextUtils.concat(dispText, " ", nameText, "\n", contentsText);
        return (Spanned) result;
    }

    /**
     * Sets the distance from the view's top to the first baseline. API 28 and later use the
     * platform setter. Earlier releases adjust the top padding, and leave it untouched when the
     * requested distance is not larger than the font's ascent. A negative value throws
     * IllegalArgumentException.
     */
    public static void setFirstBaselineTopPadding(TextView textView, int firstBaselineTopPadding) {
        if (firstBaselineTopPadding >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setFirstBaselineToTopHeight(firstBaselineTopPadding);
            } else {
                Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
                int fontAscentAbsDistanceFromBaseline;
                // With font padding included the line's top metric is used, otherwise the ascent;
                // both are negative numbers above the baseline.
                if (textView.getIncludeFontPadding()) {
                    fontAscentAbsDistanceFromBaseline = fontMetrics.top;
                } else {
                    fontAscentAbsDistanceFromBaseline = fontMetrics.ascent;
                }

                if (firstBaselineTopPadding > Math.abs(fontAscentAbsDistanceFromBaseline)) {
                    // The ascent is negative, so this is the requested distance minus the font's
                    // height above the baseline: 40 with an ascent of -30 gives a padding of 10.
                    int topPadding = firstBaselineTopPadding - -fontAscentAbsDistanceFromBaseline;
                    textView.setPadding(textView.getPaddingLeft(), topPadding, textView.getPaddingRight(), textView.getPaddingBottom());
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sets the distance from the last baseline to the view's bottom through the bottom padding,
     * using the font's bottom or descent. Nothing changes when the requested distance is not
     * larger than that metric, and a negative value throws IllegalArgumentException.
     */
    public static void setLastBaselineBottomPadding(TextView textView, int lastBaselineBottomPadding) {
        if (lastBaselineBottomPadding >= 0) {
            Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
            int fontDescentAbsDistanceFromBaseline;
            if (textView.getIncludeFontPadding()) {
                fontDescentAbsDistanceFromBaseline = fontMetrics.bottom;
            } else {
                fontDescentAbsDistanceFromBaseline = fontMetrics.descent;
            }

            if (lastBaselineBottomPadding > Math.abs(fontDescentAbsDistanceFromBaseline)) {
                // Descent is positive below the baseline, so 20 with a descent of 6 gives a bottom
                // padding of 14.
                int bottomPadding = lastBaselineBottomPadding - fontDescentAbsDistanceFromBaseline;
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), bottomPadding);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Maps the whole content at uri into memory read-only. Returns null when no descriptor is
     * returned or any IOException occurs.
     */
    public static MappedByteBuffer mmap(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", null)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                long size = channel.size();
                // A mapping stays valid after its channel and descriptor are closed, so the
                // try-with-resources closing both does not invalidate the returned buffer.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads a typed-array resource of Base64 strings as a list of lists of decoded byte arrays. An
     * id of 0 or an empty array gives an empty list.
     */
    public static List loadStringArrayList(Resources resources, int id) {
        if (id == 0) {
            return Collections.emptyList();
        }
        TypedArray array = resources.obtainTypedArray(id);
        ArrayList result;
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }
            result = new ArrayList<>();
            // type 1 (TYPE_REFERENCE): the array holds references to further string arrays
            if (array.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries with no resource id are skipped, so the result can hold fewer lists
                    // than the array has entries.
                    int certId = array.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] certs = resources.getStringArray(certId);
                        ArrayList decoded = new ArrayList<>();
                        for (String cert : certs) {
                            // Each string is decoded with default Base64 flags, and malformed
                            // input throws IllegalArgumentException.
                            decoded.add(Base64.decode(cert, Base64.DEFAULT));
                        }
                        result.add(decoded);
                    }
                }
            } else {
                // A flat array of strings is treated as a single set and wrapped in one inner
                // list.
                String[] certs = resources.getStringArray(id);
                ArrayList decoded = new ArrayList<>();
                for (String cert : certs) {
                    decoded.add(Base64.decode(cert, Base64.DEFAULT));
                }
                result.add(decoded);
            }
        } finally {
            // The TypedArray is recycled on every path, including the early empty return inside
            // the try.
            array.recycle();
        }
        return result;
    }

    /**
     * Deletes a file or a whole directory tree depth-first, because a directory can only be
     * deleted once it is empty. Delete failures are ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();

            for (int i = 0; i < children.length; ++i) {
                File child = children[i];
                if (child != null) {
                    deleteRecursively(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Extracts each zip entry under outputDirectory, creating parent directories as needed and
     * overwriting existing files. An entry whose path resolves outside the directory stops
     * extraction without an exception, keeping the entries already written. IOExceptions propagate
     * after the streams are closed.
     */
    public static void unzipToDirectory(InputStream inputStream, String outputDirectory) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;
            String uncompressedFilePath = null;
            byte[] buffer = new byte[4096];
            int size;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                uncompressedFilePath = zipEntry.getName();
                // The entry name is joined onto the directory unchanged, so names such as
                // "a/b.txt" create subfolders.
                File unzipFile = new File(outputDirectory + File.separator + uncompressedFilePath);

                try {
                    // The trailing separator is removed again by canonicalisation inside
                    // checkZipEntryPath, so the prefix test still compares whole directory names.
                    checkZipEntryPath(unzipFile, outputDirectory + File.separator);
                } catch (Exception e) {
                    break;
                }

                if (zipEntry.isDirectory()) {
                    unzipFile.mkdirs();
                } else {
                    // Parents are created here because a zip may list a file before, or without, a
                    // directory entry for its folder.
                    File parentPath = new File(unzipFile.getParent());
                    if (!parentPath.exists())
                        parentPath.mkdirs();

                    // If a directory already exists at the file's path, the entry's data is not
                    // written.
                    if (!unzipFile.isDirectory()) {
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(unzipFile), buffer.length);
                        while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                            bufferedOutputStream.write(buffer, 0, size);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Only the most recent file stream can still be open here; earlier ones were closed
            // after their entries. Closing the zip stream also closes inputStream.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Downloads a zip over HTTP and extracts it into outputDirectory, creating the directory
     * first. Errors from the connection or from extraction propagate as IOException.
     */
    public static void downloadFile(String targetDownloadUrl, String outputDirectory) throws IOException {
        URL downloadUrl = new URL(targetDownloadUrl);
        HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
        InputStream inputStream = null;
        inputStream = conn.getInputStream();

        File downloadPath = new File(outputDirectory);
        if (!downloadPath.exists())
            downloadPath.mkdirs();

        // The response body is extracted as it streams in, with no temporary copy of the archive
        // on disk.
        unzipToDirectory(inputStream, outputDirectory);

        try {
            inputStream.close();
            conn.disconnect();
        } catch (Exception e) {
        } finally {
            // Disconnecting again in the finally block releases the connection even if the close
            // above threw.
            conn.disconnect();
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Throws unless uncompressedFile resolves inside uncompressedDir. Canonical paths resolve
     * "..", so with directory "out" an entry "out/../x" resolves to "x", which does not start with
     * "out/" and is rejected.
     */
    public static void checkZipEntryPath(File uncompressedFile, String uncompressedDir) throws Exception {
        File file = new File(uncompressedDir);
        String canonicalUncompressedDir = file.getCanonicalPath();
        String canonicalUncompressedFile = uncompressedFile.getCanonicalPath();
        // The separator suffix stops a sibling such as "out2/f" from passing as being under "out".
        if (!canonicalUncompressedFile.equals(canonicalUncompressedDir)
                && !canonicalUncompressedFile.startsWith(canonicalUncompressedDir + File.separator)) {
            throw new Exception("Found Zip Path Traversal Vulnerability");
        }
    }

    /**
     * Queries course rows from the server for the current session and returns them as maps. A 999
     * response code yields one map with "errCode" and "errMsg". Any exception, including a null
     * response, is logged and returns the rows gathered so far, usually none.
     */
    public static ArrayList queryItems(String text, String action, String page, String confirm) {
        if (text == null) {
            text = "";
        }

        ConnectionInfo connectionInfo = SessionHolder.getInstance().getConnectionInfo();
        ReturnInfo session = SessionHolder.getInstance().getUserSession();

        // The connection is chosen by the session's site code, so a session must be set before
        // this call.
        ServerConnection server = connectionInfo.getConnection(session.siteCode);
        String stud_hakgwa = session.studHakgwa;
        String stud_prof = session.studProf;

        String sbjt_type = session.sbjtType;
        String hakgwa_type = session.hakgwaType;
        String prof_type = session.profType;

        ArrayList rows = new ArrayList();
        String url = "";

        try {
            url = DeviceUrlBuilder.buildUrl(server, "/core?attribute=outerDBMSCall");

            // Only text and confirm are URL-encoded; page, action and the session fields are
            // appended as they are.
            url += "&page=" + page;
            url += "&mode=" + action;
            url += "&equals=" + URLEncoder.encode(text, "utf-8");
            url += "&stud_hakgwa=" + stud_hakgwa;
            url += "&stud_prof=" + stud_prof;
            url += "&sbjt_type=" + sbjt_type;
            url += "&hakgwa_type=" + hakgwa_type;
            url += "&prof_type=" + prof_type;

            if (confirm != null) {
                url += "&selectParam=" + URLEncoder.encode(confirm, "utf-8");
            }

            // The response is cast to CourseList before the checks, so any other ServerResponse
            // type throws ClassCastException and ends in the catch.
            ServerResponse response = new RemoteFetcher(0).fetch(url);
            CourseList courses = (CourseList) response;

            if (response != null && response.code == 999) {
                HashMap hashMap = new HashMap();
                hashMap.put("errCode", response.code);
                hashMap.put("errMsg", response.getMessage());
                rows.add(hashMap);
                return rows;
            }

            // Each course becomes one map whose keys are the query's column names, such as "code",
            // "name", "fgcolor" and "bgcolor_dk".
            if (courses.size() > 0) {
                for (int i = 0; i < courses.size(); i++) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("code", courses.get(i).code);
                    hashMap.put("code_disp", courses.get(i).display);

                    hashMap.put("name", courses.get(i).title);
                    hashMap.put("fgcolor", courses.get(i).lightColor);
                    hashMap.put("bgcolor", courses.get(i).lightBackground);
                    hashMap.put("skip_subject", courses.get(i).skipSubject);
                    hashMap.put("fgcolor_dk", courses.get(i).darkColor);
                    hashMap.put("bgcolor_dk", courses.get(i).darkBackground);
                    hashMap.put("upper_name", courses.get(i).upperName);
                    rows.add(hashMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * Wraps in to decrypt on read with AES/ECB/PKCS5. The key is the session site code + "_" +
     * secretKey, and the same key-length rule as encryptAes applies. Any setup failure returns
     * null.
     */
    public static CipherInputStream decryptStream(InputStream in) {
        CipherInputStream cis = null;
        try {
            String loginToken = SessionHolder.getInstance().getUserSession().siteCode;
            String tempSecretKey = loginToken + "_" + secretKey;
            SecretKeySpec keySpec = new SecretKeySpec(tempSecretKey.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // Decryption is lazy: bytes are decrypted as the caller reads, and padding is checked
            // when the stream reaches its end.
            cis = new CipherInputStream(in, cipher);
        } catch (Exception e1) {
        }

        return cis;
    }

    /**
     * Returns a newLength copy of source, truncated or padded with 0.0f. A 3-element source with
     * newLength 5 gives two trailing zeros. A negative newLength throws IllegalArgumentException.
     */
    public static float[] copyFloatArray(float[] source, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        } else {
            int n = source.length;
            if (n < 0) {
                throw new ArrayIndexOutOfBoundsException();
            } else {
                // Copying only the shorter length keeps arraycopy within both arrays when
                // shrinking or growing.
                int copyLength = Math.min(newLength, n);
                float[] copy = new float[newLength];
                System.arraycopy(source, 0, copy, 0, copyLength);
                return copy;
            }
        }
    }
}
