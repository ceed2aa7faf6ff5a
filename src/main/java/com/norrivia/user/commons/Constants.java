/*
 * Holds the app's shared constants as static members of a final class: intent-extra and
 * activity-tag keys, request and message codes, service type and status codes, SharedPreferences
 * keys, and relative cache-directory paths built with File.separator. Several constants share a
 * value (INPUT_OVER_ASK and INPUT_PATIENT are both 1, SERVICE_STATUS_0 and SERVICE_STATUS_INACTIVE
 * are both "0"), so code that switches on these codes cannot tell such pairs apart. A few fields
 * are not final (CURRENT_FRAGMENT, groupMap, NOTIFICATION_TO_MESSAGE, NOTIFICATION_TO_NOTIFY), so
 * they act as process-wide mutable state that any class can reassign.
 */
package com.norrivia.user.commons;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 静态常量
 */
public final class Constants {

	/** 消息发送成功广播action */
	public static final String	STATUS_BROADCAST_ACTION				= Constants.BASE_ACTION
																			+ "ACTION_BROADCAST_STATUS";
	

	/** 调用物理返回键修改server标记 */
	public static final int		CHANGE_TAG							= 8889;

	/** 接收到医生发送给患者的消息 */
	public static final int		DOCTOR_SEND_MESSAGE_TO_PATIENT		= 8888;

	/** 医生发送消息给患者 */
	public static final int		DOCTOR_SEND_MESSAGE_PATIENT			= 1;

	/** 进入我的服务 健康顾问 */
	public static final String	PATIENT_IN_TO						= "1";

	/** 进入我的服务 随访 */
	public static final String	PATIENT_NEW_IN_TO					= "10";
	
	/** 进入我的服务 新随访*/
	public static final String	PATIENT_NEW_MANAGE_IN_TO					= "11";

	/** 进入我的服务 优先就诊 */
	public static final String	PATIENT_ADD_TO_TEAM					= "12";

	/** 进入我的服务 儿科网络会诊 */
	public static final String	ASK_IN_TO							= "2";

	/** 我的服务 随访 */
	public static final String	SFFW_TYPE							= "2";

	/** 我的服务 就诊预约 */
	public static final String	JZYY_TYPE							= "1";

	/** 服务状态：等待确认 */
	public static final String	SERVICE_STATUS_INACTIVE				= "0";

	/** 服务状态：等待确认 */
	public static final String	SERVICE_STATUS_0					= "0";

	/** 服务状态：正常使用 */
	public static final String	SERVICE_STATUS_NORMAL				= "1";

	/** 服务状态：正常使用 */
	public static final String	SERVICE_STATUS_1					= "1";

	/** 正常结束 */
	public static final String	SERVICE_STATUS_FINISHED				= "2";

	/** 服务取消 */
	public static final String	SERVICE_STATUS_CANCEL				= "3";

	/** 照片加载 */
	public static final String	FIRST_LOAD_TAG						= "first";

	/** 照片加载 */
	public static final String	MORE_LOAD_TAG						= "load";

	/** 照片加载 */
	public static final String	REFRESH_LOAD_TAG					= "refresh";

	/** 每页加载照片数目 */
	public static final String	LOAD_NUM							= "10";

	/** 预约挂号所包含的服务 */
	public static final int		REGIS_HIS_REQ_CODE					= 9003;

	/** 挂号所用的科室 */
	public static final int		REGIS_DEPT_REQ_CODE					= 9004;

	/** 挂号所用的医生 */
	public static final int		REGIS_SPC_REQ_CODE					= 9005;

	/** 挂号所用的医生头像 */
	public static final int		REGIS_DOCTOR_HEADIMAGE				= 9010;

	/** 挂号所用的职称 */
	public static final int		REGIS_TITLE_REQ_CODE				= 9009;

	/** 输入验证码方式 运营商验证 */
	public static final int		INPUT_OVER_ASK						= 1;

	/** 输入验证码方式 输入验证码方式 */
	public static final int		INPUT_PATIENT						= 1;

	/** 输入验证码方式 老用户 */
	public static final int		INPUT_DOCTOR						= 2;

