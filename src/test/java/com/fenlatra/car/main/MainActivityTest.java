/*
 * Drives the main menu activity under Robolectric. It covers first-start saving and the new-player
 * gift, the hourly gift, the screens the buttons open, the exit flow, the crash dialog and the
 * return to the menu from a screen recreated without it. The static initialized flag is cleared
 * before each test, so every start runs the one-time setup. PlayerState is static, so values set
 * before one start carry into the next start within a test. Steps that end in a process exit run
 * inside NoExit.run, and the tests assert its result.
 */
package com.fenlatra.car.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.CrashHandler;
import com.fenlatra.car.NoExit;
import com.fenlatra.car.R;
import com.fenlatra.car.view2d.about.About;
import com.fenlatra.car.view2d.dialog.GiftDialog;
import com.fenlatra.car.view2d.help.Help;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainActivityTest {

	/**
	 * One hour in milliseconds, 3,600,000; the hourly-gift tests place the last login time
	 * relative to it.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	/** Each test is a first start of the process: no save yet, one-time setup not run. */
	@Before
	public void firstStart() throws Exception {
		// The field is private and static, so reflection resets it; without this, only the first
		// test in the process would run the one-time setup.
		java.lang.reflect.Field initialized = MainActivity.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
	}

	static MainActivity start() {
		// Builds the activity through its whole startup, then drains the main looper so posted
		// work such as saving and dialogs has run before the caller checks.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void firstStartSavesAndTheNewPlayerGiftIsClaimedOnce() {
		// Gives every media source empty info, so the shadow MediaPlayer can prepare and play the
		// menu music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MainActivity menu = start();
		assertTrue(menu.getFileStreamPath("playerData").exists());
		assertTrue(MusicPlayer.getInstance().isPlaying());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.new_player_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.begin_page).getVisibility());

		menu.findViewById(R.id.newPlayer).performClick();
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.begin_page).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.new_player_layout).getVisibility());
		// A second claim, called directly, must show no new toast: the toast count stays at the
		// one from the click.
		menu.newPlayer(null);
		assertEquals(1, ShadowToast.shownToastCount());

		// Forcing the flag back on and reloading the save shows that the claim was written to the
		// file, since the load sets it false again.
		PlayerState.newPlayerGift = true;
		SaveManager.loadOrCreateSave(menu);
		assertFalse(PlayerState.newPlayerGift);
	}

	@Test
	public void theHourlyGiftComesOnlyAfterAnHour() {
		start();
		int one = PlayerState.getOne();
		int items = one + PlayerState.getTwo() + PlayerState.getThree();
		// Login 59 minutes ago, one minute short of the hour, so the next start must give no gift
		// and leave the item total unchanged.
		PlayerState.lastLoginDate = System.currentTimeMillis() - HOUR + 60 * 1000;
		start();
		assertFalse(ShadowDialog.getLatestDialog() instanceof GiftDialog);
		assertEquals(items, PlayerState.getOne() + PlayerState.getTwo() + PlayerState.getThree());

		// Login exactly one hour ago; the next start accepts this, so the boundary counts as
		// elapsed.
		PlayerState.lastLoginDate = System.currentTimeMillis() - HOUR;
		MainActivity menu = start();
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift instanceof GiftDialog && gift.isShowing());
		assertTrue(PlayerState.getOne() + PlayerState.getTwo() + PlayerState.getThree() > items);
		// The first item's row must show only if that item's count rose, so the gift's contents
		// can vary without breaking the check.
		assertEquals(PlayerState.getOne() > one ? View.VISIBLE : View.GONE, gift.findViewById(R.id.gift_item1).getVisibility());
		one = PlayerState.getOne();
		// The gift resets the login time to about now, which starts the next hour.
		assertTrue(System.currentTimeMillis() - PlayerState.lastLoginDate < HOUR);

		gift.findViewById(R.id.gift_dialog_get).performClick();
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(gift.isShowing());
		// Zeroing the count and reloading proves that the gifted count was written to the save.
		PlayerState.setOne(0);
		SaveManager.loadOrCreateSave(menu);
		assertEquals(one, PlayerState.getOne());
	}

	@Test
	public void aboutHelpAndBeginOpenTheirScreens() {
		MainActivity menu = start();
		menu.findViewById(R.id.about).performClick();
		Intent about = shadowOf(menu).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
		aboutScreen.findViewById(R.id.back).performClick();
		assertTrue(aboutScreen.isFinishing());

		menu.findViewById(R.id.help).performClick();
		Intent help = shadowOf(menu).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		Help helpScreen = Robolectric.buildActivity(Help.class, help).setup().get();
		helpScreen.onBackPressed();
		assertTrue(helpScreen.isFinishing());

		menu.findViewById(R.id.begin).performClick();
		assertEquals(SelectCar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Begin also finishes the menu as it opens SelectCar.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void exitConfirmsThenShowsTheWaitAndSavesAndLeaves() {
		final MainActivity menu = start();
		// 45 minutes since login leaves 15 minutes until the hourly gift, which is the number the
		// wait message shows.
		PlayerState.lastLoginDate = System.currentTimeMillis() - 45 * 60 * 1000;
		menu.findViewById(R.id.exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("15分钟后再次登录即可获得一份神秘礼物哦！", shadowOf(wait).getMessage().toString());
		wait.dismiss();

		// Back opens a second, separate dialog: the exit confirmation.
		menu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != wait && again.isShowing());
		File save = menu.getFileStreamPath("playerData");
		// The save is deleted first, so its presence afterwards shows that confirming the exit
		// writes it again.
		save.delete();
		assertTrue(NoExit.run(() -> {
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(menu.isFinishing());
		assertTrue(save.exists());
		assertFalse(MusicPlayer.getInstance().isPlaying());
	}

	@Test
	public void anUncaughtExceptionShowsTheCrashDialogWithItsRootCause() throws Exception {
		// The install flag is static, so it is cleared to make this start install the crash
		// handler even if an earlier test already did.
		java.lang.reflect.Field installed = BaseActivity.class.getDeclaredField("crashHandlerInstalled");
		installed.setAccessible(true);
		installed.set(null, false);
		start();
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// The dialog's own thread can't draw here, and on failing it ends the process: its loop is
		// ended once the dialog shows, and meanwhile an exit is refused and the thread's end swallowed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
		// A one-slot array lets the lambda store the dialog it finds for the check made after
		// NoExit.run returns.
		final AlertDialog[] crash = new AlertDialog[1];
		try {
			NoExit.run(() -> {
				handler.uncaughtException(Thread.currentThread(), new RuntimeException("wrapped", new IllegalStateException("root cause")));
				try {
					// Polls up to 300 times at 10 ms, about 3 s, for the crash dialog to appear.
					for (int i = 0; i < 300 && crash[0] == null; i++) {
						Thread.sleep(10);
						crash[0] = ShadowAlertDialog.getLatestAlertDialog();
					}
					// A Dialog's mHandler is bound to the looper of the thread that built it;
					// quitting that looper lets the dialog's thread end, and join waits up to 2 s
					// for it.
					java.lang.reflect.Field dialogHandler = Dialog.class.getDeclaredField("mHandler");
					dialogHandler.setAccessible(true);
					Looper looper = ((android.os.Handler) dialogHandler.get(crash[0])).getLooper();
					looper.quit();
					looper.getThread().join(2000);
					assertFalse(looper.getThread().isAlive());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// The message begins with the innermost cause, not the wrapping RuntimeException, followed
		// by a newline.
		assertTrue(shadowOf(crash[0]).getMessage().toString().startsWith("java.lang.IllegalStateException: root cause\n"));
	}

	@Test
	public void aScreenRecreatedWithoutTheMenuReturnsToIt() {
		// With mainRunning false, the screen behaves as if it was recreated without the menu; the
		// flag is restored in finally so later tests see the menu as running.
		MainActivity.mainRunning = false;
		final ActivityController<Help> help = Robolectric.buildActivity(Help.class);
		try {
			assertTrue(NoExit.run(() -> help.create()));
		} finally {
			MainActivity.mainRunning = true;
		}
		assertTrue(help.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
