/*
 * Parses a fixed feed reply into post entries and binds them through HintAdapter, which puts one
 * hint row before the three posts. Each post's holder is created for its view type and bound by
 * hand, then its media views, author name, content and likes are checked. The video row shows
 * videoView, the picture row singleImage, and the text row neither of these nor imageGrid, with
 * its title and content joined. findViewHolder must return the holder last bound for an entry.
 */
package com.milavia.joga.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.components.entry.TRPostContentEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostFeedAdapterTest {
    /**
     * The JSON uses unquoted keys and single quotes, which org.json accepts. Each post points to
     * its author by userId in usersInfo and to its body by id in videosInfo, articlesInfo and
     * attachments.
     */
    private static final String FEED = "{code:1000,data:{mark:'m1',list:["
            + "{dataType:'video',id:11,userId:1},{dataType:'image-text',id:12,userId:2},{dataType:'text',id:13,userId:1}],"
            + "usersInfo:{'1':{userId:'1',userName:'Ada'},'2':{userId:'2',userName:'Bob'}},"
            + "videosInfo:{'11':{videoDesc:'A clip',videoImage:'https://video.app.example/p.png',videoUrl:'https://video.app.example/v.mp4',videoImageSize:'720x1280',videoLikes:3}},"
            + "articlesInfo:{'12':{articleTitle:'',articleContent:'A picture',articleLikes:1},'13':{articleTitle:'Title. ',articleContent:'Words'}},"
            + "attachments:{'12':[{url:'https://article.app.example/a.png',size:'800x600'}]}}}";

    @Test
    public void bindsVideoPictureAndTextPostsIntoTheirRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<TRPostContentEntry> feed = TRPostContentEntry.parseArray(new JSONObject(FEED));
        HintAdapter adapter = new HintAdapter(app.getResources().getDisplayMetrics(), null);
        adapter.setEntries(feed);
        assertEquals("hint header and three posts", 4, adapter.getItemCount());

        PostFeedAdapter.PostViewHolder video = bind(adapter, 1);
        assertEquals(View.VISIBLE, video.videoView.getVisibility());
        assertEquals(View.GONE, video.singleImage.getVisibility());
        assertEquals("Ada", video.nicknameText.getText().toString());
        assertEquals("A clip", video.contentText.getText().toString());
        assertEquals("3", video.likesText.getText().toString());

        PostFeedAdapter.PostViewHolder picture = bind(adapter, 2);
        assertEquals(View.GONE, picture.videoView.getVisibility());
        assertEquals(View.VISIBLE, picture.singleImage.getVisibility());
        assertEquals("Bob", picture.nicknameText.getText().toString());
        // Post 12 has an empty articleTitle, so its content is the articleContent alone.
        assertEquals("A picture", picture.contentText.getText().toString());

        PostFeedAdapter.PostViewHolder text = bind(adapter, 3);
        assertEquals(View.GONE, text.videoView.getVisibility());
        assertEquals(View.GONE, text.singleImage.getVisibility());
        assertEquals(View.GONE, text.imageGrid.getVisibility());
        // The title and content are joined with no separator: "Title. " + "Words" = "Title.
        // Words".
        assertEquals("Title. Words", text.contentText.getText().toString());
        // Post 13 is index 2 of the feed; the holder found for it is the one just bound at
        // position 3.
        assertEquals(text, adapter.findViewHolder(feed.get(2)));
    }

    /**
     * Each call makes a new parent and a new holder, so no two holders share views.
     */
    private PostFeedAdapter.PostViewHolder bind(HintAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return (PostFeedAdapter.PostViewHolder) holder;
    }
}
