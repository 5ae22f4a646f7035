/*
 * Binds MainBoard to the remote analysis service. On connect, it wraps the binder in the analysis
 * interface, stores it on the board and notifies the board.
 */
package com.dorvinex.ichess.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvinex.analysis.RemoteAnalysisStub;

class EngineServiceConnection implements ServiceConnection {
	
    final MainBoard board;
    
    EngineServiceConnection(final MainBoard inBoard) {
        board = inBoard;
    }

    /**
     * Empty, so after a disconnect board.analysisService keeps the last interface it was given.
     */
    public void onServiceDisconnected(final ComponentName name) {

    }

    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Assigned before onEngineConnected, so the board's callback can already use
        // analysisService.
        board.analysisService = RemoteAnalysisStub.asInterface(service);
        board.onEngineConnected();
    }
};
