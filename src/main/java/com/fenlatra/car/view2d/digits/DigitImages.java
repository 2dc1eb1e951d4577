/*
 * Turns numbers into rows of digit images for Android views and answers questions about race maps
 * from the saved player state. Digits are matched to drawable ids in several styles. showNumber
 * and the two timer methods use those lookups to fill image views or set view backgrounds. The
 * stage helpers read and update PlayerState.mapRecords, a list of maps whose "id", "time" and
 * "ranking" values are parsed from their toString form. They compare these against
 * SaveManager.maps and SaveManager.cars to work out unlocks, stage status, rankings and rewards.
 * isStageUnlocked(50) reads the first record, so mapRecords must not be empty; initRecords fills
 * it when SaveManager.maps holds any id below 50.
 */
package com.fenlatra.car.view2d.digits;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.f3d.debug.Logger;
import com.belletra.gui.ScaledImageView;
import com.fenlatra.car.R;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DigitImages {
    public static int viewWidth = -1;
    /**
     * When true, isStageUnlocked returns true for every id, and getRecordTime returns 0 for any id
     * of 50 or more without reading the records; nothing in this class sets it.
     */
    private static boolean allUnlocked = false;
    public static boolean enabled = false;

    /**
     * Buckets the screen width into three canvas widths: 1040 and above gives 1040, 640 to 1039
     * gives 640, and below 640 gives 480. For example, 1280 gives 1040, 800 gives 640 and 600
     * gives 480.
     */
    public static int getCanvasSize() {
        int width;
        if (ScreenInfo.screenWidth < 1040) {
            if (ScreenInfo.screenWidth < 1040 && ScreenInfo.screenWidth >= 640) {
                width = 640;
            } else if (ScreenInfo.screenWidth <= 640) {
                width = 480;
            } else {
                width = 640;
            }
        } else {// largest size
            width = 1040;
        }
        return width;
    }

    public static boolean fileExists(String fileName, Context context) {
        // Resolves the name against the app's internal files directory, so fileName may hold a
        // relative subpath but not a path of its own; only existence is checked.
        String path = context.getFilesDir().getAbsolutePath();
        String fullPath = path + "/" + fileName;
        Logger.info("full path: " + fullPath);
        File file = new File(fullPath);
        return file.exists();
    }

    /**
     * 确保新增加的赛道记录存在
     */
    public static boolean initRecords() {
        // For each known map, searches the records linearly and appends a blank record when none
        // has its id; existing records are never changed or reordered, so calling this again adds
        // nothing new.
        for (int i = 0; i < SaveManager.maps.size(); i++) {
            boolean exists = false;
            for (int j = 0; j < PlayerState.mapRecords.size(); j++) {
                // The id is compared after toString and parseInt, so a stored Integer or numeric
                // String both match; a record without an "id" key throws a NullPointerException
                // here.
                if (SaveManager.maps.get(i).getId() == Integer.parseInt(PlayerState.mapRecords.get(j).get("id").toString())) {
                    exists = true;
                    break;
                }
            }
            // Ids of 50 and over, which isBonusStage treats as bonus stages, never get a record
            // here, so getRecordTime returns -1 for them unless allUnlocked is set.
            if (!exists && SaveManager.maps.get(i).getId() < 50) {
                HashMap<String, Object> record = new HashMap<String, Object>();
                record.put("id", SaveManager.maps.get(i).getId());
                // A new record starts at time 0 and ranking 0, not -1, so getRecordTime reports 0
                // for it and getStageStatus gives a newly added normal map status 0 rather than 1;
                // ranking 0 counts as unplaced in getMaxScore and isStageUnlocked.
                record.put("time", 0);
                record.put("ranking", 0);
                PlayerState.mapRecords.add(record);
            }
        }
        return true;
    }

    @SuppressLint("UseValueOf")
    public static int getGoldFinishImage(long number) {
        // 需要加载的资源
        int img = -1;
        // The long is narrowed to int before matching, so values outside the int range wrap:
        // 4294967298 narrows to 2 and returns gold_finish_2. Any result outside 0 to 9 leaves img
        // at -1.
        switch (new Long(number).intValue()) {
            case 0:
                img = R.drawable.gold_finish_0;
                break;

            case 1:
                img = R.drawable.gold_finish_1;
                break;

            case 2:
                img = R.drawable.gold_finish_2;
                break;

            case 3:
                img = R.drawable.gold_finish_3;
                break;

            case 4:
                img = R.drawable.gold_finish_4;
                break;

            case 5:
                img = R.drawable.gold_finish_5;
                break;

            case 6:
                img = R.drawable.gold_finish_6;
                break;

            case 7:
                img = R.drawable.gold_finish_7;
                break;

            case 8:
                img = R.drawable.gold_finish_8;
                break;

            case 9:
                img = R.drawable.gold_finish_9;
                break;

            default:
                break;
        }

        return img;
    }

    @SuppressLint("UseValueOf")
    public static int getGoldNumImage(long number) {
        int ret;
        // Same narrowing as the other long lookups; the default sets -1 explicitly, so a non-digit
        // returns -1 here as well.
        switch (new Long(number).intValue()) {
            case 0:
                ret = R.drawable.gold_num_0;
                break;

            case 1:
                ret = R.drawable.gold_num_1;
                break;

            case 2:
                ret = R.drawable.gold_num_2;
                break;

            case 3:
                ret = R.drawable.gold_num_3;
                break;

            case 4:
                ret = R.drawable.gold_num_4;
                break;

            case 5:
                ret = R.drawable.gold_num_5;
                break;

            case 6:
                ret = R.drawable.gold_num_6;
                break;

            case 7:
                ret = R.drawable.gold_num_7;
                break;

            case 8:
                ret = R.drawable.gold_num_8;
                break;

            case 9:
                ret = R.drawable.gold_num_9;
                break;

            default:
                ret = -1;
                break;
        }
        return ret;
    }

    @SuppressLint("UseValueOf")
    public static int getFinishNumImage(long number) {
        // 需要加载的资源
        int img = -1;
        // The finish-style digits used by type 1 in showNumber and the timers; values outside 0 to
        // 9 return -1.
        switch (new Long(number).intValue()) {
            case 0:
                img = R.drawable.finish_num_0;
                break;

            case 1:
                img = R.drawable.finish_num_1;
                break;

            case 2:
                img = R.drawable.finish_num_2;
                break;

            case 3:
                img = R.drawable.finish_num_3;
                break;

            case 4:
                img = R.drawable.finish_num_4;
                break;

            case 5:
                img = R.drawable.finish_num_5;
                break;

            case 6:
                img = R.drawable.finish_num_6;
                break;

            case 7:
                img = R.drawable.finish_num_7;
                break;

            case 8:
                img = R.drawable.finish_num_8;
                break;

            case 9:
                img = R.drawable.finish_num_9;
                break;

            default:
                break;
        }

        return img;
    }

    @SuppressLint("UseValueOf")
    public static int get25pxNumImage(long number) {
        // 需要加载的资源
        int img = -1;
        // The 25px digits used by type 0 in showNumber and the timers; values outside 0 to 9
        // return -1.
        switch (new Long(number).intValue()) {
            case 0:
                img = R.drawable.num_25_px_0;
                break;

            case 1:
                img = R.drawable.num_25_px_1;
                break;

            case 2:
                img = R.drawable.num_25_px_2;
                break;

            case 3:
                img = R.drawable.num_25_px_3;
                break;

            case 4:
                img = R.drawable.num_25_px_4;
                break;

            case 5:
                img = R.drawable.num_25_px_5;
                break;

            case 6:
                img = R.drawable.num_25_px_6;
                break;

            case 7:
                img = R.drawable.num_25_px_7;
                break;

            case 8:
                img = R.drawable.num_25_px_8;
                break;

            case 9:
                img = R.drawable.num_25_px_9;
                break;

            default:
                break;
        }

        return img;
    }

    @SuppressLint("UseValueOf")
    public static int get35pxNumImage(long number) {
        // 需要加载的资源
        int img = -1;
        // Returns the same num_35_px drawables as get35pxDigitImage, but takes a long and narrows
        // it first; showNumber uses this one for nonzero digits of type 3.
        switch (new Long(number).intValue()) {
            case 0:
                img = R.drawable.num_35_px_0;
                break;

            case 1:
                img = R.drawable.num_35_px_1;
                break;

            case 2:
                img = R.drawable.num_35_px_2;
                break;

            case 3:
                img = R.drawable.num_35_px_3;
                break;

            case 4:
                img = R.drawable.num_35_px_4;
                break;

            case 5:
                img = R.drawable.num_35_px_5;
                break;

            case 6:
                img = R.drawable.num_35_px_6;
                break;

            case 7:
                img = R.drawable.num_35_px_7;
                break;

            case 8:
                img = R.drawable.num_35_px_8;
                break;

            case 9:
                img = R.drawable.num_35_px_9;
                break;
            default:
                break;
        }
        return img;
    }

    public static int get35pxDigitImage(int number) {
        int img;
        // Takes an int directly, so no narrowing; used by both timer methods for type 3 and by
        // showNumber for a zero of type 3.
        switch (number) {
            case 0:
                img = R.drawable.num_35_px_0;
                break;
            case 1:
                img = R.drawable.num_35_px_1;
                break;
            case 2:
                img = R.drawable.num_35_px_2;
                break;
            case 3:
                img = R.drawable.num_35_px_3;
                break;
            case 4:
                img = R.drawable.num_35_px_4;
                break;
            case 5:
                img = R.drawable.num_35_px_5;
                break;
            case 6:
                img = R.drawable.num_35_px_6;
                break;
            case 7:
                img = R.drawable.num_35_px_7;
                break;
            case 8:
                img = R.drawable.num_35_px_8;
                break;
            case 9:
                img = R.drawable.num_35_px_9;
                break;
            default:
                img = -1;
                break;
        }
        return img;
    }

    public static int get72pxDigitImage(int number) {
        int img;
        // Only the timer methods use this size, as their type 4; showNumber has no matching type.
        switch (number) {
            case 0:
                img = R.drawable.num_72_px_0;
                break;
            case 1:
                img = R.drawable.num_72_px_1;
                break;
            case 2:
                img = R.drawable.num_72_px_2;
                break;
            case 3:
                img = R.drawable.num_72_px_3;
                break;
            case 4:
                img = R.drawable.num_72_px_4;
                break;
            case 5:
                img = R.drawable.num_72_px_5;
                break;
            case 6:
                img = R.drawable.num_72_px_6;
                break;
            case 7:
                img = R.drawable.num_72_px_7;
                break;
            case 8:
                img = R.drawable.num_72_px_8;
                break;
            case 9:
                img = R.drawable.num_72_px_9;
                break;
            default:
                img = -1;
                break;
        }
        return img;
    }

    // 对应num_yellow_ 系列的png.
    @SuppressLint("UseValueOf")
    public static int getYellowNumImage(long number) {
        // 需要加载的资源
        int img = -1;
        // Values outside 0 to 9 leave img at -1.
        switch (new Long(number).intValue()) {
            case 0:
                img = R.drawable.num_yellow_0;
                break;

            case 1:
                img = R.drawable.num_yellow_1;
                break;

            case 2:
                img = R.drawable.num_yellow_2;
                break;

            case 3:
                img = R.drawable.num_yellow_3;
                break;

            case 4:
                img = R.drawable.num_yellow_4;
                break;

            case 5:
                img = R.drawable.num_yellow_5;
                break;

            case 6:
                img = R.drawable.num_yellow_6;
                break;

            case 7:
                img = R.drawable.num_yellow_7;
                break;

            case 8:
                img = R.drawable.num_yellow_8;
                break;

            case 9:
                img = R.drawable.num_yellow_9;
                break;

            default:
                break;
        }

        return img;
    }

    /**
     * @param number
     * @param type   0:25px数字,1:finish类型,2:黄色数字,3:35px数字, 50:金赛道数字, 51:金赛道完成标记
     */
    public static void showNumber(ViewGroup parent, Context context, long number, int type) {
        // Clearing first means each call replaces the whole displayed number instead of appending
        // to it; the views are cleared even if an unknown type throws below, leaving parent empty.
        parent.removeAllViews();
        ArrayList<Integer> list = new ArrayList<Integer>();
        // 为0时也要显示0
        if (number == 0) {
            switch (type) {
                case 0:
                    list.add(get25pxNumImage(0));
                    break;
                case 1:
                    // finish类型
                    list.add(getFinishNumImage(0));
                    break;
                case 2:
                    // 黄色数字
                    list.add(getYellowNumImage(0));
                    break;
                case 3:
                    list.add(get35pxDigitImage(0));
                    break;
                case 50:
                    list.add(getGoldNumImage(0));
                    break;
                case 51:
                    list.add(getGoldFinishImage(0));
                    break;
                default:
                    throw new RuntimeException("没有该类型" + type);
            }

        }
        // Digits are collected least significant first by taking number % 10 and dividing by 10.
        // For example, 305 gives the list 5, 0, 3.
        while (number > 0) {
            switch (type) {
                case 0:
                    list.add(get25pxNumImage(number % 10));
                    break;
                case 1:
                    // finish类型
                    list.add(getFinishNumImage(number % 10));
                    break;
                case 2:
                    // 黄色数字
                    list.add(getYellowNumImage(number % 10));
                    break;
                case 3:
                    list.add(get35pxNumImage(number % 10));
                    break;
                case 50:
                    list.add(getGoldNumImage(number % 10));
                    break;
                case 51:
                    list.add(getGoldFinishImage(number % 10));
                    break;
                default:
                    throw new RuntimeException("没有该类型");
            }
            number /= 10;
        }

        // Walking the list backwards adds the most significant digit first, so 305 is laid out as
        // 3, 0, 5 in the parent's child order.
        for (int i = list.size() - 1; i >= 0; i--) {
            // Each digit gets its own new ScaledImageView, with the drawable set as its background
            // rather than as its image source.
            ImageView iv = new ScaledImageView(context);
            iv.setBackgroundResource(list.get(i));
            if (i == 0) {
                parent.addView(iv);
            } else {
                parent.addView(iv);
            }
        }
    }

    public static boolean containsBonusId(int id) {
        // Linear search of PlayerState.upgrades that stops at the first match; an empty list gives
        // false.
        boolean isContain = false;
        for (int i = 0; i < PlayerState.upgrades.size(); i++) {
            if (PlayerState.upgrades.get(i) == id) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static boolean containsLockedId(int carId) {
        // True when carId appears in PlayerState.ownedCars; an empty list gives false.
        boolean isContain = false;
        for (int i = 0; i < PlayerState.ownedCars.size(); i++) {
            if (carId == PlayerState.ownedCars.get(i)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static long getRecordTime(int mapId) {
        // With allUnlocked set, a bonus stage reports time 0 without looking for a record.
        if (isBonusStage(mapId) && allUnlocked) {
            return 0;
        }
        long recTime = -1; // 要区别于成绩为0
        // Takes the time of the first record whose id matches; -1 means there is no record, which
        // is different from a stored time of 0.
        for (int i = 0; i < PlayerState.mapRecords.size(); i++) {
            if (mapId == Integer.parseInt(PlayerState.mapRecords.get(i).get("id").toString())) {
                recTime = Long.parseLong(PlayerState.mapRecords.get(i).get("time").toString());
                break;
            }
        }
        return recTime;
    }

    public static boolean isBonusStage(int id) {
        return id >= 50;
    }

    /**
     * Types 1, 2 and 3 give the map's reward for place 1, 2 and 3; any other type gives 0 for a
     * known map. An id not found in SaveManager.maps gives -1.
     */
    public static int getStageValue(int id, int type) {
        int ret = 0;
        for (int i = 0; i < SaveManager.maps.size(); i++) {
            // Returns at the first map with this id, so if ids repeat, later maps are never read.
            if (id == SaveManager.maps.get(i).getId()) {
                switch (type) {
                    case 1:
                        ret = SaveManager.maps.get(i).getOne();
                        break;
                    case 2:
                        ret = SaveManager.maps.get(i).getTwo();
                        break;
                    case 3:
                        ret = SaveManager.maps.get(i).getThree();
                        break;
                }
                return ret;
            }
        }
        ret = -1;
        return ret;
    }

    public static void setRecordTime(int mapId, long value) {
        // Updates only the first record with this id and never creates one, so a map without a
        // record is silently left without a time.
        for (int i = 0; i < PlayerState.mapRecords.size(); i++) {
            if (mapId == Integer.parseInt(PlayerState.mapRecords.get(i).get("id").toString())) {
                PlayerState.mapRecords.get(i).put("time", value);
                break;
            }
        }
    }

    /**
     * Maps a gallery position from 0 to 16 to a stage id. Positions 1, 7 and 12 give the bonus ids
     * 50, 51 and 52, and every other position gives position + 1; for example, 8 gives 9. Any
     * other position throws.
     */
    public static int getStageId(int index) {
        int ret;
        switch (index) {
            case 0:
                ret = 1;
                break;
            case 1:
                ret = 50;
                break;
            case 2:
                ret = 3;
                break;
            case 3:
                ret = 4;
                break;
            case 4:
                ret = 5;
                break;
            case 5:
                ret = 6;
                break;
            case 6:
                ret = 7;
                break;
            case 7:
                ret = 51;
                break;
            case 8:
                ret = 9;
                break;
            case 9:
                ret = 10;
                break;
            case 10:
                ret = 11;
                break;
            case 11:
                ret = 12;
                break;
            case 12:
                ret = 52;
                break;
            case 13:
                ret = 14;
                break;
            case 14:
                ret = 15;
                break;
            case 15:
                ret = 16;
                break;
            case 16:
                ret = 17;
                break;
            default:
                throw new RuntimeException("索引错误" + index);
        }
        return ret;
    }

    public static boolean isStageUnlocked(int id) {
        boolean unlocked = false;
        // allUnlocked short-circuits the checks, so in that mode any id, not only 50 to 52,
        // returns true.
        if (allUnlocked) {
            unlocked = true;
        } else {
            switch (id) {
                case 50:
                    // Reads the first record in the list, whatever map that is, and unlocks when
                    // its ranking is 1 to 3; ranking 0 stays locked.
                    int ranking = Integer.parseInt(PlayerState.mapRecords.get(0).get("ranking").toString());
                    if (ranking <= 3 && ranking > 0) {
                        unlocked = true;
                    }
                    break;
                case 51:
                    unlocked = false;
                    // getStageId(galleryIndex - 1) throws when galleryIndex is 0 or above 17, so
                    // this branch needs galleryIndex from 1 to 17. It also needs stage 50
                    // unlocked, which makes unlocking a chain.
                    if (getRecordTime(getStageId(PlayerState.galleryIndex - 1)) != -1 && isStageUnlocked(50)) {
                        unlocked = true;
                        // Maps at positions 2 to 6 of SaveManager.maps must each rank 1 to 3;
                        // getRanking gives 0 for a missing record, which keeps the stage locked.
                        // The list must hold at least 7 maps, or get throws.
                        for (int i = 2; i <= 6; i++) {
                            int rank = getRanking(SaveManager.maps.get(i).getId());
                            if (rank == 0 || rank > 3) {
                                unlocked = false;
                                break;
                            }
                        }
                    }
                    break;
                case 52:
                    unlocked = false;
                    // Builds on stage 51, which in turn needs stage 50, so every condition of the
                    // earlier stages must also hold.
                    if (getRecordTime(getStageId(PlayerState.galleryIndex - 1)) != -1 && isStageUnlocked(51)) {
                        unlocked = true;
                        // Checks positions 8 to 11 in the same way, so SaveManager.maps needs at
                        // least 12 entries.
                        for (int i = 8; i <= 11; i++) {
                            int rank = getRanking(SaveManager.maps.get(i).getId());
                            if (rank == 0 || rank > 3) {
                                unlocked = false;
                                break;
                            }
                        }
                    }
                    break;
                default:
                    // Any id other than 50, 51 or 52 throws while allUnlocked is false.
                    throw new RuntimeException("黄金赛道ID错误=" + id);
            }
        }
        return unlocked;
    }

    public static int getStageStatus(int id) {
        int status = 0;
        // Bonus results: -1 when locked, -2 when unlocked with a record time other than 0, and 0
        // when unlocked with time 0. A bonus stage without a record has time -1, so once unlocked
        // it gives -2. Bonus ids above 52 throw through isStageUnlocked unless allUnlocked is set.
        if (isBonusStage(id)) {
            // 金赛道,三种状态
            if (isStageUnlocked(id)) {
                if (getRecordTime(id) != 0) {
                    status = -2;
                }

            } else {
                status = -1;
            }
        } else {
            // 普通赛道,两种状态
            if (getRecordTime(id) == -1) {
                status = 1;
            }
        }
        return status;
    }

    public static int getRanking(int id) {
        int ranking = 0;
        // Bonus records are skipped before the id check, so a bonus id always gets ranking 0, as
        // does a map with no record.
        for (int i = 0; i < PlayerState.mapRecords.size(); i++) {
            int mapId = Integer.parseInt(PlayerState.mapRecords.get(i).get("id").toString());
            if (DigitImages.isBonusStage(mapId)) {
                continue;
            }
            if (id == mapId) {
                ranking = Integer.parseInt(PlayerState.mapRecords.get(i).get("ranking").toString());
                break;
            }
        }
        return ranking;
    }

    @SuppressLint("UseValueOf")
    public static void showTimer(View timerZero, View timerFirst, View timerSecond,
                                 View timerThrid, long number, int type) {
        // number is treated as milliseconds and cut down to whole seconds, then split into minute
        // tens, minute units, second tens and second units. For example, 125000 gives 125 seconds,
        // shown as 0, 2, 0, 5. At 100 minutes or more the tens value passes 9 and its lookup
        // returns -1.
        int sencond = new Long(number / 1000).intValue();
        switch (type) {
            case 0:
                timerZero.setBackgroundResource(get25pxNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get25pxNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get25pxNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get25pxNumImage(sencond % 60 % 10));
                break;
            case 1:
                timerZero.setBackgroundResource(getFinishNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(getFinishNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(getFinishNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(getFinishNumImage(sencond % 60 % 10));
                break;
            case 2:
                timerZero.setBackgroundResource(getYellowNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(getYellowNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(getYellowNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(getYellowNumImage(sencond % 60 % 10));
                break;
            case 3:
                timerZero.setBackgroundResource(get35pxDigitImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get35pxDigitImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get35pxDigitImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get35pxDigitImage(sencond % 60 % 10));
                break;
            case 4:
                timerZero.setBackgroundResource(get72pxDigitImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get72pxDigitImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get72pxDigitImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get72pxDigitImage(sencond % 60 % 10));
                break;
            default:
                // The views already set are not reset before this throw, but none are set for an
                // unknown type, since the switch picks a case first.
                throw new RuntimeException("imgIndex error ===" + type);
        }

    }

    @SuppressLint("UseValueOf")
    public static void showTimerWithMillis(View timerZero, View timerFirst, View timerSecond,
                                           View timerThrid, View timerFourth, View timerFifth, long number, int type) {
        // The first four views follow the same minute and second split as showTimer.
        int sencond = new Long(number / 1000).intValue();
        switch (type) {
            case 0: {
                timerZero.setBackgroundResource(get25pxNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get25pxNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get25pxNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get25pxNumImage(sencond % 60 % 10));
                // The last two views show hundredths of a second: 125437 gives a remainder of 437,
                // which becomes 43 and is shown as 4 and 3; the last millisecond digit is dropped.
                int tmpms = new Long(number % 1000).intValue();
                timerFourth.setBackgroundResource(get25pxNumImage(tmpms / 10 / 10));
                timerFifth.setBackgroundResource(get25pxNumImage(tmpms / 10 % 10));
                break;
            }
            case 1: {
                timerZero.setBackgroundResource(getFinishNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(getFinishNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(getFinishNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(getFinishNumImage(sencond % 60 % 10));
                int tmpms = new Long(number % 1000).intValue();
                timerFourth.setBackgroundResource(getFinishNumImage(tmpms / 10 / 10));
                timerFifth.setBackgroundResource(getFinishNumImage(tmpms / 10 % 10));
                break;
            }
            case 2: {
                timerZero.setBackgroundResource(getYellowNumImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(getYellowNumImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(getYellowNumImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(getYellowNumImage(sencond % 60 % 10));
                int tmpms = new Long(number % 1000).intValue();
                timerFourth.setBackgroundResource(getYellowNumImage(tmpms / 10 / 10));
                timerFifth.setBackgroundResource(getYellowNumImage(tmpms / 10 % 10));
                break;
            }
            case 3: {
                timerZero.setBackgroundResource(get35pxDigitImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get35pxDigitImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get35pxDigitImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get35pxDigitImage(sencond % 60 % 10));
                int tmpms = new Long(number % 1000).intValue();
                timerFourth.setBackgroundResource(get35pxDigitImage(tmpms / 10 / 10));
                timerFifth.setBackgroundResource(get35pxDigitImage(tmpms / 10 % 10));
                break;
            }
            case 4: {
                timerZero.setBackgroundResource(get72pxDigitImage(sencond / 60 / 10));
                timerFirst.setBackgroundResource(get72pxDigitImage(sencond / 60 % 10));
                timerSecond.setBackgroundResource(get72pxDigitImage(sencond % 60 / 10));
                timerThrid.setBackgroundResource(get72pxDigitImage(sencond % 60 % 10));
                int tmpms = new Long(number % 1000).intValue();
                timerFourth.setBackgroundResource(get72pxDigitImage(tmpms / 10 / 10));
                timerFifth.setBackgroundResource(get72pxDigitImage(tmpms / 10 % 10));
                break;
            }
            default:
                throw new RuntimeException("imgIndex error ===" + type);
        }

    }

    /**
     * Returns the highest first-place reward among maps ranked 1 to 3, or 0 if there are none. A
     * record whose id is not in SaveManager.maps yields -1, which never wins.
     */
    public static int getMaxScore() {
        int maxValue = 0;
        for (int i = 0; i < PlayerState.mapRecords.size(); i++) {
            int id = Integer.parseInt(PlayerState.mapRecords.get(i).get("id").toString());
            int ranking = Integer.parseInt(PlayerState.mapRecords.get(i).get("ranking").toString());
            // Ranking 0 counts as unplaced, the same as a rank above 3, so only records placed 1
            // to 3 count.
            if (ranking > 3 || ranking == 0) {
                continue;
            }

            int value = getStageValue(id, 1);
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    public static int getNextStageId() {
        int mapId = 0;
        // From the last position in SaveManager.maps, this wraps back to position 0; otherwise it
        // moves one forward. getStageId accepts only 0 to 16, so galleryIndex + 1 must stay in
        // that range.
        if (PlayerState.galleryIndex == SaveManager.maps.size() - 1) {
            mapId = DigitImages.getStageId(0);
        } else {
            mapId = DigitImages.getStageId(PlayerState.galleryIndex + 1);
        }
        return mapId;
    }

    public static boolean hasEnoughGold(int carId) {
        // carId is used as a list position in SaveManager.cars, not looked up by id. The price is
        // multiplied by 10000 as an int, which stays exact only for prices up to 214748.
        int price = SaveManager.cars.get(carId).getPrice() * 10000;
        boolean hasEnough = false;
        if (PlayerState.getMoney() >= price) {
            hasEnough = true;
        }
        return hasEnough;
    }

    public static boolean isCurrentStageFree() {
        boolean isFree = false;
        // Free means PlayerState.carIndex is not in PlayerState.ownedCars, judged by
        // containsLockedId.
        if (!DigitImages.containsLockedId(PlayerState.carIndex)) {
            isFree = true;
        }
        return isFree;
    }

    public static void closeQuietly(Closeable... closeables) {
        // A null or empty argument array is a no-op.
        if (closeables == null || closeables.length <= 0) {
            return;
        }
        // Null entries are skipped and each IOException is dropped, so the remaining closeables
        // still get closed; a RuntimeException from close is not caught, and it stops the loop.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
