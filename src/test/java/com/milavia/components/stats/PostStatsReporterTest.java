/*
 * Robolectric tests for PostStatsReporter's per-list post table. Each test fills the table through
 * report or addEntry and reads it back with queryPosts by list number. The first test checks
 * de-duplication, order and deletion across a close; the second checks that the cache for list 0
 * is keyed by id.
 */
package com.milavia.components.stats;

import static org.junit.Assert.assertEquals;

import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostStatsReporterTest {

    /** The reporter outlives the test's application: leave its table empty for the tests that follow. */
    @After
    public void tearDown() {
        PostStatsReporter.getInstance().getWritableDatabase().delete("Posts", null, null);
    }

    /**
     * Builds a data-type-3 post with the given author and the title "title <postId>", so the
     * fields can be checked after a round trip through the table.
     */
    private static TRPostContentEntry post(long postId, String author) {
        TRPostContentEntry post = new TRPostContentEntry();
        post.setDataType(3);
        post.setPostId(postId);
        TRBaseUserEntry user = new TRBaseUserEntry();
        user.setUserName(author);
        post.setUserEntry(user);
        TRImageTextEntry article = new TRImageTextEntry();
        article.setArticleInfo(new TRImageTextEntry.ArticleInfo());
        article.getArticleInfo().setArticleTitle("title " + postId);
        post.setImageTextEntry(article);
        return post;
    }

    @Test
    public void listsKeepOneRowPerPostAcrossReopen() throws InterruptedException {
        PostStatsReporter.report(post(1, "ana"), 11);
        // The 2 ms pauses keep the reports apart in time. Post 1, reported again last, is expected
        // first and as a single row, so list 11 holds two rows.
        Thread.sleep(2);
        PostStatsReporter.report(post(2, "ben"), 11);
        Thread.sleep(2);
        PostStatsReporter.report(post(1, "ana"), 11);
        PostStatsReporter.report(post(3, "dev"), 14);
        // The queries below run after the close, so they read what was stored.
        PostStatsReporter.getInstance().close();

        List<TRPostContentEntry> history = PostStatsReporter.getInstance().queryPosts(11);
        assertEquals(2, history.size());
        assertEquals(Long.valueOf(1), history.get(0).getPostId());
        assertEquals("ana", history.get(0).getUserEntry().getUserName());
        assertEquals("title 1", history.get(0).getImageTextEntry().getArticleInfo().getArticleTitle());

        // Deleting post 1 leaves post 2 at the head of list 11 and doesn't touch list 14.
        PostStatsReporter.getInstance().delete(history.get(0));
        assertEquals(Long.valueOf(2), PostStatsReporter.getInstance().queryPosts(11).get(0).getPostId());
        assertEquals(1, PostStatsReporter.getInstance().queryPosts(14).size());
    }

    @Test
    public void forYouCacheIsKeyedAndOrderedById() {
        // Posts 10, 11 and 12 get ids 2, 1 and 0.
        for (long id = 0; id < 3; id++) {
            TRPostContentEntry entry = post(10 + id, "ana");
            entry.setId(2 - id);
            PostStatsReporter.addEntry(entry, 0, true);
        }
        TRPostContentEntry replacement = post(20, "ben");
        replacement.setId(1L);
        // The replacement has the same id, 1, as post 11, so it takes that row. Ordering by id
        // then gives post 12 (id 0), post 20 (id 1) and post 10 (id 2).
        PostStatsReporter.addEntry(replacement, 0, true);

        List<TRPostContentEntry> cache = PostStatsReporter.getInstance().queryPosts(0);
        assertEquals(3, cache.size());
        assertEquals(Long.valueOf(12), cache.get(0).getPostId());
        assertEquals(Long.valueOf(20), cache.get(1).getPostId());
        assertEquals(Long.valueOf(1), cache.get(1).getId());
    }
}
