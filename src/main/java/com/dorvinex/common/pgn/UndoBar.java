/*
 * Shows an undo message bar and hides it again. show stores the message and undo state, makes the
 * bar visible, and either sets it opaque or fades it in, then posts hideRunnable after 5000 ms.
 * hide drops that timer and either removes the bar at once or fades it out.
 * UndoBarAnimatorListener then sets the bar GONE when the fade ends. undoMessage and undoState are
 * cleared whenever the bar is hidden, and the undo button's click listener is given this bar.
 */
package com.dorvinex.common.pgn;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dorvinex.ichess.R;

/**
 * A bar with a message and an undo button that hides itself after a few seconds.
 */
public class UndoBar {

    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new UndoBarHider(this);

    final View barView;
    private final ViewPropertyAnimator animator;
    final UndoListener listener;
    private final TextView messageView;

    CharSequence undoMessage;
    Parcelable undoState;

    public UndoBar(View barView, UndoListener listener) {
        this.barView = barView;
        animator = ViewPropertyAnimator.animate(this.barView);
        this.listener = listener;

        messageView = (TextView) this.barView.findViewById(R.id.undobar_message);
        this.barView.findViewById(R.id.undobar_button).setOnClickListener(new UndoBarClickListener(this));

        // Starts GONE at alpha 0, so the first animated show fades in from transparent.
        hide(true);
    }

    @SuppressLint("NewApi")
    public void show(boolean immediate, CharSequence message, Parcelable undoState) {
        this.undoState = undoState;
        undoMessage = message;
        messageView.setText(undoMessage);

        // Removing before posting restarts the 5-second countdown on every show.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
        barView.setVisibility(View.VISIBLE);
        // A running animated hide is cancelled without its end listener, which would hide the bar.
        animator.setListener((Animator.AnimatorListener) null).cancel();
        if (immediate) {
            barView.setAlpha(1);
        } else {
            animator
                    .alpha(1.0f)
                    .setDuration(barView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener((Animator.AnimatorListener) null);
        }
    }

    public void hide(boolean immediate) {
        handler.removeCallbacks(hideRunnable);
        if (immediate) {
            barView.setVisibility(View.GONE);
            ViewHelper.setAlpha(barView, 0.0f);
            undoMessage = null;
            undoState = null;
        } else {
            // Stops any fade in progress before starting the fade-out, whose end listener
            // completes the hide.
            animator.cancel();
            animator
                    .alpha(0.0f)
                    .setDuration(barView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new UndoBarAnimatorListener(this));
        }
    }
}
