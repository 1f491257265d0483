/*
 * Small helpers shared across the app, chiefly an append-only error log kept in the app's files
 * directory, plus checksum, encoding, device-query and ad-callback JSON helpers. The log methods
 * are synchronized on the class, so appends, reads and deletion never interleave.
 */
package app.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;

public class AppUtils {

    private static final String ERROR_LOG = "error.log";

    private static File getLogFile() {
        return new File(AppContext.getInstance().getContext().getFilesDir(), ERROR_LOG);
    }


    /*
    * reportException: appends the exception to the app's error log
    * */
    public static synchronized void reportException(Throwable e) {

        // Opened in append mode, so each report adds to the file; the log grows until clearLog
        // deletes it.
        try (OutputStream out = new FileOutputStream(getLogFile(), true)) {

            out.write((formatException(e) + "\n").getBytes(StandardCharsets.UTF_8));

        } catch (Exception writeError) {
            // If the log cannot be written, the original exception, not the write error, is
            // printed to standard error.
            e.printStackTrace();
        }

    }


    /*
    * formatException
    * */
    public static String formatException(Throwable e) {
        return Log.getStackTraceString(e);
    }


    /*
    * readLog
    * */
    public static synchronized String readLog() {

        File file = getLogFile();

        // A missing file reads as empty text, as does any read error below.
        if (!file.exists()) {
            return "";
        }

        try (InputStream in = new FileInputStream(file)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;

            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            return new String(out.toByteArray(), StandardCharsets.UTF_8);

        } catch (Exception e) {
            return "";
        }

    }


    /*
    * clearLog
    * */
    public static synchronized void clearLog() {
        // The file is deleted rather than truncated; the next report creates it again.
        getLogFile().delete();
    }


    /*
    * checksum: CRC32 of the text
    * */
    public static int checksum(String text) {

        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));

        // getValue holds an unsigned 32-bit value in a long; the cast keeps its low 32 bits, so
        // values above Integer.MAX_VALUE come out negative, e.g. 0xFFFFFFFF becomes -1.
        return (int) crc.getValue();

    }


    /*
    * encode: Base64 of the text
    * */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }


    /*
    * getVersionCode: -1 when unknown
    * */
    public static int getVersionCode(Context context) {

        try {

            // The long version code is cast to int, keeping its low 32 bits; a lookup failure
            // yields -1.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();

        } catch (Exception e) {
            return -1;
        }

    }


    /*
    * getNetworkStatus: 1 when the device is connected to a network, else 0
    * */
    public static int getNetworkStatus() {

        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();

        // A missing ConnectivityManager and no active network both count as disconnected.
        return network != null && network.isConnected() ? 1 : 0;

    }


    /*
    * buildJsonString: the JSON an ad callback carries
    * */
    public static String buildJsonString(String unitId) {

        JSONObject obj = new JSONObject();
        JsonUtils.putString(obj, "adUnitId", unitId);

        return obj.toString();

    }


    /*
    * buildJson: the JSON an ad callback carries, with the ad's price
    * */
    public static String buildJson(String unitId, double price) {

        JSONObject obj = new JSONObject();
        JsonUtils.putString(obj, "adUnitId", unitId);
        JsonUtils.putDouble(obj, "price", price);

        return obj.toString();

    }


    /*
    * getFirstHost
    * */
    public static String getFirstHost(List<String> hosts) {
        // A null or empty list gives an empty string, which RequestManager then uses as the host.
        return hosts == null || hosts.isEmpty() ? "" : hosts.get(0);
    }

}
