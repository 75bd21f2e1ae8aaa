/*
 * Backs a chat-style list of voice clips with two row layouts, LEFT and RIGHT, chosen per item by
 * its type field. Callers fill the adapter's own list through the set and add methods, and each
 * time a row is bound it gets new tap and long-press handlers. Tapping a LEFT clip in state 7 or 6
 * downloads it before playing it, and rows in state 7 start that download as soon as they are
 * bound. Every state change goes through updateVoice, which hands the item to the intent service.
 * One shared player plays one clip at a time and stops the animation of the row that last played.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.provider.ChildWatchIntentService;
import com.belvevex.ega.childwatch.recorder.RecorderAndPlayUtil;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.VoiceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Holds its own list: setData and the add methods copy items into it, so later changes to the
 * caller's list are not seen.
 */
public class VoiceRecordAdapter2 extends BaseAdapter {
    public static final String TAG = "VoiceRecordAdapter";
    /**
     * One player shared by every row, so this adapter plays only one clip at a time; release()
     * frees it.
     */
    RecorderAndPlayUtil mPlayUtil;

    /**
     * Values of VoiceInfo.type; getViewTypeCount returns 2 to match, and the type picks the layout
     * in getView.
     */
    public interface VoiceType {
        public int LEFT = 0;
        public int RIGHT = 1;
    }

    private Context mContext;
    private ArrayList<VoiceInfo> voiceInfos;
    private ConfirmDialog mConfirmDialog;

    public VoiceRecordAdapter2(Context context) {
        mContext = context;
        voiceInfos = new ArrayList<VoiceInfo>();
        mConfirmDialog = new ConfirmDialog(context);
        mPlayUtil = new RecorderAndPlayUtil();
    }

