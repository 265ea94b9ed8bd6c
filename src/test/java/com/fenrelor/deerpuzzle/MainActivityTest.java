/*
 * Robolectric tests that drive the start screen and the screens it opens, checking the extras each
 * button sends and what GameType and MyDetail list after games are played through Play. Each test
 * gets a fresh MainActivity, and leaveGame backs out of any game still open so Puzzle's static
 * counters start from zero in the next test.
 */
package com.fenrelor.deerpuzzle;

import static com.fenrelor.deerpuzzle.Play.board;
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.Spinner;

import com.fenrelor.deerpuzzle.activity.GameType;
import com.fenrelor.deerpuzzle.activity.Login;
import com.fenrelor.deerpuzzle.activity.MainActivity;
import com.fenrelor.deerpuzzle.activity.MyDetail;
import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.activity.SingleRank;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built through the full lifecycle so its buttons and grid are wired.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void leaveGame() {
        Play.leave();
    }

    /** Opens what a button of the start screen starts. */
    private <T extends Activity> T open(int button, Class<T> type) {
        // Clicks on the start screen, asserts the started Intent targets the expected class, then
        // builds that activity from the same Intent.
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void chosenPictureAndSizeStartPuzzle() {
        ((Spinner) main.findViewById(R.id.sp_type)).setSelection(1);
        GridView pictures = main.findViewById(R.id.gv_pictures);
        // Position 1 of the picture grid.
        pictures.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(R.drawable.pic2, intent.getIntExtra("picSelectedID", 0));
        // Spinner position 1 plus 2 gives a 3 x 3 grid.
        assertEquals(3, intent.getIntExtra("mType", 0));
        Play.start(intent);
        // Nine cells show Puzzle read mType.
        assertEquals(9, board().size());
    }

    @Test
    public void pickedPictureIsPlayedThenDeleted() {
        main.findViewById(R.id.btn_local_pic).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 90 x 60 green picture encoded as PNG is registered as the content at uri, so
        // MainActivity's openInputStream reads these bytes.
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        // Delivers the gallery result to onActivityResult, which writes the file and starts the
        // puzzle.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.TEMP_IMAGE_PATH, intent.getStringExtra("mPicPath"));
        assertTrue(new File(MainActivity.TEMP_IMAGE_PATH).exists());
        Puzzle puzzle = Play.start(intent);
        // The spinner stayed at position 0, so the board is 2 x 2.
        assertEquals(4, board().size());
        puzzle.findViewById(R.id.btn_puzzle_back).performClick();
        // Puzzle's back button removes the temporary file.
        assertFalse(new File(MainActivity.TEMP_IMAGE_PATH).exists());
    }

    @Test
    public void storedLayoutsOfferTheirGameAndRanking() {
        // Signs up deer so the games below are saved for that user.
        login("deer", "secret", R.id.btn_sign_up);
        // Deals a board one move from solved and finishes it with a 20-second clock; name then
        // saves the new layout under that name.
        solve(20, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        name("Corner");
        solve(20, 1, 2, 4, 3);
        name("Square");
        GameType gameType = open(R.id.btn_game_type, GameType.class);
        assertEquals("[Corner, Square]", rows(gameType, R.id.rv_game_type, R.id.game_type_name).toString());
        // Each layout has been finished by one player.
        assertEquals("[1 人完成, 1 人完成]", rows(gameType, R.id.rv_game_type, R.id.count_people_played).toString());

        RecyclerView list = gameType.findViewById(R.id.rv_game_type);
        list.getChildAt(0).performClick();
        // Dialog item 0 is the start-game choice.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent game = shadowOf(gameType).getNextStartedActivity();
        assertEquals(3, game.getIntExtra("mType", 0));
        Play.start(game);
        // Corner's stored order is dealt back unchanged.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 9, 8), board());

        list.getChildAt(1).performClick();
        // Dialog item 1 opens the ranking.
        dialog().getListView().performItemClick(null, 1, 1);
        Intent rank = shadowOf(gameType).getNextStartedActivity();
        assertEquals(SingleRank.class.getName(), rank.getComponent().getClassName());
        assertEquals("Square", rank.getStringExtra("title"));
        SingleRank singleRank = Robolectric.buildActivity(SingleRank.class, rank).setup().get();
        // deer is the only player who finished Square.
        assertEquals("[deer]", rows(singleRank, R.id.rv_single_rank, R.id.user_name).toString());
    }

    @Test
    public void myRecordsAskForLoginThenListWithRanks() {
        MyDetail myDetail = open(R.id.btn_my_detail, MyDetail.class);
        Intent request = shadowOf(myDetail).getNextStartedActivityForResult().intent;
        assertEquals(Login.class.getName(), request.getComponent().getClassName());
        // Cancelling login must close MyDetail.
        shadowOf(myDetail).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(myDetail.isFinishing());

        login("fox", "secret", R.id.btn_sign_up);
        // fox finishes Square in 10 s, faster than deer's 20 s below.
        solve(10, 1, 2, 4, 3);
        name("Square");
        login("deer", "secret", R.id.btn_sign_up);
        solve(20, 1, 2, 4, 3);
        solve(20, 1, 2, 3, 4, 5, 6, 7, 9, 8);
        name("Corner");
        myDetail = open(R.id.btn_my_detail, MyDetail.class);
        assertEquals("[Square, Corner]", rows(myDetail, R.id.rv_my_detail, R.id.game_type_name).toString());
        // deer is second on Square behind fox and first on Corner, which nobody else finished.
        assertEquals("[No.2, No.1]", rows(myDetail, R.id.rv_my_detail, R.id.ranking).toString());
        // The first row shows 20 s with three decimals and the single move made.
        assertTrue(rows(myDetail, R.id.rv_my_detail, R.id.time_or_step).get(0).matches("20\\.\\d{3} 秒/ 1 步"));
    }
}
