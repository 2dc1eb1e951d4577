/*
 * Builds the gift-code dialog afresh on each open, with a new text field. The dialog is kept in a
 * field so that submit and the service's callback can write their answers into its message.
 */
package com.fenlatra.car.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fenlatra.car.R;
import com.fenlatra.car.exchange.service.ExchangeService;

/**
 * The menu's gift-code dialog. An empty code is refused in the dialog; any other code goes to the
 * exchange service, and the dialog shows its answer.
 */
public class ExchangeHelper {

	private final Activity activity;
	private AlertDialog dialog;
	private EditText codeText;

	public ExchangeHelper(Activity activity) {
		this.activity = activity;
	}

	public void open() {
		codeText = new EditText(activity);
		codeText.setSingleLine();
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.menu_exchange_title)
				.setMessage(R.string.menu_exchange_hint).setView(codeText)
				.setPositiveButton(R.string.menu_exchange_ok, null)
				.setNegativeButton(R.string.menu_exchange_cancel, null).create();
		dialog.show();
		// Set after show, so that submitting keeps the dialog open to show the answer.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed, so one made only of spaces counts as empty.
				submit(codeText.getText().toString().trim());
			}
		});
	}

	private void submit(String code) {
		if (code.length() == 0) {
			dialog.setMessage(activity.getString(R.string.menu_exchange_empty));
			return;
		}
		// Each non-empty submit starts another redeem call, and each answer replaces the message
		// shown.
		ExchangeService.redeem(code, new ExchangeService.Callback() {
			@Override
			public void onResult(boolean accepted) {
				// The dialog stays open after an answer; only the cancel button closes it.
				dialog.setMessage(activity.getString(accepted ? R.string.menu_exchange_done : R.string.menu_exchange_refused));
			}
		});
	}
}