    /**
     * Replaces the whole list; a null argument is ignored and the current items stay.
     */
    public void setData(ArrayList<VoiceInfo> mVoiceInfos) {
        if (mVoiceInfos != null) {
            voiceInfos.clear();
            voiceInfos.addAll(mVoiceInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the batch before the current first item and keeps the batch's order; unlike
     * addDatasEnd, it makes no duplicate check.
     */
    public void addDataAhead(ArrayList<VoiceInfo> mVoiceInfos) {
        if (mVoiceInfos != null) {
            voiceInfos.addAll(0, mVoiceInfos);
            notifyDataSetChanged();
        }
    }

    public void addDataEnd(VoiceInfo mVoiceInfo) {
        if (mVoiceInfo != null) {
            voiceInfos.add(mVoiceInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only items whose _id is not yet shown; checkVoiceExist updates items that are
     * already shown in place instead.
     */
    public void addDatasEnd(ArrayList<VoiceInfo> mVoiceInfos) {
        if (mVoiceInfos != null) {
            voiceInfos.addAll(checkVoiceExist(mVoiceInfos));
            notifyDataSetChanged();
        }
    }

    /**
     * 检查录音是否存在
     */
    public ArrayList<VoiceInfo> checkVoiceExist(
            ArrayList<VoiceInfo> mVoiceInfos) {
        // With an empty list nothing can match, so the batch is returned unchanged; in neither
        // branch are duplicates within one batch filtered.
        if (voiceInfos.size() != 0) {
            ArrayList<VoiceInfo> mInfos = new ArrayList<VoiceInfo>();
            for (VoiceInfo mVoiceInfo : mVoiceInfos) {
                if (!isVoiceExist(mVoiceInfo)) {
                    mInfos.add(mVoiceInfo);
                }
            }
            return mInfos;
        }
        return mVoiceInfos;
    }

    /**
     * 是否存在
     */
    public boolean isVoiceExist(VoiceInfo mVoiceInfo) {
        // Besides giving the answer, it copies uploadState and url from the incoming item onto the
        // first shown item with the same _id, so a refreshed batch updates rows already in the
        // list.
        boolean isExist = false;
        for (VoiceInfo mInfo : voiceInfos) {
            if (mVoiceInfo._id == mInfo._id) {
                mInfo.uploadState = mVoiceInfo.uploadState;
                mInfo.url = mVoiceInfo.url;
                isExist = true;
                GDebug.e(TAG, "_id: " + mInfo._id);
                break;
            }
        }

        return isExist;

    }

    @Override
    public int getItemViewType(int position) {
        // Must be LEFT or RIGHT: getView inflates a layout only for these two, and Android needs
        // each type to be below getViewTypeCount.
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return voiceInfos.size();
    }

    @Override
    public VoiceInfo getItem(int position) {
        return voiceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when addDataAhead or a removal moves items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        final VoiceInfo info = getItem(position);
        final int type = getItemViewType(position);
        // Android hands back only a recycled view of the same type, so the Holder read from its
        // tag matches the layout.
        if (convertView == null) {
            if (type == VoiceType.RIGHT) {
                convertView = View.inflate(mContext, R.layout.item_right, null);
                mHolder = new Holder();
                mHolder.view = convertView.findViewById(R.id.right);
                mHolder.icon = (ImageView) convertView.findViewById(R.id.baby_icon_right);
                mHolder.animateView = (ImageView) convertView.findViewById(R.id.animate_view_right);
                mHolder.voiceLayout = convertView.findViewById(R.id.voice_layout_right);
                mHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                mHolder.time = (TextView) convertView.findViewById(R.id.time_right);
                convertView.setTag(mHolder);
            } else if (type == VoiceType.LEFT) {
                convertView = View.inflate(mContext, R.layout.item_left, null);
                mHolder = new Holder();
                mHolder.icon = (ImageView) convertView.findViewById(R.id.baby_icon_left);
                mHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                mHolder.animateView = (ImageView) convertView.findViewById(R.id.animate_view_left);
                mHolder.voiceLayout = convertView.findViewById(R.id.voice_layout_left);
                mHolder.time = (TextView) convertView.findViewById(R.id.time_left);
                mHolder.view = convertView.findViewById(R.id.left);
                convertView.setTag(mHolder);
            }
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        String durationText = formatDuration(info.duration);
        mHolder.time.setText(durationText);
        GDebug.e(TAG, durationText);

        // A final copy, so the anonymous listeners and download callbacks can write to this row's
        // views.
        final Holder tmpHolder = mHolder;

        switch (type) {
            case VoiceType.LEFT:
                Utils.displayImage(mHolder.icon, R.drawable.baby_one, info.headUrl);
                break;
            case VoiceType.RIGHT:
                Utils.displayImage(mHolder.icon, R.drawable.baby_one, "");
                break;

            default:
                break;
        }
        mHolder.createTime.setText(info.createTime);
        mHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
           
            // Read when the listener is built, so it is the animation of the row being bound now;
            // every bind sets a new listener because rows are recycled.
            AnimationDrawable   drawable = (AnimationDrawable)tmpHolder.animateView.getBackground();
            @Override
            public void onClick(View v) {
                GDebug.e(TAG, "type: " + type + " uploadState: "+info.uploadState);
                // A LEFT clip in state 7 or 6 is fetched first. State 5 is saved before the
                // request, then 4 and playback on success, or 6 on failure, so tapping again
                // retries a failed fetch.
                if (type == VoiceType.LEFT && (info.uploadState == 7||info.uploadState==6)) {
                    updateVoice(5, info); 
                    ServerApi.downloadVoice(info.url,new FileAsyncHttpResponseHandler(mContext) {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, File file) {
                            // Pointing url at the local file makes later taps take the state-4
                            // branch and play without a download.
                            info.url = file.getAbsolutePath();
                            
                            // FileNotFoundException is caught first because it is a subclass of
                            // IOException; it leaves duration as it was and shows a toast, while
                            // other read errors set it to 0.
                            try {
                                info.duration = Utils.getAmrDuration(file.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "录音不存在", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                              info.duration = 0;
                                e.printStackTrace();
                            }
                            String durationText =  formatDuration(info.duration);
                            tmpHolder.time.setText(durationText);
                            updateVoice(4, info);
                            onPlay(drawable,info, file.getAbsolutePath());
                        }
                        
                        @Override
                        public void onFailure(int arg0, Header[] arg1, Throwable arg2, File file) {
                            updateVoice(6, info);
                        }
                    });
                } else if(type == VoiceType.LEFT&& info.uploadState == 4){
                    GDebug.e(TAG, info.url);
                    onPlay(drawable,info, info.url);
                }else if(type == VoiceType.RIGHT){
                    // RIGHT clips play from url with no state check.
                    onPlay(drawable,info, info.url);
                }
            }
        });
        mHolder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onRemove(info, position);
                return true;
            }
        });
        // Voices not yet downloaded are fetched right away
        if (info.uploadState == 7) {
            // Saving state 5 before the request keeps later binds of the same row, for example
            // while scrolling, from starting a second download.
            updateVoice(5, info);
            ServerApi.downloadVoice(info.url,new FileAsyncHttpResponseHandler(mContext) {

                @Override
                public void onSuccess(int arg0, Header[] arg1, File file) {
                    info.url = file.getAbsolutePath();
                   
                    try {
                        info.duration = Utils.getAmrDuration(file.getAbsolutePath());
                    } catch (IOException e) {
                      info.duration = 0;
                        e.printStackTrace();
                    }
                    String durationText =  formatDuration(info.duration);
                    tmpHolder.time.setText(durationText);
                    updateVoice(4, info);
                    GDebug.e(TAG, "duration: "+info.duration);
                }
                
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, File file) {
                    updateVoice(6, info);
                }
            });
        }
        return convertView;
    }
    /**
     * Call when the list is no longer shown, to free the shared player.
     */
    public void release() {
        mPlayUtil.release();
    }


    /**
     * Durations under 60 print as the seconds plus a closing quote mark. For 75, 75/60 = 1 and
     * 75%60 = 15, so it prints 1:15 and the mark.
     */
    private String formatDuration(int duration ) {
        return (duration/60==0)? duration+"“" : duration/60+":"+duration%60+"“";
    }
    /**
     * 更新上传状态
     */
    private void updateVoice(int newState, VoiceInfo info) {
        // The state is set on the shared item before the intent is built, so the intent is made
        // from the item with its new state and the row shows that state on its next bind.
        info.uploadState = newState;
        GDebug.e(TAG, "duration: "+info.duration);
        Intent intent = ChildWatchIntentService.createUpdateVoiceIntent(mContext, info);
        mContext.startService(intent);

    }

    private void onRemove(final VoiceInfo info, final int position) {
        // The dialog is shared, so each call replaces the confirm listener with one for this item.
        mConfirmDialog.show();
        mConfirmDialog.setContent("确定删除？");
        mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void confirm() {
                Intent intent = ChildWatchIntentService.createDeleteVoiceIntent(mContext, info);
                mContext.startService(intent);
                // Removes the item object itself, so the right row goes even if the list shifted
                // after the dialog opened.
                voiceInfos.remove(info);
                notifyDataSetChanged();
                GDebug.e(TAG, "start delete _id: " + info._id);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void requestRemove(int voiceId, final int position) {
        ServerApi.removeVoice(voiceId, new HttpResponseHander(mContext) {

            @Override
            public void onSuccess(String content) {
                Callback body = Callback.parse(content);
                if (body.status == Callback.SUCCESS) {
                    voiceInfos.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.noticeErrorCode(mContext, body.errorCode);
                }
            }
        });
    }

    /**
     * Deletes only the first item with this _id. The break is required: removing from an ArrayList
     * inside a for-each would make the next step throw ConcurrentModificationException.
     */
    public void removeVoice(int _id) {
        for (VoiceInfo mVoiceInfo : voiceInfos) {
            if (_id == mVoiceInfo._id) {
                voiceInfos.remove(mVoiceInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 动画播放
     * 
     * @param drawable
     * @param info
     * @param filePath
     */
    private void onPlay(final AnimationDrawable drawable,final VoiceInfo info, final String filePath) {

        // Fires the current completion listener first, which stops the animation of the row that
        // played last, before this row's drawable takes its place.
        mPlayUtil.getOnPlayerCompletionListener().onPlayerCompletion();

        mPlayUtil.setOnPlayerCompletionListener(new RecorderAndPlayUtil.onPlayerCompletionListener() {

            @Override
            public void onPlayerCompletion() {
                drawable.setOneShot(true);
                drawable.stop();
            }
        });

        // If anything is playing, a tap on any row stops playback instead of starting this clip;
        // otherwise the clip starts and its animation loops until the clip completes or the next
        // tap.
        if (!mPlayUtil.isPlaying()) {
            mPlayUtil.startPlaying(filePath);
            drawable.setOneShot(false);
            // A running animation is stopped first, so start begins it anew.
            if (drawable.isRunning()) {
                drawable.setOneShot(true);
                drawable.stop();
            }
            drawable.start();
        } else {
            drawable.setOneShot(true);
            drawable.stop();
            mPlayUtil.stopPlaying();
        }
    }

    public static class HolderLeft {
        public View left;
        public ImageView iconLeft;
        public TextView timeLeft;
        public TextView createTime;
        public ImageView animateViewLeft;
        public View voiceLayoutLeft;
    }

    public static class HolderRight {
        public View right;
        public ImageView iconRight;
        public TextView timeRight;
        public TextView createTime;
        public ImageView animateViewRight;
        public View voiceLayoutRight;
    }
    /**
     * Views of one row; both layouts fill the same fields, so the binding code need not know which
     * side the row is on.
     */
    public static class Holder {
        public View view;
        public ImageView icon;
        public TextView time;
        public TextView createTime;
        public ImageView animateView;
        public View voiceLayout;
    }
}
