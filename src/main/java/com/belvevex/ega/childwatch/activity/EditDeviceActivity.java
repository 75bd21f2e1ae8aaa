/*
 * Lets the user view and edit a child watch device's profile. On creation it loads the device's
 * details from the server by id and fills the form. Picker dialogs and the guardian chooser update
 * fields in place, and a picked photo is uploaded at once, with its returned file id kept. Save
 * validates the form, then sends every field in one modify request, together with that file id and
 * the loaded device's dId. The details held in info must have arrived before a save is accepted.
 */
package com.belvevex.ega.childwatch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.ChildWatchApp;
import com.belvevex.ega.childwatch.adapter.GuardianAdapter;
import com.belvevex.ega.childwatch.dialog.BirthdayPicker;
import com.belvevex.ega.childwatch.dialog.DialogChooseGuardian;
import com.belvevex.ega.childwatch.dialog.DialogGenderPicker;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DeviceDetailBody;
import com.belvevex.ega.childwatch.vo.DeviceDetailInfo;
import com.belvevex.ega.childwatch.vo.UploadCallback;

import java.io.FileNotFoundException;

import org.apache.http.Header;

public class EditDeviceActivity extends PhotoPickerActivity implements View.OnClickListener {

  public static final String TAG = "AddBabyDeviceActivity";

  public static final String DEVICE_ID = "device_id";
  /**
   * -1 means no id was passed in, and requestDeviceDetail then sends no request.
   */
  private int deviceId = -1;

  private ChildWatchApp app;

  private LoadingDialog dialog;

  private ImageView headIcon;
  private TextView gender;
  private EditText nickName;
  private TextView birthday;
  private EditText height;
  private EditText weight;
  private EditText watchNum;
  private EditText phoneNum;
  private ImageView parentIcon;
  private TextView parentName;
  private View save;
  private View backBtn;

  private EditText imeiEditor;

  private DialogChooseGuardian chooseGuardian;

  private BirthdayPicker birthdayPicker;
  private DialogGenderPicker genderPicker;

  /**
   * Guardian avatar number, 1-based into guardianIds. 0 means none is chosen, and onClickSave
   * rejects that.
   */
  private int parentHeadId = 0;

  /**
   * Server id of the last successfully uploaded head photo. It stays 0 when no photo was uploaded
   * on this screen and is sent as-is on save.
   */
  private int fileId = 0;

  /**
   * Details last loaded from the server. This is null until requestDeviceDetail succeeds, and
   * onClickSave refuses to submit while it is null because the modify request needs its dId.
   */
  private DeviceDetailInfo info;

  /**
   * User id read from stored preferences in onCreate and passed with every photo upload.
   */
  private int uId;

  /**
   * Guardian avatars ordered by portrait values 1 to 9, so value n shows element n-1.
   */
  private int[] guardianIds =
      {R.drawable.img_guardian1, R.drawable.img_guardian2, R.drawable.img_guardian3,
          R.drawable.img_guardian4, R.drawable.img_guardian5, R.drawable.img_guardian6,
          R.drawable.img_guardian7, R.drawable.img_guardian8, R.drawable.img_guardian9};


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarTint(R.color.login_title_color);
    setContentView(R.layout.activity_edit_device_info);
    // The device id is restored from saved state so a recreated screen reloads the same device.
    // The details themselves are not saved and are fetched again below.
    if (savedInstanceState != null) {
      deviceId = savedInstanceState.getInt(DEVICE_ID);
    } else {
      deviceId = getIntent().getIntExtra(DEVICE_ID, -1);
    }

    dialog = new LoadingDialog(this);
    uId = com.belvevex.ega.childwatch.vo.UserInfo.getUserInfoFromPreference(this).uId;
    
    birthdayPicker = new BirthdayPicker(this);
    birthdayPicker.setOnSaveListener(onSaveListener);

    genderPicker = new DialogGenderPicker(this);
    genderPicker.setOnChoiceGenderListener(genderListener);


    headIcon = (ImageView) findViewById(R.id.head);
    parentIcon = (ImageView) findViewById(R.id.parent_head);

    gender = (TextView) findViewById(R.id.gender);
    nickName = (EditText) findViewById(R.id.nickname);
    birthday = (TextView) findViewById(R.id.birthday);
    height = (EditText) findViewById(R.id.height);
    weight = (EditText) findViewById(R.id.weight);
    watchNum = (EditText) findViewById(R.id.childwatch_num);
    phoneNum = (EditText) findViewById(R.id.local_number);

