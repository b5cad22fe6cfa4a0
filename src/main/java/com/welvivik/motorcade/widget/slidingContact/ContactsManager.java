/*
 * Reads every phone row from the device contacts provider and normalizes each number. It wraps
 * each row in a DriversBean with a name, the phone and an optional photo URI, then returns the
 * list sorted by DriversBean's own natural ordering. A null cursor yields an empty list.
 */
package com.welvivik.motorcade.widget.slidingContact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welvivik.motorcade.modules.drivers.entity.DriversBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactsManager {

    /**
     * 读取通讯录里所有有电话号码的联系人（每个号码一条），按名字首字母排序，"#"开头的排在最后。
     * 号码去掉空格、横线和+86前缀；没有名字的联系人用号码作名字。需要READ_CONTACTS权限。
     */
    public static List<DriversBean> getPhoneContacts(Context context) {
        List<DriversBean> list = new ArrayList<>();
        // The column order here fixes the indexes used below: 0 is the name, 1 the number and 2
        // the photo URI.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        // Querying the Phone data table gives one row per number, so a contact with two numbers
        // produces two beans.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                // Whitespace and hyphens are stripped before the prefix check, so "+86 10-1234"
                // becomes "+86101234" and then "101234".
                phone = phone.replaceAll("[\\s-]", "");
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                String name = cursor.getString(0);
                String photo = cursor.getString(2);

                DriversBean bean = new DriversBean();
                bean.setName(TextUtils.isEmpty(name) ? phone : name);
                bean.setPhone(phone);
                bean.setPhoto(TextUtils.isEmpty(photo) ? null : Uri.parse(photo));
                list.add(bean);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        // The sort relies on DriversBean being Comparable; it is stable, so beans with equal keys
        // keep provider order.
        Collections.sort(list);
        return list;
    }
}
