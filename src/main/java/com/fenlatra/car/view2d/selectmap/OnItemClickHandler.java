/*
 * Turns a click on the item that is already selected, as stored in galleryIndex by
 * OnItemSelectedHandler, into SelectMap.onCurrentItemClicked; clicks on other items are ignored.
 */
package com.fenlatra.car.view2d.selectmap;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatra.car.view2d.save.PlayerState;

class OnItemClickHandler implements AdapterView.OnItemClickListener {

    final SelectMap map;

    OnItemClickHandler(SelectMap map) {
        this.map = map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PlayerState.galleryIndex == position) {
            map.onCurrentItemClicked();
        }
    }
}
