/*
 * Feeds a list of login options: each row is one WASdkLoginType from items, shown as a localized
 * label looked up by its platform code. Rows reuse inflated views through a holder kept in the
 * view tag.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoginWayAdapter extends BaseAdapter {
    public final FragmentActivity activity;
    /**
     * Only WINGA, GUEST, WECHAT and QQ have labels; a row for any other platform shows an empty
     * string.
     */
    public final HashMap<String, String> platformNames = new HashMap<>();
    public final ArrayList<WASdkLoginType> items = new ArrayList<>();

    public LoginWayAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.platformNames.put("WINGA", activity.getString(R.string.wa_sdk_mobile_login));
        this.platformNames.put("GUEST", activity.getString(R.string.wa_sdk_visitor_login));
        this.platformNames.put("WECHAT", activity.getString(R.string.wa_sdk_visitor_wx));
        this.platformNames.put("QQ", activity.getString(R.string.wa_sdk_visitor_qq));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TextViewHolder holder;
        // Inflates only when there is no recycled view and keeps the TextView in the tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.wa_sdk_item_cn_login_way, null);
            holder = new TextViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_login_way_name);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        WASdkLoginType item = this.items.get(position);
        String name = this.platformNames.get(item.getPlatform());
        TextView textView = holder.textView;
        if (StringUtil.isEmpty(name)) {
            name = "";
        }
        textView.setText(name);
        return convertView;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are just positions, so they change when items are reordered.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }
}