	/** 输入验证码方式 扫描二维码 */
	public static final int		INPUT_ZXING							= 3;

	/** 输入验证码方式 新注册用户 */
	public static final int		INPUT_PATIENT_INFO					= 2;

	/** 扫描用户的身份是患者 */
	public static final int		IS_PATINE							= 1;

	/** 扫描用户的身份是医生 */
	public static final int		IS_DOCTOR							= 2;

	/** 扫描二维码的请求码 */
	public static final int		ZXING_REQ_CODE						= 16;

	/**
	 * Two-character separator. If it is passed to String.split, it must be quoted, because '^' is
	 * a regex metacharacter.
	 */
	public static final String	NOTIFICATION_DIVIDE_FLAG			= "^^";
	
	/**
	 * The three notification kinds are 0, 1 and 2, so a switch over them has exactly three
	 * distinct cases.
	 */
	public static final int		NOTIFICATION_MESSAGE_TYPE			= 0;

	public static final int		NOTIFICATION_NOTIFY_TYPE			= 1;
	
	public static final int		NOTIFICATION_DOWNLOAD_TYPE			= 2;

	/** SD卡临时缓存目录 */
	public static final String	PARAM_APP_CATALOG					= "leleyun" + File.separator + "dt";

	/**
	 * Relative path with no root. On a system where the separator is "/", it gives
	 * "leleyun/dt/cache", and a caller must join it to a storage directory before use.
	 */
	public static final String	APP_CACHE_CATALOG					= PARAM_APP_CATALOG + File.separator + "cache";

	/**
	 * Sibling of the cache folder under the same root, for example "leleyun/dt/thumbnail".
	 */
	public static final String	APP_THUMBNAIL_CATALOG				= PARAM_APP_CATALOG + File.separator + "thumbnail";

	/**
	 * Temporary-file folder under the same relative root, for example "leleyun/dt/tmp".
	 */
	public static final String	APP_TMP_CATALOG						= PARAM_APP_CATALOG + File.separator + "tmp";

	/** 数码照片目录 */
	public static final String	DCMI_CAMERA_PATH					= "/Camera/";

	/** 图片小头像数量 */
	public static final int		HEADIMAGENUM						= 1;
	
	/**
	 * The suffix values have no leading dot, so any code that builds a file name from them must
	 * add the separator itself.
	 */
	public static final String SUFFIX_IMAGE_FILE					= "png";
	
	public static final String SUFFIX_IMAGE_THUMBNAIL				= "thumbnail";
	
	public static final String SUFFIX_VIDEO_FILE					= "video";
	
	public static final String SUFFIX_TMP_FILE						= "tmp";
	
	public static final String SUFFIX_AUDIO_FILE					= "sound";
	
	/**
	 * Log folder under the same relative root as the cache folders, for example "leleyun/dt/log".
	 */
	public static final String APP_LOG								= PARAM_APP_CATALOG + File.separator + "log"; 

	/**
	 * Five file kinds that line up in meaning with the five SUFFIX_* strings above (audio/"sound",
	 * video, image/"png", tmp, thumbnail), though nothing in the code links an enum value to its
	 * suffix.
	 */
	public enum FileType {
		/**
		 * Reordering these values changes ordinal() and the order of values(), which matters for
		 * any code that stores or compares ordinals.
		 */
		FILE_TYPE_AUDIO, FILE_TYPE_VIDEO, FILE_TYPE_IMAGE, FILE_TYPE_TMP, FILE_TYPE_THUMBNAIL;
	}

	/** 请求编码返回成功 */
	public static final int		MSG_SUC								= 0x50;

	/** 请求编码返回失败 */
	public static final int		MSG_FAILED							= 0x51;

	/** 网络异常返回码统一定义 */
	public static final int		HTTP_CONNECT_AUTHFAILURE_ERROR		= 0x60;

	/**
	 * The HTTP error codes run 0x60 through 0x65 in one block, apart from the 0x50/0x51 success
	 * and failure codes, so a handler can switch on all of them without clashes.
	 */
	public static final int		HTTP_CONNECT_NETWORK_ERROR			= 0x61;

