/*
 * Robolectric tests of the Puzzle screen and GameUtil's rules: dealing, tapping and swiping tiles,
 * winning, the timer and the buttons. Most boards are set up through Play.puzzle with explicit
 * ids, where the largest id is the blank, and leaveGame backs out after each test so the static
 * counters and timer start clean.
 */
package com.fenrelor.deerpuzzle;

import static com.fenrelor.deerpuzzle.Play.board;
import static com.fenrelor.deerpuzzle.Play.idle;
import static com.fenrelor.deerpuzzle.Play.puzzle;
import static com.fenrelor.deerpuzzle.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelor.deerpuzzle.activity.MainActivity;
import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.util.GameUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    @After
    public void leaveGame() {
        Play.leave();
    }

    /**
     * The move counter's shown text.
     */
    private static String steps(Puzzle puzzle) {
        return ((TextView) puzzle.findViewById(R.id.tv_puzzle_counts)).getText().toString();
    }

    /** The timer thread ticks for real while the main looper's clock moves on one second. */
    private static void oneSecond() throws InterruptedException {
        // Advances the main looper's clock, sleeps briefly so the timer's thread can post its
        // tick, then idles again to run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(30);
        idle();
    }

    private static void swipe(Puzzle puzzle, int dx, int dy) {
        View grid = puzzle.findViewById(R.id.gv_puzzle_detail);
        // Calls onTouch directly with a down at (100, 100) and an up offset by dx and dy, so the
        // offset alone sets the direction.
        puzzle.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        puzzle.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** A board can be solved when its inversions and the blank's row from the bottom agree. */
    private static boolean solvable(List<Integer> ids, int type) {
        // Counts pairs out of order, ignoring the blank. Example on 2 x 2 with 4, 1, 3, 2: only 3
        // before 2 is inverted, the blank is one row from the bottom, and 1 + 1 * 1 = 2 is even,
        // so the board is solvable.
        int inversions = 0;
        for (int i = 0; i < ids.size(); i++) {
            for (int j = i + 1; j < ids.size(); j++) {
                if (ids.get(i) != type * type && ids.get(j) != type * type && ids.get(i) > ids.get(j)) {
                    inversions++;
                }
            }
        }
        // Zero for the bottom row.
        int rowFromBottom = type - 1 - ids.indexOf(type * type) / type;
        // On odd widths type - 1 is even, so only the inversion count decides; on even widths the
        // blank's row is added to it.
        return (inversions + (type - 1) * rowFromBottom) % 2 == 0;
    }

    @Test
    public void freshGameDealsSolvableUnsolvedBoardAndRunsTimer() throws Exception {
        Puzzle puzzle = Play.start(new Intent(RuntimeEnvironment.getApplication(), Puzzle.class)
                .putExtra("picSelectedID", MainActivity.PICTURES[1]).putExtra("mType", 3));

        List<Integer> ids = board();
        List<Integer> sorted = new ArrayList<Integer>(ids);
        sorted.sort(null);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), sorted);
        // The dealt board must differ from solved.
        assertNotEquals(sorted, ids);
        assertTrue(solvable(ids, 3));
        // The ids kept for saving equal what the grid shows.
        assertEquals(ids, GameUtil.mBitmapIdList);
        assertEquals(9, ((GridView) puzzle.findViewById(R.id.gv_puzzle_detail)).getAdapter().getCount());
        assertEquals("0", steps(puzzle));
        oneSecond();
        // About one second on the timer after oneSecond.
        assertEquals(1.0, Puzzle.TIMER_INDEX, 0.1);
    }

    @Test
    public void recreatedGameCountsTimeOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Puzzle.class)
                .putExtra("picSelectedID", MainActivity.PICTURES[0]);
        // recreate destroys the activity and builds a new one on the same intent.
        Puzzle puzzle = Robolectric.buildActivity(Puzzle.class, intent).setup().recreate().get();
        idle();
        double time = Puzzle.TIMER_INDEX;
        oneSecond();
        double later = Puzzle.TIMER_INDEX;
        puzzle.onBackPressed();
        // After recreation the clock must rise by one second within 0.1, no more.
        assertEquals(time + 1.0, later, 0.1);
    }

    @Test
    public void everyDealtBoardIsSolvableAndUnsolved() {
        for (int type = 2; type <= 4; type++) {
            Puzzle puzzle = Play.start(new Intent(RuntimeEnvironment.getApplication(), Puzzle.class)
                    .putExtra("picSelectedID", MainActivity.PICTURES[0]).putExtra("mType", type));
            // 30 restarts for each of 2 x 2, 3 x 3 and 4 x 4.
            for (int game = 0; game < 30; game++) {
                puzzle.findViewById(R.id.btn_puzzle_restart).performClick();
                assertTrue(board().toString(), solvable(board(), type));
                assertFalse(GameUtil.isSuccess());
            }
        }
    }

    @Test
    public void tapMovesOnlyTheBlanksNeighbours() {
        // Blank in the centre, index 4.
        Puzzle puzzle = puzzle(1, 2, 3, 4, 9, 5, 7, 8, 6);
        // Cell 1 is above the blank, so its piece slides down and the blank moves to 1.
        tap(puzzle, 1);
        assertEquals(Arrays.asList(1, 9, 3, 4, 2, 5, 7, 8, 6), board());
        assertEquals("1", steps(puzzle));
        // With the blank at 1, cell 8 (distance 7) and cell 5 (distance 4) are neither a row width
        // nor one apart, so both taps are ignored and the count stays 1.
        tap(puzzle, 8);
        tap(puzzle, 4 + 1);
        assertEquals(Arrays.asList(1, 9, 3, 4, 2, 5, 7, 8, 6), board());
        assertEquals("1", steps(puzzle));
    }

    @Test
    public void rowEndIsNotNextToTheNextRowsStart() {
        // Blank at index 3, the start of the middle row.
        puzzle(1, 2, 3, 9, 4, 5, 7, 8, 6);
        // Cell 2 is one away but ends the top row.
        assertFalse(GameUtil.isMoveable(2));
        assertTrue(GameUtil.isMoveable(0));
        assertTrue(GameUtil.isMoveable(4));
        assertTrue(GameUtil.isMoveable(6));
        puzzle(1, 2, 9, 3, 4, 5, 7, 8, 6);
        // Blank at 2 ends the top row, so cell 3 starting the next row is not its neighbour.
        assertFalse(GameUtil.isMoveable(3));
    }

    @Test
    public void swipeMovesTheNeighbourOnTheFarSide() {
        Puzzle puzzle = puzzle(1, 2, 3, 4, 9, 5, 7, 8, 6);
        // A leftward swipe pulls the right neighbour, piece 5, into the blank; the small vertical
        // offset is ignored.
        swipe(puzzle, -50, 5);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 9, 7, 8, 6), board());
        // An upward swipe pulls the piece below the blank up, which solves the board.
        swipe(puzzle, 0, -50);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), board());
        assertEquals("2", steps(puzzle));

        puzzle = puzzle(1, 2, 3, 4, 9, 5, 7, 8, 6);
        // A movement of 8 by 6 pixels counts as no swipe.
        swipe(puzzle, 8, -6);
        assertEquals(Arrays.asList(1, 2, 3, 4, 9, 5, 7, 8, 6), board());
        // A rightward swipe pulls the left neighbour in, moving the blank to index 3.
        swipe(puzzle, 50, 0);
        assertEquals(Arrays.asList(1, 2, 3, 9, 4, 5, 7, 8, 6), board());
        // A downward swipe pulls the piece above in, moving the blank to index 0.
        swipe(puzzle, 0, 50);
        assertEquals(Arrays.asList(9, 2, 3, 1, 4, 5, 7, 8, 6), board());
        assertEquals("2", steps(puzzle));
    }

    @Test
    public void swipeAtTheEdgeDoesNothing() {
        // Blank in the top-left corner has no left or upper neighbour to pull in.
        Puzzle puzzle = puzzle(4, 1, 3, 2);
        swipe(puzzle, 50, 0);
        swipe(puzzle, 0, 50);
        assertEquals(Arrays.asList(4, 1, 3, 2), board());
        // Blank in the bottom-right corner has no right or lower neighbour.
        puzzle = puzzle(1, 3, 2, 4);
        swipe(puzzle, -50, 0);
        swipe(puzzle, 0, -50);
        assertEquals(Arrays.asList(1, 3, 2, 4), board());
        assertEquals("0", steps(puzzle));
    }

    @Test
    public void lastMoveSolvesDisablesGridAndStopsTimer() throws Exception {
        Puzzle puzzle = puzzle(1, 2, 3, 4, 5, 6, 7, 9, 8);
        // Cell 8 is right of the blank at 7; this move solves the board.
        tap(puzzle, 8);
        GridView grid = puzzle.findViewById(R.id.gv_puzzle_detail);
        assertTrue(GameUtil.isSuccess());
        assertFalse(grid.isEnabled());
        // Once won, the last cell shows the real last piece instead of the blank image.
        assertSame(Puzzle.mLastBitmap, grid.getAdapter().getItem(8));
        assertNotNull(Play.dialog());
        idle();
        double time = Puzzle.TIMER_INDEX;
        oneSecond();
        // The timer no longer advances after the win.
        assertEquals(time, Puzzle.TIMER_INDEX, 0);
    }

    @Test
    public void previewToggles() {
        Puzzle puzzle = puzzle(1, 2, 4, 3);
        RelativeLayout layout = puzzle.findViewById(R.id.rl_puzzle_layout);
        // The preview is the layout's last child and starts hidden.
        View preview = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.GONE, preview.getVisibility());
        puzzle.findViewById(R.id.btn_show_whole_img).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getAnimation());
        puzzle.findViewById(R.id.btn_show_whole_img).performClick();
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void restartDealsTheStoredBoardAgain() {
        Puzzle puzzle = puzzle(1, 2, 3, 4, 5, 6, 7, 9, 8);
        // Cell 6 is left of the blank at 7, so one move is made before restarting.
        tap(puzzle, 6);
        puzzle.findViewById(R.id.btn_puzzle_restart).performClick();
        // A game dealt from a stored layout restarts on that same layout with both counters at
        // zero and the grid enabled.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 9, 8), board());
        assertEquals("0", steps(puzzle));
        assertEquals(0, (int) Puzzle.COUNT_INDEX);
        assertEquals(0.0, Puzzle.TIMER_INDEX, 0);
        assertTrue(puzzle.findViewById(R.id.gv_puzzle_detail).isEnabled());
    }

    @Test
    public void backResetsCountersAndFinishes() {
        Puzzle puzzle = puzzle(1, 2, 3, 4, 5, 6, 7, 9, 8);
        // One move first, so back must zero a counter that has moved as well as finish.
        tap(puzzle, 6);
        puzzle.findViewById(R.id.btn_puzzle_back).performClick();
        assertTrue(puzzle.isFinishing());
        assertEquals(0, (int) Puzzle.COUNT_INDEX);
        assertEquals(0.0, Puzzle.TIMER_INDEX, 0);
    }
}
