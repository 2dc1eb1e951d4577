/*
 * The Builder does not return a NoticeDialog. It returns a DisentryDialog that holds the gold
 * notice layout. When a listener is set, the layout's negative button reports BUTTON_NEGATIVE to
 * it and then dismisses the dialog.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.fenlatra.car.R;

public class NoticeDialog extends Dialog {

  protected NoticeDialog() {
    super(null);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class Builder {

    /**
     * This field is package-visible so that NoticeNegativeListener can call it when the negative
     * button is clicked.
     */
    DialogInterface.OnClickListener listener;
    private Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
      return this;
    }

    public DisentryDialog create() {
      DisentryDialog dialog = new DisentryDialog(context, R.style.mydialog);
      View view =
          ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.dialog_map_gold__disentry_notive, null);
      // Without a listener, the negative button has no handler. The dialog can still be closed
      // with the back key, because DisentryDialog blocks only outside touches.
      if (listener != null) {
        view.findViewById(R.id.map_gold_disentry_notive_negative)
            .setOnClickListener(new NoticeNegativeListener(this, dialog));
      }
      dialog.setContentView(view);
      return dialog;
    }
  }
}
