/*
 * Builds the server endpoint URLs the app uses. Each URL is one base address followed by a fixed
 * path, and all of them are computed once, when the class is first initialised. The base comes
 * from the ega.server system property and falls back to a built-in default when that property is
 * unset. The endpoints cover accounts, devices, SOS numbers, fences, quiet times, tracks, alarms,
 * rings, push messages, balance queries, voice files, the pedometer and feedback. Every field is a
 * public static String, so callers read the URL directly.
 */
package com.belvevex.ega.childwatch;

/**
 * No field here is final, so any code can reassign one at runtime, and that changes only that one
 * field. Reassigning SERVER_ADDRESS after class initialisation leaves every derived URL untouched,
 * because each was concatenated once from the value present at that moment. To point the app at
 * another server, set the ega.server property before anything first reads a field of Constant,
 * since that first read is what triggers initialisation.
 */
public class Constant {
	/**
	 * System.getProperty returns the given default only when ega.server is absent. Otherwise the
	 * property's value is used verbatim as the base. It is joined to each path by plain string
	 * concatenation, with no slash handling. This field must stay declared above every endpoint
	 * field. The other fields read it by simple name in their initialisers, and Java rejects such
	 * a read before the declaration as an illegal forward reference. Static initialisers run in
	 * textual order, so this value is always fixed before the first URL is built.
	 */
	public static String SERVER_ADDRESS = System.getProperty("ega.server", "https://203.0.113.10:9090/eCareApi/");
	

	// 注册
	public static String REGISTER = SERVER_ADDRESS +"/users/register.do";
	// 用户登录
	public static String LOGIN = SERVER_ADDRESS +"/users/login.do";
	
	/**
	 * Built the same way as its neighbours: the path, which starts with a slash, is appended
	 * directly to the base. For example, a base B yields B followed by /upload/fileUpload.do.
	 * Names do not map one-to-one onto URLs. MODIFY_BABY_DEVICE_NAME and MODIFY_BABY_DEVICE_INFO
	 * both end in /usersDevice/updateUsersDevice.do, so editing one of those paths leaves the
	 * other unchanged.
	 */
	public static String UPLOAD_FILE = SERVER_ADDRESS +"/upload/fileUpload.do";
	
	//获取手机验证码
	public static String GET_PHONE_CODE = SERVER_ADDRESS + "/users/getPhoneCode.do";
	
	//查看用户详细
	public static String GET_USER_DETAIL = SERVER_ADDRESS + "/users/detail.do";
	
	//修改密码
	public static String UPDATE_PWD = SERVER_ADDRESS + "/users/updatePassword.do";
	
	//编辑用户信息接口
	public static String EDIT_INFO = SERVER_ADDRESS + "/users/edit.do";

	//找回密码
	public static String GET_FIND_PWD_CODE = SERVER_ADDRESS + "/users/findPassword.do";
	
	//验证找回密码的验证码
	public static String VERIFY_FIND_PWD_CODE = SERVER_ADDRESS + "/users/phoneActivationPwd.do";
	
	//重置密码
	public static String FIND_AND_UPDATE_PWD = SERVER_ADDRESS + "/users/phoneUpdatePassword.do";
	
	//查询设备列表
	public static String GET_BABY_DEVICE_LIST = SERVER_ADDRESS + "/usersDevice/queryDeviceList.do";
	
	//添加设备
	public static String ADD_BABY_DEVICE = SERVER_ADDRESS + "/usersDevice/addUsersDevice.do";
	
	//获取添加设备验证码接口
	public static String GET_ADD_BABY_DEVICE_CODE = SERVER_ADDRESS + "/device/sendDeviceCode.do";
	
	//修改设备名称
	public static String MODIFY_BABY_DEVICE_NAME = SERVER_ADDRESS + "/usersDevice/updateUsersDevice.do";
	
	//移除设备
	public static String REMOVE_BABY_DEVICE = SERVER_ADDRESS + "/usersDevice/delUsersDevice.do";
	
