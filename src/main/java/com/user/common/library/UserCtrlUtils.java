/*
 * Small view helpers: setting a TextView's text, and giving a ListView a fixed height equal to all
 * its rows plus the dividers between them.
 */
package com.user.common.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class UserCtrlUtils {

    public static void setTextViewContent(String content, TextView tv) {
        tv.setText(content);
    }

    /**
     * 按全部子项的高度设置ListView的高度，使其在ScrollView中完整显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row takes its natural size
            // regardless of the list's width.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows: three 100 px rows with 2 px dividers give 304; an empty
        // adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
        listView.setLayoutParams(params);
    }
}
