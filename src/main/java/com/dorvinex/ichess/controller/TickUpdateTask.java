/*
 * Timer callback that clears flag bit 4, prepares the cleaned text of the move at index movesMade,
 * and posts TickUiRunnable to the UI thread to show it.
 */
package com.dorvinex.ichess.controller;

import com.dorvinex.common.AppUtils;

import java.util.TimerTask;

class TickUpdateTask extends TimerTask {
    final BoardController controller;

    public void run()
    {
        controller.flags = AppUtils.clearBits((byte)4, controller.flags);
        // The move is read only when movesMade is a valid index into a non-empty moveList;
        // otherwise moveText keeps its previous value.
        if (controller.movesMade < controller.moveList.size() && controller.moveList.size() > 0)
        {
            controller.moveText = controller.moveList.get(controller.movesMade);
            controller.moveText = AppUtils.removeSpecialChars(controller.moveText);
            String otherSide;
            // otherSide is "Black" only when sideToMove equals "White"; any other value, null
            // included, gives "White".
            if ("White".equals(controller.sideToMove))
            {
                otherSide = "Black";
            } else
            {
                otherSide = "White";
            }
            controller.moveText = controller.resolveCastling(controller.moveText, otherSide);
        }
        // The runnable is posted only when the controller has an activity.
        if (controller.activity != null)
        {
            controller.activity.runOnUiThread(new TickUiRunnable(this));
        }
    }

    TickUpdateTask(BoardController controller) {
        super();
        this.controller = controller;
    }
}
