/*
 * Shows puzzle statistics from a KEY_SCORE int extra: attempted, solved, failed and hints, then
 * hits and total for the overall score, percentage and reward line. Values fade in, and numbers of
 * three or more digits are shrunk. A banner ad loads for registered users of the base app when
 * sortAscending is not set. The menu's reset clears the stored stats, redraws with zeros and
 * closes the screen one second later.
 */
package com.dorvinex.ichess.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.controller.PgnRepository;
import com.dorvinex.ichess.util.AppUtils;

public class ScoreCardActivity extends ActionBarActivity {


	private static final String TAG = ScoreCardActivity.class.getSimpleName();

	private AdView adView;
	
	private LinearLayout parentLayout;

	/**
	 * One animation object is shared by every view that fades in.
	 */
	AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On Lollipop and later, this flag lets the window draw behind the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Window window = getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		setContentView(R.layout.scorecard);

		// bindScores reads from this bundle directly, so the activity must be started with extras.
		bindScores(getIntent().getExtras());
	}
	

	private void bindScores(Bundle extras) {
		parentLayout = (LinearLayout) findViewById(R.id.parentLinearLayout);

		// Indexes 0 to 5 are read, so the array needs at least six entries. When the array is null
		// the score views stay untouched, but the ad is still considered.
		int[] score = extras.getIntArray("KEY_SCORE");
		if (score != null) {
			setScoreValue((TextView) findViewById(R.id.tvAttemptedValue), score[0]);
			setScoreValue((TextView) findViewById(R.id.tvSolvedValue), score[1]);
			setScoreValue((TextView) findViewById(R.id.tvFailedValue), score[2]);
			setScoreValue((TextView) findViewById(R.id.tvHintsValue), score[3]);

			TextView tvTotalScoreValue = (TextView) findViewById(R.id.tvTotalScoreValue);
			int hits = score[4];
			int total = score[5];
			// For example, hits 7 and total 10 display "7/10".
			String totalScore = hits+"/"+total;



			TextView tvPercent = (TextView) findViewById(R.id.tvPercent);
			// A zero total skips the division and hides the percentage.
			if (total != 0) {
				// Integer division truncates before Math.round sees the value; for example, 2 of 3
				// gives 66.
				int percentScore = Math.round(hits * 100 / total);
				tvPercent.setText(getString(R.string.percent_score, percentScore));
				float currentSize = tvPercent.getTextSize();
				// getTextSize returns pixels, but the new size is applied in sp, and only at
				// exactly 100 percent. For example, 100 px gives max(22, 40) = 40 sp.
				float maxSize = Math.max(22, currentSize * .4f);
				if (percentScore == 100) {
					tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxSize);
				} 

				tvPercent.setVisibility(View.VISIBLE);
				fadeIn(tvPercent, 1000);
			} else {
				tvPercent.setText("");
				tvPercent.setVisibility(View.GONE);
			}
			
			tvTotalScoreValue.setText(totalScore);
			fadeIn(tvTotalScoreValue, 1000);

			TextView tvYouMustBe = (TextView) findViewById(R.id.tvYouMustBe);
			// Any total of zero or less hides both the reward line and the percentage.
			if (total > 0) {
				tvYouMustBe.setText(rewardFor(hits, total));
				fadeIn(tvYouMustBe, 1000);
			} else {
				tvYouMustBe.setText("");
				tvYouMustBe.setVisibility(View.GONE);
				tvPercent.setVisibility(View.GONE);
			}
			
		}

		// isRegistered is set by HomeInventoryListener after a successful inventory query.
		if (MyApplication.isRegistered) {
			loadAd();
		}
	}

	private void setScoreValue(TextView tvScore, int value) {
		if (value > 999) {
			// Scales the view's current pixel size; for example, 1500 shown at 40 px drops to 10
			// px, and 150 drops to about 13 px.
			tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvScore.getTextSize() * 0.25f);
		} else if (value > 99) {
			tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvScore.getTextSize() * 0.33f);
		}

		tvScore.setText(String.valueOf(value));
		fadeIn(tvScore, 1000);
	}

	private void loadAd() {
		adView = (AdView) findViewById(R.id.ad);
		// Ads show only in the base app and only while sortAscending is false; in every other case
		// the ad view is hidden.
		if (AppUtils.isBaseApp(this) && !MyApplication.sortAscending) {
			if (adView != null) {
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
			}	
		} else {
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		}
		
		
	}

	/**
	 * Maps the truncated percentage to a reward string: below 50, 75, 90 and 100, or exactly 100.
	 * For example, 8 of 10 gives 80, which falls in the below-90 band. The caller must keep total
	 * non-zero, and percentages above 100 return an empty string.
	 */
	public String rewardFor(int hits, int total) {
		String reward = "";
		int percent = (hits * 100 / total);
		if (percent < 50) {
			reward = getString(R.string.reward_more_practice);
		} else if (percent < 75) {
			reward = getString(R.string.reward_club_player);
		} else if (percent < 90) {
			reward = getString(R.string.reward_strong_master);
		} else if (percent < 100){
			reward = getString(R.string.reward_gm);
		} else if (percent == 100){
			reward = getString(R.string.reward_vishy);
		}
		return reward;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is assigned only when loadAd ran, so it may still be null here.
        if (adView != null) {
        	adView.destroy();
        }
    }
	
	private void resetScore() {
		// Clears the stored statistics to zeros and an empty string before the screen is redrawn.
		PgnRepository.resetStats(this, 0,0,0,0,0,"");

		int [] score = {0,0,0,0,0,0};
		Bundle extras = new Bundle();
		extras.putIntArray("KEY_SCORE", score);

		bindScores(extras);
		
		// putExtra changes the current intent in place, so later getIntent() reads see the zeroed
		// scores.
		setIntent(getIntent().putExtra("KEY_SCORE", score));
		
		// The Handler is created on the thread handling the menu tap, so the finish runs there
		// after 1000 ms.
		new Handler().postDelayed(new FinishScoreCardRunnable(this), 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_scorecard, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.reset_score) {
			resetScore();
		}
		// A reset still falls through to the superclass handling.
		return super.onOptionsItemSelected(item);
	}

	private void fadeIn(TextView view, int duration){
		// Every fading view shares fadeAnimation, so this duration applies to that one shared
		// object.
		view.startAnimation(fadeAnimation);
		fadeAnimation.setDuration(duration);
	}

	


}
