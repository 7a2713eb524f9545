/*
 * Lists the event names exchanged with the engine, each tied to a delivery mode, and turns event
 * strings back into constants. Unknown names fall back to the empty constant, which
 * LockScreenController.callJava treats as no event at all.
 */
package app.protocol;

public enum EventType2
{

	empty(LogModule.beibei, DeliveryMode.PUSH),

	engine_function(LogModule.beibei, DeliveryMode.GET),

	music(LogModule.beibei, DeliveryMode.PUSH),

	recorder(LogModule.beibei, DeliveryMode.PUSH),

	wallpaper(LogModule.beibei),

	wallpaper_diy(LogModule.beibei),

	push(LogModule.beibei),

	full_screen(LogModule.beibei),

	persist(LogModule.beibei),

	send_and_load(LogModule.beibei),

	message(LogModule.beibei),

	lua_ua(LogModule.beibei),

	lua_stat(LogModule.beibei),

	lua_notify_show(LogModule.beibei, DeliveryMode.PUSH),

	lua_image_folder(LogModule.beibei),

	lock_screen(LogModule.beibei),

	on_key_down(LogModule.beibei),

	phone_system_event(LogModule.beibei),

	viberate(LogModule.beibei),

	wallpaper_update(LogModule.beibei),

	battery_change(LogModule.beibei),

	sprint(LogModule.beibei),

	blow(LogModule.beibei),

	open_edittext(LogModule.beibei),

	voice_recognition(LogModule.beibei),

	share_link_to_wx(LogModule.beibei),

	wallpaper_preview(LogModule.beibei),

	ripple_launcher(LogModule.liujianghui, DeliveryMode.GET),

	configuration_change(LogModule.liujianghui, DeliveryMode.GET),

	flash_props_show(LogModule.liujianghui, DeliveryMode.GET),

	;


	/**
	 * Set once by the constructor: PUSH only where a constant names it, GET otherwise.
	 */
	private DeliveryMode delivery;

	/**
	 * Constants that list only a module get GET delivery, for example wallpaper and
	 * battery_change.
	 */
	EventType2(LogModule module)
	{
		this(module, DeliveryMode.GET);
	}

	EventType2(LogModule module, DeliveryMode delivery)
	{
		this.delivery = delivery;
	}

	/**
	 * Matches the exact constant name, case included. Null or unmatched input such as "Music"
	 * yields empty instead of throwing, because valueOf's exceptions are caught.
	 */
	static public EventType2 parse(String event)
	{
		try
		{
			return valueOf(event);
		} catch (Exception ex)
		{
			return empty;
		}
	}
}
