/*
 * Declares the lock-screen host operations: resource loading with show and fail callbacks, unlock
 * listeners, engine pause and resume, view creation, and the state and type enums that loading
 * depends on.
 */
package app.protocol;

import android.view.View;

import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.render.engine.ext.IRenderEngine;

public interface LockScreenHost
{
	/**
	 * Wallpaper reports out and process_state wallpaper; lockScreen_magazine also adds isMagazine
	 * to the load parameters.
	 */
	enum ResState
	{
		wallpaper, // 壁纸模式
		lockScreen, // 传统锁屏模式
		lockScreen_magazine
	};

	// 设置lua状态
	public void setResState(ResState state);

	// 添加unlock听着动作
	public void addUnlockListener(Runnable action);

	public void loadRes(String resPath, ResType type, Runnable r);

	public void loadRes(String resPath,
						ResType res_type,
						Runnable onShow,
						Runnable onFail);

	@Deprecated
	public void sendAction(IActionMap actionMap);

	@Deprecated
	IRenderEngine getRenderEngine();

	View createView();

	View getView();

	void pauseEngine();

	void resumeEngine();

	void releaseSurface();

	String getResId();

	public void clearRes();

	void lockScreenIn();

	public void onHome();

	/**
	 * Must be given with a non-null path; its name is sent to the engine as res_type.
	 */
	enum ResType
	{
		image,
		xml,
		res_bundle
	}
}
