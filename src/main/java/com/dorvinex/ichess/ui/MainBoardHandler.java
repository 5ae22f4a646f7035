/*
 * Runs board updates on the handler's thread through the static MainBoard.instance. Messages cover
 * showing moves, previous moves with the last target highlighted, wrong-move notices, ads, sounds
 * and dialogs, and deleting the temp file.
 */
package com.dorvinex.ichess.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import a.b.b_2;

import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.controller.PgnRepository;

class MainBoardHandler extends Handler {


	@Override
	public void handleMessage(final Message msg) {
		// Every message is dropped while no game is loaded or no board instance exists, so senders
		// need not check.
		if (MainBoard.loadedGame == null || MainBoard.instance == null) {
			return;
		}
		switch(msg.what) {		
			case 1: {
				MainBoard.instance.showMove((byte[]) msg.obj);
				break;

			}
			case 2: {
				// {-1, -1} is what setSelected receives when there is no last move to highlight.
				int [] lastTarget = 	{-1, -1};
				final byte[] lastMoveList = (byte[]) msg.obj;
				if (NotationView.game != null) {
					final b_2 lastMove = NotationView.game.b().getLastMove();
					if (lastMove != null) {
						// squareToFileRank turns the last move's destination square into board
						// coordinates, taking the controller's flipped state into account.
						lastTarget = NotationView.squareToFileRank(lastMove.getTo(), PgnRepository.current.controller.flipped);
					}
					// The highlight is updated only when NotationView.game exists;
					// showPreviousMove runs either way.
					MainBoard.instance.boardView.setSelected(lastTarget[0], lastTarget[1]);
				}
				MainBoard.instance.showPreviousMove(lastMoveList);
				break;

			}
			case 3: {
				MainBoard.instance.showWrongMove((String) msg.obj);
				break;

			}
			case 8: {
				MainBoard.instance.showAd();
				break;

			}

			case 9: {
				MainBoard.instance.hideAd();
				break;

			}
			case 10 : {
				MainBoard.instance.playSound(msg.arg1);
				break;

			}
			case 7 : {
				MainBoard.instance.showDialog(2);
				break;

			}
			case 5 : {
				MainBoard.instance.showDialog(7);
				break;

			}
			// Deletes the content at tempFileUri through the content resolver; the string must be
			// set before this message is sent.
			case 4 : {
				final ContentResolver cr = MainBoard.instance.getContentResolver();
				cr.delete(Uri.parse(MainBoard.instance.tempFileUri), null, null);
				break;

			}

		}
	}
};
