package com.fenrivio.game1110;

/** 进度统计（数值保存到存档数据） */
public final class GameStats {
    private static int balance = 0;
    // 阶段进度
    private static int stage0Count = 0;
    private static int stage1Count = 0;
    private static int specialCountA = 0;
    private static int specialCountB = 0;
    
    private static int totalEarned = 0;
    
    public static int getBalance() { return balance; }
    
    /**
     * Types 0 and 1 advance the stage counters. Type 2 raises both lifetime earnings and the
     * spendable balance. Any other type changes nothing but still saves.
     */
    static void addProgress(int type, int amount) {
        switch (type) {
            case 0: stage0Count += amount; break;
            case 1: stage1Count += amount; break;
            case 2: totalEarned += amount; balance += amount; break;
        }
        save();
    }
    
    static void addSpecial(int type, int amount) {
        switch (type) { case 3: specialCountA += amount; break; case 4: specialCountB += amount; break; }
        save();
    }
    
    /**
     * Balance is clamped at zero, so spending 50 from 30 leaves 0, not -20.
     */
    static void spend(int amount) { balance -= amount; if (balance < 0) balance = 0; save(); }
    
    /**
     * Slots 15 to 20 must match the order in load(). Every call rewrites all six slots and marks
     * the data for saving.
     */
    private static void save() {
        GameData.setGlobalValue(15, stage0Count);
        GameData.setGlobalValue(16, stage1Count);
        GameData.setGlobalValue(17, specialCountA);
        GameData.setGlobalValue(18, specialCountB);
        GameData.setGlobalValue(19, totalEarned);
        GameData.setGlobalValue(20, balance);
        GameData.dirty = true;
    }
    
    static void load() {
        stage0Count = GameData.getGlobalValue(15);
        stage1Count = GameData.getGlobalValue(16);
        specialCountA = GameData.getGlobalValue(17);
        specialCountB = GameData.getGlobalValue(18);
        totalEarned = GameData.getGlobalValue(19);
        balance = GameData.getGlobalValue(20);
        // 负值归零
        if (stage0Count < 0) stage0Count = 0;
        if (stage1Count < 0) stage1Count = 0;
        if (specialCountA < 0) specialCountA = 0;
        if (specialCountB < 0) specialCountB = 0;
        if (totalEarned < 0) totalEarned = 0;
        if (balance < 0) balance = 0;
    }
}
