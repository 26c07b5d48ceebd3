package com.brileto.color.phone.ringtone.flash;

/**
 * Утилита для SQL запросов к Room базе
 */
public class RoomIdentityQuery {

    /**
     * Создает SQL запрос для вставки identity hash
     */
    public static String buildIdentityInsertSql(String identity) {
        // Fixed id 42 with INSERT OR REPLACE keeps one row, and each call overwrites it.
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + identity + "\")";
    }
}
