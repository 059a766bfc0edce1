/*
 * Plain rectangular element that draws only a background and holds no content. drawElement sets
 * padding and focus flags and paints the default background from the current layout params, so it
 * needs layout params assigned before it runs. The background can later be replaced by a colour, a
 * shade or a skin. Skins are fetched asynchronously through the skin manager proxy, and
 * waitingSkinId lets only the most recent request paint; colour and shade calls cancel any pending
 * skin. Content, font and image methods do nothing.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.fix.FixLayerDrawableCustomShape;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.AbstractAccessoryRowFormElementVo;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RectElementView extends View implements ElementViewInterface {

	private static final String TAG = "MBKElementView";
	private final List<String> tags = new ArrayList<String>();

	private WeakReference<IMobyActivity> mMobyContextWeakReference;
	/**
	 * Protected so subclasses can read the element VO directly.
	 */
	protected ElementVo elementVo;
	private ElementViewListener listener;
	/**
	 * Id of the skin request still awaited; 0 means none, so late skin results are dropped.
	 */
	private int waitingSkinId = 0;

	private WeakReference<IEventHandler> eventHandlerWeakReference;
	

	public RectElementView(Context context) {
		super(context);
		throw new UnsupportedOperationException();
	}

	public RectElementView(IMobyActivity mobyActivity,
			RectElementVo pElementVo) {
		super(mobyActivity.getActivity());
		mMobyContextWeakReference = new WeakReference<IMobyActivity>(
				mobyActivity);
		this.elementVo = pElementVo;
		this.tags.addAll(pElementVo.getTags());
	}
	
	/**
	 * Same setup for an accessory-row form VO, so this view can stand for that element kind too.
	 */
	public RectElementView(IMobyActivity mobyActivity,
			AbstractAccessoryRowFormElementVo pElementVo) {
		super(mobyActivity.getActivity());
		mMobyContextWeakReference = new WeakReference<IMobyActivity>(
				mobyActivity);
		this.elementVo = pElementVo;
		this.tags.addAll(pElementVo.getTags());
	}

	@Override
	public IMobyActivity getMobyContext() {
		return this.mMobyContextWeakReference.get();
	}

	@Override
	public List<String> getTags() {
		return tags;
	}

	@Override
	public boolean containTag(String pTag) {
		return ("$ALL".equals(pTag) || "$RECT".equals(pTag) || getTags()
				.contains(pTag));
	}

	@Override
	public ElementVo getElementVo() {
		return this.elementVo;
	}

	@Override
	public void drawElement() {
		setPadding(5, 0, 0, 0);
		setEnabled(true);
		setFocusableInTouchMode(false);
		setFocusable(false);
		drawDefaultBg();
	}

	@Override
	public void drawDefaultBg() {
		// Reads width and height from getLayoutParams, so the view must already have layout params
		// when this runs.
		CompatibilityUtils.setDrawable(this, ElementUtils
				.getBackgroundDrawableElement(this.getMobyContext(),
						this.elementVo,
						this.getLayoutParams().width,
						this.getLayoutParams().height));
	}

	@Override
	public void drawBGSkinId(final Integer pSkinId, final float pAlpha) {
		// Recorded before the request is issued so the callback can tell whether it is still the
		// latest one.
		waitingSkinId = pSkinId;
		// The proxy is looked up by name from the facade singleton on each call.
		SkinManagerProxy skinManagerProxy = (SkinManagerProxy) CustomContextApiFacade
				.getInstance().retrieveProxy("SkinManagerProxy");
		skinManagerProxy.executeCommand(this.getMobyContext(),
				"com.zenravel.proxy.skin.command", pSkinId, new CommandListener() {

					@Override
					public void commandWillCanceled(Command pCommand) {
					}

					@Override
					public void commandStarted(Command pCommand) {
					}

					@Override
					public void commandFinished(Command pCommand, Object pResult) {
						// ignore results of skin requests superseded by a later one
						if (pResult != null && waitingSkinId == pSkinId) {
							// E.g. skins 4 then 7 are requested; if 4's result arrives last,
							// waitingSkinId is 7 and it is ignored. A colour or shade set in
							// between resets the id to 0, which drops both results.
							drawBGSkin((String) pResult, pAlpha);
						}
					}
				});

	}

	public void drawBGSkin(final String pSkinPath, final float pAlpha) {
		// Only the state with neither selected nor pressed is defined, so the skin layer is used
		// in that state.
		StateListDrawable selector = new StateListDrawable();
		// A skinned rectangle is disabled and not focusable, unlike the default background set in
		// drawElement, which enables it.
		setEnabled(false);
		setFocusableInTouchMode(false);
		setFocusable(false);

		// Negative attributes mean the state must be absent. The skin layers are sized through
		// SizeUtils and wrapped with the VO's border colour and border width.
		selector.addState(new int[] { -android.R.attr.state_selected,
				-android.R.attr.state_pressed }, new FixLayerDrawableCustomShape(
				ElementUtils.getBackgroundSkinDrawableArrayElement(
						this.getMobyContext(),
						this.getElementVo(),
						pSkinPath, 
						pAlpha,
						SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
						SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight())),
						elementVo.getBorderColor(), 
						SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth()),
						1));
		CompatibilityUtils.setDrawable(this, selector);
	}

	@Override
	public void drawBGShade(BGShadeVo pShade, float pAlpha) {
		// Resetting the pending id stops an earlier skin callback from overwriting this shade.
		waitingSkinId = 0;
		CompatibilityUtils.setDrawable(
				this,
				new LayerDrawable(ElementUtils
						.getBackgroundShadeDrawableArrayElement(this
								.getContext(), 
								this.getElementVo(), 
								pShade,
								pAlpha)));
	}

	@Override
	public void drawBGColor(int pBGColor, float pAlpha) {
		// Resetting the pending id also makes a colour win over any skin still loading.
		waitingSkinId = 0;
		CompatibilityUtils.setDrawable(
				this,
				new LayerDrawable(
						ElementUtils
								.getBackgroundColorDrawableArrayElement(this
										.getContext(), this.getElementVo(), 
										pBGColor,
										pAlpha)));
	}

	@Override
	public void setImage(Bitmap pBitmap) {
		// do nothing
	}

	@Override
	public void resetContent(ElementContentTypeEnum pContentType) {
		// do nothing
	}

	@Override
	public void setFont(FontVo pFontVo, ElementContentTypeEnum pContentType,
			ElementStateTypeEnum pStateType) {
		// do nothing

	}

	@Override
	public boolean validElement(StringBuilder pReasonBuilder) {
		return true;
	}

	@Override
	public void hideElement(boolean pIsHide) {
		this.setVisibility(pIsHide ? View.GONE : View.VISIBLE);
	}

	@Override
	public ElementViewListener getListener() {
		return listener;
	}

	@Override
	public void setListener(ElementViewListener listener) {
		this.listener = listener;
	}

	@Override
	public IEventHandler getEventHandler() {
		return eventHandlerWeakReference != null ? eventHandlerWeakReference
				.get() : null;
	}

	@Override
	public void setEventHandler(IEventHandler eventHandler) {
		this.eventHandlerWeakReference = new WeakReference<IEventHandler>(
				eventHandler);
	}
	
	@Override
	public JSONArray getArrayContent() {
		return null;
	}

	@Override
	public Object getContent(ElementContentTypeEnum pContentNum) {
		// This element has no content, so null is returned for every type.
		return null;
	}

	@Override
	public Object getDefaultContent() {
		return null;
	}

	@Override
	public void setContent(Object pContentValue,
			ElementContentTypeEnum pContentNum) {
	}

	@Override
	public void setDefaultContent(Object pContentValue) { // do nothing
	}
}
