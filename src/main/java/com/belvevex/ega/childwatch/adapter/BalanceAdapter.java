/*
 * Lists balance records with their content and creation time. A long press on a row opens a
 * confirm dialog. Confirming sends a removal request to the server. On a success status the record
 * is removed from the local list and the rows are redrawn; otherwise the error code is reported
 * through Utils.noticeErrorCode.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Balance;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter {

  /**
   * Public backing list read by getCount and getItem; outside code that changes it directly must
   * call notifyDataSetChanged itself.
   */
  public ArrayList<Balance> mBalances = new ArrayList<Balance>();
  private Context mContext;

  public BalanceAdapter(Context context) {
    this.mContext = context;
  }

  /**
   * A null argument leaves the list empty rather than throwing.
   */
  public void setData(ArrayList<Balance> balances) {
    mBalances.clear();
    if (balances != null) {
      mBalances.addAll(balances);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mBalances.size();
  }

  @Override
  public Balance getItem(int position) {
    return mBalances.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder mHolder;
    if (view == null) {
      mHolder = new Holder();
      view = View.inflate(mContext, R.layout.item_balance, null);
      mHolder.mTime = (TextView) view.findViewById(R.id.create_time);
      mHolder.content = (TextView) view.findViewById(R.id.content);
      view.setTag(mHolder);
    } else {
      mHolder = (Holder) view.getTag();
    }

    final Balance balance = getItem(position);
    mHolder.content.setText(balance.content);
    // The time goes in as hint text, which the TextView shows only while it has no text of its
    // own.
    mHolder.mTime.setHint(balance.createTime);

    // The listener is set again on every bind so that the captured balance is the one now shown,
    // not the one a recycled view last held.
    view.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        // A new dialog is created for each long press, so each confirm listener belongs to its own
        // dialog.
        ConfirmDialog mDialog = new ConfirmDialog(mContext);
        mDialog.show();
        mDialog.setContent("确定删除?");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
          @Override
          public void confirm() {
            requestRemoveBalance(balance);
          }

          @Override
          public void cancel() {

          }
        });
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run when the finger lifts.
        return false;
      }
    });
    return view;
  }

  private void requestRemoveBalance(final Balance balance) {
    ServerApi.removeBalanceRecord(balance.id, new HttpResponseHander(mContext) {
      @Override
      public void onSuccess(String content) {
        com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
        if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
          // Removes by object rather than index, so the right record is dropped even if the list
          // order changed while the request was pending.
          mBalances.remove(balance);
          notifyDataSetChanged();
        } else {
          Utils.noticeErrorCode(mContext, callback.errorCode);
        }
      }
    });
  }

  static public class Holder {
    public TextView mTime;
    public TextView content;
  }
}
