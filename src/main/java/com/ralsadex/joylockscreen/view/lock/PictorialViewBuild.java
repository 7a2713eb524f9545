/*
 * Chooses the view for the pictorial lock page. While SpUtils reports the pictorial feature as
 * stopped, it returns a guide view inflated from pictorial_guide that gets both listeners;
 * otherwise it returns a new LockMapLayout that gets only the exit listener.
 */
package com.ralsadex.joylockscreen.view.lock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.PictorialGuideView;
import com.ralsadex.joylockscreen.view.lockmap.LockMapLayout;
import com.ralsadex.joylockscreen.view.pictorial.IPictorialListener;

public class PictorialViewBuild {

	public View buildView(Context context , IViewExitListener exitListener , IPictorialListener pictorialListener){
		FrameLayout itemView = null;
		if(SpUtils.isPictorialStop()){
			// The cast requires the root of the pictorial_guide layout to be a PictorialGuideView.
			itemView = (PictorialGuideView) View.inflate(context , R.layout.pictorial_guide , null);
			((PictorialGuideView) itemView).setPictorialListener(pictorialListener);
			((PictorialGuideView) itemView).setViewExitListener(exitListener);
		}else{
			itemView = new LockMapLayout(context);
			((LockMapLayout) itemView).setViewExitListener(exitListener);
		}
		return itemView;
	}
}
