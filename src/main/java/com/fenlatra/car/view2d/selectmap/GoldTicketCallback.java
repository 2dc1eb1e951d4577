/*
 * After a successful gold-race ticket payment, turns on gold race mode and starts the race; the
 * flag is set before startRace leaves the screen.
 */
package com.fenlatra.car.view2d.selectmap;

import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.pay.PayResultHandler;

class GoldTicketCallback extends PayResultHandler {

    final SelectMap map;

    GoldTicketCallback(SelectMap map) {
        this.map = map;
    }

    @Override
    public void onResult() {
        GameSettings.goldRaceMode = true;
        map.startRace();
    }
}