	public static final int		HTTP_CONNECT_NOCONNECTION_ERROR		= 0x62;

	public static final int		HTTP_CONNECT_PARSE_ERROR			= 0x63;

	public static final int		HTTP_CONNECT_SERVER_ERROR			= 0x64;

	public static final int		HTTP_CONNECT_TIMEOUT_ERROR			= 0x65;

	/**
	 * 0x1FD is 509 decimal, well outside the 0x60–0x65 HTTP error block.
	 */
	public static final int		NETWORK_NOT_AVAILABLE				= 0x1FD;

	public final static String	PARAM_APP_SHARE						= "app_share";

	/** 服务类型：免费随访Intent相关 */
	public static final String	SERVICE_FREE						= "freeservice";

	/** 服务类型：免费随访 */
	public static final String	SERVICE_TYPE_FOLLOWUP				= "followup";
	
	/** 服务类型：无数量限制随访 **/
	public static final String	SERVICE_TYPE_FOLLOWUP_NO_PACKAGE	= "followupnopackage";

	/** 服务类型：快速咨询Intent相关 */
	public static final String	SERVICE_GUIDANCE					= "guidance";

	/** 服务类型：快速咨询 */
	public static final String	SERVICE_TYPE_GUIDANCE				= "guidance";

	/** 服务类型：电话咨询Intent相关 */
	public static final String	SERVICE_PHONE						= "phone";

	/** 服务类型：电话咨询 */
	public static final String	SERVICE_TYPE_PHONE					= "phone";

	/** 服务类型：视频咨询Intent相关 */
	public static final String	SERVICE_VIDEO						= "video";

	/** 服务类型：视频咨询 */
	public static final String	SERVICE_TYPE_VIDEO					= "video";

	/** 服务类型：上门随访Intent相关 */
	public static final String	SERVICE_OTHER						= "other";

	/** 服务类型：上门随访 */
	public static final String	SERVICE_TYPE_VISIT					= "visit";

	/** 服务类型：专科咨询Intent相关 */
	public static final String	SERVICE_SPECIALTY					= "specialty";

	/** 服务类型：专科咨询 */
	public static final String	SERVICE_TYPE_SPECIALTY				= "specialty";

	/** 服务类型：团队服务Intent相关 */
	public static final String	SERVICE_TEAM						= "teamservice";

	/** 服务类型：团队服务 */
	public static final String	SERVICE_TYPE_TEAM					= "teamservice";

	/** 服务持续期状态： 1.正常，2.是暂不开始。 */
	public static final String	SERVICE_CONFIRM_STATUS_CONFIRM		= "1";

	/** 服务持续期状态：0 接受暂不开始。 */
	public static final String	SERVICE_CONFIRM_STATUS_CANCEL		= "0";

	/**
	 * Intent-extra keys are case-sensitive strings, so sender and receiver must both use these
	 * constants, for example "orderid" below, which is all lowercase.
	 */
	public static final String	TAG_DEST_DOCTOR_USER_ID				= "destDoctorUserId";

	public static final String	TAG_PATIENT_GET_AGENT_ID			= "patientAgentId";

	public static final String	TAG_ORDER_ID						= "orderid";

	/** 广播跳转病例详情Tag */
	public static final String	TAG_CASE_DETAILS_ACTIVITY			= "tag_case_details_activity";

	/** 跳转评价页面Tag */
	public static final String	TAG_APPRAIAL_ACTIVITY				= "tag_appraial_activity";

	/** 跳转聊天页面Tag */
	public static final String	TAG_CHAT_ACTIVITY					= "tag_chat_activity";

	/** 跳转预约门诊状态Tag */
	public static final String	TAG_CLINIC_STATUS_ACTIVITY			= "tag_clinic_status_activity";

	/** 跳转选择城市Tag */
	public static final String	TAG_CITYSELECT_ACTIVITY				= "tag_cityselect_activity";

	/** 跳转选择图片Tag */
	public static final String	TAG_CHOOSEPHOTOSACTIVITY			= "tag_choosephotosactivity";

