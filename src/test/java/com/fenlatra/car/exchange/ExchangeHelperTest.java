/*
 * Opens the exchange dialog from the menu and presses its positive button twice. With an empty
 * code, the dialog stays open and shows a refusal message. With a non-empty code, the service's
 * failure message appears in the same dialog.
 */
package com.fenlatra.car.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.fenlatra.car.R;
import com.fenlatra.car.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ExchangeHelperTest {

	@Test
	public void anEmptyCodeIsRefusedInTheDialogAndTheServiceRefusesACode() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.exchange).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive click does not dismiss the dialog, so its message can be replaced in place
		// and the second attempt reuses the same dialog.
		assertTrue(dialog.isShowing());
		assertEquals("兑换码不能为空", shadowOf(dialog).getMessage().toString());

		((EditText) shadowOf(dialog).getView()).setText("GIFT2024");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("兑换失败，兑换码无效", shadowOf(dialog).getMessage().toString());
	}
}
