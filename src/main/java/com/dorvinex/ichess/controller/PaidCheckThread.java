/*
 * Background thread that records on the BoardController whether either of two analysis packages is
 * installed and whether "hide_analyze_this" is set (default false). ClockTask reads both fields to
 * decide whether to show the analysis offer, so they hold their prior values until this thread has
 * run.
 */
package com.dorvinex.ichess.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvinex.common.AppUtils;

class PaidCheckThread extends Thread {
    final BoardController controller;

    PaidCheckThread(BoardController boardcontroller)
    {
        super();
        controller = boardcontroller;
    }

    public void run()
    {
        super.run();
        //Check whether an analysis app is installed
        controller.analysisInstalled = AppUtils.isPackageInstalled(controller.activity, "com.example.analysis.paid") ||
            AppUtils.isPackageInstalled(controller.activity, "com.example.analysis");
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(controller.activity);
        controller.analysisOfferHidden = s.getBoolean("hide_analyze_this", false);
    }
}