	/** 跳转到联系人Tag */
	public static final String	TAG_CONTACT_ACTIVITY				= "tag_contact_activity";

	/** 跳转到医生名片界面Tag */
	public static final String	TAG_DOCTOR_BUSINESS_CARD_ACTIVITY	= "tag_doctor_business_card_activity";

	/**
	 * Activity tag strings match the constant name in lowercase.
	 */
	public static final String	TAG_DOCTOR_CHAT_ACTIVITY			= "tag_doctor_chat_activity";

	public static final String	TAG_DOCTOR_GROUP_ACTIVITY			= "tag_doctor_group_activity";

	/** 跳转到分组管理界面Tag */
	public static final String	TAG_GROUPING_MANAGEMENT_ACTIVITY	= "tag_grouping_management_activity";

	/** 跳转到教你如何留住病人界面Tag */
	public static final String	TAG_GUIDANCED_ACTIVITY				= "tag_guidanced_activity";

	/** 跳转到设置头像界面Tag */
	public static final String	TAG_HEAD_IMAGE_ACTIVITY				= "tag_head_image_activity";

	/** 跳转到搜医院/科室界面Tag */
	public static final String	TAG_HISPITALSEARCH_ACTIVITY			= "tag_hispitalsearch_activity";

	/** 跳转到乐健Tag */
	public static final String	TAG_HOMEPAGE_ACTIVITY				= "tag_homepage_activity";

	/** 跳转到医院职称Tag */
	public static final String	TAG_HOS_DOC_TITLE_ACTIVITY			= "tag_doctortitleactivity";

	/** 查看大图Tag */
	public static final String	TAG_IMAGEGRIDACTIVITY				= "tag_imagegridactivity";

	/** 跳转到完善信息界面Tag */
	public static final String	TAG_INFO_COMPLMENT_ACTIVITY			= "tag_info_complment_activity";

	/** 跳转到登录界面Tag */
	public static final String	TAG_LOGIN_ACTIVITY					= "tag_login_activity";

	/** 跳转消息中心Tag */
	public static final String	TAG_LYMESSAGE_ACTIVITY				= "tag_lymessage_activity";

	/** 跳转主界面Tag */
	public static final String	TAG_MAIN_ACTIVITY					= "tag_main_activity";

	/** 跳转我的名片Tag */
	public static final String	TAG_MYCARD_ACTIVITY					= "tag_mycard_activity";

	/** 跳转消息中心Tag */
	public static final String	TAG_MYMESSAGE_ACTIVITY				= "tag_mymessage_activity";

	/** 跳转我的服务Tag */
	public static final String	TAG_MYSERVICE_ACTIVITY				= "tag_myservice_activity";

	/** 跳转我的服务开通Tag */
	public static final String	TAG_MYSERVICE_OPEN_ACTIVITY			= "tag_myservice_open_activity";

	/** 跳转订单Tag */
	public static final String	TAG_ORDER_FORM_ACTIVITY				= "tag_order_form_activity";

	/** 跳转到随访首页Tag */
	public static final String	TAG_PATIENT_ACTIVITY				= "tag_patient_activity";

	/** 跳转到通讯录新增患者Tag */
	public static final String	TAG_PATIENT_ADD_BOOK_ACTIVITY		= "tag_patient_add_book_activity";

	/** 跳转到手动新增患者Tag */
	public static final String	TAG_PATIENT_ADD_HAND_ACTIVITY		= "tag_patient_add_hand_activity";

	/** 跳转到分组管理界面Tag */
	public static final String	TAG_PATIENT_GROUP_ACTIVITY			= "tag_patient_group_activity";

	/** 跳转到患者详细信息界面Tag */
	public static final String	TAG_PATIENT_INFO_ACTIVITY			= "tag_patient_info_activity";

	/** 跳转到就诊预约界面Tag */
	public static final String	TAG_PATIENT_JZYY_ACTIVITY			= "tag_patient_jzyy_activity";

	/** 跳转患者消息Tag */
	public static final String	TAG_PATIENT_MESSAGE_ACTIVITY		= "tag_patient_message_activity";

