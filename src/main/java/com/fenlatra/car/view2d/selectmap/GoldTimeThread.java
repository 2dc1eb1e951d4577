/*
 * Counts down once per second to six hours after the time stored for the selected bonus-stage map
 * in PlayerState.mapRecords, and shows what remains as six HHMMSS digit images. SelectMap sets the
 * map through setMapId and stops the loop with destroy. The loop only computes the time and posts
 * an UpdateTimeRunnable, so updateGoldTimeInUi draws on the UI thread. At zero it sets the map's
 * record time to 0, which SelectMap.next treats as entry without a ticket.
 */
package com.fenlatra.car.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.belletra.f3d.hud.ThreadUtil;
import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 黄金赛道挑战计时线程，以服务器时间加6小时减去本地时间，其差值转成时分秒并显示在界面上，每1秒钟计算一次
 */
class GoldTimeThread extends Thread {

    // 黄金赛道刷新时间
    private long entryTime = 0; // ms

    // 将计时界面拆分为6个ImageView分别显示
    private ImageView digitOne; // 小时十位
    private ImageView digitTwo; // 小时个位
    private ImageView digitThree; //十分
    private ImageView digitFour; // 分
    private ImageView digitFive; // ：十秒
    private ImageView digitSix; // 秒

    private volatile int mapId;

    private volatile boolean running;

    /**
     * Must be built after the activity's layout is set, since the six digit views are looked up
     * here; if any is missing, updateGoldTimeInUi draws nothing.
     */
    public GoldTimeThread(Activity activity) {

        digitOne = (ImageView) activity.findViewById(R.id.map_gold_one);
        digitTwo = (ImageView) activity.findViewById(R.id.map_gold_two);
        digitThree = (ImageView) activity.findViewById(R.id.map_gold_three);
        digitFour = (ImageView) activity.findViewById(R.id.map_gold_four);
        digitFive = (ImageView) activity.findViewById(R.id.map_gold_five);
        digitSix = (ImageView) activity.findViewById(R.id.map_gold_six);

        setName("updateGoldTimeThread");

        running = true;

    }

    /**
     * Only clears the flag; the loop exits after its current tick and sleep.
     */
    public void destroy() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {

            // Read once into a local so the bonus check and the update use the same id even if
            // setMapId changes it in between.
            int id = mapId;
            if (DigitImages.isBonusStage(id)) {
                updateGoldTime(id);
            }

            ThreadUtil.sleep(1000);
        }

    }

    public void setMapId(int id) {
        this.mapId = id;
    }

    // 分别显示在对应的imageView上
    public synchronized void updateGoldTime(final int id) {
        calcEntryTime(id);
        long leftTime = getRemainingSeconds(); // 剩余时间

        long hour = leftTime / 3600; // 刷新剩余的小时数
        Log.d("goldrace_time", "left time: " + leftTime);
        // An expired or exactly due countdown draws as all zeros and resets the record time to 0
        // on every tick while that map stays selected.
        if (leftTime <= 0) {
            postTimeUpdate(0);
            DigitImages.setRecordTime(id, 0);
        } else {
            postTimeUpdate(leftTime);
        }
    }

    private void calcEntryTime(int id) {
        long serverTime = queryEntryTime(id);
        // The offset is 21,600,000 ms, so a stored time T gives an entry time of T + 21,600,000.
        entryTime = serverTime + 6 * 60 * 60 * 1000; // 服务器时间之后6小时
        Log.i("goldrace_time", "calcEntryTime = " + entryTime);
    }

    private long getRemainingSeconds() { // 剩余秒数
        long localTime = System.currentTimeMillis(); // 客户端时间
        // Integer division truncates toward zero: 1,500 ms left gives 1, and -500 ms gives 0,
        // which the caller treats as expired.
        return (entryTime - localTime) / 1000;
    }

    /**
     * Linear scan on each record's id; id and time are parsed from toString, so a non-numeric
     * value throws NumberFormatException, and an id with no record throws out of updateGoldTime.
     */
    private long queryEntryTime(int id) {
        // 得到服务器时间
        for (int i = 0; i < PlayerState.mapRecords.size(); i++) {
            int tmpId = Integer.parseInt((PlayerState.mapRecords.get(i).get("id")
                    .toString()));
            if (tmpId == id) {
                long serverTime = Long.parseLong(PlayerState.mapRecords.get(i)
                        .get("time").toString());

                Log.i("goldrace_time", "getLeftTimeOfGoldRace = " + serverTime);
                return serverTime;
            }
        }
        throw new RuntimeException("错误的地图id: " + id);

    }

    private void postTimeUpdate(long leftTime) {
        if (digitTwo != null) {
            digitTwo.post(new UpdateTimeRunnable(this, leftTime));
        }
    }

    // 计时
    void updateGoldTimeInUi(long leftTime) {
        if (digitOne == null || digitTwo == null || digitThree == null
                || digitFour == null || digitFive == null || digitSix == null) {
            return;
        }
        Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + leftTime);
        // Clamps to 359,999 s (99:59:59) so the hour tens digit stays a single digit.
        final long maxTime = 99 * 60 * 60 + 59 * 60 + 59;
        if (leftTime > maxTime) {
            leftTime = maxTime;
        }
        Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + leftTime);
        // Example: 45,296 s gives 1 here. 45,296 % 36,000 = 9,296 gives hour 2, and 9,296 % 3,600
        // = 2,096 gives minute tens 3. 2,096 % 600 = 296 gives minute 4, and 296 % 60 = 56 gives 5
        // and 6, which draws 12:34:56.
        int h = (int) (leftTime / 3600 / 10); // 得到小时数

        digitOne.setBackgroundResource(DigitImages.get35pxDigitImage(h));
        long temp = leftTime % (10 * 3600);
        digitTwo.setBackgroundResource(DigitImages.get35pxDigitImage((int) (temp / 3600)));

        temp = temp % 3600;
        int m = (int) (temp / 60 / 10);
        digitThree.setBackgroundResource(DigitImages.get35pxDigitImage(m));
        temp = temp % (10 * 60);
        int s = (int) (temp / 60);
        digitFour.setBackgroundResource(DigitImages.get35pxDigitImage(s));

        temp = temp % 60;
        int n = (int) (temp / 10);
        digitFive.setBackgroundResource(DigitImages.get35pxDigitImage(n));

        temp = temp % 10;
        int k = (int) (temp);
        digitSix.setBackgroundResource(DigitImages.get35pxDigitImage(k));

    }

}
