package com.dorvinex.ichess.controller;

import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.ui.MainBoard;

/**
 * On the UI thread after a right move of a longer solution: plays the solution's reply, asks the
 * engine about the new position and lets the player go on.
 */
class TickUiRunnable implements Runnable {
    final TickUpdateTask task;

    TickUiRunnable(TickUpdateTask task) {
        this.task = task;
    }

    public void run() {
        if (NotationView.game != null && NotationView.game.t().length > 0) {
            NotationView.game.a(0);
        }
        task.controller.inputLocked = false;
        if (MainBoard.instance != null) {
            MainBoard.instance.showGamePosition();
            // The engine is asked about the position the reply left on the board.
            MainBoard.instance.analyzeBoard();
        }
    }
}