	/**
	 * Unlike the other tags, this value is uppercase. Comparisons with equals are case-sensitive,
	 * so it does not match "tag_phone_arrangement_activity".
	 */
	public static final String	TAG_PHONE_ARRANGEMENT_ACTIVITY		= "TAG_PHONE_ARRANGEMENT_ACTIVITY";

	/** 跳转到程序设置Tag */
	public static final String	TAG_PROGRAM_SETTING_ACTIVITY		= "tag_program_setting_activity";

	/** 跳转到填写认证信息Tag */
	public static final String	TAG_REGIST_INFO_ACTIVITY			= "tag_regist_info_activity";

	/** 跳转到预约挂号Tag */
	public static final String	TAG_REGIST_MAIN_ACTIVITY			= "tag_regist_main_activity";

	/** 跳转到门诊信息Tag */
	public static final String	TAG_REGIST_MZXY_ACTIVITY			= "tag_regist_mzxy_activity";

	/** 跳转到复查返回病历信息Tag */
	public static final String	TAG_REVISIT_ACTIVITY				= "tag_revisit_activity";

	/** 跳转到选择随访模板Tag */
	public static final String	TAG_REVISITMODELSELECTACTIVITY		= "tag_revisitmodelselectactivity";

	/** 跳转到创建随访模板Tag */
	public static final String	TAG_REVISITMODELCREATEACTIVITY		= "tag_revisitmodelcreateactivity";

	/** 跳转到预约班次查询Tag */
	public static final String	TAG_SCHEDULE_ACTIVITY				= "tag_schedule_activity";

	/** 跳转意见反馈Tag */
	public static final String	TAG_SETTINGOPINIONSHOW				= "tag_settingopinionshow";

	/** 跳转设置密码Tag */
	public static final String	TAG_SETTINGSETPASSWORDSHOW			= "tag_settingsetpasswordshow";

	/** 跳转修改密码Tag */
	public static final String	TAG_SETTINGUPDATEPASSWORDSHOW		= "tag_settingupdatepasswordshow";

	/** 设置列表页Tag */
	public static final String	TAG_SETTING_LIST_ACTIVITY			= "tag_setting_list_activity";

	/** 跳转关于我们Tag */
	public static final String	TAG_SETTING_ABOUTWESHOW				= "tag_setting_aboutweshow";

	/** 跳转服务协议Tag */
	public static final String	TAG_SETTING_INFOSHOW				= "tag_setting_infoshow";

	/** 跳转到服务设置界面Tag */
	public static final String	TAG_SERVICE_DETAILD					= "serviceDetaild";

	/** 跳转到到修改手机号页面Tag */
	public static final String	TAG_ACCOUNT_ACTIVITY				= "tag_account_activity";

	/**
	 * Add and modify account tags follow the lowercase tag pattern.
	 */
	public static final String	TAG_ACCOUNT_ADD_ACTIVITY			= "tag_account_add_activity";

	public static final String	TAG_ACCOUNT_MODIFY_ACTIVITY			= "tag_account_modify_activity";

	/** 跳转到到Web用户协议界面Tag */
	public static final String	TAG_USER_WEB_VIEW_ACTIVITY			= "tag_user_web_view_activity";

	/**
	 * The value is "tag_change_password_activity", without the "user_" part of the name. Anything
	 * stored or compared uses the value.
	 */
	public static final String	TAG_USER_CHANGE_PASSWORD_ACTIVITY	= "tag_change_password_activity";

	/**
	 * Tag for the update-group screen.
	 */
	public static final String	TAG_UPDATE_GROUP_ACTIVITY			= "tag_update_group_activity";

	/** 跳转到到工作区界面Tag */
	public static final String	TAG_WORKING_AREA_ACTIVITY			= "tag_working_area_activity";

	/** 跳转到到设置用户信息Tag */
	public static final String	TAG_USERINFOACTIVITY				= "tag_userinfoactivity";

	/** 跳转到到设置用户信息条目页面Tag */
	public static final String	TAG_USERINFOITEMSHOW				= "tag_userinfoitemshow";

