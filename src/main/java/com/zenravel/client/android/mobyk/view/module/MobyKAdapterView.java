/*
 * Serves as a cell layout bound to one mobyt uid. When one of its elements is selected, it reports
 * that uid and itself to the root activity's body module. Its background can be a skin fetched
 * asynchronously through the skin manager proxy, a solid color or a gradient. waitingSkinId makes
 * sure only the latest request paints.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;

public class MobyKAdapterView extends RelativeLayout implements ElementViewListener {

	private static final String TAG = "MobyKAdapterView";

	private String mobytUid;
	/**
	 * Held weakly so the cell does not keep the activity alive. getMobyContext returns null once
	 * the activity is collected.
	 */
	WeakReference<IMobyActivity> mMobyActivityWeakReference;

	public MobyKAdapterView(Context context) {
		super(context);
	}

	public MobyKAdapterView(IMobyActivity activity, int height) {
		super(activity.getContext());
		mMobyActivityWeakReference = new WeakReference<IMobyActivity>(activity);
		this.setMinimumHeight(height);
	}

	@Deprecated
	public MobyKActivity getRootActivity() {
		return (MobyKActivity) getContext();
	}

	public IMobyActivity getMobyContext() {
			return mMobyActivityWeakReference.get();
	}

	@Override
	public void elementIsSelected(ElementViewInterface element) {
		getRootActivity().getBodyModule().setSelectedMobyt(mobytUid);
		getRootActivity().getBodyModule().setSelectedCell(this);
	}

	public String getMobytUid() {
		return mobytUid;
	}

	public void setMobytUid(String mobytUid) {
		this.mobytUid = mobytUid;
	}

	private void clearBg() {
		CompatibilityUtils.setDrawable(this, null);
	}

	/**
	 * Id of the skin request that is allowed to paint. 0 means a color or gradient has replaced
	 * it.
	 */
	private int waitingSkinId = 0;
	public void drawBGSkinId(final int skinId) {

		waitingSkinId = skinId;
		SkinManagerProxy skinManagerProxy = (SkinManagerProxy) CustomContextApiFacade.getInstance().retrieveProxy("SkinManagerProxy");

		// Calling Proxy to get the image
		skinManagerProxy.executeCommand(getMobyContext(), "com.zenravel.proxy.skin.command", skinId, new CommandListener() {

			@Override
			public void commandFinished(Command command, Object result) {
				if(result!=null) {
					// Drops late results: after drawBGSkinId(5) then drawBGSkinId(7), a result for
					// 5 arrives while waitingSkinId is 7 and is ignored.
					if(waitingSkinId==skinId) {
						drawBGSkin(MediaUtils.getSkinDrawable(getMobyContext(), (String) result, -1, -1));
					}
				}
			}

			@Override
			public void commandWillCanceled(Command command) {

			}

			@Override
			public void commandStarted(Command command) {

			}
		});
	}



	private void drawBGSkin(Drawable skinDrawable) {
		clearBg();
		CompatibilityUtils.setDrawable(this, skinDrawable);
	}

	public void drawBGColor(Integer color) {
		// Resetting the id stops a pending skin result from painting over this color. drawBGShade
		// does the same for its gradient.
		waitingSkinId = 0;
		clearBg();
		this.setBackgroundColor(color);
	}

	public void drawBGShade(BGShadeVo vo) {
		waitingSkinId = 0;
		clearBg();
		ViewUtils.addGradientToView(this, vo);
	}

	@Override
	public void stateHasChanged(boolean isDeleted) {

	}
}
