/*
 * Checks that FindUtil.INSTANCE matches a name by full pinyin or initials and highlights the
 * matched characters, and that PYDic.INSTANCE gives the index letter.
 */
package com.mivato.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.mivato.pub.util.FindUtil;
import com.mivato.pub.util.PYDic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contact search by name, initials and full pinyin, and the A-Z index letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FindUtilTest {

    /**
     * Requires exactly one ForegroundColorSpan and returns its start and its exclusive end.
     */
    private static int[] span(SpannableString s) {
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return new int[] {s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])};
    }

    @Test
    public void fullPinyinMatchesAndHighlightsTheCharacters() {
        assertTrue(FindUtil.INSTANCE.findMatching("李张三", "zhangsan"));
        // "zhangsan" covers the second and third characters, so the span runs from 1 to 3 and the
        // first character stays unhighlighted.
        assertArrayEquals(new int[] {1, 3}, span(FindUtil.INSTANCE.findSearch(0xFFFF0000, "李张三", "zhangsan")));
        // The initials "zs" highlight the same two characters as the full pinyin.
        assertArrayEquals(new int[] {1, 3}, span(FindUtil.INSTANCE.findSearch(0xFFFF0000, "李张三", "zs")));
        assertFalse(FindUtil.INSTANCE.findMatching("李张三", "wang"));
    }

    @Test
    public void indexLetterIsTheFirstInitialOrEmpty() {
        assertEquals("Z", PYDic.INSTANCE.getChar("张三"));
        assertEquals("A", PYDic.INSTANCE.getChar("abc"));
        // A string that starts with a digit gets no index letter, only "".
        assertEquals("", PYDic.INSTANCE.getChar("1号"));
    }
}
