/*
 * Builds the gold-race result panel. The constructor inflates the layout and scales the gold
 * amount by GameSettings.multiplier. When the scaled amount beats lastRecordNum, it is stored as
 * the map's record and only the gain over that record is credited. The menu and next buttons hand
 * off to GameGlobals.handler through their listeners, and getView returns the panel.
 */
package com.fenlatra.car.view2d.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatra.car.R;
import com.fenlatra.car.pay.analytics.tracking.RevenueTracker;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * 黄金赛终点金币奖励视图。
 * <p>
 * 管理黄金赛结束后的金币奖励弹窗，显示结算的金币数量、
 * 加倍效果以及返回主菜单/下一关的按钮。
 * </p>
 */
public class FinishGoldView {
    /**
     * Holds the multiplied amount once setGoldNum has run, and that scaled value is what gets
     * recorded and credited.
     */
    private long mGoldNum;

    private Activity mActivity;
    private View mView;
    public FinishGoldView(Activity act,long goldNum,long lastRecordNum) {
        this.mActivity = act;
        this.mGoldNum = goldNum;
        // initViews must run first because setGoldNum inside it multiplies mGoldNum, so the record
        // check and credit below use the scaled amount.
        initViews();
        if (mGoldNum > lastRecordNum) {
            saveGoldRecord();
        }
        addGoldNum(lastRecordNum);//添加金币
    }
    public View getView() {
        return mView;
    }

    /**
     * Credits only the increase over lastRecordNum; a lower amount credits nothing. E.g. 100 gold
     * at x2 with last record 150 credits 50.
     */
    private void addGoldNum(long lastRecordNum) {
        // The tracker receives the full scaled amount even when nothing is credited below.
        RevenueTracker.record(mGoldNum, "黄金赛奖励");
        if(mGoldNum > lastRecordNum) {
            PlayerState.setMoney(PlayerState.getMoney() + (int) (mGoldNum-lastRecordNum));
            SaveManager.saveGame(mActivity);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.finish_gold, null);
        setGoldNum();
        setBtn();
        setBeiShu();
    }

    private void setBtn() {
        mView.findViewById(R.id.gold_finish_menu).setOnClickListener(new FinishGoldMenuListener(this));

        mView.findViewById(R.id.gold_finish_next).setOnClickListener(new FinishGoldNextListener(this));
    }

    /**
     * 保存记录
     */
    private void saveGoldRecord() {
        // Only maps 50, 51 and 52 have a gold record slot; any other mapIndex throws before
        // saving.
        switch (PlayerState.mapIndex) {
            case 50:
                PlayerState.lastGoldRack50 = mGoldNum;
                break;
            case 51:
                PlayerState.lastGoldRack51 = mGoldNum;
                break;
            case 52:
                PlayerState.lastGoldRack52 = mGoldNum;
                break;
            default:
                throw new RuntimeException("id error==" + PlayerState.mapIndex);
        }
        SaveManager.saveGame(mActivity);
    }

    private void setBeiShu() {
        ViewGroup view = (ViewGroup) mView.findViewById(R.id.gold_beishu);
        // A multiplier of 1 hides both the x label and its digit row, yet the digits are still
        // filled in below.
        if(GameSettings.multiplier == 1) {
            mView.findViewById(R.id.finish_gold_x_text).setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.finish_gold_x_text).setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        DigitImages.showNumber(view , mActivity, GameSettings.multiplier,51);
        
    }

    private void setGoldNum() {
        ViewGroup view = (ViewGroup) mView.findViewById(R.id.gold_finish_gold_num);
        // Scaling in place changes mGoldNum for the rest of the object, e.g. 100 at multiplier 3
        // becomes 300.
        mGoldNum *= GameSettings.multiplier;
        DigitImages.showNumber(view , mActivity, mGoldNum,50);
    }

}
