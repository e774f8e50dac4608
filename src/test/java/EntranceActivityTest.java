/*
 * Robolectric tests that drive EntranceActivity against the local test server on port 8321 and
 * check what each page shows, what its clicks start and what gets reported. Pages are found as
 * children of the activity's frame layout, with the last child on top. Server answers arrive
 * asynchronously, so lists are read only after their expected child count is reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dm.host.EntranceActivity;
import com.dm.llbx.activity.EntranceActivityUtil;
import com.dm.llbx.info.ColumnInfo;
import com.dm.llbx.sdk.DMSDK;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest extends ServerTestBase {
    /**
     * Kept so that later intents and recreation act on the same activity.
     */
    private ActivityController<EntranceActivity> controller;

    @After
    public void clearColumns() {
        // The columns are static, so they are cleared to keep them out of the next test.
        DMSDK.ColumnInfos_Find = null;
    }

    private EntranceActivity start(Intent intent) {
        controller = Robolectric.buildActivity(EntranceActivity.class, intent).setup();
        return controller.get();
    }

    /** Delivers an intent that the SDK started to the running (singleTop) activity. */
    private void deliver(Intent intent) {
        controller.newIntent(intent);
        // Idling the main looper runs the fragment transaction the intent caused before the test
        // looks at the frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup frame() {
        return (ViewGroup) find(controller.get().getWindow().getDecorView(), "dm_entrance_framelayout");
    }

    /** The page on top. */
    private View top() {
        // Pages are stacked in the frame in the order they were opened.
        return frame().getChildAt(frame().getChildCount() - 1);
    }

    private LinearLayout findPageMain(int children) throws InterruptedException {
        LinearLayout main = (LinearLayout) find(top(), "dm_findcenter_lin_main");
        // Waits on the count because the rows are added only when the server's answer comes back.
        waitFor(() -> main.getChildCount() == children);
        return main;
    }

    /**
     * Local columns come first, then the server's rows, then the four center cards.
     */
    @Test
    public void findPageShowsLocalColumnsThenServerItemsThenCards() throws Exception {
        // An array, so the lambda can count clicks.
        int[] clicks = {0};
        ColumnInfo.ColumnOnclickListener listener = (view, activity) -> clicks[0]++;
        // The middle column has no title.
        DMSDK.ColumnInfos_Find = new ArrayList<>(Arrays.asList(
                new ColumnInfo(android.R.drawable.star_on, "扫一扫", listener),
                new ColumnInfo(android.R.drawable.star_on, null, listener),
                new ColumnInfo(android.R.drawable.star_on, "收藏", listener)));
        start(new Intent());

        assertEquals(View.VISIBLE, find(top(), "dm_findcenter_re_top").getVisibility());
        assertEquals("发现", text(top(), "dm_findcenter_tv_title"));
        // Eight children: the two titled columns (the untitled one is left out), two server rows,
        // then four cards.
        LinearLayout main = findPageMain(8);
        assertEquals("扫一扫", text(main.getChildAt(0), "dm_findcenter_item_tv_title"));
        assertEquals("收藏", text(main.getChildAt(1), "dm_findcenter_item_tv_title"));
        // Clicking the second column shown calls that column's own listener.
        main.getChildAt(1).performClick();
        assertEquals(1, clicks[0]);
        assertEquals("今天晴，出门看看", text(main.getChildAt(2), "dm_findcenter_item_tv_title"));
        assertEquals(View.VISIBLE, main.getChildAt(3).getVisibility());

        // Each card's name and the more text it shows; an empty text means its more label is gone.
        String[][] cards = {{"游戏中心", "3"}, {"应用中心", "1"}, {"阅读中心", ""}, {"购物中心", "5"}};
        for (int i = 0; i < 4; i++) {
            View card = main.getChildAt(4 + i);
            assertEquals(cards[i][0], text(card, "dm_findcenter_tv_classname"));
            assertEquals(cards[i][1].isEmpty(), find(card, "dm_find_shop_tv_more").getVisibility() == View.GONE);
        }
        View game = main.getChildAt(4);
        assertEquals("坦克大战", text(game, "dm_find_shop_tv_name_one"));
        assertEquals("射击·12MB", text(game, "dm_find_shop_tv_size_one"));
        assertEquals("5MB", text(game, "dm_find_shop_tv_size_two"));
        // The app card has only one entry, so its second slot is hidden.
        assertEquals(View.GONE, find(main.getChildAt(5), "dm_find_shop_re_two").getVisibility());

        String shown = waitForPost("appShow");
        assertEquals("2", field(shown, "code"));
        // Every entry shown on the page goes out in one impression report: the cards' entries
        // first, then the rows.
        assertEquals("201,202,301,401,501,101,102", field(shown, "AD_ID"));
    }

    @Test
    public void withTheServerStoppedTheFourCardsShowEmpty() throws Exception {
        // With no answer, only the four cards remain, each without entries or a more label.
        stopServer();
        start(new Intent());
        LinearLayout main = findPageMain(4);
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, find(main.getChildAt(i), "dm_find_shop_re_one").getVisibility());
            assertEquals(View.GONE, find(main.getChildAt(i), "dm_find_shop_tv_more").getVisibility());
        }
    }

    @Test
    public void cardsOpenTheirCentersWhoseRowsOpenTheEntry() throws Exception {
        EntranceActivity activity = start(new Intent());
        // Six children: two rows, then the four cards at positions 2 to 5.
        LinearLayout main = findPageMain(6);
        String[][] centers = {{"游戏中心", "坦克大战", "象棋", "斗地主"}, {"应用中心", "美颜相机"},
                {"阅读中心", "小说书城"}, {"购物中心", "优选商城"}};
        for (int i = 0; i < 4; i++) {
            find(main.getChildAt(2 + i), "dm_findcenter_lin_shop").performClick();
            // The card starts the activity again; delivering that intent opens the center on top.
            deliver(shadowOf(activity).getNextStartedActivity());
            assertEquals(centers[i][0], text(top(), "dm_findcenter_tv_title"));
            // A center lists one row per entry after its title.
            LinearLayout rows = findPageMain(centers[i].length - 1);
            for (int j = 1; j < centers[i].length; j++) {
                assertEquals(centers[i][j], text(rows.getChildAt(j - 1), "dm_findcenter_item_tv_title"));
            }
        }
        ((LinearLayout) find(top(), "dm_findcenter_lin_main")).getChildAt(0).performClick();
        assertEquals("优选商城", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        assertEquals("501", field(waitForPost("appClick"), "AD_ID"));
    }

    @Test
    public void rowsOfTheFindPageOpenTheWebPageAndReportTheClick() throws Exception {
        EntranceActivity activity = start(new Intent());
        LinearLayout main = findPageMain(6);
        // The first row's entry has id 101 and opens its url in the web page.
        main.getChildAt(0).performClick();
        deliver(shadowOf(activity).getNextStartedActivity());
        assertEquals("天气通", text(top(), "dm_findcenter_tv_title"));
        WebView web = (WebView) find(top(), "dm_basewebview_webview");
        assertEquals("http://localhost:8321/page/weather", shadowOf(web).getLastLoadedUrl());
        String click = waitForPost("appClick");
        assertEquals("2", field(click, "code"));
        assertEquals("101", field(click, "AD_ID"));

        // A card's first slot opens its entry straight away, with title and url extras.
        find(main.getChildAt(2), "dm_find_shop_re_one").performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals("坦克大战", card.getStringExtra("title"));
        assertEquals("http://localhost:8321/page/tank", card.getStringExtra("url"));
    }

    @Test
    public void dataUrisOpenEachPage() throws Exception {
        // Pages can also be named by a view URI whose query gives pageType and the page's
        // arguments.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("dmsdk://page?pageType=EndView&title=关于&con=说明&hideSpeed=true")));
        assertEquals("关于", text(top(), "dm_findcenter_tv_title"));
        assertEquals("说明", text(top(), "dm_endview_tv_con"));
        assertEquals(View.GONE, find(top(), "dm_endview_img_speed").getVisibility());

        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("dmsdk://page?pageType=BaseWebView&title=帮助&url=http://localhost:8321/page/help")));
        assertEquals("帮助", text(top(), "dm_findcenter_tv_title"));
        assertEquals("http://localhost:8321/page/help",
                shadowOf((WebView) find(top(), "dm_basewebview_webview")).getLastLoadedUrl());

        String[][] pages = {{"FindCenter", "发现"}, {"GameCenter", "游戏中心"}, {"AppCenter", "应用中心"},
                {"ReadCenter", "阅读中心"}, {"ShopCenter", "购物中心"}};
        for (String[] page : pages) {
            deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("dmsdk://page?pageType=" + page[0])));
            assertEquals(page[1], text(top(), "dm_findcenter_tv_title"));
            assertEquals(View.VISIBLE, find(top(), "dm_findcenter_re_top").getVisibility());
        }

        // An iconid that is not a number must still open the page.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("dmsdk://page?pageType=EndView&title=版本&type=new&iconid=none")));
        assertEquals("版本", text(top(), "dm_findcenter_tv_title"));
    }

    @Test
    public void theFindPageBuiltAgainFillsItsNewView() throws Exception {
        EntranceActivity activity = start(new Intent());
        findPageMain(6);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(frame().getId());
        // Detaching and attaching rebuilds the page's view, so the answer must fill the new view
        // rather than the old one.
        activity.getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
        shadowOf(Looper.getMainLooper()).idle();
        findPageMain(6);
    }

    @Test
    public void aRecreatedActivityKeepsEachPageOnce() throws Exception {
        start(new Intent());
        deliver(new Intent().putExtra(EntranceActivityUtil.FragmnetType, EntranceActivityUtil.Fragment_BaseWebView)
                .putExtra("title", "网页").putExtra("url", "http://localhost:8321/page/a"));
        deliver(new Intent().putExtra(EntranceActivityUtil.FragmnetType, EntranceActivityUtil.Fragment_ShopCenter));
        // After recreation, the restored fragments must not be added a second time.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Find page, web page and shop center, each once, in the order they were opened.
        assertEquals(3, frame().getChildCount());
        assertEquals("网页", text(frame().getChildAt(1), "dm_findcenter_tv_title"));
        assertEquals("购物中心", text(top(), "dm_findcenter_tv_title"));
    }

    @Test
    public void backGoesThroughTheWebHistoryThenPopsPagesThenFinishes() throws Exception {
        EntranceActivity activity = start(new Intent());
        deliver(new Intent().putExtra(EntranceActivityUtil.FragmnetType, EntranceActivityUtil.Fragment_BaseWebView)
                .putExtra("title", "网页").putExtra("url", "http://localhost:8321/page/a"));
        WebView web = (WebView) find(top(), "dm_basewebview_webview");
        shadowOf(web).pushEntryToHistory("http://localhost:8321/page/a");
        shadowOf(web).pushEntryToHistory("http://localhost:8321/page/b"); // a link followed
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first BACK goes back in the web history, so the web page stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(2, frame().getChildCount());

        // With no history left, the second BACK pops the web page without finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame().getChildCount());
        assertFalse(activity.isFinishing());

        // The back button on the last page finishes the activity.
        find(top(), "dm_findcenter_img_back").performClick();
        assertTrue(activity.isFinishing());
    }
}
