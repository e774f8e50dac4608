/*
 * Robolectric tests for ShortBannerView shown over a set-up Activity. The banner loads three
 * entries from the local server and rotates them through two text slots. It reports shows and
 * clicks as appShow and appClick posts, whose code 12 and AD_IDs 601 to 603 come from the served
 * data. showBanner waits on isShowing because the banner appears only after asynchronous work,
 * which waitFor's looper pumping lets finish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dm.llbx.common.SDKStringCacheUtil;
import com.dm.llbx.view.ShortBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortBannerViewTest extends ServerTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ShortBannerView showBanner() throws Exception {
        ShortBannerView banner = new ShortBannerView(activity);
        banner.showView();
        waitFor(banner::isShowing);
        return banner;
    }

    @Test
    public void bannerCyclesTheEntriesAndAClickOpensTheOneShown() throws Exception {
        // Puts "500" as a string into the SDK's preferences before the banner is built, so the
        // three rotations awaited below fit inside waitFor's 10 s. commit writes it synchronously.
        activity.getSharedPreferences(SDKStringCacheUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("SHORT_BANNER_TIMER_DELAY", "500").commit();
        ShortBannerView banner = showBanner();
        View view = banner.getContentView();
        assertEquals("音乐盒", text(view, "dm_shortbanner_bom_txt_name_1_name"));
        assertEquals("百万曲库免费听", text(view, "dm_shortbanner_bom_txt_name_1_ms"));
        waitFor(() -> ((ImageView) find(view, "dm_shortbanner_bom_img_icon")).getDrawable() != null);

        // The entries rotate in the order 音乐盒, 视频大全, 出行地图 and then wrap. Slot 2 takes the new
        // entry while slot 1 keeps the previous one, so when slot 2 returns to 音乐盒, slot 1 holds
        // 出行地图.
        waitFor(() -> text(view, "dm_shortbanner_bom_txt_name_2_name").equals("视频大全"));
        assertEquals(View.VISIBLE, find(view, "dm_shortbanner_bom_content_2").getVisibility());
        waitFor(() -> text(view, "dm_shortbanner_bom_txt_name_2_name").equals("出行地图"));
        waitFor(() -> text(view, "dm_shortbanner_bom_txt_name_2_name").equals("音乐盒"));
        assertEquals("出行地图", text(view, "dm_shortbanner_bom_txt_name_1_name"));

        // The icon opens the entry in slot 2, which is 音乐盒 after the wrap, and dismisses the
        // banner. appClick names only its id, 601.
        find(view, "dm_shortbanner_bom_img_icon").performClick();
        assertFalse(banner.isShowing());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("音乐盒", web.getStringExtra("title"));
        assertEquals("http://localhost:8321/page/music", web.getStringExtra("url"));
        String click = waitForPost("appClick");
        assertEquals("12", field(click, "code"));
        assertEquals("601", field(click, "AD_ID"));
        // The show report lists all three ids because each one was displayed during the rotation.
        String shown = waitForPost("appShow");
        assertEquals("12", field(shown, "code"));
        assertEquals("601,602,603", field(shown, "AD_ID"));
    }

    @Test
    public void closeDismissesAndReportsTheShownEntryOnce() throws Exception {
        ShortBannerView banner = showBanner();
        // Without the shortened delay no rotation happens first, so the close report names only
        // the first entry, 601.
        find(banner.getContentView(), "dm_shortbanner_bom_img_close").performClick();
        assertFalse(banner.isShowing());
        String shown = waitForPost("appShow");
        assertEquals("12", field(shown, "code"));
        assertEquals("601", field(shown, "AD_ID"));

        banner.dismiss();
        // The second dismiss gets 500 ms for any report. Equal first and last indexes then prove a
        // single appShow post.
        Thread.sleep(500);
        assertEquals(posts().indexOf("POST /appShow"), posts().lastIndexOf("POST /appShow"));
    }
}
