/*
 * Payment callback for buying a map. On success it records the completed event and has SelectMap
 * activate the map and grant coins. It then reports 1.5E6 as revenue, the same figure as the
 * 1500000 coins onMapPurchased adds. On failure it records a cancel or billing-failure event.
 */
package com.fenlatra.car.view2d.selectmap;

import android.content.Context;

import com.fenlatra.car.pay.PayResultHandler;
import com.fenlatra.car.pay.analytics.tracking.RevenueTracker;
import com.fenlatra.car.pay.stats.Analytics.Statistics;

class BuyMapCallback extends PayResultHandler {

    final SelectMap map;

    final int mapIndex;

    BuyMapCallback(SelectMap map, final int mapIndex) {
        this.map = map;
        this.mapIndex = mapIndex;
    }

    @Override
    public void showResult(Context context, int result) {
        super.showResult(context, result);

        // Result 4 is logged under the cancel label; any other result is logged as a billing
        // failure.
        if (result == 4) {
            Statistics.trackEventResult("购买地图", "取消购买");
        } else {
            Statistics.trackEventResult("购买地图", "计费失败");
        }
    }

    @Override
    public void onResult() {

        Statistics.trackEventDone("购买地图");
        map.onMapPurchased(mapIndex);
        RevenueTracker.trackRevenue(1.5E6, "购买地图赠送");

    }
}
