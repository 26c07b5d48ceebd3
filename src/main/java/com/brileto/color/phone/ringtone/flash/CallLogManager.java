/*
 * Keeps a local log of calls to numbers that match a device contact, and ranks those contacts by
 * recent activity. recordCall and recordStarredCalls resolve a number through findContactId and
 * then findContact, and insert a row into the call_log table. getFrequentContacts reads that table
 * back, resolves each number again, scores it from countCallsSince and sumDurationSince over the
 * last seven days, and returns at most eight ranked records. Rows whose number no longer matches
 * any contact are deleted during that read. Every method is static and shares one CallLogDatabase
 * helper.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class CallLogManager {
    /**
     * Created when the class first loads, so AppContext2.getContext() must already return a
     * context by then; every read and write of call_log in this class goes through this one
     * helper.
     */
    private static final CallLogDatabase dbHelper = new CallLogDatabase(AppContext2.getContext());

    /**
     * 保存通话记录
     */
    private static void saveCallRecord(CallRecord call) {
        // Only number, start time, duration and direction are stored; display name and photo are
        // looked up again from contacts whenever the records are read.
        ContentValues values = new ContentValues();
        values.put("phone_number", call.getNumber());
        values.put("call_starttime", call.getStartTime());
        values.put("call_duration", call.getDuration());
        values.put("incoming_outgoing", call.getDirection());
        dbHelper.getWritableDatabase().insert("call_log", null, values);
        values.clear();
    }

    /**
     * A call is saved only when the number matches a contact phone row; unknown numbers and a null
     * number are dropped silently. The stored number is the contact's own form of it, not the
     * argument, so later lookups compare against what contacts holds.
     */
    public static void recordCall(String number, long startTime, long duration, int direction) {
        if (number != null) {
            String contactId = findContactId(number);
            if (contactId != null) {
                ContactInfo contact = findContact(contactId, number);
                if (contact != null) {
                    CallRecord call = new CallRecord();
                    call.setNumber(contact.number);
                    call.setDisplayName(contact.displayName);
                    call.setPhotoUri(contact.photoUri);
                    call.setStartTime(startTime);
                    call.setDuration(duration);
                    call.setDirection(direction);
                    saveCallRecord(call);
                }
            }
        }
    }

    /**
     * 删除指定号码的通话记录
     */
    private static void deleteCallsByNumber(String number) {
        // Exact string match on the stored number, unlike the loose comparison used against
        // contacts.
        dbHelper.getWritableDatabase().delete("call_log", "phone_number=?",
                new String[] { number });
    }

    /**
     * 根据联系人id查询联系人信息
     * 
     * @param number
     *            该联系人名下的其中一个号码，用来验证要找的是否是该号码
     */
    private static ContactInfo findContact(String contactId, String number) {
        // Looks up all phone rows of the given contact and returns the first whose number loosely
        // matches the given one, or null when none matches, the query keeps failing or permission
        // is refused.
        String[] projections = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI };
        if (number != null) {
            Cursor cursor = null;
            int retryCount = 0;
            try {
                // Retries the query up to three times while it returns null or throws
                // SQLiteException; a SecurityException, as when contacts access is not granted,
                // stops at once and leaves cursor null.
                while (cursor == null && retryCount < 3) {
                    try {
                        cursor = AppContext2.getContext().getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        projections,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                        new String[] { contactId }, null);
                        if (cursor == null) retryCount++;
                    } catch (SQLiteException e) {
                        retryCount++;
                    } catch (SecurityException se) {
                        break;
                    }
                }
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String queryNumber = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // PhoneNumberUtils.compare tolerates formatting differences, so a number
                        // written with separators can still match the stored form.
                        if (PhoneNumberUtils.compare(queryNumber, number)) {
                            int nameIdx = cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int photoIdx = cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                            ContactInfo info = new ContactInfo();
                            info.number = queryNumber;
                            info.displayName = cursor.getString(nameIdx);
                            info.photoUri = cursor.getString(photoIdx);
                            return info;
                        }
                    }
                }
            } catch (SQLiteException e) {} catch (SecurityException se) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 从记录的通话记录中找到“重要电话”，确定每个联系人的优先级
     * 
     * @return 一周以内有通话的联系人，根据规则计算并按优先级降序排列，最多8个
     */
    public static List<CallRecord> getFrequentContacts() {
        List<CallRecord> callList = new ArrayList<CallRecord>();
        Cursor cursor = null;
        try {
            // Reads every stored row, so a number called several times is scored once per row; the
            // identical records this produces are collapsed after the loop.
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from " // 先获取所有通话记录
                    + "call_log", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor
                            .getColumnIndex("phone_number")); // 联系人号码
                    String contactId = findContactId(number); // 联系人id
                    if (contactId != null) {
                        ContactInfo contact = findContact(contactId, number);
                        if (contact == null) {
                            continue;
                        }
                        // 统计7天内一共打入打出了几次，每次7分
                        long startTime = System.currentTimeMillis()
                                - 604800000L;
                        // The window starts 604800000 ms (7 × 24 × 3600 × 1000) before now, and
                        // both queries count only calls that started strictly after it.
                        int frequency = countCallsSince(number, startTime);

                        // 统计一周内通话总时长，每小时3分，并计算该联系人最终的分数
                        long longestDuration = sumDurationSince(number, startTime);
                        // Each call in the window is worth 7 points and each hour of talk 3
                        // points, with duration in milliseconds divided by 3.6E06 per hour. For
                        // example, 2 calls totalling 1,800,000 ms score 2 × 7 + 1,800,000 × 3 /
                        // 3,600,000 = 15.5.
                        float score = frequency * 7
                                + (longestDuration * 3 * 1.0f / 3.6E06F);
                        // Numbers with no call in the last seven days score 0 and are left out.
                        if (score > 0) {
                            CallRecord call = new CallRecord();
                            call.setNumber(number);
                            call.setDisplayName(contact.displayName);
                            call.setPhotoUri(contact.photoUri);
                            call.setScore(score);
                            callList.add(call);
                        }
                    } else {
                        // The number no longer matches any contact, so all its stored rows are
                        // removed.
                        deleteCallsByNumber(number);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!callList.isEmpty()) {
            // Collapses records that CallRecord's equals and hashCode treat as equal and loses the
            // order, which the sort then rebuilds.
            callList = new ArrayList<CallRecord>(new HashSet<CallRecord>(callList));
            // Highest score comes first, and ties are ordered by display name ascending. A null
            // name on either side keeps the tie at 0.
            Collections.sort(callList, new Comparator<CallRecord>() {
                @Override
                public int compare(CallRecord lhs, CallRecord rhs) {
                    int result = Float.compare(rhs.getScore(), lhs.getScore());
                    if (result == 0) {
                        if (lhs.getDisplayName() != null && rhs.getDisplayName() != null) {
                            result = lhs.getDisplayName().compareTo(rhs.getDisplayName());
                        }
                    }
                    return result;
                }
            });
            // Keeps the eight highest; subList returns a view backed by the sorted list.
            if (callList.size() > 8) {
                callList = callList.subList(0, 8);
            }
        }

        return callList;
    }

    /**
     * 查询指定联系人在某个时间之后打电话的次数
     */
    private static int countCallsSince(String number, long startTime) {
        int count = 0;
        // startTime is a long written into the SQL text while the number is bound as an argument;
        // the comparison is strict, so a call starting exactly at startTime is not counted.
        String sql = "select count(*) from call_log where phone_number=? and call_starttime>"
                + startTime;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                    new String[] { number });
            // COUNT(*) without GROUP BY yields one row, so with no matching calls count becomes 0.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询指定联系人在某个时间以后的通话总时长
     */
    private static long sumDurationSince(String number, long startTime) {
        long duration = 0;
        // Durations are summed in the milliseconds that recordCall stored; the result stays 0 when
        // the cursor has no row.
        String sql = "select sum(call_duration) from call_log where phone_number=? and call_starttime>"
                + startTime;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                    new String[] { number });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                duration = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return duration;
    }

    /**
     * 查询联系人中被标为收藏的联系人数量
     */
    public static int countStarredContacts() {
        Cursor cursor = null;
        try {
            cursor = AppContext2.getContext()
                    .getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
                            ContactsContract.CommonDataKinds.Phone.STARRED + " = ?",
                            new String[] { "1" }, null);
            // Counts phone rows, not contacts, so a starred contact with two numbers adds 2; a
            // null cursor, SecurityException or SQLiteException gives 0.
            return cursor != null
                    && cursor.getCount() > 0 ? cursor.getCount() : 0;
        } catch (SecurityException e) {
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 为每个被标星的联系人号码生成一条时长一分钟的来电记录，开始时间依次向前推一分钟
     */
    public static void recordStarredCalls() {
        Cursor cursor = null;
        try {
            cursor = AppContext2.getContext()
                    .getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                            ContactsContract.CommonDataKinds.Phone.STARRED + " = ?",
                            new String[] { "1" }, null);
            if (cursor != null && cursor.getCount() > 0) {
                int i = 1;
                while (cursor.moveToNext()) {
                    // Each starred number gets a 60000 ms call with direction 1 that starts i
                    // minutes ago, so the third row starts at now − 180000 ms and no two of these
                    // calls overlap. In getFrequentContacts each such call adds 7 + 60000 × 3 /
                    // 3,600,000 = 7.05 points. Numbers that match no contact are skipped inside
                    // recordCall, but i still advances.
                    recordCall(
                            cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
                            System.currentTimeMillis() - i * 60000L, 60000L,
                            1);
                    i++;
                }
            }
        } catch (SecurityException e) {
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据通话号码查询联系人id
     */
    private static String findContactId(String number) {
        // Queries every phone row on the device with no selection and scans them in order,
        // returning the contact id of the first loosely matching number, or null.
        String contactId = null;
        Cursor cursor = null;
        String[] projections = new String[2];
        projections[0] = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        projections[1] = ContactsContract.CommonDataKinds.Phone.NUMBER;
        int retryCount = 0;

        try {
            // Same retry rule as findContact: up to three attempts on a null cursor or
            // SQLiteException, and none after a SecurityException.
            while (cursor == null && retryCount < 3) {
                try {
                    cursor = AppContext2.getContext()
                            .getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    projections, /* selection */null, /* selectionArgs */null,
                                    /* sortOrder */null);
                    if (cursor == null) retryCount++;
                } catch (SQLiteException e) {
                    retryCount++;
                } catch (SecurityException se) {
                    break;
                }
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String queryNumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (PhoneNumberUtils.compare(queryNumber, number)) {
                        contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        return contactId;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 联系人实体类，简单封装联系人号码，显示名，照片uri
     */
    static class ContactInfo {
        private String number;
        private String photoUri;
        private String displayName;

        /**
         * Only CallLogManager creates instances, and the outer class reads and writes the private
         * fields directly.
         */
        private ContactInfo() {}
    }
}
