package app.protocol;

public class ProtocolRegistry {

    /**
     * Binds each ProtocolType constant to the class used for it. A type not listed here gets no
     * binding from this method.
     */
    public void registerAll() {
        // Data types: payload classes, each named after the content it carries.
        ProtocolType.register(ProtocolType.cell_info_data, CellInfoDataProvider.class);
        ProtocolType.register(ProtocolType.comment_data, CommentData.class);
        ProtocolType.register(ProtocolType.comment_info_data, CommentInfoSpec.class);
        ProtocolType.register(ProtocolType.comment_topic, CommentMessage.class);
        ProtocolType.register(ProtocolType.flash_content, FlashResourceList.class);
        ProtocolType.register(ProtocolType.goods_user_data, GoodsUserData.class);
        ProtocolType.register(ProtocolType.guide_push_data, GuidePushData.class);
        ProtocolType.register(ProtocolType.letter_conversation, LetterConversation.class);
        ProtocolType.register(ProtocolType.letter_data, LetterData.class);
        ProtocolType.register(ProtocolType.letter_linkman, LetterLinkman.class);
        ProtocolType.register(ProtocolType.note_data, NoteData.class);
        ProtocolType.register(ProtocolType.notification, NotificationData.class);
        ProtocolType.register(ProtocolType.notification_image, NotificationImage.class);
        ProtocolType.register(ProtocolType.panel, PanelData.class);
        ProtocolType.register(ProtocolType.payment_data, PaymentData.class);
        ProtocolType.register(ProtocolType.push_message_data, PushMessageData.class);
        ProtocolType.register(ProtocolType.sprint_song_info, SongInfoData.class);
        ProtocolType.register(ProtocolType.switch_data, SwitchData.class);
        ProtocolType.register(ProtocolType.task_commit_data, TaskCommitData.class);
        ProtocolType.register(ProtocolType.third_bind_data, ThirdBindData.class);
        ProtocolType.register(ProtocolType.trade_data, TradeData.class);
        ProtocolType.register(ProtocolType.update_content, UpdateContentData.class);
        ProtocolType.register(ProtocolType.update_item, UpdateItemData.class);
        ProtocolType.register(ProtocolType.update_soft, UpdateSoftData.class);
        ProtocolType.register(ProtocolType.user_account_data, UserAccountData.class);
        ProtocolType.register(ProtocolType.user_config_data, UserConfigData.class);
        ProtocolType.register(ProtocolType.wallpaper_daily_data, WallpaperDailyData.class);
        ProtocolType.register(ProtocolType.wallpaper, WallpaperData.class);
        ProtocolType.register(ProtocolType.wallpaper_recommended_content, WallpaperRecommendedContent.class);
        ProtocolType.register(ProtocolType.wallpaper_simple, WallpaperSimpleData.class);
        ProtocolType.register(ProtocolType.wallpaper_tag, WallpaperTagData.class);
        ProtocolType.register(ProtocolType.wallpaper_update_content, WallpaperUpdateContentData.class);
        ProtocolType.register(ProtocolType.wallpaper_update, WallpaperUpdateData.class);
        ProtocolType.register(ProtocolType.wifi_info_data, WifiInfoData.class);
        ProtocolType.register(ProtocolType.window_data, WindowData.class);
        ProtocolType.register(ProtocolType.tips_data, TipsData.class);

        // Request types. Most constants carry the simple_ prefix, but dd_action_protocol and
        // get_update are named without it and must be matched as they stand.
        ProtocolType.register(ProtocolType.simple_change_password_protocol, ChangePasswordRequest.class);
        ProtocolType.register(ProtocolType.simple_comment_commit_protocol, CommitCommentRequest.class);
        ProtocolType.register(ProtocolType.simple_comment_praise_protocol, PraiseCommentRequest.class);
        ProtocolType.register(ProtocolType.simple_comment_list_protocol, CommentListRequest.class);
        ProtocolType.register(ProtocolType.simple_comment_info_protocol, CommentInfoRequest.class);
        ProtocolType.register(ProtocolType.simple_comment_history_protocol, CommentHistoryRequest.class);
        ProtocolType.register(ProtocolType.simple_create_trade_protocol, CreateTradeRequest.class);
        ProtocolType.register(ProtocolType.dd_action_protocol, DdActionRequest.class);
        ProtocolType.register(ProtocolType.simple_find_designer_protocol, FindDesignerRequest.class);
        ProtocolType.register(ProtocolType.simple_find_password_protocol, FindPasswordRequest.class);
        ProtocolType.register(ProtocolType.simple_finish_trade_protocol, FinishTradeRequest.class);
        ProtocolType.register(ProtocolType.simple_follow_protocol, FollowRequest.class);
        ProtocolType.register(ProtocolType.simple_letter_send_protocol, SendLetterRequest.class);
        ProtocolType.register(ProtocolType.simple_letter_conversations_protocol, LetterConversationsRequest.class);
        ProtocolType.register(ProtocolType.simple_letter_list_protocol, LetterListRequest.class);
        ProtocolType.register(ProtocolType.simple_live_wallpaper_protocol, LiveWallpaperListRequest.class);
        ProtocolType.register(ProtocolType.simple_loading_protocol, LoadingRequest.class);
        ProtocolType.register(ProtocolType.simple_login_protocol, LoginRequest.class);
        ProtocolType.register(ProtocolType.simple_logout_protocol, LogoutRequest.class);
        ProtocolType.register(ProtocolType.simple_notification_list, NotificationListRequest.class);
        ProtocolType.register(ProtocolType.simple_payment_list_protocol, PaymentListRequest.class);
        ProtocolType.register(ProtocolType.simple_preview_protocol, PreviewRequest.class);
        ProtocolType.register(ProtocolType.simple_push_message, PushRequest.class);
        ProtocolType.register(ProtocolType.simple_query_wallpaper, QueryWallpaperRequest.class);
        ProtocolType.register(ProtocolType.simple_query_trade_protocol, QueryTradeRequest.class);
        ProtocolType.register(ProtocolType.simple_recharge, RechargeRequest.class);
        ProtocolType.register(ProtocolType.simple_regist_protocol, RegisterRequest.class);
        // Some request classes here lack the Request suffix, such as SendNote, GetNote and the
        // Wallpaper* entries. Search by the constant, not by a naming pattern.
        ProtocolType.register(ProtocolType.simple_send_note_protocol, SendNote.class);
        ProtocolType.register(ProtocolType.simple_speech_tips_protocol, SpeechTipsRequest.class);
        ProtocolType.register(ProtocolType.simple_switch_protocol, SwitchPushRequest.class);
        ProtocolType.register(ProtocolType.get_update, UpdateRequest.class);
        ProtocolType.register(ProtocolType.simple_user_account_protocol, UserAccountRequest.class);
        ProtocolType.register(ProtocolType.simple_user_bind_protocol, BindUserRequest.class);
        ProtocolType.register(ProtocolType.simple_user_fans_protocol, UserFansRequest.class);
        ProtocolType.register(ProtocolType.simple_user_follow_protocol, FollowUserRequest.class);
        ProtocolType.register(ProtocolType.simple_user_update_protocol, UpdateUserRequest.class);
        ProtocolType.register(ProtocolType.simple_user_wallpaper_protocol, UserWallpaperRequest.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_check_update_protocol, WallpaperCheckUpdate.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_daily_protocol, WallpaperDaily.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_download, WallpaperDownload.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_like, WallpaperLike.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_recommended_protocol, WallpaperRecommended.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_simple_list, WallpaperSimpleList.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_tags, WallpaperTags.class);
        ProtocolType.register(ProtocolType.simple_guide_push_list_protocol, GuidePushList.class);
        ProtocolType.register(ProtocolType.simple_location_protocol, LocationReport.class);
        ProtocolType.register(ProtocolType.simple_upload_operation_protocol, UploadOperation.class);
        ProtocolType.register(ProtocolType.simple_window_list_protocol, WindowList.class);
        ProtocolType.register(ProtocolType.simple_buy_goods_protocol, BuyGoods.class);
        ProtocolType.register(ProtocolType.simple_get_note_protocol, GetNote.class);
        ProtocolType.register(ProtocolType.simple_send_sms_protocol, SendSmsRequest.class);
        ProtocolType.register(ProtocolType.simple_upload_user_config_protocol, UploadUserConfig.class);
        ProtocolType.register(ProtocolType.simple_upload_config_protocol, UploadConfig.class);
        ProtocolType.register(ProtocolType.simple_flash_content_list, FlashContentListRequest.class);
        ProtocolType.register(ProtocolType.simple_query_goods_user_protocol, QueryUserGoodsRequest.class);
        ProtocolType.register(ProtocolType.simple_weather_query_protocol, WeatherQuery.class);
        ProtocolType.register(ProtocolType.simple_panel_protocol, PanelListRequest.class);
        ProtocolType.register(ProtocolType.simple_panel_operate_protocol, OperatePanelRequest.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_update, WallpaperUpdate.class);

        // Listed apart from the block above, but registered in the same call and the same way.
        ProtocolType.register(ProtocolType.simple_query_wallpaper_like_protocol, QueryWallpaperLikeRequest.class);
    }
}
