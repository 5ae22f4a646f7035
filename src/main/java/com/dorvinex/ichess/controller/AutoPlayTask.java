/*
 * Each time the timer fires, advances an auto-played game by one move, or ends playback once the
 * game no longer has status 1.
 */
package com.dorvinex.ichess.controller;

import java.util.TimerTask;

class AutoPlayTask extends TimerTask {

    final BoardController controller;

    public void run()
    {
        // Input is unlocked before the null checks, so the board accepts input again even when the
        // early return is taken.
        controller.inputLocked = false;
        if (controller.session == null || controller.session.game == null) {
            return;
        }
        if (controller.session.game.status == 1) {
            // The move after the current node's move number is looked up for this game and the
            // session jumps to it.
            int fwdMoveNo = controller.session.findMove(controller.gameNumber, controller.session.game.currentNode.moveNumber);
            controller.session.goToMove(fwdMoveNo, true);

        } else {
            PlaybackState.ended = true;
            controller.onGameEnded(null);
        }
    }

    AutoPlayTask(BoardController controller) {
        super();
        this.controller = controller;
    }
}
