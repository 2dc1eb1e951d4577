/*
 * Shows a full-screen gift dialog that neither the back key nor an outside touch can close. Its
 * Builder inflates the gift layout and has up to three item rows. Each row with a nonzero count
 * draws that count as digit images, and each row whose count is zero is hidden. The claim button
 * is then wired to the caller's listener. Because the dialog cannot be cancelled, that button is
 * the only way out the code provides.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;

import java.util.HashMap;

public class GiftDialog extends Dialog {

  public GiftDialog(Context context, int theme) {
    super(context, theme);
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class Builder {
    private View view;
    private Context context;
    /**
     * This map must hold Integer values under the keys "item1", "item2" and "item3". A missing key
     * yields null, and unboxing it in setupView throws NullPointerException.
     */
    HashMap<String, Integer> items;
    /**
     * This field is package-visible so that GiftButtonListener can call it when the claim button
     * is clicked.
     */
    DialogInterface.OnClickListener listener;

    public Builder(Context context, HashMap<String, Integer> items) {
      this.context = context;
      this.items = items;
    }

    public Builder setListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
      return this;
    }

    public GiftDialog create() {
      GiftDialog dialog = new GiftDialog(context, R.style.fullscreen_dialog);
      // setupView assigns view, so it must run before the findViewById call below. Without a
      // listener, the claim button gets no click handler.
      setupView(dialog);
      if (listener != null) {
        view.findViewById(R.id.gift_dialog_get).setOnClickListener(new GiftButtonListener(this, dialog));
      }
      return dialog;
    }

    private void setupView(Dialog dialog) {
      view =
          ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.dialog_nromal_gift, null);
      int item1 = items.get("item1");
      int item2 = items.get("item2");
      int item3 = items.get("item3");

      // A count of 5 makes the row visible and draws "5" with digit images. A count of 0 sets the
      // row to GONE, so it takes no space in the layout.
      if (item1 != 0) {
        view.findViewById(R.id.gift_item1).setVisibility(View.VISIBLE);
        DigitImages.showNumber(
            (ViewGroup) view.findViewById(R.id.gift_item1_num), context, item1, 1);
      } else {
        view.findViewById(R.id.gift_item1).setVisibility(View.GONE);
      }

      if (item2 != 0) {
        view.findViewById(R.id.gift_item2).setVisibility(View.VISIBLE);
        DigitImages.showNumber(
            (ViewGroup) view.findViewById(R.id.gift_item2_num), context, item2, 1);
      } else {
        view.findViewById(R.id.gift_item2).setVisibility(View.GONE);
      }

      if (item3 != 0) {
        view.findViewById(R.id.gift_item3).setVisibility(View.VISIBLE);
        DigitImages.showNumber(
            (ViewGroup) view.findViewById(R.id.gift_item3_num), context, item3, 1);
      } else {
        view.findViewById(R.id.gift_item3).setVisibility(View.GONE);
      }

      // The content view is installed only after all three rows are set up.
      dialog.setContentView(view);
    }
  }
}
