/*
 * Shows a full-screen offer dialog that neither the back key nor an outside touch can close. The
 * Builder inflates the try-car layout and fills in the car name image, three stat texts, the car
 * picture and the price digits. It chooses which car to show from PlayerState.mapIndex. The try
 * button is then wired to the caller's listener. Because the dialog cannot be cancelled, that
 * button is the only exit the code provides.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

public class TryCarDialog extends Dialog {

  public TryCarDialog(Context context, int theme) {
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
     * This field is package-visible so that TryCarButtonListener can call it when the try button
     * is clicked.
     */
    DialogInterface.OnClickListener listener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
      return this;
    }

    public TryCarDialog create() {
      TryCarDialog dialog = new TryCarDialog(context, R.style.fullscreen_dialog);
      // setupView assigns view, so it must run before the findViewById call below.
      setupView(dialog);
      if (listener != null) {
        view.findViewById(R.id.try_car_try_button)
            .setOnClickListener(new TryCarButtonListener(this, dialog));
      }
      return dialog;
    }

    private void setupView(Dialog dialog) {
      view =
          ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.dialog_try_car, null);
      View carName = view.findViewById(R.id.try_car_name);
      TextView maxSpeed = (TextView) view.findViewById(R.id.try_car_max_speed);
      TextView addSpeed = (TextView) view.findViewById(R.id.try_car_add_speed);
      TextView control = (TextView) view.findViewById(R.id.try_car_control);
      ViewGroup price = (ViewGroup) view.findViewById(R.id.try_car_price);
      View carImg = view.findViewById(R.id.try_car_img);

      // A mapIndex of exactly 5 selects the car2 images, the stats 300 / 2.6 / 80, and the price
      // of cars.get(1). Every other index, 0 included, selects car4 with 350 / 1.8 / 100 and the
      // price of cars.get(3).
      if (PlayerState.mapIndex == 5) {
        carName.setBackgroundResource(R.drawable.select_car_car2_name);
        // The stats are fixed strings in this method and are not read from the car entry. Changing
        // the car data in SaveManager alters only the price shown here.
        maxSpeed.setText("300");
        addSpeed.setText("2.6");
        control.setText("80");
        carImg.setBackgroundResource(R.drawable.try_car_car2);
        DigitImages.showNumber(price, context, SaveManager.cars.get(1).getPrice(), 2);
      } else {
        carName.setBackgroundResource(R.drawable.select_car_car4_name);
        maxSpeed.setText("350");
        addSpeed.setText("1.8");
        control.setText("100");
        carImg.setBackgroundResource(R.drawable.try_car_car4);
        DigitImages.showNumber(price, context, SaveManager.cars.get(3).getPrice(), 2);
      }

      // The content view is installed after every field has been filled.
      dialog.setContentView(view);
    }
  }

}
