/*
 * Checks three helper rules under Robolectric: error codes map to user-facing text, the input
 * filter strips emoji but keeps other characters, and a file scheme Uri resolves to its plain
 * path.
 */
package com.milavia.joga.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    @Test
    public void errorMessagePerCode() {
        assertEquals("Your login has expired, please log in again", ErrorMessageHelper.getErrorMessage(1101));
        assertEquals("Your login has expired, please log in again", ErrorMessageHelper.getErrorMessage(1102));
        assertEquals("This name can't be used", ErrorMessageHelper.getErrorMessage(1203));
        // The code 500 comes back inside generic text that shows the numeric code in parentheses.
        assertEquals("Request failed (500)", ErrorMessageHelper.getErrorMessage(500));
    }

    @Test
    public void emojiFilterDropsOnlyEmoji() {
        EmojiInputFilter filter = new EmojiInputFilter();
        String typed = "hi \uD83D\uDE00 ok\u2764";
        // The surrogate pair and the trailing heart character are both removed, which leaves two
        // adjacent spaces in the expected text.
        assertEquals("hi  ok", filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(), 0, 0).toString());
        // Under the Android InputFilter contract, null means the source is accepted unchanged.
        assertNull(filter.filter("plain", 0, 5, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void fileUriResolvesToItsPath() {
        assertEquals("/sdcard/DCIM/a.jpg", UriPathResolver.resolveFilePath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/DCIM/a.jpg")));
    }
}
