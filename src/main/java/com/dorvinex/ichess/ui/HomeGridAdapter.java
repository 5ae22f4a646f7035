/*
 * Fills the home grid with one cell for each entry in the shared MyApplication.puzzleFiles list,
 * plus a final "more tactics" cell. Each cell is a TextView whose top compound drawable is the
 * file's icon. Its text is a localized level name for the built-in files and the file name for all
 * others. The positions passed to getView must stay in step with the size counted in getCount.
 */
package com.dorvinex.ichess.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.R;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private final HomeActivity activity;
    /**
     * Localized names from R.array.levels, indexed by file id minus one.
     */
    private final String[] levelNames;

    public HomeGridAdapter(final HomeActivity activity) {
        this.activity = activity;
        levelNames = this.activity.getResources().getStringArray(
                R.array.levels);
    }

    @Override
    public int getCount() {
        // One extra cell for the "more tactics" entry
        return MyApplication.puzzleFiles.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater layoutInflater = LayoutInflater
                .from(activity);
        v = layoutInflater.inflate(R.layout.home_grid_layout, null);
        List<PgnFileInfo> files = MyApplication.puzzleFiles;
        TextView fileTextView = (TextView) v.findViewById(R.id.pgnFile);
        if (pos == files.size()) {
            fileTextView.setText(activity.getString(R.string.more_tactics));
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            // The preference defaults to true, so the "new" icon shows until something stores
            // false.
            if (settings.getBoolean("new_pgn_available", true)) {
                setIconResource(fileTextView, R.drawable.pgn_more_new);
            } else {
                setIconResource(fileTextView, R.drawable.pgn_more);
            }
        } else if (pos < files.size()) {
            PgnFileInfo fileInfo = files.get(pos);
            // The first three files are the built-in levels with localized names
            if (fileInfo.id <= 3) {
                // Ids 1 to 3 map to array slots 0 to 2, so id 2 shows levelNames[1].
                fileTextView.setText(levelNames[(int) fileInfo.id - 1]);
            } else {
                fileTextView.setText(fileInfo.fileName);
            }
            // getIdentifier yields 0 when no drawable has the name in fileInfo.icon, which selects
            // the default icon below.
            int iconId = activity.getResources().getIdentifier(fileInfo.icon,
                    "drawable", activity.getPackageName());
            if (iconId > 0) {
                setIconResource(fileTextView, iconId);
            } else {
                setIconResource(fileTextView, R.drawable.pgn_default);
            }
        }

        return v;
    }

    /**
     * Places the icon above the text, sized to its intrinsic bounds.
     */
    private void setIconResource(TextView fileTextView, int iconId) {
        fileTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }
}
