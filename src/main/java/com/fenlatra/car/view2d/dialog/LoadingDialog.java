/*
 * Shows a loading dialog that the back key cannot cancel, and whose key listener swallows the
 * search key. The Builder inflates the layout in its constructor, so getView can reach the view
 * before create. create sets the progress bar's maximum and installs that same view as the
 * dialog's content.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenlatra.car.R;

public class LoadingDialog extends Dialog {

  public LoadingDialog(Context context, int theme) {
    super(context, theme);
    this.setCancelable(false);
    setOnKeyListener(new SearchKeyListener(this));
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class Builder {

    private Context context;
    /**
     * This view is inflated once per Builder and is public. Callers can therefore update its
     * children, such as the progress bar, after the dialog exists.
     */
    public View view;

    public Builder(Context context) {
      this.context = context;
      // The cast requires the root of the loading layout to be a RelativeLayout. Any other root
      // type throws ClassCastException here.
      view =
          (RelativeLayout)
              ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                  .inflate(R.layout.loading, null);
    }

    public View getView() {
      return view;
    }

    public LoadingDialog create() {
      final LoadingDialog dialog = new LoadingDialog(context, R.style.loding);
      setupView(dialog);
      return dialog;
    }

    private void setupView(Dialog dialog) {
      final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
      // With a maximum of 100, progress values act as percentages. For example, setProgress(40)
      // fills 40% of the bar.
      progressBar.setMax(100);
      dialog.setContentView(view);
    }
  }
}
