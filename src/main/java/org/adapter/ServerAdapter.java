/*
 * Fills rows from a list of Channel servers for a list widget. getView reuses the recycled row
 * when one is passed, otherwise inflates item_server, and then sets every field on each call. The
 * flag is looked up by country name, the ping comes from HomeBiz and its colour from
 * ServerListBiz, and the selection mark follows the channel's select flag. The list given to the
 * constructor is held by reference, so changes to it appear once the list is redrawn.
 */
package org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import java.util.ArrayList;

import org.Res;
import org.moudle.Channel;
import org.norvevia.HomeBiz;
import org.norvevia.ServerListBiz;
import org.util.SDKDrawableUtil;

/**
 * One row per server: flag, name, ping, VIP badge and the selection mark.
 */
public class ServerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Channel> channels;

    public ServerAdapter(Context context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place, not the server, when
        // the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        }
        Channel channel = channels.get(position);
        // The flag path is COUNTRY_BASE followed by the country name and ".png"; for example,
        // country "us" gives COUNTRY_BASE + "us.png".
        SDKDrawableUtil drawables = SDKDrawableUtil.getInstance();
        ((ImageView) row.findViewById(R.id.item_flag)).setImageDrawable(
                drawables.getDrawable(context, Res.Drawable.COUNTRY_BASE + channel.getCountryName() + ".png"));
        ((TextView) row.findViewById(R.id.item_name)).setText(channel.getCityRodeInfo());

        int ping = HomeBiz.getInstance().getPing(channel);
        TextView pingText = row.findViewById(R.id.item_ping);
        pingText.setText(ping + "ms");
        pingText.setTextColor(ServerListBiz.getInstance().getColorByPing(ping));

        ImageView vip = row.findViewById(R.id.item_vip);
        // Both branches set the visibility, because a recycled row may still show the badge from a
        // VIP server.
        if (channel.getIsVip() == 1) {
            vip.setImageDrawable(drawables.getDrawable(context, Res.Drawable.SERVER_LIST_VIP_SERVER));
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
        ((ImageView) row.findViewById(R.id.item_select)).setImageResource(
                channel.isSelect() ? R.drawable.server_clicked : R.drawable.server_not_clicked);
        return row;
    }
}
