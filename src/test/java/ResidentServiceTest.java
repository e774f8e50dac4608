/*
 * Robolectric tests that drive ResidentService through start commands and check the ongoing
 * notification it posts under MainNotifiView.MV_ID. They cover which entries its layout shows,
 * what a clicked entry opens, the appShow and appClick posts that reach the local server on port
 * 8321, and the record file. That file holds the package name of the app currently showing the
 * bar. Every test gets a fresh server from ServerTestBase. Later commands reuse the same
 * ServiceController, so they reach the one service instance that posted the bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dm.codelib.utils.FileUtil;
import com.dm.host.ResidentService;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ConFigFile;
import com.dm.llbx.view.MainNotifiView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ResidentServiceTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Path of the shared record file that the tests read and write through FileUtil. The service
     * writes its own package name here when it shows the bar and the text "null" when the bar is
     * closed.
     */
    private final String record = ConFigFile.getFile_MainNTFRecord(app);
    private ServiceController<ResidentService> controller;

    private Notification startBar() throws Exception {
        // Flags 0 and startId 1. Later intents go through this same controller with startIds 2 and
        // 3.
        controller = Robolectric.buildService(ResidentService.class).create().startCommand(0, 1);
        // The notification is posted from the service's own work, so the main looper must be
        // pumped by waitFor before it appears.
        waitFor(() -> shadowOf(manager).getNotification(MainNotifiView.MV_ID) != null);
        waitForPost("appShow"); // so that no report reaches the next test's server
        return shadowOf(manager).getNotification(MainNotifiView.MV_ID);
    }

    private View bar() {
        // Inflates the notification's RemoteViews into a new FrameLayout. Each call gives a fresh
        // snapshot, so an update posted later is seen only by calling bar() again.
        return shadowOf(manager).getNotification(MainNotifiView.MV_ID).contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void barShowsTheEntriesAndCarriesOutItsActions() throws Exception {
        Notification notification = startBar();
        // Tests the ongoing bit alone, whatever other flags are set.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View bar = bar();
        assertEquals("搜一搜", text(bar, "dm_mnfv_tv_search"));
        assertEquals("看天气", text(bar, "dm_mnfv_tv_tianqi"));
        assertEquals("一键清理", text(bar, "dm_mnfv_tv_ll"));
        assertEquals(View.GONE, find(bar, "dm_mnfv_lin_clean").getVisibility());
        assertEquals(View.GONE, find(bar, "dm_mnfv_005").getVisibility());
        assertEquals(View.VISIBLE, find(bar, "dm_mnfv_004").getVisibility());
        waitFor(() -> ((ImageView) find(bar(), "dm_mnfv_img_ll")).getDrawable() != null);
        assertEquals(app.getPackageName(), FileUtil.readSDCardFile(record));
        String shown = waitForPost("appShow");
        // Code 15 and the three AD_IDs come from the data the server sends. appShow joins every
        // shown entry's id with commas, in entry order.
        assertEquals("15", field(shown, "code"));
        assertEquals("701,702,703", field(shown, "AD_ID"));

        // Index 1 selects the second entry, so the web activity gets the weather title and URL,
        // and appClick names only 702, the second of 701,702,703.
        controller.withIntent(new Intent(MainNotifiView.getACTION_Click(app, 1)).putExtra("infoIndex", 1)).startCommand(0, 2);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("天气", web.getStringExtra("title"));
        assertEquals("http://localhost:8321/page/sky", web.getStringExtra("url"));
        String click = waitForPost("appClick");
        assertEquals("15", field(click, "code"));
        assertEquals("702", field(click, "AD_ID"));

        controller.withIntent(new Intent(MainNotifiView.getACTION_Close(app))).startCommand(0, 3);
        assertNull(shadowOf(manager).getNotification(MainNotifiView.MV_ID));
        // Close writes the literal text "null" to the record, not an empty file.
        assertEquals("null", FileUtil.readSDCardFile(record));
    }

    @Test
    public void anotherAppShowingTheBarIsAskedToCloseItFirst() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        // An installed package named in the record makes the bar look owned by another app.
        FileUtil.writeSDCardFile(record, "com.other.app".getBytes("utf-8"), false);

        startBar();
        Intent close = shadowOf(app).getNextStartedService();
        assertNotNull(close);
        assertEquals("com.other.app", close.getComponent().getPackageName());
        assertEquals("com.dm.host.ResidentService", close.getComponent().getClassName());
        // The close request is addressed to the other app's ResidentService, and its action is
        // that package name with MainNotifiViewJustClose appended.
        assertEquals("com.other.app" + MainNotifiView.MainNotifiViewJustClose, close.getAction());
        assertEquals(app.getPackageName(), FileUtil.readSDCardFile(record));

        // JustClose removes the bar but leaves the record naming this app, unlike the Close action
        // in the first test.
        controller.withIntent(new Intent(MainNotifiView.getACTION_JustClose(app))).startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(MainNotifiView.MV_ID));
        assertEquals(app.getPackageName(), FileUtil.readSDCardFile(record));
    }

    @Test
    public void anIconArrivingAfterTheBarClosedLeavesItClosed() throws Exception {
        MainNotifiView view = new MainNotifiView(app);
        ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
        infos.add(new AppInfo(new JSONObject("{\"appMs\":\"搜一搜\"}")));
        view.showView(infos);
        // Closing before the icon arrives means changeIconBitmap must not repost the notification.
        view.doCloseView();
        view.changeIconBitmap(0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertNull(shadowOf(manager).getNotification(MainNotifiView.MV_ID));
        // showView still sends appShow, so the test waits for it before its server stops.
        waitForPost("appShow");
    }

    @Test
    public void anEntryWhoseAppIsInstalledIsLeftOut() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sky";
        // com.example.sky is taken here as the weather entry's app. Once it is installed, that
        // entry is dropped and 一键清理 moves up into the second slot.
        shadowOf(app.getPackageManager()).installPackage(installed);

        startBar();
        View bar = bar();
        assertEquals("搜一搜", text(bar, "dm_mnfv_tv_search"));
        assertEquals("一键清理", text(bar, "dm_mnfv_tv_tianqi"));
        assertEquals(View.GONE, find(bar, "dm_mnfv_lin_ll").getVisibility());
        assertEquals(View.GONE, find(bar, "dm_mnfv_004").getVisibility());
        assertEquals(View.VISIBLE, find(bar, "dm_mnfv_003").getVisibility());
    }
}