	/** 跳转到到智能分诊页面Tag */
	public static final String	TAG_TRIAGE_INFO_ACTIVITY			= "tag_triage_info_activity";

	/** 专家名片页面 Tag */
	public static final String	TAG_DOCTOR_INFO_ACTIVITY			= "tag_doctor_info_activity";

	/** 首页 Tag */
	public static final String	TAG_HOME_FRAGMENT					= "tag_home_fragment";

	/** 空间主页 Tag */
	public static final String	TAG_SPACE_MAIN_FRAGMENT				= "tag_space_main_fragment";

	/** 患者主页 Tag */
	public static final String	TAG_PATIENT_MAIN_FRAGMENT			= "tag_patient_main_fragment";

	/** 医生主页 Tag */
	public static final String	TAG_DOCTOR_MAIN_FRAGMENT			= "tag_doctor_main_fragment";

	/**
	 * appraial 1.评价医生 / costfordocter 2.程序设置 / settinglist 3.服务设置 /servedeatild
	 * 4.注销 ：logsure
	 */
	public static final String	TAG_GET_RESULT_DATA					= "entity";

	/** 智能分诊来自复查或是填写病历信息页面 Tag */
	public static final String	TAG_REVISIT_OR_DAPE					= "revisitOrDape";

	/** 智能分诊来自复查或是填写病历文本信息页面 Tag */
	public static final String	TAG_REVISIT_DAPE_TEXT				= "revisitDapeText";

	/** 广播 action 前缀 */
	public static final String	BASE_ACTION							= "com.llymobile.dt.";

	/**
	 * Tag for the doctor message screen, separate from TAG_DOCTOR_CHAT_ACTIVITY.
	 */
	public static final String	TAG_DOCTOR_MESSAGE_ACTIVITY			= "tag_doctor_message_activity";

	/** 设置医生和患者 类别 */
	public static final String	TAG_IN_CHAT_TYPE					= "inChatType";

	/** 是否陌生人 */
	public static final String	TAG_IS_STRANGS						= "isStrangs";

	/** 跳转到问诊详情页面 */
	public static final String	TAG_IN_TO_DITAILS					= "inToDitails";

	/** 跳转到聊天页面 */
	public static final String	TAG_IN_TO_CHAT						= "inToChat";

	/** 第一次启动 */
	public static final String	ISFIRSTRUN_WELCOME					= "isFirstRun_welcome";

	/** 引导界面取消tag */
	public static final String	ISFIRSTRUN_GUIDE					= "isFirstRun_guide";

	/** 新版本提醒界面取消tag */
	public static final String	ISFIRSTRUN_NEW_LIVE					= "isFirstRun_new_live";

	/**
	 * Not final and starts at "1". Any assignment anywhere in the process changes what every
	 * reader sees.
	 */
	public static String		CURRENT_FRAGMENT					= "1";

	/** 初始化消息最大序列号 */
	public static final String	SP_MAX_MESSAGE_INDEX				= "sp_max_message_index";

	/**
	 * SharedPreferences key names only. The stored values are written and read elsewhere under
	 * these keys.
	 */
	public static final String	SP_PHONE							= "sp_phone";

	/**
	 * Key under which a password value is stored in preferences.
	 */
	public static final String	SP_PASSWORD							= "sp_password";

	/**
	 * Key under which a token is stored in preferences.
	 */
	public static final String	SP_TOKEN							= "sp_token";

	/**
	 * Key under which a user id is stored in preferences.
	 */
	public static final String	SP_UID								= "sp_uid";

	/** 系统消息 登陆成功之后 存入sp中 控制数据更新 */
	public static final String	SYS_MSG_READ_STATUS_KEY				= "sys_msg_status";

	/** 系统消息 登陆成功之后 存入sp中 控制数据更新 */
	public static final String	SYS_MSG_READ_STATUS_VALUE			= "1";
	
	/** 服务确认 已经确认服务*/
	public static final String RESP_CODE_SUCCESS					= "000";
	
	/** 服务确认 无确认服务规则*/
	public static final int RESP_CODE_BIZ_ERROR_COUNT				= 4;
	
