/*
 * Shows a read-only text label as a platform element. The constructor applies the element's value
 * font and horizontal alignment, and for elements that cannot stretch it also caps the line count
 * with an end ellipsis. drawElement resolves the label path through a PathParser and passes the
 * result to setContent. The LABEL and VALUE content types both read and write the same TextView
 * text, so getContent returns the current text whichever type is asked for. Background, image and
 * array hooks do nothing, and validation always passes.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.plugin.path.parser.PathParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LabelElementView extends AppCompatTextView implements ElementViewInterface {
	private static final String TAG = "LabelElementView";

	/**
	 * Filled once from the element VO's tags at construction; containTag also matches $ALL and
	 * $LABEL, which are not stored here.
	 */
	private final List<String> tags = new ArrayList<String>();
	/**
	 * Held weakly so the view does not keep the activity alive; getMobyContext returns null once
	 * the activity has been collected.
	 */
	private WeakReference<IMobyActivity> mRefMobyContext;
	private ElementVo elementVo;
	private ElementViewListener listener;



	private WeakReference<IEventHandler> eventHandlerWeakReference;

	public LabelElementView(Context context) {
		super(context);
		// Views of this kind are only built with an activity and a VO; this platform constructor
		// refuses to create one.
		throw new UnsupportedOperationException();
	}

	public LabelElementView(IMobyActivity mobyActivity,
			LabelElementVo elementVo) {
		super(mobyActivity.getActivity());
		mRefMobyContext = new WeakReference<IMobyActivity>(mobyActivity);
		
		setPadding(0, 0, 0, 0);
		setGravity(Gravity.CENTER_VERTICAL);
		
		this.elementVo = elementVo;
		this.tags.addAll(elementVo.getTags());
		setSingleLine(false);
		setValueFont(elementVo.getFont(ElementContentTypeEnum.VALUE,
				ElementStateTypeEnum.NORMAL));
		// Combines the VO's horizontal alignment with vertical centring, replacing the centre-only
		// gravity set earlier.
		setGravity(elementVo.getHAlign() | Gravity.CENTER_VERTICAL);
		
		// specify maxlines if element isn't stretchable
		if (!elementVo.isStretchable()) {
			setEllipsize(TextUtils.TruncateAt.END);
			// Integer division gives the number of whole lines that fit, e.g. an optimal height of
			// 100 px with 32 px lines gives 3 lines.
			int maxLines = SizeUtils.getOptimalHeight(getContext(), elementVo.getHeight()) / getLineHeight();
			// the value should be set at least to one even if its height is smaller than the line height
			maxLines = maxLines < 1 ? 1 : maxLines;
			setMaxLines(maxLines); 
		}
	}

	@Override
	public IMobyActivity getMobyContext() {
		return mRefMobyContext.get();
	}

	@Override
	public List<String> getTags() {
		return tags;
	}

	@Override
	public boolean containTag(String tag) {
		return ("$ALL".equals(tag) || "$LABEL".equals(tag) || getTags().contains(
				tag));
	}

	/**
	 * Applies only the font parts that are set; size is converted by SizeUtils and given in
	 * pixels, so no further density scaling applies.
	 */
	public void setValueFont(FontVo fontVo) {
		if (fontVo != null) {
			if (fontVo.getColor() != null) {
				setTextColor(fontVo.getColor());
			}
			if (fontVo.getSize() != null) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX,
						SizeUtils.getOptimalFontSize(getContext(),
								fontVo.getSize()));
			}
			if (fontVo.getName() != null) {
				setTypeface(fontVo.getMyFont(getContext()));
			}
		}
	}

	@Override
	public void setFont(FontVo fontVo, ElementContentTypeEnum pContentNum,
			ElementStateTypeEnum pStateNum) {
		setValueFont(fontVo);
	}

	@Override
	public void hideElement(boolean pIsHide) {
		setVisibility(pIsHide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void resetContent(ElementContentTypeEnum contentTypeEnum) {
		setContent("", contentTypeEnum);
	}

	@Override
	public ElementVo getElementVo() {
		return elementVo;
	}
	
	public void setElementVo(ElementVo elementVo){
	    this.elementVo = elementVo;
	}

	@Override
	public void drawElement() {
		// Préparation du PathParser pour l'accès aux données
		PathParser parser = new PathParser(
				this.getMobyContext().getContentAccessor());
		// Locales are set before parsing so localised paths resolve in the element's locales.
		parser.getContentAccessor().setLocales(
				this.getElementVo().getLocales());
		
		// ajout du content label
		if (elementVo.getLabelPath() != null) {
			// With no label path the current text is left as it is.
			setContent(parser.parseContentPath(elementVo.getLabelPath()),
					ElementContentTypeEnum.LABEL);
		}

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
		// Null until setEventHandler has been called, and again once the handler has been
		// collected.
		return eventHandlerWeakReference != null ? eventHandlerWeakReference
				.get() : null;
	}

	@Override
	public void setEventHandler(IEventHandler eventHandler) {
		this.eventHandlerWeakReference = new WeakReference<IEventHandler>(
				eventHandler);
	}

	@Override
	public Object getContent(ElementContentTypeEnum pContentNum) {
		// The content type is ignored; the visible text is returned for every type.
		return getText().toString();
	}

	@Override
	public Object getDefaultContent() {
		return this.getContent(ElementContentTypeEnum.LABEL);
	}

	@Override
	public void setContent(Object pContentValue,
			ElementContentTypeEnum pContentNum) {

		// Any value is turned into a string first, so callers may pass non-string content.
		String content = ObjectConverterUtils.castToString(pContentValue);

		switch (pContentNum) {
		case VALUE:
		case LABEL:
			this.setText(content);
			break;
		// Other content types are logged and leave the text unchanged; resetContent with such a
		// type therefore clears nothing.
		default:
			Log.e(TAG, "[setContent] Content Type : " + pContentNum + " not supported");
			return;
		}
	}

	@Override
	public void setDefaultContent(Object pContentValue) {
		setContent(pContentValue, ElementContentTypeEnum.LABEL);
	}

	@Override
	public void drawBGColor(int pBGColor, float pAlpha) {
		// do nothing
	}

	@Override
	public void drawBGShade(BGShadeVo pShade, float pAlpha) {
		// do nothing
	}

	@Override
	public void drawBGSkinId(Integer pSkinId, float pAlpha) {
		// do nothing
	}

	@Override
	public void drawDefaultBg() {
		// do nothing
	}

	@Override
	public void setImage(Bitmap pBitmap) {
		// do nothing
	}

	@Override
	public JSONArray getArrayContent() {
		// No contents
		return null;
	}

	@Override
	public boolean validElement(StringBuilder pReasonBuilder) {
		return true;
	}
}
