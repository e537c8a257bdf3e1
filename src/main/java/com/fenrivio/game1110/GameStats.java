/*
 * Keeps the gold tallies and the spendable balance as static counters that mirror GameData global
 * slots 15 to 20. Every mutator writes all six slots back through save(), which also marks
 * GameData dirty. load() only reads the slots back, so it has to run after GameData holds the
 * stored values.
 */
package com.fenrivio.game1110;

/** 进度统计（数值保存到存档数据） */
public final class GameStats {
    /**
     * The only spendable amount. Only addEarned type 2 raises it, and spend lowers it but never
     * below zero.
     */
    private static int balance = 0;
    // 金元累计
    private static int matchGold = 0;
    private static int ratingGold = 0;
    private static int upgradeSpent = 0;
    private static int itemSpent = 0;
    
    /**
     * Lifetime earnings only grow. Spending lowers balance but never this total.
     */
    private static int totalEarned = 0;
    
    public static int getBalance() { return balance; }
    
    /**
     * Types 0 and 1 add to the match and rating gold tallies. Type 2 raises both lifetime
     * earnings and the spendable balance. Any other type changes nothing but still saves.
     */
    static void addEarned(int type, int amount) {
        switch (type) {
            case 0: matchGold += amount; break;
            case 1: ratingGold += amount; break;
            case 2: totalEarned += amount; balance += amount; break;
        }
        save();
    }
    
    static void addSpent(int type, int amount) {
        // Types 3 and 4 only record where gold went and leave balance untouched, so callers must
        // also call spend. Any other type changes nothing but still saves.
        switch (type) { case 3: upgradeSpent += amount; break; case 4: itemSpent += amount; break; }
        save();
    }
    
    /**
     * Overspending clamps to zero rather than going negative. For example, a balance of 50 with
     * spend(80) gives -30, which becomes 0.
     */
    static void spend(int amount) { balance -= amount; if (balance < 0) balance = 0; save(); }
    
    private static void save() {
        GameData.setGlobalValue(15, matchGold);
        GameData.setGlobalValue(16, ratingGold);
        GameData.setGlobalValue(17, upgradeSpent);
        GameData.setGlobalValue(18, itemSpent);
        GameData.setGlobalValue(19, totalEarned);
        GameData.setGlobalValue(20, balance);
        // SaveManager.saveToStore returns early unless this flag is set, so without it these
        // values would never reach the record store.
        GameData.dirty = true;
    }
    
    /**
     * Does not set GameData.dirty, because the values came from the saved data.
     */
    static void load() {
        matchGold = GameData.getGlobalValue(15);
        ratingGold = GameData.getGlobalValue(16);
        upgradeSpent = GameData.getGlobalValue(17);
        itemSpent = GameData.getGlobalValue(18);
        totalEarned = GameData.getGlobalValue(19);
        balance = GameData.getGlobalValue(20);
        // 负值归零
        if (matchGold < 0) matchGold = 0;
        if (ratingGold < 0) ratingGold = 0;
        if (upgradeSpent < 0) upgradeSpent = 0;
        if (itemSpent < 0) itemSpent = 0;
        if (totalEarned < 0) totalEarned = 0;
        if (balance < 0) balance = 0;
    }
}
