/*
 * Process-wide handler for uncaught exceptions. It logs the exception, stops and releases
 * MainBoard's engines, and passes the exception on to the previous default handler. It then
 * finishes the board and kills the process.
 */
package com.dorvinex.ichess.ui;

import android.os.Process;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	final MainBoard board;
    private final MainBoard boardRef;
	private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(final MainBoard inBoard, final MainBoard board) {
    	this.board =  inBoard;
        this. boardRef = board;
        // Read at construction, so it holds whichever handler was the default when this object was
        // built; that is the one the exception is chained to.
        defaultHandler =    Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
    	Log.e(MainBoard.TAG, "uncaughtException", ex);
        Log.d(MainBoard.TAG, "unCaught exception, cleaning engines ");
        ex.printStackTrace();
        try {
            boardRef.stopEngines();
            boardRef.releaseEngines();
            defaultHandler.uncaughtException(thread, ex);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	boardRef.finish();
            Process.killProcess(Process.myPid());
        }
    }
}
