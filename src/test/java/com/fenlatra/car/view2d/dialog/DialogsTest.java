/*
 * Opens each dialog built with the view2d dialog builders on a plain activity and checks what its
 * views show. It also checks that its buttons report to the shared listener and close the dialog.
 * The listener appends each which code to clicks, so a test can compare the whole click history as
 * one string.
 */
package com.fenlatra.car.view2d.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlatra.car.R;
import com.fenlatra.car.app.MessageUtils;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	private final List<Integer> clicks = new ArrayList<Integer>();
	/**
	 * Shared by the dialog tests; each click adds its which code, and a fresh list comes with each
	 * test instance.
	 */
	private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clicks.add(which);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void giftDialogShowsTheGivenItemsAndClosesOnClaim() {
		HashMap<String, Integer> items = new HashMap<String, Integer>();
		// The counts cover a zero and one and two digits. A count of 0 hides the item's view, and
		// each count is drawn as one child per digit: 2 gives one child, 15 gives two.
		items.put("item1", 2);
		items.put("item2", 0);
		items.put("item3", 15);
		Dialog dialog = new GiftDialog.Builder(activity, items).setListener(listener).create();
		dialog.show();

		assertEquals(View.GONE, dialog.findViewById(R.id.gift_item2).getVisibility());
		assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.gift_item1_num)).getChildCount());
		assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.gift_item3_num)).getChildCount());
		// The claim button reports BUTTON_NEGATIVE exactly once and dismisses the dialog.
		dialog.findViewById(R.id.gift_dialog_get).performClick();
		assertEquals("[" + DialogInterface.BUTTON_NEGATIVE + "]", clicks.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tryCarDialogOffersTheCarOfTheStage() {
		SaveManager.loadCars(activity);
		// The stage index picks the car the dialog offers; loadCars must run first so the car data
		// exists. Here the dialog shows max speed "300" and a two-digit price.
		PlayerState.mapIndex = 5;
		Dialog dialog = new TryCarDialog.Builder(activity).setListener(listener).create();
		dialog.show();

		assertEquals("300", ((TextView) dialog.findViewById(R.id.try_car_max_speed)).getText().toString());
		assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.try_car_price)).getChildCount());
		dialog.findViewById(R.id.try_car_try_button).performClick();
		assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pauseNoticeAndLoadingDialogs() {
		final List<String> pressed = new ArrayList<String>();
		View.OnClickListener go = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressed.add("continue");
			}
		};
		// build(false) hides the dialog's again button while continue still reaches the given
		// listener.
		PauseDialog pause = new PauseDialog.Builder(activity).setContinueListener(go).build(false);
		pause.show();
		assertEquals(View.GONE, pause.findViewById(R.id.dialog_game_again).getVisibility());
		pause.findViewById(R.id.dialog_game_continue).performClick();
		assertEquals("[continue]", pressed.toString());

		// NoticeDialog's builder hands back a DisentryDialog, and its negative button closes it.
		DisentryDialog notice = new NoticeDialog.Builder(activity).setListener(listener).create();
		notice.show();
		notice.findViewById(R.id.map_gold_disentry_notive_negative).performClick();
		assertFalse(notice.isShowing());

		// The builder is kept because its view is what exposes the progress bar, whose maximum is
		// 100.
		LoadingDialog.Builder loading = new LoadingDialog.Builder(activity);
		loading.create().show();
		assertEquals(100, ((ProgressBar) loading.getView().findViewById(R.id.progressBar)).getMax());
	}

	@Test
	public void messageShowsTheStringResource() {
		MessageUtils.showMessage(activity, R.string.buy_cancel);
		assertEquals("购买已取消", ShadowToast.getTextOfLatestToast());
		// Exactly one toast is shown, holding the text of the given string resource.
		assertTrue(ShadowToast.shownToastCount() == 1);
	}
}