	/** 服务确认 请求异常*/
	public static final int RESP_CODE_SERVER_ERROR_COUNT			= 5;
	
	/**
	 * The value 1 is also used by several other int constants here, so a result handler must rely
	 * on context, not on this value alone.
	 */
	public static final int 	SELECT_CITY_OK_FOR_RESULT			= 1;
	
	/** 医生开通服务时间界面 需要的tag 根据此标示判断 是否来自于  改变开通服务时间 */
	public static final String	RESULT_SELECT_DATE					= "result_select_date";
	
	/**
	 * 分诊结构化数据
	 */
	
	public static final String RESULT_DISEASE_ID					= "result_specialty_id"; /** 病种id */
	/**
	 * The key values say "specialty" although the names say disease, so receivers must read them
	 * through these constants and not retype the strings.
	 */
	public static final String RESULT_DISEASE_NAME					= "result_specialty_name"; /** 病种名称 */
	
	/** 病种跳转 */
	public static final String RESULT_CONSULT_DISEASE				= "result_consult_disease";
	/** 问诊栏跳转 */
	public static final String RESULT_CONSULT_CONFIRM				= "result_consult_confirm";
	/** 问诊栏跳转内容 */
	public static final String RESULT_CONSULT_CONFIRM_TEXT			= "result_consult_confirm_text";

	/**
	 * A public, non-final, mutable HashMap filled in the static initializer. Any class can add,
	 * remove or replace entries, and HashMap does no synchronization of its own.
	 */
	public static Map<String, String> groupMap						= new HashMap<String, String>();
	static {
		// Key "1" and its name match REPLY_TEMP_GROUP_1 and REPLY_TEMP_GROUP_1_NAME.
		groupMap.put("1", "快速回复");
		// Key "3" and its name match REPLY_TEMP_GROUP_3 and REPLY_TEMP_GROUP_3_NAME. No group "2"
		// is defined.
		groupMap.put("3", "模板");
	}

	/**
	 * These four constants repeat the groupMap entries as separate constants. A change to a group
	 * id or name has to be made in both places.
	 */
	public static final String	REPLY_TEMP_GROUP_1					= "1";
	public static final String	REPLY_TEMP_GROUP_3					= "3";
	public static final String	REPLY_TEMP_GROUP_1_NAME				= "快速回复";
	public static final String	REPLY_TEMP_GROUP_3_NAME				= "模板";

	/** 医生首页红点消息数量 */
	public static final int		HOME_PAGE_UNREAD_CODE				= 0x2329;
	/**
	 * 0x2329 is 9001 and 0x232A is 9002. They sit just below REGIS_HIS_REQ_CODE (9003), so new
	 * codes in this range must avoid 9003–9005, 9009 and 9010.
	 */
	public static final int		HOME_PAGE_UPCOMING_OVER_CODE		= 0x232A;

	/** 短信验证类型 */
	public static final String	SMS_VALIDATOR_REGISTER				= "register";
	/**
	 * Password-recovery SMS type, a sibling of SMS_VALIDATOR_REGISTER.
	 */
	public static final String	SMS_VALIDATOR_RETURNPWD				= "returnpwd";
	/**
	 * Client-type value for SMS validation.
	 */
	public static final String	SMS_VALIDATOR_CTYPE					= "doctor";

	/** 审核状态类型 **/
	public static final String	CHECK_STATUS_AUDITING				= "1";	//审核中
	/**
	 * Audit statuses are strings "0" to "3", so compare them with equals and not ==.
	 */
	public static final String	CHECK_STATUS_AUDIT_FAILED			= "2";	//审核失败
	/**
	 * Approved is "3", the highest audit status value.
	 */
	public static final String	CHECK_STATUS_AUDIT_APPROVED			= "3"; //审核通过
	/**
	 * "0" marks an account that has not been audited.
	 */
	public static final String	CHECK_STATUS_UNAUDITED				= "0"; //未审核
	
	/** 消息通知 业务消息类型 消息通知有3种类型，筛选的是业务消息  */
	public static final String MSG_TYPE_ORDER		= "order";	//订单消息
	/**
	 * Operator business-message type, alongside MSG_TYPE_ORDER.
	 */
	public static final String MSG_TYPE_OPERATOR	= "operator";
	
