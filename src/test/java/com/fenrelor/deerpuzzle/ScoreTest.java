/*
 * Checks sign-up and login, the saving of solved layouts and records, and the ranking screen, by
 * driving the app's activities under Robolectric with the Play helpers. Results are read back from
 * the Bmob tables through Stored, an unfiltered query whose rows are ready when its constructor
 * returns, since the listener is called at once. Each test expects both tables and the logged-in
 * user to start empty, and Play.leave runs after each one.
 */
package com.fenrelor.deerpuzzle;

import static com.fenrelor.deerpuzzle.Play.dialog;
import static com.fenrelor.deerpuzzle.Play.idle;
import static com.fenrelor.deerpuzzle.Play.login;
import static com.fenrelor.deerpuzzle.Play.name;
import static com.fenrelor.deerpuzzle.Play.rows;
import static com.fenrelor.deerpuzzle.Play.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.fenrelor.deerpuzzle.activity.Login;
import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.activity.SingleRank;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;
import com.fenrelor.deerpuzzle.databaseTable.GameTypeList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @After
    public void leaveGame() {
        Play.leave();
    }

    /** Collects what the cloud holds now, as the app's own classes. */
    private abstract static class Stored<T> extends FindListener<T> {
        /**
         * Filled by onSuccess; stays empty when the query reports an error, since onError does
         * nothing.
         */
        final List<T> rows = new ArrayList<T>();

        Stored() {
            // No where, order or include is set, so every row of the table comes back, and the
            // object passes itself as the listener.
            new BmobQuery<T>().findObjects(RuntimeEnvironment.getApplication(), this);
        }

        public void onSuccess(List<T> list) {
            rows.addAll(list);
        }

        public void onError(int i, String s) {
        }
    }

    private static List<GameTypeList> layouts() {
        // The empty braces make an anonymous class whose generic superclass is
        // Stored<GameTypeList>, which is where BmobQuery reads the table to search from.
        return new Stored<GameTypeList>() {
        }.rows;
    }

    private static List<ItemGameDetail> records() {
        return new Stored<ItemGameDetail>() {
        }.rows;
    }

    @Test
    public void signUpThenLogInReturnsOk() {
        // Sign-up and login with the same name and password both end the activity with RESULT_OK.
        Login signUp = login("deer", "secret", R.id.btn_sign_up);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(signUp.isFinishing());
        Login logIn = login("deer", "secret", R.id.btn_login);
        assertEquals(Activity.RESULT_OK, shadowOf(logIn).getResultCode());
        assertTrue(logIn.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        // An empty password on sign-up is refused with the empty-field toast, and the screen stays
        // open.
        assertFalse(login("deer", "", R.id.btn_sign_up).isFinishing());
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty name on login is refused too; no toast text is checked here.
        assertFalse(login("", "secret", R.id.btn_login).isFinishing());
        // Before any sign-up the name is unknown, which gives the same wrong-credentials toast as
        // a wrong password.
        assertFalse(login("deer", "secret", R.id.btn_login).isFinishing());
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        // Registers deer so that the next two calls meet an existing user.
        login("deer", "secret", R.id.btn_sign_up);
        assertFalse(login("deer", "wrong", R.id.btn_login).isFinishing());
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        // A second sign-up with a taken name is refused whatever the password.
        assertFalse(login("deer", "other", R.id.btn_sign_up).isFinishing());
    }

    @Test
    public void newLayoutIsNamedThenSavedWithTheRecord() {
        login("deer", "secret", R.id.btn_sign_up);
        // Nine tile ids, with the last two swapped, make a 3 x 3 layout, as the grid type checked
        // below shows; the first argument ends up as the record's time, and the record stores one
        // step.
        solve(20, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        // A blank name is not accepted: neither the layout nor the record is stored.
        name("  ");
        assertTrue(layouts().isEmpty());
        assertTrue(records().isEmpty());

        // Solving the same layout again asks for a name again, since nothing was kept.
        solve(20, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        name("Corner");
        GameTypeList layout = layouts().get(0);
        assertEquals("Corner", layout.getTypeName());
        // The layout is kept both as a string and as a list, and both read back in the order
        // passed to solve.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 9, 8]", layout.getBitmapIdListTOString());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 9, 8]", layout.getBitmapIdList().toString());
        assertEquals(3, (int) layout.getGridType());
        assertEquals(1, (int) layout.getPeoplePlayed());
        ItemGameDetail record = records().get(0);
        assertEquals(1, (int) record.getStep());
        // The time is compared with a tolerance of 1.
        assertEquals(20, record.getTime(), 1);
        // The record points to the layout by its objectId.
        assertEquals(layout.getObjectId(), record.getGameTypeList().getObjectId());
        assertTrue(ShadowToast.showedToast("当前排名： 1"));
    }

    @Test
    public void knownLayoutCountsPlayersAndKeepsTheBestTime() {
        login("deer", "secret", R.id.btn_sign_up);
        solve(20, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        name("Corner");
        // fox plays the layout deer named, so no name call follows, and only the player count and
        // a new record are added.
        login("fox", "secret", R.id.btn_sign_up);
        solve(15, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        assertEquals(2, (int) layouts().get(0).getPeoplePlayed());
        assertEquals(2, records().size());
        assertTrue(ShadowToast.showedToast("当前排名： 1"));

        login("deer", "secret", R.id.btn_login);
        // deer's faster time of 10 ranks first; the record count below stays 2, so deer's record
        // is changed rather than a second one added.
        solve(10, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        assertEquals("当前排名： 1", ShadowToast.getTextOfLatestToast());
        // A slower time leaves the stored best in place and shows the unchanged-score toast.
        solve(30, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        assertEquals("您的成绩保持不变，继续加油~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, records().size());
        // With no order on the query, rows come back in insert order, so index 0 is deer's record
        // from the first solve, now holding the best time of 10.
        assertEquals(10, records().get(0).getTime(), 1);
        // A returning player does not raise the player count.
        assertEquals(2, (int) layouts().get(0).getPeoplePlayed());
    }

    @Test
    public void saveAfterLoginWhenNobodyIsLoggedIn() {
        // Nobody is logged in here; four tile ids with the last two swapped make a 2 x 2 layout.
        Puzzle puzzle = solve(20, 1, 2, 4, 3);
        // Confirms the dialog shown for the finished game, which starts the login screen for a
        // result.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The puzzle's own request, so the login screen below runs from that exact intent.
        Intent request = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        Login login = login(request, "deer", "secret", R.id.btn_sign_up);
        // Hands the login result back to the puzzle, as the system would on return, which lets the
        // save go on to the name prompt.
        shadowOf(puzzle).receiveResult(request, shadowOf(login).getResultCode(), null);
        name("Square");
        assertEquals("Square", layouts().get(0).getTypeName());
        assertEquals(1, records().size());
    }

    /** A player solves the 2 x 2 layout [1, 2, 4, 3] in that time and number of steps. */
    private static void play(String player, double time, int steps) {
        login(player, "secret", R.id.btn_sign_up);
        Puzzle puzzle = Play.puzzle(1, 2, 4, 3);
        // The static timer and counter are set just before the last move, so each player's time
        // and steps are exact.
        Puzzle.TIMER_INDEX = time;
        // Set one below the wanted count, leaving the winning tap to make up the rest.
        Puzzle.COUNT_INDEX = steps - 1;
        Play.tap(puzzle, 3);
    }

    /** What a pull on the list starts: the layout's own refresh listener. */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // SwipeRefreshLayout's private listener field, read by reflection because the view has no
        // public way to fire it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Runs the work the refresh posted to the main looper, up to one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void rankingListsRecordsByTimeOrSteps() throws Exception {
        play("deer", 12, 3);
        // Only the first player names the layout; later players play the known layout.
        name("Square");
        play("fox", 10, 5);
        play("owl", 12, 1);
        // SingleRank reads the layout's title and objectId from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleRank.class)
                .putExtra("title", "Square").putExtra("object_id", layouts().get(0).getObjectId());
        SingleRank rank = Robolectric.buildActivity(SingleRank.class, intent).setup().get();
        // By time: fox at 10 comes first, then owl and deer, tied at 12, with owl listed first;
        // rank numbers start at 1.
        assertEquals("[fox, owl, deer]", rows(rank, R.id.rv_single_rank, R.id.user_name).toString());
        assertEquals("[1, 2, 3]", rows(rank, R.id.rv_single_rank, R.id.ranking_number).toString());
        shadowOf(rank).clickMenuItem(R.id.action_rank_by_step);
        // By steps: owl 1, deer 3, fox 5.
        assertEquals("[owl, deer, fox]", rows(rank, R.id.rv_single_rank, R.id.user_name).toString());
        play("elk", 11, 2);
        // elk's record is saved after the list was built and shows only after the pull; it lands
        // second with its 2 steps, so the step order survives the refresh.
        pull((SwipeRefreshLayout) rank.findViewById(R.id.refresh));
        assertEquals("[owl, elk, deer, fox]", rows(rank, R.id.rv_single_rank, R.id.user_name).toString());
        shadowOf(rank).clickMenuItem(R.id.action_rank_by_time);
        // Switching back to time puts elk's 11 between fox's 10 and the tied owl and deer.
        assertEquals("[fox, elk, owl, deer]", rows(rank, R.id.rv_single_rank, R.id.user_name).toString());

        // An objectId with no stored layout makes the screen show its query-failed toast.
        intent.putExtra("object_id", "unknown");
        Robolectric.buildActivity(SingleRank.class, intent).setup();
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }
}