    imeiEditor = (EditText) findViewById(R.id.imei_editor);

    parentName = (TextView) findViewById(R.id.parent_name);
    save = findViewById(R.id.save);

    backBtn = findViewById(R.id.back_btn);

    headIcon.setOnClickListener(this);
    gender.setOnClickListener(this);
    save.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    parentIcon.setOnClickListener(this);
    birthday.setOnClickListener(this);

    // The form fields are filled asynchronously when this request returns, so they stay empty
    // until then.
    requestDeviceDetail();

  }

  private void initial(DeviceDetailInfo info) {
    if (info != null) {
      Utils.displayImage(headIcon,R.drawable.defualt_head_icon, info.url);

      nickName.setText(info.nickName);
      // Only sex 1 or 2 sets the tag. Any other value leaves the gender untagged, and onClickSave
      // then sends 0.
      if (info.sex == 1) {
        gender.setTag(info.sex);
        gender.setText("男");
      } else if (info.sex == 2) {
        gender.setTag(info.sex);
        gender.setText("女");
      }
      parentHeadId = info.portrait;
      birthday.setText(info.birthday);
      height.setText(info.height);
      weight.setText(info.weight);
      watchNum.setText(info.phone);
      phoneNum.setText(info.ownPhone);
      parentName.setText(info.guardian);
      imeiEditor.setText(info.imei);
      try {
        // Example: portrait 3 shows img_guardian3. Portrait 0 gives index -1, which throws and is
        // caught; the default icon stays and parentHeadId remains 0, so save asks for a guardian.
        parentIcon.setImageResource(guardianIds[parentHeadId - 1]);
      } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
      }
      // Puts the cursor after the existing nickname; a null nickname places it at 0.
      nickName.setSelection(info.nickName == null ? 0 : info.nickName.length());
    }
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(DEVICE_ID, deviceId);
  }

  @Override
  protected void onPickPhotoResult(String path) {
    GDebug.e(TAG, path);
    // The photo is uploaded as soon as it is picked, not when the form is saved.
    requestUploadFile(path);
  }



  @Override
  public void onClick(View v) {

    Utils.collapseSoftInputMethod(this);

    switch (v.getId()) {

      case R.id.back_btn:
        finish();
        break;
      case R.id.save:
        onClickSave();
        break;
      case R.id.head:
        showPickerDialog();
        break;
      case R.id.gender:
        if (!genderPicker.isShowing()) {
          genderPicker.show();
        }
        break;
      case R.id.birthday:
        if (!birthdayPicker.isShowing()) {
          birthdayPicker.show();
          
        }
        break;
      case R.id.parent_head:
        // A fresh chooser is built on each tap. The current avatar is marked in it only once the
        // details have loaded.
        chooseGuardian = new DialogChooseGuardian(this);
        chooseGuardian.setListener(guardianSelectedListener);
        chooseGuardian.show();
        if (info != null) {
          chooseGuardian.setCurentGuardian(parentHeadId);
        }
        break;

      default:
        break;
    }
  }



  /**
   * Stores the picked guardian's id, which onClickSave validates and submits, and shows that
   * guardian's name and icon.
   */
  private DialogChooseGuardian.OnGuardianSelectedListener guardianSelectedListener = new DialogChooseGuardian.OnGuardianSelectedListener() {

    @Override
    public void onSelectGuardian(GuardianAdapter.Guardian guardian) {
      parentName.setText(guardian.guardianName);
      parentIcon.setImageResource(guardian.iconId);
      parentHeadId = guardian.guardianId;
    }
  };


  /**
   * The flag kept in the tag is the sex value that onClickSave later submits.
   */
  private DialogGenderPicker.OnChoiceGenderListener genderListener = new DialogGenderPicker.OnChoiceGenderListener() {

    @Override
    public void onChoice(int flag, String genderRes) {
      gender.setText(genderRes);
      gender.setTag(flag);
    }
  };


  private BirthdayPicker.OnSaveListener onSaveListener = new BirthdayPicker.OnSaveListener() {

    @Override
    public void onSave(String date) {
      birthday.setText(date);
      GDebug.e(TAG, date);
    }
  };

  // 设备信息详情接口
  private void requestDeviceDetail() {
    dialog.show();
    if (deviceId != -1) {
      ServerApi.queryBabyDeviceDetail(deviceId, new HttpResponseHander(this) {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          super.onFailure(statusCode, headers, responseBody, error);
          dialog.dismiss();
        }


        @Override
        public void onSuccess(String content) {

          dialog.dismiss();
          DeviceDetailBody body = DeviceDetailBody.parseBody(content);
          // On a non-success status the error code is shown and info stays null, so saving remains
          // blocked.
          if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
            info = body.bodys;
            initial(body.bodys);
          } else {
            Utils.noticeErrorCode(EditDeviceActivity.this, body.errorCode);
          }
        }

      });
    }
  }

  // 请求上传接口
  private void requestUploadFile(final String filePath) {
    dialog.show();
    try {
      ServerApi.uploadFile(uId, filePath, new HttpResponseHander(this) {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          super.onFailure(statusCode, headers, responseBody, error);
          dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {

          dialog.dismiss();

          UploadCallback callback = UploadCallback.parseBody(content);
          if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {

            Toast.makeText(EditDeviceActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();

            // The preview changes only after the server accepts the file, and fileId is replaced
            // so the next save refers to this upload.
            Bitmap bitmap = getCropImage(filePath,240);
            headIcon.setImageBitmap(bitmap);

            fileId = callback.bodys.fileId;
          } else {
            Utils.noticeErrorCode(EditDeviceActivity.this, callback.errorCode);
          }
        }
      });
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
    }
  }

  //修改信息接口
  private void onClickSave() {
    // Checks run in a fixed order and stop at the first failure: own phone present and valid,
    // watch number valid if given, guardian avatar chosen, guardian name not blank, and details
    // loaded.
    final String localPhone = phoneNum.getText().toString();
    String parentNameStr = parentName.getText().toString();
    int sex = 0;
    try {
      // The tag is null when no gender was set. Unboxing it then throws and the exception is
      // swallowed, leaving sex at 0.
      sex = (Integer) gender.getTag();
    } catch (Exception e) {

    }
    String nickName = this.nickName.getText().toString();
    String birthday = this.birthday.getText().toString();
    String height = this.height.getText().toString();
    String weight = this.weight.getText().toString();
    String watchNumStr = watchNum.getText().toString();

    // Removing spaces also catches input made only of spaces; for example, "  " becomes empty.
    if (TextUtils.isEmpty(localPhone) || localPhone.replaceAll(" ", "").equals("")) {
      Toast.makeText(this, "请输入本机号码", Toast.LENGTH_SHORT).show();
      return;
    }

    else if (!Utils.isTelNum(localPhone)) {
      Toast.makeText(this, "请入合法本机手机号码", Toast.LENGTH_SHORT).show();
      return;
    }

    else if (!(TextUtils.isEmpty(watchNumStr) || watchNumStr.replaceAll(" ", "").equals("")) && !Utils.isTelNum(watchNumStr)) {
      Toast.makeText(this, "请入合法手表号码", Toast.LENGTH_SHORT).show();
      return;
    }

    else if (parentHeadId == 0) {
      Toast.makeText(this, "请选择监护人头像", Toast.LENGTH_SHORT).show();
      return;
    }

    else if (TextUtils.isEmpty(parentNameStr) || parentNameStr.replaceAll(" ", "").equals("")) {
      Toast.makeText(this, "请输入监护人名称", Toast.LENGTH_SHORT).show();
      return;
    }

    else if (info == null) {
      Toast.makeText(this, "设备信息未加载，请稍后重试", Toast.LENGTH_SHORT).show();
      return;
    } else {
      dialog.show();
      // deviceId names the record to change, and info.dId comes from the loaded details. fileId is
      // 0 when the head photo was not replaced.
      ServerApi.modifyBabyDeviceName(deviceId, info.dId, nickName, birthday, sex, fileId,
          weight, height, watchNumStr, parentHeadId, parentNameStr, localPhone,
          new HttpResponseHander(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
              super.onFailure(statusCode, headers, responseBody, error);
              dialog.dismiss();
            }

            @Override
            public void onSuccess(String content) {
              dialog.dismiss();
              com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
              if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                Toast.makeText(EditDeviceActivity.this, "保存提交成功", Toast.LENGTH_SHORT)
                    .show();

                // The caller gets RESULT_OK only after the server reports success.
                setResult(RESULT_OK);

                finish();

              } else {
                Utils.noticeErrorCode(EditDeviceActivity.this, callback.errorCode);
              }
            }

          });
    }
  }


}
