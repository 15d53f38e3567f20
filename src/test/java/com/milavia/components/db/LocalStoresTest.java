/*
 * Robolectric tests that the like store and the follow store keep their state across a close and
 * restart. Each test writes through the manager, closes the DAO, restarts the components or
 * reloads, and then reads back through the manager.
 */
package com.milavia.components.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.milavia.components.entry.TRFollowEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.startup.ComponentsStarter;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    @Test
    public void likesSurviveReopenAndClearedOnesAreDropped() {
        TRPostContentEntry post = new TRPostContentEntry();
        post.setDataType(2);
        post.setPostId(42L);
        post.setLikeStatus(1);
        CollectLikeManager.update(post);
        // Closing the DAO and restarting the components separate the write from the read, so the
        // next assertion checks the like after a reopen.
        CollectLikeDao.getInstance().close();
        ComponentsStarter.start();
        assertEquals(1, CollectLikeManager.find(post).getLike());

        // Like status 2 clears the like: after a reload the post has no record and the table has
        // no rows.
        post.setLikeStatus(2);
        CollectLikeManager.update(post);
        CollectLikeDao.getInstance().close();
        CollectLikeManager.reload();
        assertNull(CollectLikeManager.find(post));
        assertEquals(0, CollectLikeDao.getInstance().loadAll().size());
    }

    @Test
    public void followStatesMergeAndSurviveReopen() {
        // User 7 gets both calls and must come back as FRIEND. User 8 gets only setMeFollowed and
        // must come back as FOLLOWED. User 9 gets neither and must come back as UN_FOLLOWED.
        FollowManager.setMeFollowed(7, 1);
        FollowManager.setFollowedStatus(7, 1);
        FollowManager.setMeFollowed(8, 1);
        FollowDao.getInstance().close();
        FollowManager.clear();
        ComponentsStarter.start();

        assertEquals(TRFollowEntry.FRIEND, FollowManager.getFollowedStatus(7));
        assertEquals(TRFollowEntry.FOLLOWED, FollowManager.getFollowedStatus(8));
        assertEquals(TRFollowEntry.UN_FOLLOWED, FollowManager.getFollowedStatus(9));
    }
}
