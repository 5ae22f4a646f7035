/*
 * Timer callback that steps the controller's move index and move count back by one and redraws the
 * board when the engine is ready. It also clears flag bit 64 and unlocks input. It posts message 5
 * to MainBoard unless PaidCheckThread found an analysis app or the offer was hidden.
 */
package com.dorvinex.ichess.controller;

import com.dorvinex.common.AppUtils;
import com.dorvinex.ichess.ui.MainBoard;

import java.util.TimerTask;

class ClockTask extends TimerTask {
    final BoardController controller;

    public void run()
    {
        controller.moveIndex--;
        controller.movesMade--;
        
        if (controller.isEngineReady())
            MainBoard.instance.refreshBoard();

        controller.flags = AppUtils.clearBits((byte)64, controller.flags);
        controller.inputLocked = false;
        if (!controller.analysisInstalled && !controller.analysisOfferHidden) {
            MainBoard.handler.sendEmptyMessage(5);
        }
    }



    ClockTask(BoardController controller) {
        super();
        this.controller = controller;
    }
}
