/*
 * Keeps PlayerState in step with the gallery. Each selection plays the scroll sound, stores the
 * position, maps it to a stage id, hands that id to the gold timer and redraws the panel.
 * Selections that arrive after SelectMap has set destroyed are ignored.
 */
package com.fenlatra.car.view2d.selectmap;

import android.view.View;
import android.widget.AdapterView;

import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

class OnItemSelectedHandler implements AdapterView.OnItemSelectedListener {

    final SelectMap map;

    OnItemSelectedHandler(SelectMap map) {
        this.map = map;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!map.destroyed) {
            SoundPlayer.getInstance().play(R.raw.scroller_2d);
            // 记录拉动地图图层的索引
            PlayerState.galleryIndex = position;
            // Set before showStageState, which reads PlayerState.mapIndex to choose and fill the
            // panel.
            PlayerState.mapIndex = DigitImages.getStageId(position);
            map.goldTimer.setMapId(PlayerState.mapIndex);
            map.showStageState();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
