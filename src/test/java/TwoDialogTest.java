/*
 * Robolectric tests for TwoDialog shown over a set-up Activity. The ChooseListener appends each
 * callback's name to chosen, so one equality check confirms which callback fired and that it fired
 * exactly once. The second text line is styled text built by the dialog, and the test checks its
 * form rather than fixed text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dm.host.listen.ChooseListener;
import com.dm.llbx.view.TwoDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Appending rather than assigning means a double call would read as "okok" or "okcancel" and
     * fail the check.
     */
    private final StringBuilder chosen = new StringBuilder();
    private final ChooseListener listener = new ChooseListener() {
        @Override
        public void ok() {
            chosen.append("ok");
        }

        @Override
        public void cancel() {
            chosen.append("cancel");
        }
    };

    private TwoDialog show(String con1, String con2) {
        TwoDialog dialog = new TwoDialog(activity, listener, con1, con2);
        dialog.show();
        return dialog;
    }

    private TextView view(TwoDialog dialog, String id) {
        return (TextView) dialog.findViewById(activity.getResources().getIdentifier(id, "id", "com.dm.llbx"));
    }

    @Test
    public void okShowsBothLinesThenDismissesAndCallsOk() {
        TwoDialog dialog = show("确定要安装吗？", "好评");
        assertEquals("确定要安装吗？", view(dialog, "dm_two_dialog_tv_content_1").getText().toString());
        Spanned line = (Spanned) view(dialog, "dm_two_dialog_tv_content_2").getText();
        // Captures the digits between 该产品有 and 人觉得. Any value from 20000 to 49999 is accepted.
        Matcher count = Pattern.compile("该产品有(\\d+)人觉得").matcher(line.toString());
        assertTrue(line.toString(), count.find());
        int num = Integer.parseInt(count.group(1));
        assertTrue(num >= 20000 && num <= 49999);
        // Takes the last of the color spans that cover the digits. Masking with 0xFFFFFF drops the
        // alpha byte, so only the RGB value F34B4B is compared.
        ForegroundColorSpan[] red = line.getSpans(count.start(1), count.end(1), ForegroundColorSpan.class);
        assertEquals(0xF34B4B, red[red.length - 1].getForegroundColor() & 0xFFFFFF);
        // The whole line carries exactly one image span.
        assertEquals(1, line.getSpans(0, line.length(), ImageSpan.class).length);

        view(dialog, "dm_two_dialog_tv_ok").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ok", chosen.toString());
    }

    @Test
    public void cancelWithAnEmptySecondLineDismissesAndCallsCancel() {
        TwoDialog dialog = show("确定要退出吗？", "");
        // An empty second argument leaves the second line empty, with no count text added.
        assertEquals("", view(dialog, "dm_two_dialog_tv_content_2").getText().toString());
        view(dialog, "dm_two_dialog_tv_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel", chosen.toString());
    }
}
