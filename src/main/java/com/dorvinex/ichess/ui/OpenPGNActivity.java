/*
 * Shows a two-line list of the entries stored in MyApplication.pendingMessages under "pgn_files",
 * and passes item clicks to OpenPgnItemClickListener.
 */
package com.dorvinex.ichess.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;

import java.util.List;
import java.util.Map;

/**
 * Lists the PGN files found on the device; the chosen one goes back to the home screen.
 */
public class OpenPGNActivity extends ActionBarActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_pgn);
        // The unchecked cast expects a list of maps. The adapter below reads each map's "line1"
        // and "line2" values into text1 and text2 of the platform's two-line row.
        List<Map<String, ?>> files = (List<Map<String, ?>>) MyApplication.pendingMessages.get("pgn_files");
        ListView list = (ListView) findViewById(R.id.mcaListGames);
        list.setAdapter(new SimpleAdapter(this, files, android.R.layout.simple_list_item_2,
                new String[] { "line1", "line2" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        list.setOnItemClickListener(new OpenPgnItemClickListener(this));
    }
}
