/*
 * String helpers: blank checks that also treat the literal "null" as blank, date and count
 * formatting, escaping of UTF-16 surrogate characters to backslash-u text and back, and joining an
 * array with a separator.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils2 {

    public static boolean isBlank(String str) {
        // Only the length test uses trim, so "NULL" is blank but " null " is not, because its
        // trimmed length is 5 and the untrimmed text is not "null".
        return (str == null || str.trim().length() == 0) || "null".equalsIgnoreCase(str);
    }

    public static boolean isBlank(CharSequence str) {
        return (str == null || str.toString().trim().length() == 0) || "null".equalsIgnoreCase(str.toString());
    }

    /***
     * Format the date to string
     * @return formatted string
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made per call, and it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatCount(long count) {
        if (count / 1000 >= 1) {
            // Counts of 1000 or more show one decimal in thousands, e.g. 1234 gives "1.2k".
            // Smaller counts print as whole numbers, e.g. 999 gives "999".
            return new DecimalFormat("#0.0").format((float) count / 1000) + "k";
        }
        return String.valueOf(new DecimalFormat("#").format(count));
    }

    public static String formatCountK(Context context, long count) {
        if (count / 1000 >= 1) {
            // Integer division truncates, so 1999 gives "1k".
            return String.valueOf(count / 1000) + "k";
        }
        return String.valueOf(count);
    }

    public static String escapeUnicode(String input) {
        if (null != input && input.length() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (isSurrogate(c)) {
                    b.append("\\u").append(Integer.toHexString(c));
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        } else {
            return "";
        }
    }

    public static boolean isSurrogate(char c) {
        return c >= '\ud800' && c <= '\udfff';
    }


    public static String unescapeUnicode(String input) {
        String output = input;
        if (TextUtils.isEmpty(input)) {
            output = "";
        } else {
            String[] sub = input.split("\\\\u");
            if (sub.length > 0) {
                StringBuilder b = new StringBuilder(sub[0]);

                for (int i = 1; i < sub.length; ++i) {
                    String s = sub[i];
                    if (s.length() >= 4) {
                        String x = s.substring(0, 4);
                        if (!x.matches("^[A-Fa-f0-9]+$")) {
                            b.append(s);
                        } else {
                            b.append((char) Integer.parseInt(x, 16));
                            if (s.length() > 4) {
                                b.append(s.substring(4));
                            }
                        }
                    } else {
                        b.append(s);
                    }
                }
                output = b.toString();
            }
        }
        return output;
    }

    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        // Only a capacity hint for the builder: the first element's length, or 16 if it is null,
        // plus the separator length, multiplied by the element count.
        int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].length()) +
                ((separator != null && !separator.equals("")) ? separator.length() : 0)) * arraySize);
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0 && separator != null) {
                buf.append(separator);
            }
            // A null element adds nothing, but its separator is still added, so {"a", null, "b"}
            // with "," gives "a,,b". A null separator joins with nothing in between.
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

}