	//修改设备信息
	public static String MODIFY_BABY_DEVICE_INFO = SERVER_ADDRESS + "/usersDevice/updateUsersDevice.do";
	
	
	//查询设备信息
	public static String QUERY_DEVICE_DETAIL = SERVER_ADDRESS + "/usersDevice/queryDeviceInfo.do";
	
	
	//查询SOS号码接口
	public static String QUERY_SOS_NUMBER = SERVER_ADDRESS + "/sosPhone/sosPhoneList.do";
	
	//添加SOS号码接口
	public static String ADD_SOS_NUMBER = SERVER_ADDRESS + "/sosPhone/add.do";
	
	//编辑SOS号码接口
	public static String MODIFY_SOS_NUMBER = SERVER_ADDRESS + "/sosPhone/edit.do";
	
	//移除SOS号码接口
	public static String REMOVE_SOS_NUMBER = SERVER_ADDRESS + "/sosPhone/del.do";
	
	//添加电子栅栏
	public static String ADD_FENCE = SERVER_ADDRESS + "/fence/add.do";
	
	//修改电子栅栏
	public static String MODIFY_FENCE = SERVER_ADDRESS + "/fence/edit.do";
	
	//移除电子栅栏
	public static String REMOVE_FENCE = SERVER_ADDRESS + "/fence/del.do";
	
	//查看电子栅栏
	public static String QUERY_FENCES = SERVER_ADDRESS + "/fence/fenceList.do";
	
	//添加上课禁音时段
	public static String ADD_SILENCE_TIME = SERVER_ADDRESS + "/quietTime/add.do";
	
	//查询上课禁音时段
	public static String QUERY_SILENCE_TIMES = SERVER_ADDRESS + "/quietTime/quietTimeList.do";
	
	//修改上课禁音时段
	public static String MODIFY_SILENCE_TIME = SERVER_ADDRESS + "/quietTime/edit.do";
	
	//删除上课禁音时段
	public static String REMOVE_SILENCE_TIME = SERVER_ADDRESS + "/quietTime/del.do";
	
	//查询定位历史纪录
	public static String QUERY_HISTORY_PATH = SERVER_ADDRESS + "/track/trackList.do";
	
	//删除定位历史纪录
	public static String REMOVE_HISTORY_PATH = SERVER_ADDRESS + "/track/del.do";
	
	//获取常用问题
	public static String FREQUENCY_ASK_QUESTION = SERVER_ADDRESS + "/default/questions.do";
	
	//获取用户协议
	public static String USER_AGREEMENT = SERVER_ADDRESS + "/default/userAgreement.do";

	//操作说明
	public static String OPERATION_INTRODUCE = SERVER_ADDRESS + "/default/operating.do";
	
	//版本更新
	public static String VSERSION_UPDATE = SERVER_ADDRESS + "/version/version.do";

	//移除拨入拨出记录
	public static String REMOVE_RECORD = SERVER_ADDRESS + "/callrecords/del.do";

	//查询拨入拨出记录
	public static String QUERY_RECORD = SERVER_ADDRESS + "/callrecords/lists.do";
	
	//查询闹铃接口
	public static String QUERY_ALARM = SERVER_ADDRESS + "/alarmClock/alarmClockList.do";
	
	//添加闹铃接口
	public static String ADD_ALARM = SERVER_ADDRESS + "/alarmClock/add.do";
	
	//编辑闹铃接口
	public static String EDIT_ALARM = SERVER_ADDRESS + "/alarmClock/edit.do";
	
	//移除闹铃接口
	public static String REMOVE_ALARM = SERVER_ADDRESS + "/alarmClock/del.do";
	
	//查询远程控制接口
	public static String QUERY_REMOTE_CONTROLL = SERVER_ADDRESS + "/remoteSwitch/queryRemoteSwitch.do";
	
	//添加编辑远程控制接口
	public static String ADD_OR_EDIT_REMOTE_CONTROLL = SERVER_ADDRESS + "/remoteSwitch/editOrAddRemoteSwitch.do";
	
