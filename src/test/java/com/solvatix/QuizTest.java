/*
 * Plays QuizActivity against the stub server, which is started before and stopped after each test.
 * quiz() signs a user up once and opens offer 7 of group 1 with that user's stored ids. answer()
 * and submit() step through the four questions by clicking an option, letting the timer run out on
 * the main looper and tapping next. The tests cover scoring, option colours, the result handed
 * back from ListUpdateActivity, refusal and connection-failure messages, and the WeMoved screen.
 */
package com.solvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvatix.activities.ListUpdateActivity;
import com.solvatix.activities.StartActivity;
import com.solvatix.activities.WeMoved;

import fc.info.appdata.QuizActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Index 0 is a placeholder, so OPTIONS[n] is the text view of option n for n from 1 to 4.
     */
    private static final int[] OPTIONS = {0, R.id.txt_option1, R.id.txt_option2, R.id.txt_option3, R.id.txt_option4};
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A signed-up user's quiz (group 1, offer 7), its questions loaded. */
    private QuizActivity quiz() {
        // Sign-up happens only when no RegisterId is stored, so later quiz() calls in the same
        // test reuse that user.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        if (!p.contains("RegisterId")) Host.signUp("9000000001", "Quiz", "secret");
        Intent i = new Intent().putExtra("RegisterId", p.getInt("RegisterId", 0)).putExtra("DeviceId", p.getInt("DeviceId", 0))
                .putExtra("UniqueId", p.getString("UniqueId", "")).putExtra("OfferId", 7).putExtra("GroupId", 1)
                .putExtra("CountryCode", p.getString("CountryCode", ""));
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class, i).setup().get();
        // main_layout turning visible marks the questions as loaded, and nothing is read before
        // that.
        Host.idleUntil(() -> a.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bg(Activity a, int id) {
        // Compares the drawable resource the background was created from, so colours() can tell
        // base, right and wrong apart.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void colours(Activity a, int... res) {
        int[] layouts = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout};
        // res[k] is the expected drawable of option k+1; the message carries k to point at the
        // failing layout.
        for (int k = 0; k < 4; k++) assertEquals("option " + k, res[k], bg(a, layouts[k]));
    }

    private static void timeUp() {
        // Sixteen seconds of main-looper time outlasts the countdown, which reads 14 or 15 after
        // loading and 0 after this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    /** Answers with option n once the timer ended and goes on to the next question. */
    private static void answer(Activity a, int n) {
        // The click records the choice while the timer still runs; next is tapped only after
        // timeUp(), since an earlier tap only shows the wait toast.
        a.findViewById(OPTIONS[n]).performClick();
        timeUp();
        a.findViewById(R.id.imgnextque).performClick();
    }

    private static Dialog submit(QuizActivity a) {
        // Options 2, 3, 1 and 4 are the right answers in order, as quizRules shows for each
        // question and the 4/4 ratio confirms.
        for (int n : new int[]{2, 3, 1, 4}) answer(a, n);
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("Success ratio : 4/4", ((TextView) score.findViewById(R.id.message)).getText().toString());
        // Continue starts the submit; the score dialog is returned so that callers can wait for a
        // newer dialog carrying the server's answer.
        score.findViewById(R.id.btn_continue).performClick();
        return score;
    }

    private static String latestMessage(Dialog before) {
        // A dialog counts only when it is a different instance from the one passed in and already
        // showing, so the score dialog is never read by mistake.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void quizIsPlayedAndItsPointsCredited() {
        QuizActivity a = quiz();
        assertEquals("How many days are in a leap year?", text(a, R.id.textViewtest1));
        assertEquals("366", text(a, R.id.txt_option2));
        // The pattern accepts 14 or 15, because the countdown may already have ticked once by the
        // time the questions show.
        assertTrue(text(a, R.id.txt_time).matches("1[45]"));
        Dialog score = submit(a);
        Intent[] started = new Intent[1];
        // The first started-for-result activity with request code 200 is wanted; the assignment
        // inside the condition keeps its intent, since a lambda cannot assign a local variable.
        Host.idleUntil(() -> {
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            return r != null && r.requestCode == 200 && (started[0] = r.intent) != null;
        });
        Intent next = started[0];
        assertEquals("com.solvatix.activities.ListUpdateActivity", next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ListUpdateActivity.class, next).setup().get();
        // The list screen's result code and intent are delivered back to the quiz by hand, and the
        // quiz then shows the credited points.
        shadowOf(a).receiveResult(next, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Points credited: 4", latestMessage(score));
    }

    @Test
    public void quizRules() {
        QuizActivity a = quiz();
        ImageView next = a.findViewById(R.id.imgnextque);
        int base = R.drawable.quiz_option_base, right = R.drawable.quiz_right_option_base, wrong = R.drawable.quiz_wrong_option_base;
        // a wrong choice shows it and the right one; a second choice changes nothing
        a.findViewById(R.id.txt_option1).performClick();
        colours(a, wrong, right, base, base);
        a.findViewById(R.id.txt_option2).performClick();
        colours(a, wrong, right, base, base);
        // next while the timer runs: the wait popup, the question stays
        next.performClick();
        assertEquals(a.getString(R.string.wait_till_time), ShadowToast.getTextOfLatestToast());
        assertEquals("How many days are in a leap year?", text(a, R.id.textViewtest1));
        timeUp();
        // Only once the clock reads 0 does next move on, and the new question starts with every
        // option on base.
        assertEquals("0", text(a, R.id.txt_time));
        next.performClick();
        assertEquals("Which planet is closest to the Sun?", text(a, R.id.textViewtest1));
        colours(a, base, base, base, base);
        // next without an answer
        timeUp();
        next.performClick();
        assertEquals("Please select answer.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.txt_option3).performClick();
        colours(a, base, base, right, base);
        timeUp();
        next.performClick();
        a.findViewById(R.id.txt_option4).performClick();
        // A wrong pick on the third question marks option 4 wrong and reveals option 1 as right.
        colours(a, right, base, base, wrong);
        timeUp();
        // The next button shows the next-question image until the fourth question, where it turns
        // into the calculate image, so the following tap ends the quiz.
        assertEquals(R.drawable.quiz_next_question, shadowOf(next.getDrawable()).getCreatedFromResId());
        next.performClick();
        assertEquals(R.drawable.quiz_ic_calculate, shadowOf(next.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.txt_option2).performClick();
        colours(a, base, wrong, base, right);
        timeUp();
        next.performClick();
        assertEquals("Success ratio : 1/4", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void submitRefusedOrFailingShowsTheMessage() {
        QuizActivity first = quiz();
        // Waiting for the first ListUpdateActivity start makes sure the stub has recorded the task
        // before the same user submits it again.
        submit(first);
        Host.idleUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        Dialog score = submit(quiz());
        assertEquals("This task is already completed", latestMessage(score));
        QuizActivity third = quiz();
        // With the stub stopped, the third submit cannot connect and shows the generic retry
        // message.
        server.stop();
        score = submit(third);
        assertEquals("Please try after sometimes..!!", latestMessage(score));
        third.onBackPressed(); // the failed request no longer holds back
        assertTrue(third.isFinishing());
        Dialog before = ShadowDialog.getLatestDialog();
        // A new quiz built from the same intent fails to load its questions while the stub is
        // down, shows that message, and back finishes it as well.
        QuizActivity fourth = Robolectric.buildActivity(QuizActivity.class, third.getIntent()).setup().get();
        assertEquals("Please try after sometimes..!!", latestMessage(before));
        fourth.onBackPressed();
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void weMovedShowsTheDescriptionAndOpensTheUrl() {
        // Adding a moved URL and an HTML description to the stub's settings is what makes
        // StartActivity open WeMoved.
        server.settings.addProperty("MovedURL", "http://127.0.0.1:18080/new");
        server.settings.addProperty("MovedDescription", "We <b>moved</b> to a new app.");
        Host.grantPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(WeMoved.class.getName(), next[0].getComponent().getClassName());
        WeMoved moved = Robolectric.buildActivity(WeMoved.class, next[0]).setup().get();
        CharSequence description = ((TextView) moved.findViewById(R.id.moved_description)).getText();
        assertEquals("We moved to a new app.", description.toString());
        // At least one span within the first nine characters shows that the bold tag was parsed as
        // HTML rather than displayed as text.
        assertTrue(description instanceof Spanned && ((Spanned) description).getSpans(0, 9, Object.class).length > 0);
        moved.findViewById(R.id.btn_moved).performClick();
        Intent view = shadowOf(moved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18080/new"), view.getData());
        // no browser: Android's chooser (always there) says so, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Only ACTION_CHOOSER resolves, so the second tap must fall back to a chooser that wraps
        // the same view intent.
        shadowOf(moved.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        moved.findViewById(R.id.btn_moved).performClick();
        Intent chosen = shadowOf(moved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        assertEquals(view.getData(), ((Intent) chosen.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
