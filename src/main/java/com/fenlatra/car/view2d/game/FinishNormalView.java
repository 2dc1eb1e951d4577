/*
 * Drives the normal-race result screen. The constructor does all the bookkeeping at once: it looks
 * up the coin reward for mapIndex and ranking, keeps the better ranking in PlayerState.mapRecords,
 * then credits the coins and saves. getView starts a staged animation sequence. No stage calls the
 * next one itself; each attaches a listener or starts or posts a task. ScoreCountTask,
 * CountUpdateTask and HideSmallNumTask reach back into counterValue, digitCount, finished,
 * updateSmallNumImages and showBigNum to run the coin count.
 */
package com.fenlatra.car.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.pay.analytics.tracking.RevenueTracker;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * 普通赛终点结算视图。
 * <p>
 * 管理普通赛结束后的完整结算界面，包括输赢结果、排名展示、
 * 金币计数动画、时间记录、按钮操作等。
 * </p>
 */
public class FinishNormalView {
    /**奖励金币数量*/
    private int coinReward;
    private Activity activity;
    /**
     * Decimal digit count of coinReward, accumulated by setSmallNum. It stays 0 when that method
     * never runs, which leaves both digit rows empty.
     */
    int digitCount;
    /**
     * Finishing place. showResult treats 1 to 3 as a win, showRanking accepts only 1 to 7, and
     * setTopRankingAnimation accepts only 1 to 3; the last two throw on anything else.
     */
    int ranking;
    /**
     * Set by advanceCounter when the counter reaches its target, and again by CountUpdateTask;
     * ScoreCountTask's loop reads it from another thread to stop.
     */
    boolean finished;
    /**
     * Race time shown by point and compared in saveBestRec, where the smaller value is the better
     * record.
     */
    private long score;
    View view;
    /**计数器值（从 -1 开始递增）*/
    int counterValue = -1;

    public FinishNormalView(Activity activity, int ranking, long score) {
        this.activity = activity;
        this.ranking = ranking;
        this.score = score;
        // Order matters here: calculateGold must set coinReward before addGoldAndDot credits it.
        // Everything is saved here, before anything is shown.
        calculateGold();
        initNormalLayout();
        refreshGameStageBank(this.ranking);
        addGoldAndDot();
    }

    private void calculateGold() {
        coinReward = DigitImages.getStageValue(PlayerState.mapIndex, ranking);
    }

    private void refreshGameStageBank(int ranking) {
        // Walks every record whose id matches mapIndex. A stored ranking of 0 means none yet, and
        // a smaller number is better: stored 4 with new 2 becomes 2, while stored 2 with new 4
        // stays 2. The game is saved for a matching record whether or not it changed.
        for(int i=0; i<PlayerState.mapRecords.size(); i++) {
            int id = Integer.parseInt(PlayerState.mapRecords.get(i).get("id").toString());
            if(id == PlayerState.mapIndex) {
                int lastRanking = Integer.parseInt(PlayerState.mapRecords.get(i).get("ranking").toString());
                if((lastRanking > ranking )|| (lastRanking == 0)) {
                    PlayerState.mapRecords.get(i).put("ranking", ranking);
                }
                SaveManager.saveGame(activity);
            }
        }
    }

    public View getView() {
        // Each call replays the result sound and starts another DelayedResultTask thread, so fetch
        // the view once.
        showResult();
        return view;
    }

