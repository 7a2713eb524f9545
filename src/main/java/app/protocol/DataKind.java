/*
 * Enumerates the protocol data kinds and lets each be bound once to an implementing class.
 * register stores the class name in a static map shared by all constants and keyed by the
 * constant's name(). getClassName reads that map back, returning null for a kind never registered.
 * Binding the same kind a second time throws, so each kind must be registered exactly once per
 * class load. Apart from that registry, the constants carry no data or behaviour of their own.
 */
package app.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum DataKind
{

	paths,
	wallpaper,

	//第三方应用绑定
	third_bind_data,

	//壁纸更新内容
	wallpaper_update_content,
	wallpaper_update,

	sprint_song_info,
	/** 任务提交信息 **/
	task_commit_data,

	//返现
	cash_slide_data,
	cash_slide_commit_data,
	//返现部分结束

	//评论
	comment_info_data,
	//私信
	letter_data,
	//私信会话数据
	letter_conversation,
	letter_linkman,

	// 付款
	payment_data,

	goods_user_data,

	//用户配置信息
	user_config_data,

	//天气信息
	weather_info_data,

	simple_wallpaper_simple_list,
	//仅仅查询壁纸
	simple_query_wallpaper,
	//壁纸分享数据格式
	simple_wallpaper_share,
	//闪屏数据格式
	simple_flash_content_list,
	//dd协议
	dd_action_protocol,
	//充值
	simple_recharge,
	simple_public_page_protocol,
	//悬浮view的内容
	simple_suspension_view_protocol,
	//更新壁纸
	simple_wallpaper_update,
	//推荐数据
	simple_wallpaper_recommended_protocol,
	simple_curl_page_protocol,
	//任务提交
	simple_task_commit_protocol,
	//积分列表
	simple_user_point_protocol,
	simple_loading_protocol,
	//壁纸每日数据列表
	simple_wallpaper_daily_protocol,
	simple_wallpaper_check_update_protocol,
	//查询返现列表数据格式
	simple_cashslide_list,
	//返现提交时回复的数据格式
	simple_cashslide_commit,

	/* 评论系列 */
	//提交新评论回复的数据格式
	simple_comment_commit_protocol,
	//评论点赞
	simple_comment_praise_protocol,
	//查询评论
	simple_comment_list_protocol,

	//壁纸类别
	simple_wallpaper_tags,
	simple_wallpaper_upload,
	simple_resource_update,
	simple_wallpaper_list,
	simple_wallpaper_source,
	simple_wallpaper,
	simple_wallpaper_download,
	simple_wallpaper_like,
	simple_comment_info_protocol,
	simple_preview_protocol,
	simple_login_protocol,
	simple_regist_protocol,
	simple_find_designer_protocol,
	simple_user_wallpaper_protocol,
	simple_user_bind_protocol,
	simple_follow_protocol,
	simple_comment_history_protocol,
	simple_query_wallpaper_like_protocol,
	simple_letter_send_protocol,
	simple_letter_conversations_protocol,
	simple_letter_list_protocol,
	simple_user_update_protocol,
	simple_user_fans_protocol,
	simple_user_follow_protocol,
	simple_user_account_protocol,
	simple_send_sms_protocol,
	simple_find_password_protocol,
	simple_change_password_protocol,
	simple_logout_protocol,
	simple_advertise_content,
	simple_payment_list_protocol,
	simple_create_trade_protocol,
	simple_query_trade_protocol,
	simple_finish_trade_protocol,
	simple_live_wallpaper_protocol,
	simple_query_goods_user_protocol,
	simple_speech_tips_protocol,
	simple_buy_goods_protocol,
	simple_upload_user_config_protocol,
	simple_cpm_loading_protocol,
	simple_weather_query_protocol,
	simple_upload_config_protocol,
	get_update,
	advertise_content,
	unknown,
	file,
	path_file,
	comment_data,
	comment_topic,
	flash_content,
	wallpaper_recommended_content,
	trade_data,
	wallpaper_tag,
	wallpaper_simple,
	weather_city_data,
	wallpaper_daily_data,
	wallpaper_source,
	//本地设置壁纸
	wallpaper_local,
	//本地缓存的资源结构
	wallpaper_resource,
	wallpaper_item,
	update_soft,
	update_item,
	update_content,
	notification,
	//自定义图片通知栏样式的格式
	notification_image,
	push_message_data,
	switch_data,
	plugin,
	//面板模块协议格式
	panel,
	//用户账户相关信息
	user_account_data,
	//Tips信息协议
	tips_data,
	cell_info_data,
	//Wifi信号相关信息
	wifi_info_data,
	guide_push_data,
	note_data,
	//统计基础信息
	statistic_item_data,
	simple_location_protocol,
	//查询统计提交内容格式
	simple_query_statistic_list_protocol,
	//查询统计等级格式
	simple_query_send_level_protocol,
	simple_upload_statistic_protocol,
	simple_guide_push_list_protocol,
	simple_send_note_protocol,
	simple_get_note_protocol,
	simple_notification_list,
	simple_push_message,
	simple_switch_protocol,
	simple_plugin_query_protocol,
	simple_plugin_update_protocol,
	simple_panel_protocol,
	simple_panel_operate_protocol,
	simple_weather_city_protocol,
	simple_window_list_protocol,
	simple_banner_list_protocol,
	simple_upload_operation_protocol,

	/** 插屏的内容 **/
	window_data,
	download_data,
	banner_data,

	magazine_label_data,
	magazine_conetent_data,
	// 内容源
	magazine_source_type_data,
	// 具体源订阅数据
	magazine_source_data,

	simple_magazine_label_list_protocol,
	simple_magazine_content_list_protocol,
	//订阅具体某个内容源
	simple_magazine_subscribe_protocol,
	//内容源列表
	simple_magazine_source_type_list_protocol,
	simple_magazine_content_list_by_source_protocol,
	/**
	 * New kinds go before this semicolon; each new constant starts unregistered.
	 */
	simple_query_magazine_content_list_by_source_protocol;
	
	
	/**
	 * Maps constant name strings to class name strings. The concurrent map lets getClassName be
	 * called from any thread, and it rejects null keys and values.
	 */
	private static Map classNames = new ConcurrentHashMap();

	/**
	 * Stores clazz.getName(), not the Class itself, so a nested class is kept in its binary form
	 * such as "Outer$Inner". A null dataKind or clazz fails with a NullPointerException. A repeat
	 * registration throws a RuntimeException whose message is the kind followed by " has
	 * inited...".
	 */
	public static void register(DataKind dataKind, Class clazz)
	{
		if(classNames.containsKey(dataKind.name()))
		{
			throw new RuntimeException(dataKind+" has inited...");
		}
		classNames.put(dataKind.name(), clazz.getName());
	}

	/**
	 * Returns null until register has been called for this constant.
	 */
	public String getClassName()
	{
		return (String) classNames.get(name());
	}
	
}
