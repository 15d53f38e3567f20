package com.milavia.joga.manager;

import static com.milavia.joga.E2E.request;
import static com.milavia.joga.E2E.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving posts to the device as the feeds' save button does (createTasks, then MediaDownloader),
 * from the stand-in's CDN: a picture set with a bundled picture, and an .m3u8 video whose last
 * variant's segments (or a media playlist's own) are joined. Progress runs to 100 and the result
 * codes are 1000 / 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Integer> progress = new ArrayList<>();
    int code;

    @Test
    public void pictureSetWithBundledPictureIsSavedOnceAllAreDone() throws Exception {
        TRPostContentEntry post = post(2);
        TRImageTextEntry.Attachment bundled = new TRImageTextEntry.Attachment();
        bundled.setUrl("asset:///mcc2mnc.txt");
        post.getImageTextEntry().getAttachments().add(bundled);
        List<MediaDownloader.DownloadTask> tasks = save(post);

        assertEquals(1000, code);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertArrayEquals(media("pic-1.png"), Files.readAllBytes(tasks.get(0).getFile().toPath()));
        assertArrayEquals(media("pic-2.png"), Files.readAllBytes(tasks.get(1).getFile().toPath()));
        assertArrayEquals(app.getAssets().open("mcc2mnc.txt").readAllBytes(), Files.readAllBytes(tasks.get(2).getFile().toPath()));
    }

    @Test
    public void m3u8VideoJoinsTheLastVariantsSegmentsAndAMissingOneFails() throws Exception {
        TRPostContentEntry post = post(1);
        String clip = post.getVideoEntry().getVideoInfo().getVideoUrl();
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(media("hls-1.ts"));
        joined.write(media("hls-2.ts"));
        // The master, the master with a query, and the media playlist named straight.
        for (String playlist : new String[] {"hls.m3u8", "hls.m3u8?v=1", "hls-high.m3u8"}) {
            post.getVideoEntry().getVideoInfo().setVideoUrl(clip.replace("clip.mp4", playlist));
            File saved = save(post).get(0).getFile();

            assertEquals(playlist, 1000, code);
            assertEquals(100, (int) progress.get(progress.size() - 1));
            assertArrayEquals(playlist, joined.toByteArray(), Files.readAllBytes(saved.toPath()));
            saved.delete(); // a file already there is not fetched again
        }

        for (String missing : new String[] {"gone.mp4", "gone.m3u8"}) {
            post.getVideoEntry().getVideoInfo().setVideoUrl(clip.replace("clip.mp4", missing));
            save(post);
            assertEquals(missing, 1001, code);
        }
    }

    /** A seed post as the For You feed sends it. */
    TRPostContentEntry post(long id) throws InterruptedException {
        for (TRPostContentEntry e : TRPostContentEntry.parseArray(request(c -> ApiRequests.fetchRecommendList(app, 1, 50, "", c)).asJson())) {
            if (e.getPostId() == id) return e;
        }
        throw new AssertionError(id);
    }

    List<MediaDownloader.DownloadTask> save(TRPostContentEntry post) throws InterruptedException {
        code = 0;
        List<MediaDownloader.DownloadTask> tasks = MediaDownloader.createTasks(post);
        new MediaDownloader(app, tasks, new MediaDownloader.DownloadListener() {
            @Override public void onProgress(int p) { progress.add(p); }
            @Override public void onFinished(int what) { code = what; }
        });
        until(() -> code != 0);
        return tasks;
    }

    static byte[] media(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/media", name));
    }
}
