/*
 * Backs a chat-style list of voice recordings, each shown on the left or right according to its
 * type, with playback and removal. Callers fill the list with setData, addDataAhead, addDataEnd or
 * addDatasEnd; only addDatasEnd filters by _id, through checkVoiceExist and isVoiceExist. Tapping
 * a bubble plays its clip through one shared RecorderAndPlayUtil while animating that bubble's
 * AnimationDrawable; left-side clips are downloaded to a file first. A long press asks for
 * confirmation, then deletes type 0 items through the server and other items through
 * ChildWatchIntentService. removeVoice drops an entry by _id on request from outside the adapter.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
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
import com.belvevex.ega.childwatch.vo.VoiceInfo;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class VoiceRecordAdapter extends BaseAdapter {
    public static final String TAG = "VoiceRecordAdapter";

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<VoiceInfo> voiceInfos;
    /**
     * One dialog is reused for every removal prompt; onRemove replaces its confirm listener each
     * time it is shown.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * A single player is shared by all rows, which lets onPlay stop whatever clip is playing
     * before starting or instead of starting another.
     */
    RecorderAndPlayUtil mPlayUtil;
    
    public VoiceRecordAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
        voiceInfos = new ArrayList<VoiceInfo>();
        mConfirmDialog = new ConfirmDialog(context);
        mPlayUtil = new RecorderAndPlayUtil();
    }
    
    public void setData(ArrayList<VoiceInfo> mVoiceInfos){
        if(mVoiceInfos != null){
            voiceInfos.clear();
            voiceInfos.addAll(mVoiceInfos);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Prepends the batch in its given order, with no _id check, unlike addDatasEnd.
     */
    public void addDataAhead(ArrayList<VoiceInfo> mVoiceInfos){
        if(mVoiceInfos != null){
            voiceInfos.addAll(0, mVoiceInfos);
            notifyDataSetChanged();
        }
    }
    
    public void addDataEnd(VoiceInfo mVoiceInfo) {
        if(mVoiceInfo != null){
            voiceInfos.add(mVoiceInfo);
            notifyDataSetChanged();
        }
    }
    
    public void addDatasEnd(ArrayList<VoiceInfo> mVoiceInfos) {
        if(mVoiceInfos != null) {
            voiceInfos.addAll(checkVoiceExist(mVoiceInfos));
            notifyDataSetChanged();
        }
    }
    
    /**
     * When the adapter is empty, the input list itself is returned, so duplicates inside one batch
     * are kept. Otherwise a new list is built holding only the entries whose _id is not already
     * shown.
     */
    public ArrayList<VoiceInfo> checkVoiceExist(ArrayList<VoiceInfo> mVoiceInfos) {
        if(voiceInfos.size() == 0) {
            return mVoiceInfos;
        } else {
            ArrayList<VoiceInfo> infos = new ArrayList<VoiceInfo>();
            for(VoiceInfo i : mVoiceInfos) {
                if(!isVoiceExist(i)) {
                    infos.add(i);
                }
            }
            return infos;
        }
    }
    
    /**
     * Besides answering, this copies the incoming uploadState onto the matching existing entry, so
     * a re-delivered item refreshes the shown state instead of being added twice.
     */
    public boolean isVoiceExist(VoiceInfo mInfo) {
        for(VoiceInfo i : voiceInfos) {
            if(mInfo._id == i._id) {
                i.uploadState = mInfo.uploadState;
                GDebug.e(TAG, "_id: " + i._id);
                return true;
            }
        }
        return false;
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
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final VoiceInfo info = getItem(position);
        Holder mHolder;
        if(contentView == null) {
            mHolder = new Holder();
            contentView = inflater.inflate(R.layout.item_in_voice, null);
            mHolder.iconLeft = (ImageView) contentView.findViewById(R.id.baby_icon_left);
            mHolder.createTime = (TextView) contentView.findViewById(R.id.create_time);
            mHolder.animateViewLeft = (ImageView) contentView.findViewById(R.id.animate_view_left);
            mHolder.voiceLayoutLeft = contentView.findViewById(R.id.voice_layout_left);
            mHolder.left = contentView.findViewById(R.id.left);
            mHolder.right = contentView.findViewById(R.id.right);
            mHolder.timeLeft = (TextView) contentView.findViewById(R.id.time_left);
            mHolder.timeRight = (TextView) contentView.findViewById(R.id.time_right);
            mHolder.iconRight = (ImageView) contentView.findViewById(R.id.baby_icon_right);
            mHolder.animateViewRight = (ImageView) contentView.findViewById(R.id.animate_view_right);
            mHolder.voiceLayoutRight = contentView.findViewById(R.id.voice_layout_right);
            contentView.setTag(mHolder);
        }else{
            mHolder = (Holder) contentView.getTag();
        }
        
        String s;
        // Durations under 60 show as plain seconds, and longer ones as minutes:seconds without
        // zero padding. For example, 45 gives 45, 75 gives 1:15 and 65 gives 1:5, each followed by
        // the closing mark.
        if(info.duration / 60 == 0){
            s = info.duration + "\u201d";
        }else{
            s = info.duration / 60 + ":" + info.duration % 60 + "\u201d";
        }
        // Type 1 shows only the right-hand layout, and every other type shows only the left.
        if(info.type == 1) {
            mHolder.left.setVisibility(View.GONE);
            mHolder.right.setVisibility(View.VISIBLE);
            mHolder.timeRight.setText(s);
            Utils.displayImage(mHolder.iconRight, R.drawable.baby_one, info.headUrl);
        }else{
            mHolder.left.setVisibility(View.VISIBLE);
            mHolder.right.setVisibility(View.GONE);
            mHolder.timeLeft.setText(s);
            Utils.displayImage(mHolder.iconLeft, R.drawable.baby_one, info.headUrl);
        }
        mHolder.createTime.setText(info.createTime);
        
        // Listeners on both sides are set on every bind, even the hidden side, and capture this
        // bind's info and position. The instance initializer takes the animation drawable of this
        // row's left indicator once, when the listener is created.
        mHolder.voiceLayoutLeft.setOnClickListener(new View.OnClickListener() {
            AnimationDrawable drawable;
            {
                drawable = (AnimationDrawable) mHolder.animateViewLeft.getBackground();
            }
            @Override
            public void onClick(View v) {
                // Left-side clips are fetched to a local file and played from its absolute path;
                // when the download fails, nothing is played.
                ServerApi.downloadVoice(info.url, new FileAsyncHttpResponseHandler(mContext) {
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        onPlay(drawable, info, file.getAbsolutePath());
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        
                    }
                });
            }
        });
        
        mHolder.voiceLayoutLeft.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                onRemove(info, position);
                return true;
            }
        });
        
        mHolder.voiceLayoutRight.setOnClickListener(new View.OnClickListener() {
            AnimationDrawable drawable;
            {
                drawable = (AnimationDrawable) mHolder.animateViewRight.getBackground();
            }
            @Override
            public void onClick(View v) {
                // Right-side clips skip the download and hand info.url directly to the player.
                onPlay(drawable, info, info.url);
            }
        });
        
        mHolder.voiceLayoutRight.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                onRemove(info, position);
                return true;
            }
        });
        
        return contentView;
    }
    
    /**
     * Shows the shared dialog and replaces its confirm listener, so confirming acts only on the
     * most recently pressed item.
     */
    private void onRemove(final VoiceInfo info, final int pos) {
        mConfirmDialog.show();
        mConfirmDialog.setContent("\u786e\u5b9a\u5220\u9664\uff1f");
        mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            
            @Override
            public void confirm() {
                // type 0 is deleted on the server, others through the local service
                if(info.type == 0){
                    requestRemove(info.id, pos);
                }else{
                    // Other types are removed from the list at once, without waiting for the
                    // service, while type 0 waits for the server reply in requestRemove.
                    Intent intent = ChildWatchIntentService.createDeleteVoiceIntent(mContext, info);
                    mContext.startService(intent);
                    voiceInfos.remove(info);
                    notifyDataSetChanged();
                    GDebug.e(TAG, "start delete _id: " + info._id);
                }
            }
            
            @Override
            public void cancel() {}
        });
    }
    
    private void requestRemove(int id, final int pos){
        // The item is captured before the request and removed by object, so the correct entry goes
        // even if positions shifted while the request was pending.
        final VoiceInfo removed = voiceInfos.get(pos);
        ServerApi.removeVoice(id, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {
                com.belvevex.ega.childwatch.vo.Callback body = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                if(body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
                    voiceInfos.remove(removed);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                }else{
                    Utils.noticeErrorCode(mContext, body.errorCode);
                }
            }
        });
    }
    
    /**
     * Removes the first entry with this _id. The break right after the removal matters: continuing
     * a for-each loop over a list that was just modified would throw
     * ConcurrentModificationException.
     */
    public void removeVoice(int _id){
        for(VoiceInfo info : voiceInfos) {
            if(_id == info._id) {
                voiceInfos.remove(info);
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Calling the current completion listener first stops the drawable that the previous clip was
     * animating. A new listener bound to this row's drawable then replaces it.
     */
    private void onPlay(final AnimationDrawable drawable, final VoiceInfo info, String path) {
        mPlayUtil.getOnPlayerCompletionListener().onPlayerCompletion();
        mPlayUtil.setOnPlayerCompletionListener(new RecorderAndPlayUtil.onPlayerCompletionListener() {
            
            @Override
            public void onPlayerCompletion() {
                drawable.setOneShot(true);
                drawable.stop();
            }
        });
        // A tap while any clip is playing stops that clip instead of starting this one. So tapping
        // a second row during playback only stops the first; a further tap starts the second.
        if (!mPlayUtil.isPlaying()) {
            mPlayUtil.startPlaying(path);
            // Looping is switched on for playback. If the drawable is still running from an
            // earlier start, it is stopped first so that start() runs the animation again from the
            // beginning.
            drawable.setOneShot(false);
            if (drawable.isRunning()) {
                drawable.setOneShot(true);
                drawable.stop();
            }
            drawable.start();
        }else {
            drawable.setOneShot(true);
            drawable.stop();
            mPlayUtil.stopPlaying();
        }
    }
    
    public static class Holder{
        public View left;
        public View right;
        public TextView timeLeft;
        public TextView timeRight;
        public ImageView iconRight;
        public ImageView animateViewRight;
        public ImageView animateViewLeft;
        public View voiceLayoutLeft;
        public View voiceLayoutRight;
        public ImageView iconLeft;
        public TextView createTime;
    }
}
