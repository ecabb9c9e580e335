/*
 * Drives the feedback flow end to end under Robolectric. submit builds the settings screen, clicks
 * its feedback row, opens the started intent as the expected feedback screen, fills both fields
 * and clicks submit. open checks each started intent's target before building it. The tests then
 * follow the result screen for a sent message, for refused messages and for a server that can't be
 * reached. BaseGlobalValue.isHorizontal and the server setting are shared static state, so reset
 * runs around every test to keep one test's landscape flag or server address out of the next.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.vellelor.edu.ui.activity.PaintSettingsActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.ui.activity.FeedbackActivity;
import cn.welrara.baselib.ui.activity.FeedbackResultActivity;
import cn.welrara.baselib.ui.activity.HorizontalFeedbackActivity;
import cn.welrara.baselib.ui.activity.HorizontalFeedbackResultActivity;

/** Feedback from the settings screen through the baselib screens to the local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /** Portrait screens (the app's start may have set landscape) and the local server, before and after each test. */
    @Before
    @After
    public void reset() {
        // Portrait gives the plain FeedbackActivity pair; the landscape test sets this to true to
        // get the Horizontal twins instead.
        BaseGlobalValue.isHorizontal = false;
        AppRunner.localServer();
    }

    /** Opens feedback from the settings row, types the message and contact, and submits. */
    private static Activity submit(String content, String contact, Class<? extends Activity> feedbackClass) {
        Activity settings = Robolectric.buildActivity(PaintSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ssv_feedback).performClick();
        // The row click only records an intent, and nothing runs until open builds the activity
        // from it. The class check fails at once if the row routes somewhere else.
        Activity feedback = open(AppRunner.nextStarted(settings), feedbackClass);
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(contact);
        feedback.findViewById(R.id.btn_submit).performClick();
        return feedback;
    }

    private static Activity open(Intent intent, Class<? extends Activity> expected) {
        // Class names are compared because the intent carries only the component name, not the
        // class itself.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void sentFeedbackReachesTheServerAndShowsSuccess() {
        // The leading and trailing spaces show that the message is trimmed before sending: the
        // server must receive it without them.
        Activity feedback = submit("  The eraser is too small ", "me@example.com", FeedbackActivity.class);
        Activity result = open(AppRunner.nextStarted(feedback), FeedbackResultActivity.class);
        assertTrue(feedback.isFinishing());
        // Only the last recorded FeedBack request is checked, so earlier submissions to the same
        // server do not affect the result.
        List<Map<String, String>> sent = AppRunner.server.received("FeedBack");
        assertEquals("The eraser is too small", sent.get(sent.size() - 1).get("content"));
        assertEquals("me@example.com", sent.get(sent.size() - 1).get("contact"));
        assertEquals(result.getString(R.string.feedback_success), ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        result.findViewById(R.id.btn_next).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void emptyOrEmojiMessageIsRefusedBeforeSending() throws Exception {
        // The count is taken first so the final check proves that neither refused message reached
        // the server.
        int sent = AppRunner.server.received("FeedBack").size();
        Activity feedback = submit("   ", "me@example.com", FeedbackActivity.class);
        assertTrue(ShadowToast.showedCustomToast(feedback.getString(R.string.enter_feed_content_tip), R.id.tv_content));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("Nice \uD83D\uDE00");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Gives any delayed work from the second click time to run before the test checks that
        // nothing was started, finished or sent.
        Thread.sleep(500);
        assertTrue(ShadowToast.showedCustomToast(feedback.getString(R.string.s_can_not_contain_emoji), R.id.tv_content));
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());
        assertEquals(sent, AppRunner.server.received("FeedBack").size());
    }

    @Test
    public void unreachableServerShowsFailureAndTryAgainReopensFeedbackInLandscapeTwins() {
        // Points the app at an address where nothing answers; the reset after the test restores
        // the local server.
        System.setProperty("paint.server", "http://127.0.0.1:1/");
        BaseGlobalValue.isHorizontal = true;
        Activity feedback = submit("Crashes on save", "", HorizontalFeedbackActivity.class);
        Activity result = open(AppRunner.nextStarted(feedback), HorizontalFeedbackResultActivity.class);
        // Unlike on success, failure leaves the feedback screen open.
        assertFalse(feedback.isFinishing());
        assertEquals(result.getString(R.string.feedback_failed), ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(result.getString(R.string.try_again), ((TextView) result.findViewById(R.id.btn_next)).getText().toString());
        result.findViewById(R.id.btn_next).performClick();
        assertEquals(HorizontalFeedbackActivity.class.getName(), AppRunner.nextStarted(result).getComponent().getClassName());
    }
}
