/*
 * Feeds GuestInfo records to an AdapterView, one row per guest. getView inflates guest_list_item
 * only when no recycled row is offered, and keeps the row's child views in a GuestViewHolder
 * stored as the view's tag. It then fills the name, sex icon, status line, distance and time
 * through the helpers. Each helper sets visibility in every branch, so a recycled row never keeps
 * a field shown for an earlier guest.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.stealbook.model.GuestInfo;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;

public class GuestListAdapter extends BaseAdapter {

    /**
     * Raw list read directly by getCount and getView; each element is cast to GuestInfo, so any
     * other type throws ClassCastException when its row is drawn.
     */
    public ArrayList guests;
    public Context context;
    /**
     * Values of GuestInfo.sex that select the male and female icons in bindSex; any other value,
     * including null, hides the icon.
     */
    private final String maleCode = "1";
    private final String femaleCode = "2";

    public GuestListAdapter(Context context,ArrayList guests){
        this.context = context;
        this.guests = guests;
    }


    @Override
    public int getCount() {
        return guests.size();
    }

    @Override
    public Object getItem(int position) {
        return guests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuestInfo guest = (GuestInfo) guests.get(position);
        GuestViewHolder holder;
        // Child views are looked up only for a fresh row; a recycled row takes the holder saved in
        // its tag, so findViewById is not repeated per bind.
        if(convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.guest_list_item,null);
            holder = new GuestViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.sexView = (ImageView) convertView.findViewById(R.id.sexView);
            holder.infoText = (TextView) convertView.findViewById(R.id.infoView);
            holder.placeView = (ImageView) convertView.findViewById(R.id.placeView);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distanceView);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeView);
            convertView.setTag(holder);
        } else {
            holder = (GuestViewHolder) convertView.getTag();
        }

        holder.nameText.setText(displayName(guest));
        bindSex(guest,holder);
        bindStatus(guest,holder);
        bindDistance(guest,holder);
        bindTime(guest,holder);

        return convertView;
    }

    /**
     * Takes the first non-empty of nickName, accountName and msisdn. For example, an empty
     * nickName with accountName "2_accountName" shows "2_accountName"; if all three are null or
     * empty, the result is an empty string.
     */
    private String displayName(GuestInfo guest) {
        String name = "";
        if(guest.nickName != null && !"".equals(guest.nickName)) {
            name = guest.nickName;
        } else if (guest.accountName != null && !"".equals(guest.accountName)){
            name = guest.accountName;
        } else if (guest.msisdn != null && !"".equals(guest.msisdn)) {
            name = guest.msisdn;
        }
        return name;
    }

    private void bindSex(GuestInfo guest, GuestViewHolder holder) {
        String sex = guest.sex;
        if(maleCode.equals(sex)) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.guest_male));
        }else if(femaleCode.equals(sex)){
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.guest_female));
        }else {
            holder.sexView.setVisibility(View.GONE);
        }
    }

    /**
     * isSteal "1" shows the fixed visit text, and "0" shows the steal text followed by contentName
     * inside 《 》. Any other value hides the line.
     */
    private void bindStatus(GuestInfo guest, GuestViewHolder holder) {
        String isSteal = guest.isSteal;
        if ("1".equals(isSteal)) {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(R.string.stealbook_guest_list_visit);
        }else if("0".equals(isSteal)) {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(context.getString(R.string.stealbook_guest_list_steal) + "《"+guest.contentName+"》");
        }else {
            holder.infoText.setVisibility(View.GONE);
        }
    }

    private void bindDistance(GuestInfo guest,GuestViewHolder holder) {
        if(guest.distance != null && !"".equals(guest.distance)) {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(formatDistance(guest.distance));
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }
    }

    /**
     * A non-numeric distance makes parseLong throw NumberFormatException, which propagates out of
     * getView.
     */
    private String formatDistance(String distance) {
        long l = Long.parseLong(distance);
        // 0 gives the zero text, and 1..999 prints the number with the metre unit. 1000..9999999
        // divides by 1000 with truncation, so "2000" gives 2 and "9999999" gives 9999 with the
        // kilometre unit. Above 10000000 gives the over-limit text. Exactly 10000000 or a negative
        // value matches no branch, so the input string is returned unchanged.
        if(0 == l) {
            distance = context.getResources().getString(R.string.stealBook_distance_is_0);
        } else if (0 < l && l <= 999){
            distance = l + context.getResources().getString(R.string.stealBook_distance_unit_metre);
        } else if (999 < l && l < 10000000){
            distance = (l / 1000) + context.getResources().getString(R.string.stealBook_distance_unit_kilometres);
        } else if (l > 10000000) {
            distance = context.getResources().getString(R.string.stealBook_distance_greater_than_10000_kilometres);
        }
        return distance;
    }

    private void bindTime(GuestInfo guest, GuestViewHolder holder) {
        if(guest.time != null && !"".equals(guest.time)) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(guest.time);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
    }

}