	//发送远程关机接口
	public static String SEND_SHUT_DOWN_CMD = SERVER_ADDRESS + "/remoteSwitch/sendRemoteSwitch.do";
	
	//查询情景模式设置接口
	public static String QUERY_MODE_SETTING = SERVER_ADDRESS + "/modeSet/queryModeSet.do";
	
	//添加编辑情景模式
	public static String ADD_OR_EDIT_MODE_SETTING = SERVER_ADDRESS + "/modeSet/editOrAddModeSet.do";
	
	//查询全部铃声
	public static String QUERY_RING_LIST = SERVER_ADDRESS + "/ring/ringList.do";
	
	//查询指定设备的铃声设置
	public static String QUERY_DEVICE_RINGS = SERVER_ADDRESS + "/rings/queryRings.do";
	
	//添加编辑通话铃声设置
	public static String ADD_OR_EDIT_CALL_IN_RING = SERVER_ADDRESS + "/rings/editOrAddPhoneRing.do";
	
	//添加编辑事件铃声设置
	public static String ADD_OR_EDIT_EVENT_RING = SERVER_ADDRESS + "/rings/editOrAddEventRing.do";
	
	//查询设备推送消息
	public static String QUERY_DEVICE_PUSH_INFO = SERVER_ADDRESS + "/devicePush/queryPageDevicePush.do";
	
	//查询系统推送消息
	public static String QUERY_SYSTEM_PUSH_INFO = SERVER_ADDRESS + "/sysPush/querySysPush.do";
	
	//查询SOS推送消息
	public static String QUERY_SOS_PUSH_INFO = SERVER_ADDRESS + "/sosHelp/queryPageSosHelp.do";
	
	//删除系统推送消息
	public static String REMOVE_SYSTEM_PUSH_INFO = SERVER_ADDRESS + "/sysPush/del.do";
	
	//删除设备推送消息
	public static String REMOVE_DEVICE_PUSH_INFO = SERVER_ADDRESS + "/devicePush/del.do";
	
	//删除SOS推送消息
	public static String REMOVE_SOS_PUSH_INFO = SERVER_ADDRESS + "/sosHelp/del.do";
	
	//查询余额
	public static String QUERY_BALANCE = SERVER_ADDRESS + "/smsQuery/sendSms.do";
	
	//远程查询余额记录
	public static String QUERY_BALANCE_LIST = SERVER_ADDRESS + "/smsQuery/querySmsQuery.do";

	//删除远程查询余额记录
	public static String REMOVE_BALANCE_RECORD = SERVER_ADDRESS + "/smsQuery/del.do";
	
	//查询掉电模式设置记录
	public static String QUERY_SHEDDING = SERVER_ADDRESS + "/shedding/queryShedding.do";
	
	//编辑添加掉电模式设置
	public static String AND_OR_EDIT_SHEDDING = SERVER_ADDRESS + "/shedding/editOrAddShedding.do";
	
	//上传语音文件
	public static String UPLOAD_VOICE = SERVER_ADDRESS + "/voice/upload.do";
	
	//查询语音
	public static String QUERY_VOICE = SERVER_ADDRESS + "/voice/queryVoice.do";
	
	//分页查询语音文件
	public static String QUERY_PAGE_VOICE = SERVER_ADDRESS + "/voice/queryPageVoice.do";
	
	//删除语音文件
	public static String REMOVE_VOICE = SERVER_ADDRESS + "/voice/del.do";
	
	//手机端更新别名
		public static String SUMMIT_ALIAS = SERVER_ADDRESS +  "/users/updateUsersAndroid.do";
		
	//获取步数
	public static String GET_STEP_COUNT = SERVER_ADDRESS +  "/pedometer/refresh.do";
		
	//打开后台监听
	public static String OPEN_BG_LISTEN = SERVER_ADDRESS + "/remoteSwitch/sendListening.do";
	
	//更新计步开关
	public static String UPDATE_STEP_COUNT = SERVER_ADDRESS + "/device/updateStepSwitch.do";
	//意见反馈
	public static String USER_FEED_BACK = SERVER_ADDRESS + "/feedback/add.do";
	
}
