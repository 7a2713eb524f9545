/*
 * Wires DataKind constants to implementing classes in one pass. registerAll makes 96
 * DataKind.register calls: 36 in a first block pairing kinds with classes named as data or
 * content, and 59 in a second block pairing them mostly with classes named as requests. One final
 * call stands on its own. The method keeps no state of its own, so calling it again repeats every
 * call in the same order.
 */
package app.protocol;

public class ProtocolRegistry {

    /**
     * Binds each DataKind constant to the class used for it. A type not listed here gets no
     * binding from this method.
     */
    public void registerAll() {
        // No constant is passed twice anywhere in this method, so a new kind needs its own line
        // here, placed in whichever block matches its class.
        DataKind.register(DataKind.cell_info_data, CellInfoDataProvider.class);
        DataKind.register(DataKind.comment_data, CommentData.class);
        DataKind.register(DataKind.comment_info_data, CommentInfoSpec.class);
        // Constant and class names do not always line up: comment_topic goes to CommentMessage,
        // and notification, panel and wallpaper carry no _data suffix although their classes do,
        // so match on the constant rather than a naming pattern.
        DataKind.register(DataKind.comment_topic, CommentMessage.class);
        DataKind.register(DataKind.flash_content, FlashResourceList.class);
        DataKind.register(DataKind.goods_user_data, GoodsUserData.class);
        DataKind.register(DataKind.guide_push_data, GuidePushData.class);
        DataKind.register(DataKind.letter_conversation, LetterConversation.class);
        DataKind.register(DataKind.letter_data, LetterData.class);
        DataKind.register(DataKind.letter_linkman, LetterLinkman.class);
        DataKind.register(DataKind.note_data, NoteData.class);
        DataKind.register(DataKind.notification, NotificationData.class);
        DataKind.register(DataKind.notification_image, NotificationImage.class);
        DataKind.register(DataKind.panel, PanelData.class);
        DataKind.register(DataKind.payment_data, PaymentData.class);
        DataKind.register(DataKind.push_message_data, PushMessageData.class);
        // sprint_song_info maps to SongInfoData; search by constant, not by class name, when
        // tracing a kind.
        DataKind.register(DataKind.sprint_song_info, SongInfoData.class);
        DataKind.register(DataKind.switch_data, SwitchData.class);
        DataKind.register(DataKind.task_commit_data, TaskCommitData.class);
        DataKind.register(DataKind.third_bind_data, ThirdBindData.class);
        DataKind.register(DataKind.trade_data, TradeData.class);
        DataKind.register(DataKind.update_content, UpdateContentData.class);
        DataKind.register(DataKind.update_item, UpdateItemData.class);
        DataKind.register(DataKind.update_soft, UpdateSoftData.class);
        DataKind.register(DataKind.user_account_data, UserAccountData.class);
        DataKind.register(DataKind.user_config_data, UserConfigData.class);
        DataKind.register(DataKind.wallpaper_daily_data, WallpaperDailyData.class);
        DataKind.register(DataKind.wallpaper, WallpaperData.class);
        DataKind.register(DataKind.wallpaper_recommended_content, WallpaperRecommendedContent.class);
        DataKind.register(DataKind.wallpaper_simple, WallpaperSimpleData.class);
        DataKind.register(DataKind.wallpaper_tag, WallpaperTagData.class);
        DataKind.register(DataKind.wallpaper_update_content, WallpaperUpdateContentData.class);
        DataKind.register(DataKind.wallpaper_update, WallpaperUpdateData.class);
        DataKind.register(DataKind.wifi_info_data, WifiInfoData.class);
        DataKind.register(DataKind.window_data, WindowData.class);
        DataKind.register(DataKind.tips_data, TipsData.class);

        // Constants in this block mostly carry a simple_ prefix and a _protocol suffix, but
        // dd_action_protocol and get_update lack the prefix, and entries such as
        // simple_push_message or simple_recharge lack the suffix.
        DataKind.register(DataKind.simple_change_password_protocol, ChangePasswordRequest.class);
        DataKind.register(DataKind.simple_comment_commit_protocol, CommitCommentRequest.class);
        DataKind.register(DataKind.simple_comment_praise_protocol, PraiseCommentRequest.class);
        DataKind.register(DataKind.simple_comment_list_protocol, CommentListRequest.class);
        DataKind.register(DataKind.simple_comment_info_protocol, CommentInfoRequest.class);
        DataKind.register(DataKind.simple_comment_history_protocol, CommentHistoryRequest.class);
        DataKind.register(DataKind.simple_create_trade_protocol, CreateTradeRequest.class);
        DataKind.register(DataKind.dd_action_protocol, DdActionRequest.class);
        DataKind.register(DataKind.simple_find_designer_protocol, FindDesignerRequest.class);
        DataKind.register(DataKind.simple_find_password_protocol, FindPasswordRequest.class);
        DataKind.register(DataKind.simple_finish_trade_protocol, FinishTradeRequest.class);
        DataKind.register(DataKind.simple_follow_protocol, FollowRequest.class);
        DataKind.register(DataKind.simple_letter_send_protocol, SendLetterRequest.class);
        DataKind.register(DataKind.simple_letter_conversations_protocol, LetterConversationsRequest.class);
        DataKind.register(DataKind.simple_letter_list_protocol, LetterListRequest.class);
        DataKind.register(DataKind.simple_live_wallpaper_protocol, LiveWallpaperListRequest.class);
        DataKind.register(DataKind.simple_loading_protocol, LoadingRequest.class);
        DataKind.register(DataKind.simple_login_protocol, LoginRequest.class);
        DataKind.register(DataKind.simple_logout_protocol, LogoutRequest.class);
        DataKind.register(DataKind.simple_notification_list, NotificationListRequest.class);
        DataKind.register(DataKind.simple_payment_list_protocol, PaymentListRequest.class);
        DataKind.register(DataKind.simple_preview_protocol, PreviewRequest.class);
        DataKind.register(DataKind.simple_push_message, PushRequest.class);
        DataKind.register(DataKind.simple_query_wallpaper, QueryWallpaperRequest.class);
        DataKind.register(DataKind.simple_query_trade_protocol, QueryTradeRequest.class);
        DataKind.register(DataKind.simple_recharge, RechargeRequest.class);
        DataKind.register(DataKind.simple_regist_protocol, RegisterRequest.class);
        // Not every class here is named as a request: SendNote, WallpaperDaily, BuyGoods and
        // similar ones are registered the same way.
        DataKind.register(DataKind.simple_send_note_protocol, SendNote.class);
        DataKind.register(DataKind.simple_speech_tips_protocol, SpeechTipsRequest.class);
        DataKind.register(DataKind.simple_switch_protocol, SwitchPushRequest.class);
        // get_update is paired with UpdateRequest, while update_content, update_item and
        // update_soft are bound in the first block.
        DataKind.register(DataKind.get_update, UpdateRequest.class);
        DataKind.register(DataKind.simple_user_account_protocol, UserAccountRequest.class);
        DataKind.register(DataKind.simple_user_bind_protocol, BindUserRequest.class);
        DataKind.register(DataKind.simple_user_fans_protocol, UserFansRequest.class);
        DataKind.register(DataKind.simple_user_follow_protocol, FollowUserRequest.class);
        DataKind.register(DataKind.simple_user_update_protocol, UpdateUserRequest.class);
        DataKind.register(DataKind.simple_user_wallpaper_protocol, UserWallpaperRequest.class);
        DataKind.register(DataKind.simple_wallpaper_check_update_protocol, WallpaperCheckUpdate.class);
        DataKind.register(DataKind.simple_wallpaper_daily_protocol, WallpaperDaily.class);
        DataKind.register(DataKind.simple_wallpaper_download, WallpaperDownload.class);
        DataKind.register(DataKind.simple_wallpaper_like, WallpaperLike.class);
        DataKind.register(DataKind.simple_wallpaper_recommended_protocol, WallpaperRecommended.class);
        DataKind.register(DataKind.simple_wallpaper_simple_list, WallpaperSimpleList.class);
        DataKind.register(DataKind.simple_wallpaper_tags, WallpaperTags.class);
        DataKind.register(DataKind.simple_guide_push_list_protocol, GuidePushList.class);
        DataKind.register(DataKind.simple_location_protocol, LocationReport.class);
        DataKind.register(DataKind.simple_upload_operation_protocol, UploadOperation.class);
        DataKind.register(DataKind.simple_window_list_protocol, WindowList.class);
        DataKind.register(DataKind.simple_buy_goods_protocol, BuyGoods.class);
        DataKind.register(DataKind.simple_get_note_protocol, GetNote.class);
        DataKind.register(DataKind.simple_send_sms_protocol, SendSmsRequest.class);
        DataKind.register(DataKind.simple_upload_user_config_protocol, UploadUserConfig.class);
        DataKind.register(DataKind.simple_upload_config_protocol, UploadConfig.class);
        DataKind.register(DataKind.simple_flash_content_list, FlashContentListRequest.class);
        DataKind.register(DataKind.simple_query_goods_user_protocol, QueryUserGoodsRequest.class);
        DataKind.register(DataKind.simple_weather_query_protocol, WeatherQuery.class);
        DataKind.register(DataKind.simple_panel_protocol, PanelListRequest.class);
        DataKind.register(DataKind.simple_panel_operate_protocol, OperatePanelRequest.class);
        DataKind.register(DataKind.simple_wallpaper_update, WallpaperUpdate.class);

        DataKind.register(DataKind.simple_query_wallpaper_like_protocol, QueryWallpaperLikeRequest.class);
    }
}
