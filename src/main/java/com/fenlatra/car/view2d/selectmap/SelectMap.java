/*
 * Lets the player pick a track in a CoverFlow gallery, then start a race, buy the map or pay for a
 * gold-race ticket. Selecting an item makes OnItemSelectedHandler update PlayerState.mapIndex and
 * call showStageState, which redraws either the normal panel (time, three stage values, lock,
 * ranking) or the gold panel with GoldTimeThread's countdown. The start button routes by
 * DigitImages.getRecordTime: -1 buys the map, a bonus stage not yet unlocked shows a notice
 * dialog, a nonzero time buys a ticket, and 0 starts the race. A click on the selected item runs a
 * narrower form of the same checks. The countdown thread starts in onCreate and is stopped, with
 * the destroyed flag set, before leaving.
 */
package com.fenlatra.car.view2d.selectmap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.f3d.audio.MusicPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.main.BaseActivity;
import com.fenlatra.car.main.RaceActivity;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.Analytics.Statistics;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.dialog.NoticeDialog;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.fenlatra.car.view2d.store.Store;

public class SelectMap extends BaseActivity implements StateListener {

    // 主界面上的圆形画廊
    private CoverFlow coverFlow;

    /**
     * The one view that onStateChanged hides on state 2 and shows on 1. showGoldState,
     * updateLockView and updateRanking each reassign it, so in showNormalState the ranking result,
     * set last, is kept. Null leaves nothing to toggle.
     */
    private View statusView;

    /**
     * Last notice dialog shown; while it is showing, showPurchaseDialog opens no second one and
     * tryPurchaseGoldTicket starts no payment.
     */
    private Dialog dialog;

    /**
     * Package-visible so OnItemSelectedHandler can pass it the selected map id.
     */
    GoldTimeThread goldTimer;

    /**
     * Set before leaving by back, startRace and onDestroy; OnItemSelectedHandler ignores
     * selections once it is true.
     */
    boolean destroyed;

    /**
     * 返回按钮的回调方法
     *
     * @param view 按钮的View
     */
    @Override
    public void back(View view) {
        back();
    }

