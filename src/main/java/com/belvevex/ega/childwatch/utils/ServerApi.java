package com.belvevex.ega.childwatch.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvevex.ega.childwatch.Constant;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 服务器接口调用
 */
public class ServerApi {


	/**上传文件
	 * @param uId 用户ID
	 * @param path 本地文件路径
	 * @param asyncHttpResponseHandler 
	 */
	public static void uploadFile(int uId,String path,
								  AsyncHttpResponseHandler asyncHttpResponseHandler) throws FileNotFoundException {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uId);
		requestParams.put("file", new File(path));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.UPLOAD_FILE, requestParams, asyncHttpResponseHandler);
	}
	
	
	/**用户登录
	 * @param name
	 * @param pwd
	 * @param mHandler
	 */
	public static void loginAccount(String name,String pwd,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("userName", name);
		requestParams.put("loginPwd", MD5Util.getMD5String(pwd));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.LOGIN, requestParams, mHandler);
	}
	
	
	/**用户注册
	 * @param name 用户名
	 * @param pwd 密码
	 * @param code 验证码
	 * @param mHandler
	 */
	public static void register(String name,int userType, String pwd,String phone,
			String code,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("userName", name);
		requestParams.put("loginPwd", MD5Util.getMD5String(pwd));

		requestParams.put("phone", phone);
		requestParams.put("code", code);
		requestParams.put("type", userType);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REGISTER, requestParams, mHandler);
	}
	
	
	
	/**获取注册验证码
	 * @param strPhone 手机号
	 * @param mHandler
	 */
	public static void getRegisterCode(String strPhone,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", strPhone);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.GET_PHONE_CODE, requestParams, mHandler);
	}
	
	
	/**获取重置密码验证码
	 * @param strPhone 手机号
	 * @param type
	 * @param mHandler
	 */
	public static void getFindPwdCode(int type,String strPhone,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", strPhone);
		requestParams.put("type", type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.GET_FIND_PWD_CODE, requestParams, mHandler);
	}
	
	
	/**验证 重置密码验证码
	 * @param strPhone 手机号
	 * @param code 验证码
	 * @param mHandler
	 */
	public static void verifyFindPwdCode(String strPhone,String code,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", strPhone);
		requestParams.put("code", code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.VERIFY_FIND_PWD_CODE, requestParams, mHandler);
	}
	
	
	/**修改密码
	 * @param uId
	 * @param originalPwd
	 * @param newPwd
	 * @param mHandler
	 */
	public static void modifyPwd(int uId,String originalPwd,String newPwd,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uId);
		requestParams.put("originalPwd", MD5Util.getMD5String(originalPwd));
		requestParams.put("newPwd", MD5Util.getMD5String(newPwd));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.UPDATE_PWD, requestParams, mHandler);
	}
	
	
	/**找回密码后设置新密码
	 * @param uId
	 * @param pwd
	 * @param mHandler
	 */
	public static void findAndUpdatePwd(int uId,String pwd,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", String.valueOf(uId));
		requestParams.put("newPwd", MD5Util.getMD5String(pwd));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.FIND_AND_UPDATE_PWD, requestParams, mHandler);
	}
	
	
	/**获取手表设备列表
	 * @param uId
	 * @param mHandler
	 */
	public static void getBabyList(int uId,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.GET_BABY_DEVICE_LIST, requestParams, mHandler);
	}
	
	
	
	/**获取添加手表验证码
	 * @param imei
	 * @param phone
	 * @param mHandler
	 */
	public static void getAddBabyDevcieCode(String imei,String phone,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("imei", imei);
		requestParams.put("phone", phone);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.GET_ADD_BABY_DEVICE_CODE, requestParams, mHandler);
	}
	
	
	/**通过设备号添加手表设备
	 * @param uId
	 * @param imei
	 * @param code 验证码
	 * @param mHandler
	 */
	public static void addBabyDevice(String uId,String imei,int portrait,String nickName,
			String birthday,int sex,int url,String weight,String height,String phone,
			String guardian,String ownPhone,String code,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uId);
		requestParams.put("imei", imei);
		requestParams.put("portrait", portrait);
		requestParams.put("nickName", nickName);
		requestParams.put("birthday", birthday);
		requestParams.put("sex", sex);
		requestParams.put("url", url);
		requestParams.put("weight", weight);
		requestParams.put("height", height);
		requestParams.put("phone", phone);
		requestParams.put("guardian", guardian);
		requestParams.put("ownPhone", ownPhone);
		requestParams.put("code", code);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_BABY_DEVICE, requestParams, mHandler);
	}
	
	
	
	/**修改手表信息，fileId 为 0 时不修改头像
	 * @param id
	 * @param dId
	 * @param nickName
	 * @param birthday
	 * @param sex
	 * @param fileId
	 * @param weight
	 * @param height
	 * @param mHandler
	 */
	public static void modifyBabyDeviceName(int id,int dId,String nickName,String birthday,int sex
			,int fileId,String weight,String height,String phone,int portrait,String guardian,String ownPhone,
						   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("dId", dId);
		requestParams.put("portrait", portrait);
		requestParams.put("nickName", nickName);
		requestParams.put("birthday", birthday);
		requestParams.put("sex", sex);
		if(fileId != 0) {
			requestParams.put("url", fileId);
		}
		requestParams.put("weight", weight);
		requestParams.put("height", height);
		requestParams.put("phone", phone);
		requestParams.put("guardian", guardian);
		requestParams.put("ownPhone", ownPhone);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_BABY_DEVICE_INFO, requestParams, mHandler);
	}


	/**修改手表的名字
	 * @param id
	 * @param dId
	 * @param nickName
	 * @param mHandler
	 */
	public static void modifyBabyDeviceName(int id,int dId,String nickName,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("dId", dId);
		requestParams.put("nickName", nickName);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_BABY_DEVICE_INFO, requestParams, mHandler);
	}
	
	
	/**删除手表设备
	 * @param id
	 * @param mHandler
	 */
	public static void removeUserDevice(int id,AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_BABY_DEVICE, requestParams, mHandler);
	}

	/**修改手表设备信息
	 * @param id
	 * @param mHandler
	 */
	public static void modifyBabyDeviceInfo(int id, String phone, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("phone", phone);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_BABY_DEVICE_INFO, requestParams, mHandler);
	}

	/**查询手表设备详情
	 * @param id
	 * @param mHandler
	 */
	public static void queryBabyDeviceDetail(int id, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_DEVICE_DETAIL, requestParams, mHandler);
	}

	/**查询某台手表设备的紧急号码
	 * @param dId        设备id
	 * @param mHandler
	 */
	public static void querySosNumbers(int dId, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_SOS_NUMBER, requestParams, mHandler);
	}


	/**添加紧急号码
	 * @param phone
	 * @param name
	 * @param dId
	 * @param mHandler
	 */
	public static void addSosNumbers(String phone, String name, int dId, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		requestParams.put("phone", phone);
		requestParams.put("name", name);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_SOS_NUMBER, requestParams, mHandler);
	}

	public static void modifySosNumbers(int id, String phone, String name, int dId, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("dId", dId);
		requestParams.put("phone", phone);
		requestParams.put("name", name);


		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_SOS_NUMBER, requestParams, mHandler);
	}

	public static void removeSosNumbers(int id, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);


		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_SOS_NUMBER, requestParams, mHandler);
	}


	/**查询某台手表设备的电子围栏
	 * @param dId
	 * @param mHandler
	 */
	public static void queryFences(int dId, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_FENCES, requestParams, mHandler);
	}

	/**修改电子围栏六个点的坐标
	 * @param id
	 * @param point1
	 * @param point2
	 * @param point3
	 * @param point4
	 * @param point5
	 * @param point6
	 * @param mHandler
	 */
	public static void modifySixFencePoint(int id,String point1,String point2,String point3,
										   String point4,String point5,String point6, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("point1", point1);
		requestParams.put("point2", point2);
		requestParams.put("point3", point3);
		requestParams.put("point4", point4);
		requestParams.put("point5", point5);
		requestParams.put("point6", point6);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_FENCE, requestParams, mHandler);
	}

	/**添加电子围栏
	 * @param dId 设备Id
	 * @param name 电子围栏名称
	 * @param leaveSwitch 离开围栏的开关
	 * @param enterSwitch 进入围栏的开关
	 * @param point1 围栏6个坐标点
	 * @param point2
	 * @param point3
	 * @param point4
	 * @param point5
	 * @param point6
	 * @param mHandler
	 */
	public static void addFence(int dId,String name,int leaveSwitch,int enterSwitch,
								String point1, String point2, String point3, String point4, String point5, String point6,
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		requestParams.put("name", name);
		requestParams.put("leaveSwitch", leaveSwitch);
		requestParams.put("enterSwitch", enterSwitch);
		requestParams.put("point1", point1);
		requestParams.put("point2", point2);
		requestParams.put("point3", point3);
		requestParams.put("point4", point4);
		requestParams.put("point5", point5);
		requestParams.put("point6", point6);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_FENCE, requestParams, mHandler);
	}


	/**删除电子围栏
	 * @param id
	 * @param mHandler
	 */
	public static void removeFence(int id, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_FENCE, requestParams, mHandler);
	}


	/**打开或者关闭围栏离开功能
	 * @param id
	 * @param leaveSwitch
	 * @param mHandler
	 */
	public static void enableLeaveFence(int id, int leaveSwitch, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("leaveSwitch", leaveSwitch);
		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_FENCE, requestParams, mHandler);
	}

	/**打开或者关闭围栏进入功能
	 * @param id
	 * @param enterSwitch
	 * @param mHandler
	 */
	public static void enableEnterFence(int id, int enterSwitch, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("enterSwitch", enterSwitch);
		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_FENCE, requestParams, mHandler);
	}

	/**修改围栏名称
	 * @param id
	 * @param mHandler
	 */
	public static void modifyFenceName(int id, String name, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("name", name);
		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_FENCE, requestParams, mHandler);
	}


	/**添加禁音时间
	 * @param dId
	 * @param startTime
	 * @param endTime
	 * @param mHandler
	 */
	public static void addSilenceTime(int dId, String startTime,String endTime,
									  AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		requestParams.put("startTime", startTime);
		requestParams.put("endTime", endTime);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_SILENCE_TIME, requestParams, mHandler);
	}


	/**查询禁音时间
	 * @param dId
	 * @param mHandler
	 */
	public static void querySilenceTime(int dId, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_SILENCE_TIMES, requestParams, mHandler);
	}


	/**修改禁音时间
	 * @param id
	 * @param startTime
	 * @param endTime
	 * @param mHandler
	 */
	public static void modifySilenceTime(int id, String startTime,String endTime,
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("startTime", startTime);
		requestParams.put("endTime", endTime);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_SILENCE_TIME, requestParams, mHandler);
	}

	/**开启或者关闭禁言
	 * @param id
	 * @param status
	 * @param mHandler
	 */
	public static void enableSilenceTime(int id, int status,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("status", status);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.MODIFY_SILENCE_TIME, requestParams, mHandler);
	}


	/**删除禁言
	 * @param id
	 * @param mHandler
	 */
	public static void removeSilenceTime(int id, AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_SILENCE_TIME, requestParams, mHandler);
	}


	/**查询历史轨迹
	 * @param dId
	 * @param endTime   yyyy-MM-dd
	 * @param mHandler
	 */
	public static void queryHistoryPath(int dId, String endTime,
										AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		requestParams.put("endTime", endTime);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_HISTORY_PATH, requestParams, mHandler);
	}

	/**删除历史轨迹，endTime 不会发送
	 * @param id
	 * @param endTime
	 * @param mHandler
	 */
	public static void removeHistoryPath(int id, String endTime,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_HISTORY_PATH, requestParams, mHandler);
	}


	/**版本更新
	 * @param mHandler
	 */
	public static void versionUpdate(
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("apkType", 1);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.VSERSION_UPDATE, requestParams, mHandler);
	}


	/**提交意见（请求的是版本更新接口）
	 * @param mHandler
	 */
	public static void commitSuggestion(
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("apkType", 1);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.VSERSION_UPDATE, requestParams, mHandler);
	}


	/**删除历史通话记录
	 * @param id
	 * @param mHandler
	 */
	public static void removeCallRecord(int id,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_RECORD, requestParams, mHandler);
	}

	/**查询设备的通话记录
	 * @param dId
	 * @param mHandler
	 */
	public static void queryCallRecord(int dId,
										AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("dId", dId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_RECORD, requestParams, mHandler);
	}

	/**查询设备的报警时间
	 * @param dId
	 * @param mHandler
	 */
	public static void queryAlarmTimes(int dId,
									   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("dId", dId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_ALARM, requestParams, mHandler);
	}

	/**添加提醒，默认开启
	 * @param dId
	 * @param content
	 * @param repeated
	 * @param clockTime
	 * @param mHandler
	 */
	public static void addAlarmTimes(int dId,String content,String repeated,String clockTime,
									   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		requestParams.put("content", content);
		requestParams.put("status", 1);
		requestParams.put("repeated", repeated);
		requestParams.put("clockTime", clockTime);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_ALARM, requestParams, mHandler);
	}

	/**编辑报警时间
	 * @param id
	 * @param content
	 * @param clockTime
	 * @param mHandler
	 */
	public static void editAlarmTimes(int id,String content,String repeated,String clockTime,
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("content", content);
		requestParams.put("repeated", repeated);
		requestParams.put("clockTime", clockTime);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.EDIT_ALARM, requestParams, mHandler);
	}

	/**删除报警时间
	 * @param id
	 * @param mHandler
	 */
	public static void removeAlarmTimes(int id,
										AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.REMOVE_ALARM, requestParams, mHandler);
	}

	/**查询遥控器控制的各个开关
	 * @param dId
	 * @param mHandler
	 */
	public static void queryRemoteSwitch(int dId,
										AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("dId", dId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_REMOTE_CONTROLL, requestParams, mHandler);
	}


	/**添加或者修改遥控器控制的各个开关
	 * @param dId
	 * @param type
	 * @param mHandler
	 */
	public static void addOrEditRemoteSwitch(int dId, int type,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("dId", dId);
		requestParams.put("type", type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.ADD_OR_EDIT_REMOTE_CONTROLL, requestParams, mHandler);
	}

	/**查询模式设置--开机模式设置
	 * @param dId
	 * @param mHandler
	 */
	public static void queryModeSetting(int dId,
			AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

			requestParams.put("dId", dId);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Constant.QUERY_MODE_SETTING, requestParams, mHandler);

		}
	/**添加或者修改模式设置
	 * @param dId
	 * @param type
		 * @param mHandler
		 */
		public static void addOrEditModeSetting(int dId, int type,
											 AsyncHttpResponseHandler mHandler){
			RequestParams requestParams = new RequestParams();

			requestParams.put("dId", dId);
			requestParams.put("type", type);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Constant.ADD_OR_EDIT_MODE_SETTING, requestParams, mHandler);
		}
	public static void enableAlarm(int id,int status,
									AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("status", status);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.EDIT_ALARM, requestParams, mHandler);
	}

	/**查询该设备拥有的铃声
	 * @param dId
	 * @param mHandler
	 */
	public static void queryDeviceCallInRings(int dId,
											AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("dId", dId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_DEVICE_RINGS, requestParams, mHandler);
	}

	/**查询所有的铃声列表
	 * @param mHandler
	 */
	public static void queryRings(
											  AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_RING_LIST, requestParams, mHandler);
	}

	/**添加或者修改来电铃声
	 * @param dId
	 * @param type
	 * @param mHandler
	 */
	public static void addOrEditCallInRings(int dId, int type,
											  AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("type", type);
		client.post(Constant.ADD_OR_EDIT_CALL_IN_RING, requestParams, mHandler);
	}

	/**添加或者修改事件铃声
	 * @param dId
	 * @param type 类型
	 * @param mHandler
	 */
	public static void addOrEditEventRings(int dId, int type,
											AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("type", type);
		client.post(Constant.ADD_OR_EDIT_EVENT_RING, requestParams, mHandler);
	}

	/**查询所有设备通知（分页）
	 * @param uId
	 * @param mHandler
	 */
	public static void queryDevicePushInfo(int uId,int currentPage,int pageSize,
											AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("uId", uId);
		requestParams.put("currentPage", currentPage);
		requestParams.put("pageSize", pageSize);
		client.post(Constant.QUERY_DEVICE_PUSH_INFO, requestParams, mHandler);


	}

	/**查询所有的SOS推送信息（分页）
	 * @param uId
	 * @param currentPage
	 * @param pageSize
	 * @param mHandler
	 */
	public static void querySOsPushInfo(int uId,int currentPage,int pageSize,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("uId", uId);
		requestParams.put("currentPage", currentPage);
		requestParams.put("pageSize", pageSize);
		client.post(Constant.QUERY_SOS_PUSH_INFO, requestParams, mHandler);


	}

	/**查询所有的系统通知
	 * @param mHandler
	 */
	public static void querySystemPushInfo(
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.QUERY_SYSTEM_PUSH_INFO, requestParams, mHandler);


	}


	/**删除设备通知
	 * @param id
	 * @param mHandler
	 */
	public static void removeDevicePush(int id,
											   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("id", id);
		client.post(Constant.REMOVE_DEVICE_PUSH_INFO, requestParams, mHandler);


	}

	/**删除系统通知
	 * @param id
	 * @param mHandler
	 */
	public static void removeSysPush(int id,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("id", id);
		client.post(Constant.REMOVE_SYSTEM_PUSH_INFO, requestParams, mHandler);


	}

	/**删除SOS通知
	 * @param id
	 * @param mHandler
	 */
	public static void removeSosPush(int id,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("id", id);
		client.post(Constant.REMOVE_SOS_PUSH_INFO, requestParams, mHandler);


	}

	/**查询手表余额
	 * @param dId
	 * @param mHandler
	 */
	public static void queryBalance(int dId,
									 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		client.post(Constant.QUERY_BALANCE, requestParams, mHandler);


	}

	/**发送手表关机指令
	 * @param dId
	 * @param type
	 * @param mHandler
	 */
	public static void sendShutDownCmd(int dId,int type,
									 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("type", type);
		client.post(Constant.SEND_SHUT_DOWN_CMD, requestParams, mHandler);


	}

	/**查余额记录
	 * @param dId
	 * @param mHandler
	 */
	public static void queryBalanceRecord(int dId,
								   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		client.post(Constant.QUERY_BALANCE_LIST, requestParams, mHandler);


	}


	/**删除余额记录
	 * @param id
	 * @param mHandler
	 */
	public static void removeBalanceRecord(int id,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("id", id);
		client.post(Constant.REMOVE_BALANCE_RECORD, requestParams, mHandler);


	}

	/**查询设备的减肥等功能是否开启
	 * @param dId
	 * @param mHandler
	 */
	public static void queryShedding(int dId,
							  AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		client.post(Constant.QUERY_SHEDDING, requestParams, mHandler);


	}


	/**设备开启或者关闭减肥成长计划
	 * @param dId
	 * @param type
	 * @param mHandler
	 */
	public static void addOrEditShedding(int dId,int type,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("type", type);
		client.post(Constant.AND_OR_EDIT_SHEDDING, requestParams, mHandler);


	}

	/**语音留言
	 * @param uId
	 * @param dId
	 * @param voicePath
	 * @param mHandler
	 * @throws FileNotFoundException
	 */
	public static void uploadVoice(int uId,int dId, String voicePath,
								   AsyncHttpResponseHandler mHandler) throws FileNotFoundException {
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("uId", uId);
		requestParams.put("file", new File(voicePath));
		client.post(Constant.UPLOAD_VOICE, requestParams, mHandler);
	}


	/**分页查询录音历史
	 * @param uId
	 * @param dId
	 * @param currentPage
	 * @param mHandler
	 */
	public static void queryPageVoice(int uId,int dId,int currentPage,
									  AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("uId", uId);
		requestParams.put("dId", dId);
		requestParams.put("currentPage", currentPage);
		client.post(Constant.QUERY_PAGE_VOICE, requestParams, mHandler);


	}

		/**查询录音历史，currentPage 不会发送
		 * @param uId
		 * @param dId
		 * @param mHandler
		 */
	public static void queryVoice(int uId,int dId,int currentPage,
										 AsyncHttpResponseHandler mHandler){
			RequestParams requestParams = new RequestParams();
			AsyncHttpClient client = new AsyncHttpClient();
			requestParams.put("uId", uId);
			requestParams.put("dId", dId);
			client.post(Constant.QUERY_VOICE, requestParams, mHandler);


		}

	/**删除录音
	 * @param id
	 * @param mHandler
	 */
	public static void removeVoice(int id,
										 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("id", id);
		client.post(Constant.REMOVE_VOICE, requestParams, mHandler);


	}


	/**下载语音文件
	 * @param voiceUrl
	 * @param mHandler
	 */
	public static void downloadVoice(String voiceUrl,
									 FileAsyncHttpResponseHandler mHandler){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(voiceUrl, mHandler);
	}


	/**
	 * 设置备注
	 * @param uid
	 * @param aliases 备注名称
	 * @param mHandler
	 *
	 */

	public static void summitAlias(String uid,String aliases,
								   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("uId", uid);
		requestParams.put("aliases", aliases);
		client.post(Constant.SUMMIT_ALIAS, requestParams, mHandler);
		GDebug.e("summitAlias","uId: "+uid);
		GDebug.e("summitAlias","aliases: "+aliases);

	}



	/**
	 * 获取最新计步数据
	 * @param dId 手表的id
	 * @param mHandler
	 *
	 */
	public static void updateNewStepCount(int dId,
								   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		client.post(Constant.GET_STEP_COUNT, requestParams, mHandler);
	}

	/**远程后台监听
	 * @param dId 手表的id
	 * @param phone
	 * @param mHandler
	 *
	 */

	public static void sendRemoteListening(int dId,String phone,
										   AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		requestParams.put("dId", dId);
		requestParams.put("phone", phone);
		client.post(Constant.OPEN_BG_LISTEN, requestParams, mHandler);
	}


	/**更新计步器开关
	 * @param dId
	 * @param newState
	 * @param mHandler
	 */
	public static void updateStepCountState(int dId,int newState,
											 AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();

		requestParams.put("dId", dId);
		requestParams.put("switch", newState);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.UPDATE_STEP_COUNT, requestParams, mHandler);
	}



	 /**用户反馈
	 * 
	 * @param uid
	 * @param content
	 * @param mHandler
	 */
	public static void userFeedback(int uid,String content,
									AsyncHttpResponseHandler mHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", uid);
		requestParams.put("content", content);


		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constant.USER_FEED_BACK,requestParams, mHandler);
	}


}
