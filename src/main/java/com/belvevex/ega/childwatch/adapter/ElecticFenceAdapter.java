/*
 * Lists a device's fences, each row showing the fence name, switches for enter and leave notices,
 * and a collapsible panel with remove, rename and redraw actions. Clicks that change only the
 * display flip `enableDialog` on the row's `FenceInfo` and redraw the list. Clicks that change the
 * fence send a `ServerApi` request, and on a SUCCESS `Callback` the adapter only notifies
 * `UpdateListener`; it never edits its own list, so the host is expected to reload and call
 * `setData`. One `DialogEditContent` and one `ConfirmDialog` are shared by every row. The redraw
 * actions cast the `Context` to `Activity` to start a screen for a result.
 */
package com.belvevex.ega.childwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.AddElectricFenceActivity;
import com.belvevex.ega.childwatch.activity.ElectricFenceActivity;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.dialog.DialogEditContent;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.FenceInfo;

import java.util.ArrayList;

public class ElecticFenceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The adapter's own copy of the rows. `setData` refills it, so later changes to the caller's
     * list are not seen until `setData` is called again.
     */
    private ArrayList<FenceInfo> fenceInfos;


    private DialogEditContent editNameDialog;
    private ConfirmDialog confirmDialog;


    private int mDid;

    /**
     * Called after a switch toggle, rename or removal succeeds on the server. When it is null the
     * change is made but the list is not refreshed.
     */
    private UpdateListener editorListener;

    public UpdateListener getEditorListener() {
        return editorListener;
    }

    public void setEditorListener(UpdateListener editorListener) {
        this.editorListener = editorListener;
    }

    public interface UpdateListener {
        public void onUpdate();
    }


    public ElecticFenceAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        fenceInfos = new ArrayList<>();
        // A single rename dialog is reused for every row. `onSaveListener` is a field initializer,
        // which runs before this constructor body, so it is already set when it is passed here.
        editNameDialog = new DialogEditContent(context);
        editNameDialog.setListener(onSaveListener);
        confirmDialog = new ConfirmDialog(context);
    }

    /**
     * Clears the list before copying. An empty list gives zero rows and a redraw.
     */
    public void setData(ArrayList<FenceInfo> mFenceInfos) {
        fenceInfos.clear();
        fenceInfos.addAll(mFenceInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fenceInfos != null ? fenceInfos.size() : 0;
    }

    @Override
    public FenceInfo getItem(int position) {
        return fenceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are recycled through the tag `Holder`, so every listener below is bound again on
        // each call to match the current position.
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_leave_electric_fence, null);
            holder.leaveSwitcher = (ImageView) view.findViewById(R.id.leave_switcher);
            holder.enterSwitcher = (ImageView) view.findViewById(R.id.enter_switcher);
            holder.editBtn = (ImageView) view.findViewById(R.id.edit);
            holder.name = (TextView) view.findViewById(R.id.school_name);
            holder.dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);

            holder.remove = view.findViewById(R.id.remove_fence);
            holder.modifyName = view.findViewById(R.id.edit_fence_name);
            holder.modifyPiont = view.findViewById(R.id.edit_six_piont);

            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        // This item is final so that the click listeners below act on the fence shown in this row
        // when it was bound.
        final FenceInfo fenceInfo = getItem(position);
        holder.name.setText(fenceInfo.name);
        holder.dialogLayout.setVisibility(fenceInfo.enableDialog ? View.VISIBLE : View.GONE);
        // A switch value of 0 shows the off icon, and any other value shows the open icon.
        holder.leaveSwitcher.setImageResource(fenceInfo.leaveSwitch == 0 ? R.drawable.off : R.drawable.open);
        holder.enterSwitcher.setImageResource(fenceInfo.enterSwitch == 0 ? R.drawable.off : R.drawable.open);
        holder.leaveSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current value: 0 sends 1, and any nonzero value sends
                // 0. `leaveSwitch` itself is not changed here, so the icon flips only after the
                // host reloads the data following `onUpdate`.
                enableLeaveFenceNoitce(fenceInfo.id, fenceInfo.leaveSwitch == 0 ? 1 : 0);
            }
        });
        holder.enterSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableEnterFenceNoitce(fenceInfo.id, fenceInfo.enterSwitch == 0 ? 1 : 0);
            }
        });
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes this row's action panel. Each row keeps its own flag, so more
                // than one panel can be open at once.
                fenceInfo.enableDialog = !fenceInfo.enableDialog;
                notifyDataSetChanged();
            }
        });


        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the panel flag and redraws before showing the delete confirmation.
                fenceInfo.enableDialog = !fenceInfo.enableDialog;
                notifyDataSetChanged();
                confirmDialog.show();
                confirmDialog.setContent("确定要删除该围栏吗？");

                // The shared dialog's listener is replaced on every tap, so confirming always
                // removes the fence of the row tapped last. Cancel does nothing.
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        requestRemoveFence(fenceInfo.id);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });


        holder.modifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenceInfo.enableDialog = !fenceInfo.enableDialog;
                notifyDataSetChanged();
                // The fence id given here comes back as the `id` argument of `onSave` when the
                // user saves a new name.
                editNameDialog.setDid(fenceInfo.id);
                editNameDialog.show();
            }
        });

        holder.modifyPiont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenceInfo.enableDialog = !fenceInfo.enableDialog;
                notifyDataSetChanged();

                // Opens the fence editor in redraw mode with the whole `FenceInfo`. The hosting
                // activity receives the result under `REQUEST_ADD_FENCE`.
                Intent intent = new Intent(mContext, AddElectricFenceActivity.class);
                intent.putExtra("fence_info", fenceInfo);
                intent.putExtra("mode", AddElectricFenceActivity.MODE_EDIT_FENCE_PIONT);// 重新画围栏
                ((Activity) mContext).startActivityForResult(intent, ElectricFenceActivity.REQUEST_ADD_FENCE);
            }
        });


        // Tapping the name area opens the same redraw screen as the panel action but leaves the
        // panel flag alone. The view is looked up on every bind instead of being kept in the
        // holder.
        view.findViewById(R.id.name_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddElectricFenceActivity.class);
                intent.putExtra("fence_info", fenceInfo);
                intent.putExtra("mode", AddElectricFenceActivity.MODE_EDIT_FENCE_PIONT);// 重新画围栏
                ((Activity) mContext).startActivityForResult(intent, ElectricFenceActivity.REQUEST_ADD_FENCE);
            }
        });

        return view;
    }


    /**
     * `enable` is 1 to turn the enter notice on and 0 to turn it off. It is computed by the enter
     * switch listener from the current value.
     */
    private void enableEnterFenceNoitce(int id, int enable) {

        ServerApi.enableEnterFence(id, enable, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {
                // Parses the response body into a `Callback`. Any status other than SUCCESS shows
                // the server's error code through `Utils` and skips the listener.
                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    if (editorListener != null) {
                        editorListener.onUpdate();
                    }
                } else {
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }

    private void enableLeaveFenceNoitce(int id, int enable) {

        ServerApi.enableLeaveFence(id, enable, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {
                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    if (editorListener != null) {
                        editorListener.onUpdate();
                    }
                } else {
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }

            }
        });
    }


    /**
     * Sent only from the confirm button of the delete dialog. On success the listener is told
     * before the toast appears.
     */
    private void requestRemoveFence(int id) {
        ServerApi.removeFence(id, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {

                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    if (editorListener != null) {
                        editorListener.onUpdate();
                    }
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {

                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }


    /**
     * 修改名称
     */
    private DialogEditContent.OnSaveListener onSaveListener = new DialogEditContent.OnSaveListener() {
        // `id` is the fence id that the row passed through `setDid`. The server request uses it
        // together with the text typed in the dialog.
        @Override
        public void onSave(String newName, int id) {

            ServerApi.modifyFenceName(id, newName, new HttpResponseHander(mContext) {
                @Override
                public void onSuccess(String t) {

                    com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                    if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                        if (editorListener != null) {
                            editorListener.onUpdate();
                        }
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.noticeErrorCode(mContext, callback.errorCode);
                    }
                }
            });

        }
    };


    /**
     * Caches the row's views so that recycled rows skip `findViewById`.
     */
    public static class Holder {
        public ImageView leaveSwitcher;
        public ImageView enterSwitcher;
        public ImageView editBtn;
        public TextView name;
        public LinearLayout dialogLayout;


        public View remove;
        public View modifyName;
        public View modifyPiont;

    }


}