    /**
     * 开始按钮回调方法
     *
     * @param view 按钮的View
     */
    @Override
    public void next(View view) {

        // The checks run in this order, so a bonus stage whose record is -1 goes to map purchase
        // before any gold check.
        if (DigitImages.getRecordTime(PlayerState.mapIndex) != -1) { // 已解锁

            if (DigitImages.isBonusStage(PlayerState.mapIndex)) { // 黄金关
                if (!DigitImages.isStageUnlocked(PlayerState.mapIndex)) { // 未激活

                    showPurchaseDialog(); // 激活黄金关

                } else { // 已激活
                    // GoldTimeThread writes 0 here once the countdown expires, so an expired
                    // countdown lets the player in without a ticket.
                    if (DigitImages.getRecordTime(PlayerState.mapIndex) != 0) {
                        tryPurchaseGoldTicket(); // 进去挑战黄金关
                    } else { // 可以挑战

                        // Until the gold guide has been shown, the race starts with goldRaceMode
                        // false.
                        if (PlayerState.goldGuideShown) {
                            GameSettings.goldRaceMode = true;
                        } else {
                            GameSettings.goldRaceMode = false;
                        }
                        startRace();
                    }
                }
            } else { // 普通关
                startRace();

            }
        } else { // 未解锁
            requestBuyMap(PlayerState.mapIndex); // 请求购买

        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SaveManager.loadMaps(getApplicationContext());
        PayManager.Product product = PayManager.getInstance().findProduct("Map");
        // With no Map product or a non-positive price, initRecords runs here. onMapPurchased uses
        // the same call to activate maps after payment, but here no coin bonus is added.
        if (product == null || product.priceRmb <= 0) {
            DigitImages.initRecords();
        }

        // Runs again whenever DigitImages.enabled is set, whatever the product check found.
        if (DigitImages.enabled) {
            DigitImages.initRecords();// 初始化赛道
        }

        /* 初始化主界面 */
        initViews();

        coverFlow.setFadingEdgeLength(0); // 画廊两边没有淡入淡出效果
        coverFlow.setHorizontalFadingEdgeEnabled(false);
        coverFlow.setHorizontalScrollBarEnabled(false);

        MapAdapter adapter = new MapAdapter(this);
        coverFlow.setAdapter(adapter);

        MapAdapter mapAdapter = new MapAdapter(this);
        coverFlow.setAdapter(mapAdapter);
        // 选中第N个item
        coverFlow.setSelection(PlayerState.galleryIndex);
        coverFlow.setAnimationDuration(100); // 动画时间

        /* 处理state */
        handleIntentState();

        coverFlow.setOnItemSelectedListener(new OnItemSelectedHandler(this)); // item选中时触发的事件
        coverFlow.setOnItemClickListener(new OnItemClickHandler(this)); // item单击事件

        // 更新钱数显示
        updateMoney();

        // Registers this activity for the gallery's touch states, which are handled in
        // onStateChanged.
        coverFlow.setOnTouchStateListener(this);

        // Created only after initViews has set the layout, since the thread's constructor looks up
        // its digit views.
        goldTimer = new GoldTimeThread(this);
        goldTimer.start();

    }

    @Override
    public void onStateChanged(int state) {
        if (statusView != null) {
            // Only states 1 and 2 change visibility; any other value leaves the view as it is.
            if (state == 2) {
                statusView.setVisibility(View.GONE);
            }
            if (state == 1) {
                statusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop stops after its current one-second sleep.
        goldTimer.destroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        // back sets returning just before finishing, so the pause caused by moving to SelectCar
        // keeps the music playing; resetting it here makes later pauses stop the music again.
        if (!SaveManager.returning) {
            MusicPlayer.getInstance().pause();
        }
        SaveManager.returning = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the looping game_2d track only if no music is playing.
        if (!MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().play(R.raw.game_2d, true);
            MusicPlayer.getInstance().resume();
        }

        super.onResume();
    }

    @Override
    public void store(View view) {
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }

    // 游戏初始化时，以及拉动图层时，需要调用
    protected void showStageState() {
        if (DigitImages.isBonusStage(PlayerState.mapIndex)) {
            showGoldState();
        } else {
            showNormalState();
        }

    }

    /**
     * The timer is stopped and destroyed is set before SelectCar is started, and returning is set
     * before finish so that onPause sees it.
     */
    private void back() {
        destroyed = true;
        goldTimer.destroy();
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);// 跳转到选择车辆界面
        startActivity(intent);
        SaveManager.returning = true;
        // 标记为真，以防止关闭和打开activity时进行背景音乐的播放和暂停
        finish();

    }

    private void purchaseGoldTicket() {
        PayManager.getInstance().purchase("GoldRaceTicket",
                new GoldTicketCallback(this));
    }

    /**
     * 激活地图
     */
    private void purchaseMap(int mapIndex) {
        Statistics.trackEvent("购买地图");
        PayManager.getInstance().purchase("Map", new BuyMapCallback(this, mapIndex));
    }

    // 状态合法性检查
    private void checkGoldEntry() {
        // Unlike next, a click on an unlocked gold stage whose record is 0 does nothing; only a
        // positive record leads to a ticket purchase.
        if (DigitImages.isStageUnlocked(PlayerState.mapIndex)) { // 已激活
            if (DigitImages.getRecordTime(PlayerState.mapIndex) > 0)
                tryPurchaseGoldTicket(); // 进去挑战黄金关
        } else {
            showPurchaseDialog();
        }

    }

    // 未解锁时请求购买
    private void handleLockedMap() {
        // Clicks on a normal map that is already bought do nothing here.
        if (DigitImages.getRecordTime(PlayerState.mapIndex) == -1) { // 表示未购买
            requestBuyMap(PlayerState.mapIndex); // 请求购买
        }

    }

    /**
     * 启动比赛
     */
    final void startRace() {
        // Used by next and by GoldTicketCallback after a paid ticket. CLEAR_TOP brings an existing
        // RaceActivity in the task to the top and closes the activities above it.
        destroyed = true;
        goldTimer.destroy();
        Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void requestBuyMap(int mapIndex) {
        purchaseMap(mapIndex);
    }

    // 未激活黄金关，弹出激活提示
    private void showPurchaseDialog() {
        // A dialog that is still showing blocks a second one; a dismissed one is replaced by a new
        // instance.
        if (dialog == null || !dialog.isShowing()) {
            NoticeDialog.Builder builder = new NoticeDialog.Builder(this);
            builder.setListener(new DismissDialogListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    private void tryPurchaseGoldTicket() {
        if (dialog == null || !dialog.isShowing()) {
            purchaseGoldTicket();
        }
    }

    /**
     * Coins are added and the game saved only when initRecords reports success. The lock view is
     * refreshed by posting to the decor view, so updateLockView runs on the UI thread whatever
     * thread the payment callback used.
     */
    final void onMapPurchased(int mapIndex) {
        if (DigitImages.initRecords()) { // 激活地图
            PlayerState.setMoney(PlayerState.getMoney() + 1500000);
            SaveManager.saveGame(getApplicationContext());
            getWindow().getDecorView().post(new UpdateLockRunnable(this));
        }
    }

    /**
     * 初始化主界面
     */
    private void initViews() {
        // Must run before any findViewById, including the one in GoldTimeThread's constructor.
        setContentView(R.layout.select_map);
        coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        coverFlow.setSpacing(150); // 画廊item之间的间隔
    }

    final void onCurrentItemClicked() {
        if (!DigitImages.isBonusStage(PlayerState.mapIndex)) {
            handleLockedMap();
        } else {
            checkGoldEntry();
        }

    }

    /**
     * 更新黄金关中间区域的显示
     */
    private void updateGoldCenter() {
        final View goldText = findViewById(R.id.gold_center);
        ViewGroup normalNumHolder = (ViewGroup) findViewById(R.id.normal_center);

        findViewById(R.id.select_map_ranking).setVisibility(View.GONE);
        normalNumHolder.setVisibility(View.GONE);
        findViewById(R.id.select_map_map_lock).setVisibility(View.GONE);

        // A stage not yet unlocked shows the alternate centre text and hides the gold amount; an
        // unlocked one shows its last gold amount through updateGoldNum.
        if (!DigitImages.isStageUnlocked(PlayerState.mapIndex)) { // 未激活

            goldText
                    .setBackgroundResource(R.drawable.gold_center_text_2);
            findViewById(R.id.gold_num).setVisibility(View.GONE);

        } else {
            updateGoldNum();
            goldText
                    .setBackgroundResource(R.drawable.select_map_gold_center);
            findViewById(R.id.gold_num).setVisibility(View.VISIBLE);

        }

        goldText.setVisibility(View.VISIBLE);

    }

    private void updateMoney() {

        ViewGroup moneyHolder = (ViewGroup) findViewById(R.id.money);
        DigitImages.showNumber(moneyHolder, getApplicationContext(),
                PlayerState.getMoney(), 1);

    }

    // 显示普通关的UI
    private void showNormalCenter() {
        View goldNumHolder = findViewById(R.id.gold_center);
        ViewGroup normalNumHolder = (ViewGroup) findViewById(R.id.normal_center);
        View goldWen = findViewById(R.id.select_map_gold_wenhao);
        View timeHolder = findViewById(R.id.show_gold_time);

        findViewById(R.id.gold_num).setVisibility(View.GONE);
        timeHolder.setVisibility(View.GONE);
        goldNumHolder.setVisibility(View.GONE);
        goldWen.setVisibility(View.GONE);
        normalNumHolder.setVisibility(View.VISIBLE);

    }

    // 检查state
    private void handleIntentState() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {

            int state = extras.getInt("state");
            switch (state) {
                case -2:
                    tryPurchaseGoldTicket();
                    break;
                case -1:
                    showPurchaseDialog(); // 显示激活dialog
                    break;
                case 1:
                    requestBuyMap(PlayerState.mapIndex); // 请求购买
                    break;

                default:
                    throw new RuntimeException("编号错误====" + state);
            }
        }
    }

    /**
     * 更新计时
     */
    @SuppressLint("UseValueOf")
    private void updateTimeImages() {
        // A record of -1 is drawn as zero time, so a locked map shows 0 rather than the -1 value.
        long record = DigitImages.getRecordTime(PlayerState.mapIndex);
        ImageView digitOne = (ImageView) findViewById(R.id.select_map_map_time_1);
        ImageView digitTwo = (ImageView) findViewById(R.id.select_map_map_time_2);
        ImageView digitThree = (ImageView) findViewById(R.id.select_map_map_time_3);
        ImageView digitFour = (ImageView) findViewById(R.id.select_map_map_time_4);
        if (record != -1) { // 对于已解锁的赛道显示时间
            DigitImages.showTimer(digitOne, digitTwo, digitThree, digitFour, record, 2);
        } else {
            DigitImages.showTimer(digitOne, digitTwo, digitThree, digitFour, 0, 2);
        }
    }


    private void updateOneMoney() {
        ViewGroup moneyHolder = (ViewGroup) findViewById(R.id.select_map_one_money);
        // Stage value slots 1 to 3 fill the three money holders; a negative value throws and
        // aborts the redraw.
        int money = DigitImages.getStageValue(PlayerState.mapIndex, 1);
        if (money < 0) {
            throw new RuntimeException("地图索引错误！");
        }
        DigitImages.showNumber(moneyHolder, getApplicationContext(), money, 1);

    }


    private void showGoldState() {
        // While the stage is locked, statusView becomes the select_map_gold_wenhao view; once
        // unlocked, it becomes the countdown holder. The direct updateGoldTime call draws the
        // countdown at once instead of waiting up to a second for the thread. It throws if
        // mapRecords has no entry for the map.
        final View waring = findViewById(R.id.select_map_gold_wenhao);
        if (!DigitImages.isStageUnlocked(PlayerState.mapIndex)) {
            waring.setVisibility(View.VISIBLE);
            statusView = waring;
        } else {
            waring.setVisibility(View.GONE);

            final View digits = findViewById(R.id.select_map_gold_text);

            if (DigitImages.getRecordTime(PlayerState.mapIndex) == 0) {
                digits.setBackgroundResource(R.drawable.select_map_can_gold_text);
            } else {
                digits.setBackgroundResource(R.drawable.select_map_gold_counddown_text);
            }
            final View timeHolder = findViewById(R.id.show_gold_time);
            timeHolder.setVisibility(View.VISIBLE);
            statusView = timeHolder;
            goldTimer.updateGoldTime(PlayerState.mapIndex);

        }
        updateGoldCenter();

    }


    private void updateGoldNum() {
        ViewGroup moneyHolder = (ViewGroup) findViewById(R.id.gold_num);


        long money = 0;
        // Only maps 50, 51 and 52 have a stored gold amount; any other index shows 0.
        switch (PlayerState.mapIndex) {
            case 50:
                money = PlayerState.lastGoldRack50;
                break;
            case 51:
                money = PlayerState.lastGoldRack51;
                break;
            case 52:
                money = PlayerState.lastGoldRack52;
                break;

        }
        DigitImages.showNumber(moneyHolder, getApplicationContext(),
                money, 1);
    }


    final void updateLockView() {
        final View statusImage = findViewById(R.id.select_map_map_lock);
        // The lock shows only for record -1; a bought map clears statusView.
        if (DigitImages.getRecordTime(PlayerState.mapIndex) == -1) {
            statusImage.setVisibility(View.VISIBLE);
            statusView = statusImage;
        } else {
            statusImage.setVisibility(View.GONE);
            statusView = null;
        }
    }


    private void showNormalState() {

        updateTimeImages();
        updateOneMoney();
        updateTwoMoney();
        updateThreeMoney();
        updateLockView();
        updateRanking();
        showNormalCenter();

    }

    private void updateRanking() {
        // Locked maps skip getRanking and count as 0. Only rankings 1 to 3 show a badge; any other
        // value hides the view and clears statusView.
        int ranking = DigitImages.getRecordTime(PlayerState.mapIndex) != -1 ?
                DigitImages.getRanking(PlayerState.mapIndex) : 0;

        final View main = findViewById(R.id.select_map_ranking);
        statusView = main;
        switch (ranking) {
            case 1:
                main.setBackgroundResource(R.drawable.select_map_ranking_first);
                main.setVisibility(View.VISIBLE);
                break;
            case 2:
                main.setBackgroundResource(R.drawable.select_map_ranking_second);
                main.setVisibility(View.VISIBLE);
                break;
            case 3:
                main.setBackgroundResource(R.drawable.select_map_ranking_third);
                main.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                main.setVisibility(View.GONE);
                statusView = null;
                break;
        }
    }


    private void updateTwoMoney() {
        ViewGroup moneyHolder = (ViewGroup) findViewById(R.id.select_map_two_money);
        int money = DigitImages.getStageValue(PlayerState.mapIndex, 2);
        if (money < 0) {
            throw new RuntimeException("地图索引错误！");
        }
        DigitImages.showNumber(moneyHolder, getApplicationContext(), money, 1);
    }

    private void updateThreeMoney() {
        ViewGroup moneyHolder = (ViewGroup) findViewById(R.id.select_map_three_money);
        int money = DigitImages.getStageValue(PlayerState.mapIndex, 3);
        if (money < 0) {
            throw new RuntimeException("地图索引错误！");
        }

        DigitImages.showNumber(moneyHolder, getApplicationContext(), money, 1);
    }


}