    private void initNormalLayout() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.finish_normal, null);
    }

    /**
     * 输赢结果特效
     */
    private void showResult() {
        ImageView win_lost_img = (ImageView) view.findViewById(R.id.win_lost_img);
        // Only places 1 to 3 win; 0 or any place above 3 gets the losing image and sound.
        if(ranking<=3 && ranking>0) {
            win_lost_img.setBackgroundResource(R.drawable.finish_win);
            SoundPlayer.getInstance().play(R.raw.win);
        } else {
            win_lost_img.setBackgroundResource(R.drawable.finish_lost);
            SoundPlayer.getInstance().play(R.raw.lost);
        }
        win_lost_img.setVisibility(View.VISIBLE);
        // The one-second wait runs off the UI thread; DelayedResultTask then posts back to the
        // image so the animation starts on the UI thread.
        new Thread(new DelayedResultTask(this, win_lost_img)).start();
    }

    /**
     * 输赢特效动画
     */
    void playWinLossAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.win_lost);
        anim.setAnimationListener(new WinLostAnimListener(this, view));
        view.startAnimation(anim);
    }

    /**
     * 名次位置 的 浮现
     */
    public void setShowFinishLayout() {

        // The container must be visible before the ranking image inside it, or that child's
        // animation would not be seen.
        view.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
        showRanking();
    }

    /**
     * 名次特效
     */
    private void showRanking() {
        ImageView ranking_img = (ImageView) view.findViewById(R.id.ranking);
        ranking_img.setVisibility(View.VISIBLE);
        // Places outside 1 to 7 have no image and throw a RuntimeException.
        switch(ranking) {
        case 1:
            ranking_img.setBackgroundResource(R.drawable.finish_no1);
            break;
        case 2:
            ranking_img.setBackgroundResource(R.drawable.finish_no2);
            break;
        case 3:
            ranking_img.setBackgroundResource(R.drawable.finish_no3);
            break;
        case 4:
            ranking_img.setBackgroundResource(R.drawable.finish_no4);
            break;
        case 5:
            ranking_img.setBackgroundResource(R.drawable.finish_no5);
            break;
        case 6:
            ranking_img.setBackgroundResource(R.drawable.finish_no6);
            break;
        case 7:
            ranking_img.setBackgroundResource(R.drawable.finish_no7);
            break;
        default:
            throw new RuntimeException("名次错误: " + ranking);

        }
        setRankingAnimation(ranking_img);
    }

    /***
     * 名次浮现动画
     * @param view
     */
    private void setRankingAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_ranking);
        anim.setAnimationListener(new RankingAnimListener(this));
        view.startAnimation(anim);
    }

    /**
     * top 背景动画
     */
    final void showTopBg() {
        // 上面的背景
        ImageView view = (ImageView) this.view.findViewById(R.id.finish_top_bg);
        view.setVisibility(View.VISIBLE);
        setTopBgAnimation(view);
    }

    /***
     * top背景动画
     */
    private void setTopBgAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_top_bg);
        anim.setAnimationListener(new TopBgAnimListener(this));
        view.startAnimation(anim);
    }

    /***
     * 添加黄豆和获取点数
     */
    private void addGoldAndDot() {
        PlayerState.setMoney(PlayerState.getMoney() + coinReward);
        SaveManager.saveGame(activity);
        String mark = "普通赛"+PlayerState.mapIndex+"获得金币";
        RevenueTracker.record(coinReward, mark);
    }

    /***
     * 名次特效
     */
    final void setTopRankingAnimation() {
        //前三名的名次
        ImageView view = (ImageView) this.view.findViewById(R.id.finish_top_ranking);
        // Only places 1 to 3 have a top image and anything else throws, so this stage is valid
        // only after a win.
        switch(ranking) {
        case 1:
            view.setBackgroundResource(R.drawable.finish_one);
            break;
        case 2:
            view.setBackgroundResource(R.drawable.finish_two);
            break;
        case 3:
            view.setBackgroundResource(R.drawable.finish_three);
            break;
        default:
            throw new RuntimeException("名次错误");
        }
        view.setVisibility(View.VISIBLE);
        // 创建平移动画
        int width =  view.getRight() + view.getWidth();
        TranslateAnimation anim = new TranslateAnimation(width, 0, 0, 0);

        anim.setDuration(500);
        view.startAnimation(anim);
    }

    final void setTopTextAnimation() {
        // 上面背景上的文字图片
        ImageView view = (ImageView) this.view.findViewById(R.id.finish_top_text);
        // Any ranking up to 3, including 0, gets the win text.
        if(ranking <= 3) {
            view.setBackgroundResource(R.drawable.finish_top_text_win);
        } else {
            view.setBackgroundResource(R.drawable.finish_top_text_lost);
        }
        view.setVisibility(View.VISIBLE);
        setTopTextAnim(view);
    }

    private void setTopTextAnim(View view) {
        // 创建平移动画
        int width =  view.getLeft() + view.getWidth();
        TranslateAnimation anim = new TranslateAnimation(-width, 0, 0, 0);
        anim.setDuration(500);
        view.startAnimation(anim);
        anim.setAnimationListener(new TopTextAnimListener(this));
    }

    /***
     * 更新最佳成绩
     */
    final void updateBest() {
        // showBest reads the stored record before saveBestRec may replace it, so the displayed
        // best is the previous record; e.g. stored 65000 and score 60000 shows 65000, then stores
        // 60000.
        showBest();
        saveBestRec();
        setBestResult();
    }

    /***
     * 保存最佳记录
     */
    private void saveBestRec() {
        long lastRecord = DigitImages.getRecordTime(PlayerState.mapIndex);
        // -1 signals a map without a record slot; a 0 below means no record has been set yet.
        if(lastRecord == -1) {
            throw new RuntimeException("map id is errer");
        }
        // A lower time replaces the record, and any time replaces an empty record of 0.
        if((score < lastRecord) || (lastRecord == 0)) {
            DigitImages.setRecordTime(PlayerState.mapIndex, score);
            SaveManager.saveGame(activity);
        }
    }

    /***
     * 显示最佳成绩
     */
    private void showBest() {
        long bestRecord = DigitImages.getRecordTime(PlayerState.mapIndex);
        if(bestRecord == -1) {
            throw new RuntimeException("地图id错误");
        }
        // 显示最佳成绩
        DigitImages.showTimerWithMillis(view.findViewById(R.id.finish_best_fen_2),
                view.findViewById(R.id.finish_best_fen_1), view.findViewById(R.id.finish_best_miao_2),
                view.findViewById(R.id.finish_best_miao_1),view.findViewById(R.id.finish_best_haomiao_2),
                view.findViewById(R.id.finish_best_haomiao_1),bestRecord, 1);//显示数字动画
    }

    /***
     * 显示最佳时间结果动画
     */
    private void setBestResult() {
        View view = this.view.findViewById(R.id.finish_best_result);
        view.setVisibility(View.VISIBLE);
        // 创建平移动画
        int width =  view.getLeft() + view.getWidth();
        TranslateAnimation anim = new TranslateAnimation(-width, 0, 0, 0);
        anim.setDuration(600);
        view.startAnimation(anim);
        new Thread(new BestResultTask(this, view)).start();
    }

    /***
     * 显示现在成绩的动画
     */
    final void showNowResult() {
        point();
        setNowAnimation();
    }

    /***
     * 显示当前成绩数字
     */
    @SuppressLint("UseValueOf")
    private void point() {
        DigitImages.showTimerWithMillis(view.findViewById(R.id.finish_now_fen_2),
                view.findViewById(R.id.finish_now_fen_1), view.findViewById(R.id.finish_now_miao_2),
                view.findViewById(R.id.finish_now_miao_1),view.findViewById(R.id.finish_now_haomiao_2),
                view.findViewById(R.id.finish_now_haomiao_1),score, 1);//显示数字动画
    }

    /***
     * 显示当前成绩结果
     */
    private void setNowAnimation() {
        View view = this.view.findViewById(R.id.finish_now_result);
        view.setVisibility(View.VISIBLE);
        // 创建平移动画
        int width =  view.getLeft() + view.getWidth();
        TranslateAnimation anim = new TranslateAnimation(-width, 0, 0, 0);
        anim.setDuration(600);
        view.startAnimation(anim);
        new Thread(new NowResultTask(this, view)).start();
    }

    /***
     * 显示奖励金币数
     */
    final void showStageValue() {
        // Only winners get the small counting digits; for other places digitCount stays 0, so the
        // digit rows built from it hold no images.
        if(ranking <= 3) {
            setSmallNum();
        }
        /**显示获得豆子的标志*/
        setGetGoldText();

    }

    /***
     * 小数字
     */
    private void setSmallNum() {
        ViewGroup view = ((ViewGroup)(this.view.findViewById(R.id.finish_small_num)));
        // Earlier digit images are removed first, but digitCount is not reset, so a second call
        // would add to the previous count.
        view.removeAllViews();
        int i = coinReward;
        // Counts decimal digits by repeated division, e.g. 1250 gives 4 and 0 gives none, so a
        // zero reward shows no digits.
        while (i > 0) {
            i = i/10;
            digitCount ++;
        }
        for(int k=0; k<digitCount; k++) {
            ImageView img = new ImageView(activity);
            img.setBackgroundResource(R.drawable.finish_num_0);
            view.addView(img);
        }
    }

    /**显示获得豆子标志*/
    private void setGetGoldText() {
        View view = this.view.findViewById(R.id.finish_get_gold);
        view.setVisibility(View.VISIBLE);
        // 创建平移动画
        int width =  view.getLeft() + view.getWidth();
        TranslateAnimation anim = new TranslateAnimation(-width, 0, 0, 0);
        anim.setDuration(600);
        view.startAnimation(anim);
        anim.setAnimationListener(new GetGoldAnimListener(this));
    }

    /***
     * 显示按钮
     */
    final void showButton() {
        // 添加按钮的图片和动画特效
        setFourBorderPic();
        // 加上方框
        View view = this.view.findViewById(R.id.finish_bottom);
        view.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_bottom);
        view.startAnimation(anim);
        anim.setAnimationListener(new BottomAnimListener(this));
    }

    /**解锁试用赛车*/
    final boolean unlockLevel() {

        // Maps 5 and 10 each lend one car once. Either the used flag or a
        // DigitImages.containsLockedId match returns false. Otherwise the current carIndex is
        // parked in DigitImages.viewWidth for unlockCarId, the loan car is selected and saved, and
        // the dialog opens. A loan and every other map return true.
        if(PlayerState.mapIndex == 5) {
            /**地图5时试用车2*/
            if(PlayerState.tryCar2 || DigitImages.containsLockedId(1)) {
                return false;
            }
            DigitImages.viewWidth = PlayerState.carIndex;
            PlayerState.carIndex = 1;
            PlayerState.tryCar2 = true;
            SaveManager.saveGame(activity);
            showUnlockDialog();
        }

        if(PlayerState.mapIndex == 10) {
            /**地图10时试用车4*/
            if(PlayerState.tryCar4 || DigitImages.containsLockedId(3)) {
                return false;
            }
            DigitImages.viewWidth = PlayerState.carIndex;
            PlayerState.carIndex = 3;
            PlayerState.tryCar4 = true;
            SaveManager.saveGame(activity);
            showUnlockDialog();
        }
        return true;
    }

    /***
     * 显示解锁dialog
     */
    private void showUnlockDialog() {
        com.fenlatra.car.view2d.dialog.TryCarDialog.Builder builder = new com.fenlatra.car.view2d.dialog.TryCarDialog.Builder(activity);
        // 添加点击监听器
        builder.setListener(new ConfirmDialogListener(this));
        builder.create().show();
    }

    /***
     * 恢复解锁赛车。
     */
    final void unlockCarId()
    {
        // A DigitImages.viewWidth of -1 means no car is parked. The earlier car comes back only
        // after a top-three finish, and resetting the value to -1 prevents a second restore.
        if((DigitImages.viewWidth != -1) && (ranking <= 3)) {
            PlayerState.carIndex = DigitImages.viewWidth;
            DigitImages.viewWidth = -1;
            SaveManager.saveGame(activity);
        }
    }

    private void setFourBorderPic() {
        View view1 = view.findViewById(R.id.finish_menu);
        View view2 = view.findViewById(R.id.finish_again);
        View view3 = view.findViewById(R.id.finish_third);
        
        /**按名次隐藏再来一次或第三个按钮*/
        if(DigitImages.isCurrentStageFree() ) {
            if(ranking <= 3) {
                view2.setVisibility(View.GONE);
            } else {
                view3.setVisibility(View.GONE);
            }
        }
        
        // The image picked here follows the same three cases that ThirdClickListener branches on,
        // so each picture matches the message that button sends.
        if(ranking <= 3) {
            view.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.finish_next);
        } else if(DigitImages.containsBonusId(PlayerState.carIndex)) {
            view.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.selecter_finish_buy);
        } else {
            view.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.selecter_finish_streng);
        }

        // 设置监听器
        view1.setOnClickListener(new MenuClickListener(this));

        view2.setOnClickListener(new AgainClickListener(this));

        view3.setOnClickListener(new ThirdClickListener(this));
    }

    /***
     * 统计分数
     */
    final void statistics() {
        // The count runs on a worker thread that takes turns with the UI thread by locking
        // GameTimer.class; see ScoreCountTask.
        new Thread(new ScoreCountTask(this, coinReward)).start();
    }

    final boolean isFinished() {
        return finished;
    }

    /**
     * The first call yields 0, later calls add 888, and the value clamps to target and sets
     * finished. For example, target 2000 goes 0, 888, 1776, 2000, and target 0 finishes on the
     * first call.
     */
    void advanceCounter(int target) {
        if(counterValue == -1) {
            counterValue = 0;
        } else {
            counterValue += 888;
        }
        //当前值大于目标值时
        if(counterValue >= target) {
            counterValue = target;
            finished = true;
        }
    }

    void updateSmallNumImages(int count) {
        // 获取父容器
        ViewGroup view = ((ViewGroup)(this.view.findViewById(R.id.finish_small_num)));

        // 更新小数字的显示
        for(int i=0; i<count; i++) {
            // Digit i counts from the units place, so it fills the i-th child from the right; e.g.
            // counterValue 1776 with count 4 puts 6 in child 3 and 1 in child 0.
            int index = count - 1 - i;
            view.getChildAt(index).setBackgroundResource(DigitImages.getFinishNumImage(digitAt(i, counterValue)));
        }
    }

    /***
     * 求数在第几位上的数值。
     * @return
     */
    private int digitAt(int rank, int value) {
        // Dividing by 10^rank and truncating drops the lower digits before the modulo, e.g. rank 2
        // of 1776 gives 17, then 7.
        double divisor = Math.pow(10, rank);
        return (int)(value/divisor)%10;
    }

    final void showSmallNumAnim() {
        View view = this.view.findViewById(R.id.finish_small_num);
        // Posting runs the hand-off after the current CountUpdateTask returns; HideSmallNumTask
        // then hides this row and calls showBigNum.
        view.post(new HideSmallNumTask(this, view));
    }


    /***
     * 显示 黄豆数
     */
    final void showBigNum() {
        View view = this.view.findViewById(R.id.finish_big_num);
        view.setVisibility(View.VISIBLE);

        setBigNumMania();

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_big_num);
        view.startAnimation(anim);
        anim.setAnimationListener(new BigNumAnimListener(this));
    }

    private void setBigNumMania() {

        ViewGroup view = (ViewGroup) this.view.findViewById(R.id.finish_big_num);
        // 清空当前视图的子视图
        view.removeAllViews();

        // ImageView的布局参数。
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 1;
        int reward = coinReward;
        for(int i=0; i<digitCount; i++) {
            // 生成一个 ImageView
            ImageView img = new ImageView(activity);
            // 将图片添加到父容器中
            view.addView(img, params);
        }

        // 给每个位数赋上正确的值
        for(int i=0; i<digitCount; i++) {
            // 获取相应位数的值
            //这里的i将作为字体的位数，所以倒置一下
            View ig = view.getChildAt(digitCount - 1 - i);
            // Same placement as updateSmallNumImages: digit i from the units end fills child
            // digitCount-1-i, here using the gold digit images.
            ig.setBackgroundResource(DigitImages.getGoldNumImage(digitAt(i, reward)));
        }
    }

    final void showStar() {
        View view = this.view.findViewById(R.id.finish_star);
        view.setVisibility(View.VISIBLE);//显示大星星

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_star);
        view.startAnimation(anim);
        anim.setAnimationListener(new StarAnimListener(this, view));
    }

    final void hook() {

    }

    final void showFoguang() {
        View view = this.view.findViewById(R.id.finish_foguang);
        view.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.finish_foguang);
        view.startAnimation(anim);
    }
}
