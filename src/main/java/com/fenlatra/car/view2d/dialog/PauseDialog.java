/*
 * Shows a pause dialog that neither the back key nor an outside touch can close. The Builder
 * inflates the pause layout in its constructor and collects up to three optional click listeners.
 * build wires those listeners onto the continue, again and exit buttons, and can hide the again
 * button. The listeners are plain View click handlers, so closing the dialog is left to them.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlatra.car.R;

public class PauseDialog extends Dialog {

  public PauseDialog(Context context, int theme) {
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
     * A listener left null means its button gets no click handler in build.
     */
    private View.OnClickListener continueListener;
    private View.OnClickListener againListener;
    private View.OnClickListener exitListener;

    public Builder(Context context) {
      this.context = context;
      // The cast requires the root of the pause layout to be a RelativeLayout. Any other root type
      // throws ClassCastException.
      view =
          (RelativeLayout)
              ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                  .inflate(R.layout.dialog_game_pause, null);
    }

    public Builder setContinueListener(View.OnClickListener listener) {
      this.continueListener = listener;
      return this;
    }

    public Builder setAgainListener(View.OnClickListener listener) {
      this.againListener = listener;
      return this;
    }

    public Builder setExitListener(View.OnClickListener listener) {
      this.exitListener = listener;
      return this;
    }

    public PauseDialog build(boolean againVisible) {
      PauseDialog dialog = new PauseDialog(context, R.style.mydialog);
      if (continueListener != null) {
        view.findViewById(R.id.dialog_game_continue).setOnClickListener(continueListener);
        dialog.dismiss();
      }
      // build(false) hides the again button with GONE, even if an againListener was set.
      // build(true) with a null againListener leaves the button visible but without a handler.
      if (againVisible) {
        if (againListener != null) {
          view.findViewById(R.id.dialog_game_again).setOnClickListener(againListener);
          dialog.dismiss();
        }
      } else {
        view.findViewById(R.id.dialog_game_again).setVisibility(View.GONE);
      }

      if (exitListener != null) {
        view.findViewById(R.id.dialog_game_exit).setOnClickListener(exitListener);
      }
      // The content view is installed after every button has been wired.
      dialog.setContentView(view);
      return dialog;
    }
  }
}