	/**
	 * Client type string, "mobile".
	 */
	public static final String CLIENT_TYPE							= "mobile";
	
	public final static String BIZ_SERVER_URL_PREFIX				= "";   // 业务服务器地址前缀
	public final static String UPLOAD_RESOURCE_SERVER_URL_PREFIX 	= "";   // 上传资源服务器地址前缀
	public final static String DOWNLOAD_RESOURCE_SERVER_URL_PREFIX 	= "";   // 下载资源服务器地址前缀
	/**
	 * Not final, so like CURRENT_FRAGMENT it can be reassigned at run time by any class.
	 */
	public static String NOTIFICATION_TO_MESSAGE					= "message";
	/**
	 * Also mutable. Its value "notify" differs from NOTIFICATION_TO_MESSAGE.
	 */
	public static String NOTIFICATION_TO_NOTIFY						= "notify";

	/**
	 * System message type, separate from the order and operator business types.
	 */
	public final static String MSG_TYPE_SYSTEM	= "system";	//系统消息 （目前类型）
	
	
	
	/**
	 * -1 lies outside the 0x80–0x83 range of real operation codes, so it works as a "none" marker.
	 */
	public final static int CHAT_OPERATE_TYPE_INVALID = -1; //无效类型
	/**
	 * The operation codes run 0x80 to 0x83 (128 to 131), clear of the 0x50–0x65 message codes.
	 */
	public final static int CHAT_OPERATE_TYPE_REFUND = 0x80; //退单
	/**
	 * 0x81 is 129.
	 */
	public final static int CHAT_OPERATE_TYPE_FINISH = 0x81; //结束服务
	/**
	 * 0x82 is 130.
	 */
	public final static int CHAT_OPERATE_TYPE_CONFIRM_ACCEPT = 0x82; //申请结束接受
	/**
	 * 0x83 is 131, the last code in the range.
	 */
	public final static int CHAT_OPERATE_TYPE_CONFIRM_NO = 0x83; //申请结束拒绝
	
	/**
	 * Result key whose value is one of the CHAT_OPERATE_TYPE_* codes.
	 */
	public final static String RESULT_CHAT_OPERATE_TYPE = "result_chat_operate_type"; //聊天操作类型,如退单，结束
	/**
	 * Result key whose value is a service type.
	 */
	public final static String RESULT_CHAT_SERVICE_TYPE = "result_chat_service_type"; //服务类型,如电话咨询，视频咨询等
	/**
	 * Result key for a flag that tells chat from call.
	 */
	public final static String RESULT_CHAT_IS_CHAT = "result_chat_is_chat"; //是否是聊天(true:聊天,false:通话)
	
	
	/**
	 * Result key for a chat session id.
	 */
	public static final String RESULT_CHAT_SESSION_ID = "result_chat_session_id";
	/**
	 * Result key for a chat entity. Its value differs from the session-entity key below.
	 */
	public static final String RESULT_CHAT_ENTITY = "result_chat_entity"; //聊天实体
	/**
	 * Result key for a chat session entity.
	 */
	public static final String RESULT_CHAT_SESSION_ENTITY = "result_chat_session_entity"; //聊天实体

	/**
	 * Result key for a selected group id.
	 */
	public static final String RESULT_GROUP_ID_SELECT = "result_group_id_select";

	/**
	 * Result key for a selected group, separate from the id key above.
	 */
	public static final String RESULT_GROUP_SELECT = "result_group_select";
	
	/**
	 * Card types 1 and 2 reuse the same numbers as IS_PATINE and IS_DOCTOR but in the opposite
	 * order: here 1 is doctor.
	 */
	public static final int CARD_TYPE_DOCTOR = 1;
	/**
	 * 2 marks a patient card.
	 */
	public static final int CARD_TYPE_PATIENT = 2;
	
	/**
	 * Result key for a reply template.
	 */
	public static final String RESULT_REPLY_TEMP = "result_reply_temp";

}
