/*
 * Returns the tapped PGN file to whichever activity started OpenPGNActivity. It reads the row's
 * "line3" entry, puts it in the FILE_NAME extra and finishes with RESULT_OK.
 */
package com.dorvinex.ichess.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OpenPgnItemClickListener implements AdapterView.OnItemClickListener {

		final OpenPGNActivity activity;
		
		OpenPgnItemClickListener(final OpenPGNActivity inActivity) {
			activity =  inActivity;
		}
		
        @SuppressWarnings("unchecked")
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The list's items must be HashMap<String, String> rows; anything else fails the
                // unchecked cast with a ClassCastException. A row without "line3" sends a null
                // file name.
                final HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                String fileName = map.get("line3");
                
                final Intent intent = new Intent();
                intent.putExtra("FILE_NAME", fileName);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
               
        }
}
