/*
 * Renders a footer navigation bar as a horizontal scroll of buttons, one for each
 * FooterNavElementVo. Each button uses its sub-uid as view id and its uid as tag. draw lays the
 * buttons side by side once, sorted by sub-uid, and each click goes through selectIndex. Selection
 * marks the matching button selected and the others unselected, and remembers the index. It
 * publishes an ON_CLICK element event when the button has triggers and is not re-selecting the
 * current index at the body root. Clickability and visibility changes are passed on to every
 * button found by id.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.client.android.mobyk.view.element.FooterButtonElementView;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FooterModuleView extends ModuleView implements IFooterModule {
	
	private static final String TAG = "FooterModuleView";

	HorizontalScrollView scroll;

	RelativeLayout scrollChild;

	BitmapDrawable selectedDrawable = null;
	/**
	 * Sub-uid of the last selected button, or -1 until a selection is made.
	 */
	private int actualIndex;

	public FooterModuleView(Context context) {
		super(context);
		// Only the constructor that takes an activity and a module can create this view.
		throw new UnsupportedOperationException();
	}

	public FooterModuleView(IMobyActivity activity, FooterModuleVo moduleVo) {
		super(activity, moduleVo);
		actualIndex = -1;
	}

	@Override
	public RelativeLayout getElementContainer() {
		return scrollChild;
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Buttons are looked up by their sub-uid id, and elements without a drawn button are
		// skipped.
		for (ElementVo elementVo : getFooterModule().getElements()) {
			FooterButtonElementView view = (FooterButtonElementView) findViewById(((FooterNavElementVo)elementVo).getSubUid());
			if (view != null) {
				view.setClickable(clickable);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		for (ElementVo elementVo : getFooterModule().getElements()) {
			FooterButtonElementView view = (FooterButtonElementView) findViewById(((FooterNavElementVo)elementVo).getSubUid());
			if (view != null) {
				view .setVisibility(visibility);
			}
		}
	}

	protected void selectButton(Button view) {
		selectIndex(view.getId());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean draw() {
		// isDraw lets the whole build run once. Later calls return false without touching the
		// buttons.
		if (!isDraw) {
			isDraw = true;
			drawBgInView(this);
			if (scroll == null) {
				scroll = new HorizontalScrollView(getContext());
				scroll.setHorizontalScrollBarEnabled(false);
				// The scroll and its child both take the footer's own layout width and height.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
				addView(scroll, layoutParams);

				scrollChild = new RelativeLayout(getContext());
				layoutParams = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
				scroll.addView(scrollChild, layoutParams);

				// Touches are consumed when isScrollBlocked returns true, which stops the
				// horizontal scroll.
				scroll.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return isScrollBlocked();
					}
				});
			}
			// A manual width uses the model's button width scaled by SizeUtils. Otherwise the
			// width comes from the footer's own width.
			int width = SizeUtils.getOptimalWidth(getContext(), getFooterModule().getWidthButton());
			if( !getFooterModule().isManualWidth()){
				// Up to five buttons share the footer width evenly, so 4 buttons at 1000 px get
				// 250 each. With more buttons, or none, each takes a fixed fraction: 6 buttons at
				// 1000 px get 226 each, 1356 in total, and the row scrolls.
				if(getFooterModule().getElements().size()<= 5 && getFooterModule().getElements().size()!=0) {
					width = getLayoutParams().width / getFooterModule().getElements().size();
				}else{
					width = (int) (getLayoutParams().width * (0.2265060240963855));
				}
			}
			int index = 0;
			// Sorts a copy, so the module's element list keeps its order.
			List<ElementVo> positionElementList = new ArrayList<>( getFooterModule().getElements());
			Collections.sort(positionElementList, new FooterNavElementVo.ElementSubUidComparator());
			for (final ElementVo buttonVo : positionElementList) {
				FooterNavElementVo buttonVoCasted = ((FooterNavElementVo)buttonVo);
				// The model gets the computed size before the factory creates the button from it.
				buttonVoCasted.setWidth(width);
				buttonVoCasted.setHeight(getLayoutParams().height);
				final FooterButtonElementView button = ComponentFactory.getInstance().getFooterButton(getMobyContext(), buttonVoCasted);

				// selectIndex, changeSelectedIndex, setClickable and setVisibility all look
				// buttons up by this id. The tag carries the element uid.
				button.setId(buttonVoCasted.getSubUid());
				button.setTag(buttonVoCasted.getUid());

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, getLayoutParams().height);
				// Buttons are placed left to right in sorted order, each offset by its index times
				// the width.
				layoutParams.leftMargin = width * index;
				index++;
				layoutParams.bottomMargin = 0;
				scrollChild.addView(button, layoutParams);
				button.drawElement();

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectButton(button);
					}
				});
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void refreshDisplay() {

	}

	@Override
	public void updateViewWithMobyts(MobytListVo entities) {

	}

	public FooterModuleVo getFooterModule() {
		return (FooterModuleVo) module;
	}

	/**
	 * Returns true only when an ON_CLICK event was published.
	 */
	public boolean selectIndex(int subIndex) {
		boolean isSelect = false;
		boolean alreadySelected = false;
		// Re-selecting the current index counts as already selected only when the body is root.
		// When the body is not root, the same index fires again.
		if (getRootActivity().bodyIsRoot() && actualIndex == subIndex) {
			alreadySelected = true;
		}
		// Selection states are updated even when no event follows.
		FooterNavElementVo buttonVo = changeSelectedIndex(subIndex);
			if (buttonVo != null && buttonVo.getTriggers() != null && !alreadySelected) {

				FooterButtonElementView button = (FooterButtonElementView) findViewById(buttonVo.getSubUid());
				final ElementEvent event = new ElementEvent(EventTypeEnum.ON_CLICK.getValue(), button);
				publish(getMobyContext(), event , null);
				isSelect = true;
			}
		return isSelect;
	}

	/**
	 * Expects a drawn button for each element. Returns the matching model, or null, and stores
	 * subUid as the actual index even when nothing matches.
	 */
	public FooterNavElementVo changeSelectedIndex(int subUid) {
		FooterNavElementVo buttonVo = null;
		for (ElementVo elementVo : getFooterModule().getElements()) {
			FooterNavElementVo navElementVo = ((FooterNavElementVo) elementVo);
			FooterButtonElementView button = (FooterButtonElementView) findViewById(navElementVo.getSubUid());
			if (button.getId() == subUid) {
				button.setSelected(true);
				buttonVo = navElementVo;
			} else {
				button.setSelected(false);
			}
		}
		this.actualIndex = subUid;
		return buttonVo;
	}

	public void selectDefaultIndex() {
			// Selects the model's default index through the same path as a click.
			selectIndex(getFooterModule().getDefaultIndex());
	}

	public int getActualIndex() {
		return actualIndex;
	}

	@Override
	public void receiveContextUpdatedNotification(String contextType) {
		// Skipped until draw has created the container.
		if (getElementContainer() != null) {
			updateContextContentOfView(getElementContainer());
		}
	}

	@Override
	public RelativeLayout getBackgroundContainer() {
		return this;
	}

	/**
	 * Tells whether touch events on the horizontal scroll are consumed.
	 * @return always false, so the scroll behaves normally
	 */
	public boolean isScrollBlocked(){
		return false;
	}

}
