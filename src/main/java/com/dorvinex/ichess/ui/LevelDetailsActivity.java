package com.dorvinex.ichess.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;

import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.controller.PgnRepository;

/**
 * The open collection's results: a numbered cell per puzzle, coloured by how it went.
 */
public class LevelDetailsActivity extends ActionBarActivity {
    int puzzleCount;
    /** The collection's result grid itself, so what is changed here is what the board sees. */
    byte[] results;
    byte[] puzzleStatus;
    boolean hasMistakes;
    LevelGridAdapter listAdapter;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_details);
        PgnFileInfo file = PgnRepository.getInstance().currentFile;
        setTitle(file.fileName);
        puzzleCount = file.totalGames;
        results = file.detailsGrid;
        puzzleStatus = results;
        for (byte result : results) {
            hasMistakes |= hasStatus(result, 2) || hasStatus(result, 3);
        }
        listAdapter = new LevelGridAdapter(this, this);
        grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(listAdapter);
        grid.setOnItemClickListener(new LevelItemClickListener(this));
    }

    /** A result keeps its mark in the units digit; 10 and up is a marked favourite. */
    boolean hasStatus(byte result, int status) {
        return result % 10 == status;
    }

    void animateList(int duration) {
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(duration);
        grid.startAnimation(fade);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new AlertDialog.Builder(this).setMessage(R.string.solve_failed_puzzles)
                        .setPositiveButton(R.string.yes, new FailedPuzzlesDialogListener(this))
                        .setNegativeButton(R.string.no, new DismissDialogListener(this)).create();
            case 2:
                return new AlertDialog.Builder(this).setMessage(R.string.no_failed_puzzles)
                        .setPositiveButton(R.string.done, new CancelDialogListener(this)).create();
            case 3:
                return new AlertDialog.Builder(this).setMessage(R.string.reset_progress_confirm)
                        .setPositiveButton(R.string.yes, new ResetProgressDialogListener(this))
                        .setNegativeButton(R.string.no, new LevelDetailsDismissListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_level_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_solve_failed_puzzles) {
            showDialog(hasMistakes ? 1 : 2);
        } else if (id == R.id.reset_progress) {
            showDialog(3);
        }
        return super.onOptionsItemSelected(item);
    }
}
