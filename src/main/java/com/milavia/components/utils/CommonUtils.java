/*
 * Static helpers with no shared state apart from a cached UTF-8 charset. They cover dp-to-pixel
 * conversion, random strings, MD5 hex digests, Base64 to and from bitmaps or text, SIM and storage
 * checks, quiet closing and compact number formatting. The count formatters pick a suffix by
 * magnitude and truncate toward zero, with no rounding. Each helper stands alone and needs no call
 * order.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;

import com.milavia.components.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class CommonUtils {

    private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    /**
     * Used by base64Encode so that both encoding the input and building the result string use
     * UTF-8, independent of the platform default.
     */
    private static Charset utf8 = Charset.forName("UTF-8");

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Uses the system display metrics instead of a Context. It returns the value plus 0.5 as a
     * float without truncating, so callers must cast it themselves.
     */
    public static float dpToPxSystem(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (dp * density + 0.5f);
    }

    public static String randomString(int len) {
        final String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        int baseSize = base.length();
        for (int i = 0; i < len; i++) {
            // Math.round(random * 61) yields indexes from 0 to 61, so any of the 62 characters can
            // appear. Each call draws a new index, and len <= 0 gives an empty string.
            sb.append(base.charAt((int) (Math.round((Math.random() * (baseSize - 1))))));
        }
        return sb.toString();
    }

    public static boolean allZero(int... args) {
        // An empty argument list counts as not all zero.
        if (args.length == 0) {
            return false;
        }
        for (int arg : args) {
            if (arg != 0) {
                return false;
            }
        }
        return true;
    }


    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isTouchBelowView(MotionEvent event, EditText edt) {
        if (edt == null || event == null) {
            return false;
        }
        int location[] = new int[]{0, 0};
        edt.getLocationInWindow(location);
        // Compares the event's Y against the top of the EditText in window coordinates. The result
        // is true only when the touch is strictly below that top edge.
        return event.getY() > location[1];
    }

    public static String md5(String content) {
        String algorithm = "MD5";
        return digest(content, algorithm);
    }

    /**
     * Hashes the platform-default bytes of content and writes each byte as two hex digits, then
     * uppercases the whole string. It returns null if the algorithm is unavailable, and a null
     * content throws.
     */
    private static String digest(String content, String algJava) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algJava);
            md.update(content.getBytes());
            byte[] md5pass = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md5pass.length; i++) {
                String str = Integer.toHexString(md5pass[i] & 0xFF);
                // Pads single-digit bytes: 0x0A becomes "a", then "0a", then "0A" after
                // uppercasing, so every byte always takes exactly two characters.
                if (str.length() == 1) {
                    sb.append("0").append(Integer.toHexString(md5pass[i] & 0xFF));
                } else {
                    sb.append(Integer.toHexString(md5pass[i] & 0xFF));
                }
            }
            result = sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("EncoderByAlgorithm " + e.getMessage());
        }
        return result;
    }


    /**
     * Returns null when the Base64 is malformed, since the exception is caught. It also returns
     * null when the decoded bytes are not an image BitmapFactory can read.
     */
    public static Bitmap base64ToBitmap(String base64Fromat) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64Fromat, Base64.DEFAULT);
            bitmap =
                BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("base64decodeToBitmap fail ");
        }
        return bitmap;
    }


    public static String base64Encode(String content) {
        // Base64.DEFAULT wraps output lines and appends a newline, so the result is not a
        // single-line token.
        byte[] data = Base64.encode(content.getBytes(utf8), Base64.DEFAULT);
        return new String(data, utf8);
    }


    public static boolean hasSim(Context context) {
        boolean ret = true;
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the absent and unknown states report false; locked, not-ready and every other state
        // count as having a SIM.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                ret = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Truncates to the unit below the next suffix. For example, 1,500 gives "1k" and 2,999,999
     * gives "2m". The thresholds mix > and >=, so exactly 1,000,000,000 gives "1000m".
     */
    public static String formatCount(long number) {
        if (number > 1000000000000L) {
            return String.valueOf((int) (number / 1000000000000L)) + "t";
        } else if (number > 1000000000) {
            return String.valueOf((int) (number / 1000000000L)) + "b";
        } else if (number >= 1000000) {
            return String.valueOf((int) (number / 1000000L)) + "m";
        } else if (number >= 1000) {
            return String.valueOf((int) (number / 1000L)) + "k";
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Keeps one truncated decimal by integer-dividing down to tenths and then dividing by 10.0.
     * For example, 1,234,567 / 100,000 = 12, which becomes 1.2, so the result is "1.2m". Exactly
     * 1,000 gives "1.0k".
     */
    public static String formatCountDecimal(long number) {
        if (number > 1000000000000L) {
            return String.valueOf((number / 100000000000L * 1.0 / 10)) + "t";
        } else if (number > 1000000000) {
            return String.valueOf((number / 100000000 * 1.0 / 10)) + "b";
        } else if (number >= 1000000) {
            // The int casts in this branch and the next are lossless, because number is at most
            // 1,000,000,000 here.
            return String.valueOf(((int) number / 100000 * 1.0 / 10)) + "m";
        } else if (number >= 1000) {
            return String.valueOf(((int) number / 100 * 1.0 / 10)) + "k";
        } else {
            return String.valueOf(number);
        }
    }

    private static String[] europeanCountries = new String[]{"AT", "BE", "BG", "HR", "CY",
        "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
        "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "MK"};


}
