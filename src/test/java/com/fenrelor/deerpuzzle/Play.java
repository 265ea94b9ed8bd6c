package com.fenrelor.deerpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrelor.deerpuzzle.activity.Login;
import com.fenrelor.deerpuzzle.activity.MainActivity;
import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.bean.ItemBean;
import com.fenrelor.deerpuzzle.util.GameUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the app's screens for the tests, as a player does. */
class Play {

    private static final List<Puzzle> GAMES = new ArrayList<Puzzle>();

    /** Leaves the last game with its back button, which stops its timer and resets the counters. */
    static void leave() {
        for (Puzzle puzzle : GAMES) {
            if (!puzzle.isFinishing()) {
                puzzle.onBackPressed();
            }
        }
        GAMES.clear();
    }

    static Puzzle start(Intent intent) {
        leave();
        GAMES.add(Robolectric.buildActivity(Puzzle.class, intent).setup().get());
        return GAMES.get(0);
    }

    /** Puzzle as GameType starts it, dealing the stored board ids. */
    static Puzzle puzzle(Integer... ids) {
        return start(new Intent(RuntimeEnvironment.getApplication(), Puzzle.class)
                .putExtra("from_game_type", true)
                .putIntegerArrayListExtra("bitmap_list", new ArrayList<Integer>(Arrays.asList(ids)))
                .putExtra("mType", (int) Math.sqrt(ids.length))
                .putExtra("picSelectedID", MainActivity.PICTURES[0]));
    }

    static void tap(Puzzle puzzle, int position) {
        GridView grid = puzzle.findViewById(R.id.gv_puzzle_detail);
        grid.performItemClick(null, position, position);
    }

    /** The piece ids that the grid shows now. */
    static List<Integer> board() {
        List<Integer> ids = new ArrayList<Integer>();
        for (ItemBean item : GameUtil.mItemBeans) {
            ids.add(item.getBitmapId());
        }
        return ids;
    }

    static Login login(String name, String password, int button) {
        return login(new Intent(RuntimeEnvironment.getApplication(), Login.class), name, password, button);
    }

    static Login login(Intent intent, String name, String password, int button) {
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(button).performClick();
        return login;
    }

    /** The texts of one view in each row that a list shows. */
    static List<String> rows(Activity activity, int list, int id) {
        idle();
        RecyclerView rows = activity.findViewById(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Solves a board one move from solved (the blank's right neighbour moves) in the given time. */
    static Puzzle solve(double time, Integer... ids) {
        Puzzle puzzle = puzzle(ids);
        Puzzle.TIMER_INDEX = time;
        tap(puzzle, Arrays.asList(ids).indexOf(ids.length) + 1);
        return puzzle;
    }

    /** Gives the new layout's name dialog a name and confirms it. */
    static void name(String name) {
        ((EditText) dialog().findViewById(R.id.name)).setText(name);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
