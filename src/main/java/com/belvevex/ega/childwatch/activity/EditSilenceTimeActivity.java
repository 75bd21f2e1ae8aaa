/*
 * Adds or edits one silence period for a device. The mode, device id dId, period id and, when
 * editing, the existing period come from the intent or from saved state. Two separate time pickers
 * fill the start and end fields. Commit checks that both are set and that end is later than start
 * on the same day. It then calls the add request with dId or the modify request with the period
 * id. Either request finishes the screen with RESULT_OK on success.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.DialogSilenceTimePicker;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SilenceTimeInfo;

import org.apache.http.Header;

public class EditSilenceTimeActivity extends RootActivity implements View.OnClickListener{

  public static final String TAG = "AddSilenceTimeActivity";
  
  public static final String MODE = "mode";
  public static final String DID = "did";
  public static final String ID = "id";
  public static final String SILENCE_TIME_INFO ="silence_time_info";
  
  public static final int MODE_ADD = 1;
  public static final int MODE_EDIT = 2;
  
  private TextView title;
  private View commit;
  private View backBtn;
  private TextView startTime;
  private TextView endTime;
  
  private LoadingDialog dialog;
  
  /**
   * MODE_ADD or MODE_EDIT. When the extra is missing it is -1, no title is set, and commit sends
   * nothing.
   */
  private int mode;
  /**
   * Device id, used only when adding a period.
   */
  private int dId;
  /**
   * Period id, used only when editing a period.
   */
  private int id;
  /**
   * Existing period, used only to prefill the fields in edit mode; it may be null.
   */
  private SilenceTimeInfo info;
  
  private DialogSilenceTimePicker startTimePicker;
  private DialogSilenceTimePicker endTimePicker;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarTint(R.color.login_title_color);
    setContentView(R.layout.activity_add_silence_time);
    // All four values are written in onSaveInstanceState, so a recreated screen keeps its mode and
    // target.
    if(savedInstanceState != null) {
      id = savedInstanceState.getInt(ID);
      dId = savedInstanceState.getInt(DID);
      mode = savedInstanceState.getInt(MODE);
      info = (SilenceTimeInfo) savedInstanceState.getSerializable(SILENCE_TIME_INFO);
    } else {
      mode = getIntent().getIntExtra(MODE,-1);
      dId = getIntent().getIntExtra(DID,-1);
      id = getIntent().getIntExtra(ID,-1);
      info = (SilenceTimeInfo) getIntent().getSerializableExtra(SILENCE_TIME_INFO);
    }
    
    startTime = (TextView) findViewById(R.id.start_time);
    endTime = (TextView) findViewById(R.id.end_time);
    commit = findViewById(R.id.commit);
    backBtn = findViewById(R.id.back_btn);
    
    title = (TextView) findViewById(R.id.title);
    if(mode == MODE_ADD) {title.setText("添加静音时段");}
    else if(mode == MODE_EDIT) {title.setText("修改静音时段");}
    
    // Separate instances keep the start and end selections apart.
    startTimePicker = new DialogSilenceTimePicker(this);
    endTimePicker = new DialogSilenceTimePicker(this);
    
    endTime.setOnClickListener(this);
    startTime.setOnClickListener(this);
    commit.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    
    startTimePicker.setListener(startTimeListener);
    endTimePicker.setListener(endTimeListener);
    
    dialog = new LoadingDialog(this);
    
    if(mode == MODE_EDIT && info != null) {
      startTime.setText(info.startTime);
      endTime.setText(info.endTime);
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(DID,dId);
    outState.putInt(ID, id);
    outState.putInt(MODE, mode);
    outState.putSerializable(SILENCE_TIME_INFO, info);
  }
  
  private DialogSilenceTimePicker.PickerListener startTimeListener = new DialogSilenceTimePicker.PickerListener() {
    
    @Override
    public void onSave(int hour,int minute) {
      // The hour and minute arguments are unused; the field takes the picker's own formatted time.
      startTime.setText(startTimePicker.getCheckedTime());     
    }
  };
  
  private DialogSilenceTimePicker.PickerListener endTimeListener = new DialogSilenceTimePicker.PickerListener() {
    
    @Override
    public void onSave(int hour,int minute) {
      endTime.setText(endTimePicker.getCheckedTime());
    }
  };

  @Override
  public void onClick(View v) {
    
    switch (v.getId()) {
      case R.id.back_btn:
        finish();
        break;
      case R.id.commit:
        onCommint();
        break;
      case R.id.start_time:
        initialPickerValue(startTimePicker,startTime.getText().toString());
        break;
      case R.id.end_time:
        initialPickerValue(endTimePicker,endTime.getText().toString());
        break;
    }
  }
  
  /**
   * Opens the picker, then positions it on the field's current "HH:mm" text. For example, "22:30"
   * sets 22 and 30. Empty text splits to [""], parseInt throws, and the exception is caught, so
   * the picker opens without being repositioned.
   */
  private void initialPickerValue(DialogSilenceTimePicker picker, String source) {
    picker.show();
    try {
      String[] array = source.split(":");
      int hour = Integer.parseInt(array[0]);
      int minute = Integer.parseInt(array[1]);
      picker.setCurrentItem(hour, minute);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  //提交静音时段（添加或修改）
  private void onCommint() {
    String startTimeText = startTime.getText().toString();
    String endTimeText = endTime.getText().toString();

    // The condition holds only when the text is empty, because an empty string is unchanged by
    // removing spaces.
    if(TextUtils.isEmpty(startTimeText) && startTimeText.replaceAll(" ", "").equals(startTimeText)) {
      Toast.makeText(EditSilenceTimeActivity.this, "请设置开始时间", Toast.LENGTH_SHORT).show();
    }

    else if((TextUtils.isEmpty(endTimeText) && endTimeText.replaceAll(" ", "").equals(endTimeText))) {
      Toast.makeText(EditSilenceTimeActivity.this, "请设置结束时间", Toast.LENGTH_SHORT).show();
    }else {
      try {
        String[] arrayStart = startTimeText.split(":");
        String[] arrayEnd = endTimeText.split(":");
        int startHour = Integer.parseInt(arrayStart[0]);
        int startMinute = Integer.parseInt(arrayStart[1]);
        int endHour = Integer.parseInt(arrayEnd[0]);
        int endMinute = Integer.parseInt(arrayEnd[1]);
        // End must be strictly later than start within one day. 08:30 to 09:00 passes, 08:30 to
        // 08:15 fails on minutes, and 22:00 to 07:00 fails on hours, so periods crossing midnight
        // are refused.
        if(endHour >= startHour) {
          if(endHour == startHour && endMinute<= startMinute) {
            Toast.makeText(EditSilenceTimeActivity.this, "结束时间必须早于开始时间", Toast.LENGTH_SHORT).show();
          }else {
            // With any mode other than add or edit, a valid period sends no request.
            if(mode == EditSilenceTimeActivity.MODE_ADD) {
              requestAddSilenceTime(startTimeText,endTimeText);
            } else if(mode == EditSilenceTimeActivity.MODE_EDIT) {
              requestEidtSilenceTime(startTimeText, endTimeText);
            }
          }
        } else {
          Toast.makeText(EditSilenceTimeActivity.this, "结束时间必须早于开始时间", Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        // Text not in "HH:mm" form ends up here, and no message is shown.
        e.printStackTrace();
      }
    }
  }
  //编辑静音时段接口
  private void requestEidtSilenceTime(String startTimeText, String endTimeText) {
    dialog.show();
    // Editing targets the period id, not the device id.
    ServerApi.modifySilenceTime(id,startTimeText,endTimeText,new HttpResponseHander(this) {
      
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        dialog.dismiss();
      }

      @Override
      public void onSuccess(String content) {
        dialog.dismiss();
        com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
        if(callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
          Toast.makeText(EditSilenceTimeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
          // The caller receives RESULT_OK only on a successful status. Otherwise the screen stays
          // open and the error code is shown.
          setResult(RESULT_OK);
          finish();
        } else {
          Utils.noticeErrorCode(EditSilenceTimeActivity.this, callback.errorCode);
        }
      }
    });
  }
  //添加静音时段接口
  private void requestAddSilenceTime(String startTimeText, String endTimeText) {
    dialog.show();
    // Adding targets the device by dId.
    ServerApi.addSilenceTime(dId, startTimeText, endTimeText,new HttpResponseHander(this) {
      
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        dialog.dismiss();
      }

      @Override
      public void onSuccess(String content) {
        dialog.dismiss();
        com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
        if(callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
          Toast.makeText(EditSilenceTimeActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
          setResult(RESULT_OK);
          finish();
        } else {
          Utils.noticeErrorCode(EditSilenceTimeActivity.this, callback.errorCode);
        }
      }
    });
  }
}
