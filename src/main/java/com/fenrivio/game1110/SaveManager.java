/*
 * Stores GameData as one record, ID 1, in the record store named Xumilunjian. initStorage loads
 * the data once, and resets GameData to defaults when there is no record or the record cannot be
 * parsed. saveToStore writes only when GameData is dirty: it adds the record or overwrites record
 * 1, then clears the dirty flag on success.
 */
package com.fenrivio.game1110;

import javax.microedition.rms.RecordStore;

/**
 * 存档管理器 —— 通过 RMS 读写游戏数据
 */
public final class SaveManager {
    
    /**
     * Becomes true once data has been loaded from the store or reset to defaults, so later
     * initStorage calls skip all work.
     */
    private static boolean loaded = false;
    private static boolean exists = false;
    
    /** 初始化存储（首次启动） */
    public static boolean initStorage() {
        if (!loaded) {
            exists = loadFromStore();
            System.out.println("isExist   "+exists);
            // Both branches leave exists true, so initStorage returns true whether the data was
            // loaded or created from defaults.
            if (!exists) {
                // 存档不存在，初始化
                GameData.resetAll();
                GameData.loadStats();
                loaded = true;
                exists = true;
            }
        }
        return exists;
    }
    
    /** 从 RMS 加载 */
    private static boolean loadFromStore() {
        byte[] data = readRecord("Xumilunjian");
        if (data != null) {
            try {
                GameData.deserialize(data);
                GameData.loadStats();
                loaded = true;
                return true;
            } catch (Exception e) {
                // 数据损坏时视为无存档
                return false;
            }
        }
        return false;
    }
    
    /** 读取 RMS 记录 */
    private static byte[] readRecord(String storeName) {
        byte[] data = null;
        try {
            // Opening with create set to true makes an empty store on first launch. With no
            // records, the method returns null.
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            if (rs != null) {
                // Only record ID 1 is read. RMS numbers records from 1, so this is the record that
                // the first addRecord in saveToStore creates.
                if (rs.getNumRecords() > 0) {
                    data = rs.getRecord(1);
                }
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /** 保存到 RMS */
    public static boolean saveToStore() {
        // With no pending changes it reports success and does not open the store.
        if (!GameData.dirty) return true;
        
        boolean success = false;
        // prepareSave runs before serialize so the latest values go into the bytes.
        GameData.prepareSave();
        byte[] data = GameData.serialize();
        
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Xumilunjian", true);
            if (rs == null) return false;
            
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
            success = true;
            // The flag is cleared only after the close succeeds. After an exception it stays set,
            // so the next call tries again.
            GameData.dirty = false;
        } catch (Exception e) {
            System.out.println("L\u01b0u Tr\u1eef" + " " + "存档到本地发生异常!");
            e.printStackTrace();
            // A failed add or set leaves the store open; it is closed here so no handle is kept.
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception closeFailed) {
            }
        }
        return success;
    }
    
    /** 没有未保存的改动时返回 true */
    public static boolean isSaved() {
        return !GameData.dirty;
    }
    
    public static void onStart() {}
    
    public static void onHide() {}
    
    public static void onAppear() {}
    
    public static void onStop() {}
}
