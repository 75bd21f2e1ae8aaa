/*
 * Provides a fixed set of nine guardian roles, each with a display name, an id from 1 to 9 and an
 * icon, and tracks a single selected role. The selection is held twice, as the index
 * `currentChecked` and as the `isChecked` flag on one `Guardian`, and `setCurrentChecked` moves
 * both. `getView` draws a coloured border on the checked item and a transparent one on every other
 * item. The list is a static field that each constructor replaces, so code reading
 * `GuardianAdapter.guardians` sees the list built by the most recent adapter.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.widget.CornerImageView;

import java.util.ArrayList;


public class GuardianAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    public static ArrayList<Guardian> guardians;
    private int currentChecked;


    public GuardianAdapter(Context context) {
        mContext = context;

        // Ids follow list order. For example, index 0 has id 1, and index 8, the last role, has id
        // 9.
        guardians = new ArrayList<>();
        guardians.add(makeGuardian("爸爸", 1, R.drawable.img_guardian1));
        guardians.add(makeGuardian("妈妈", 2, R.drawable.img_guardian2));
        guardians.add(makeGuardian("爷爷", 3, R.drawable.img_guardian3));
        guardians.add(makeGuardian("奶奶", 4, R.drawable.img_guardian4));
        guardians.add(makeGuardian("外公", 5, R.drawable.img_guardian5));
        guardians.add(makeGuardian("外婆", 6, R.drawable.img_guardian6));
        guardians.add(makeGuardian("叔叔", 7, R.drawable.img_guardian7));
        guardians.add(makeGuardian("阿姨", 8, R.drawable.img_guardian8));
        guardians.add(makeGuardian("其他", 9, R.drawable.img_guardian9));


        inflater = LayoutInflater.from(context);
        // `size() - 1` is 8, so the ninth role with id 9 starts selected.
        currentChecked = guardians.size() - 1;
        guardians.get(currentChecked).isChecked = true;// 选中第九个


    }

    /**
     * Clears the old flag, sets the new one and then stores `pos`. If `pos` is out of range,
     * `getItem(pos)` throws and the exception is caught and printed. By then the old flag is
     * already cleared, and `currentChecked` keeps its old value.
     */
    public void setCurrentChecked(int pos) {

        try {
            getItem(currentChecked).isChecked = false;
            getItem(pos).isChecked = true;
            notifyDataSetChanged();
            currentChecked = pos;
        } catch (IndexOutOfBoundsException e) {

            e.printStackTrace();
        }
    }

    public int getCurrentChecked() {

        return currentChecked;
    }


    private Guardian makeGuardian(String guardianName, int guardianId, int iconId) {

        Guardian guardian = new Guardian();
        guardian.guardianName = guardianName;
        guardian.iconId = iconId;
        guardian.guardianId = guardianId;
        return guardian;
    }


    public static class Guardian {

        public boolean isChecked = false;
        public int iconId;
        public String guardianName;
        public int guardianId;
    }

    @Override
    public int getCount() {
        return guardians.size();
    }

    @Override
    public Guardian getItem(int position) {
        return guardians.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Holder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_guardian, null);
            holder = new Holder();

            holder.guardianIcon = (CornerImageView) v.findViewById(R.id.guardian_icon);
            holder.guardianName = (TextView) v.findViewById(R.id.guardian_name);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        Guardian guardian = getItem(position);
        // Both branches set a colour, so a recycled view never keeps the border of the item it
        // showed before.
        if (guardian.isChecked) {
            holder.guardianIcon.setBorderColor(mContext.getResources().getColor(R.color.border_color));
        } else {
            holder.guardianIcon.setBorderColor(mContext.getResources().getColor(android.R.color.transparent));
        }
        holder.guardianIcon.setImageResource(guardian.iconId);
        holder.guardianName.setText(guardian.guardianName);
        return v;
    }

    public static class Holder {
        public CornerImageView guardianIcon;
        public TextView guardianName;

    }


}
