/*
 * A RelativeLayout that hosts one child module's elements and fills them from an entity. The
 * constructor that takes an activity draws the module's elements into this cell and then resizes
 * its stretchable elements. The other constructors draw nothing and leave the module null, so
 * displayComponents only logs an error. For each component, displayComponents reads a value from
 * the entity by numeric field id or by alias and writes it to the first element with the
 * component's tag. It then shows or hides the elements that mark the selection state.
 */
package com.zenravel.plugin.form.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ImageElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ModuleStretchManager;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.form.models.ChildComponent;
import com.zenravel.plugin.form.utils.PluginUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildCell extends RelativeLayout {

	private static final String TAG = FormCell.class.getName();

	/**
	 * Set only by drawLayout; it stays null when a constructor without a module is used.
	 */
	private ChildModuleView childModuleView;

    /**
     * A null module is only logged; the cell stays empty and getModule returns null.
     */
    public ChildCell(IMobyActivity activity, ChildModuleView childModuleView) {
        super(activity.getContext());
        if (childModuleView != null) {
            drawLayout(childModuleView);
        } else {
            Log.e(TAG, "childModuleView in constructor is null, can't draw ChildModuleView ...");
        }
    }

    public ChildCell(Context context) {
        super(context);
	}

	public ChildCell(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

    public ChildCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildModuleView getModule() {
		return childModuleView;
	}

    /**
     * The field must be assigned before drawing, because updateElementsPositionInView reads it;
     * resizing runs after the elements have been drawn into this cell.
     */
    private void drawLayout(ChildModuleView childModuleView) {
        this.childModuleView = childModuleView;
        this.childModuleView.drawElementsInGroupView(this);
        updateElementsPositionInView();
    }

    /**
     * Resize the stretchable elements of the module inside this cell.
     */
    private void updateElementsPositionInView() {
        ModuleStretchManager moduleStretchManager = new ModuleStretchManager(getContext(), childModuleView.getModule());
        moduleStretchManager.resizeStretchableElements(this, null);
    }

    /**
     * A component whose value cannot be resolved still reaches selectElement, so the selection
     * state is updated even when no value is written.
     */
    public void displayComponents(IEntity entity, ArrayList<ChildComponent> components, boolean selected) {
        if(childModuleView != null) {
            if(components != null && !components.isEmpty()) {
                for (ChildComponent component : components) {
                    String tag = component.getTag();
                    String valuePath = component.getValuePath();
                        // Strips the "./#" marker: "./#12" becomes "12" and is read as field id
                        // 12, while "./title" stays unchanged and is looked up as an alias.
                        valuePath = valuePath.replace("./#", "");

                    // support field id
                    if(PluginUtils.isNumeric(valuePath)) {
                        Object object = entity.getContentByFieldId(Integer.valueOf(valuePath));
                        // An empty tag or null content leaves the element untouched.
                        if(!PluginUtils.isNullOrEmpty(tag) && object != null) {
                            setValueOnElement(tag, object, selected);
                        } else {
                            Log.e(TAG, "displayComponents: tag null or empty OR content null ...");
                        }
                        // support alias
                    } else {
                        Log.e(TAG, "displayComponents: fieldId is not Numeric ...");
                        Object object = entity.getContentByAlias(valuePath);

                        if(!PluginUtils.isNullOrEmpty(tag) && object != null) {
                            setValueOnElement(tag, object, selected);
                        } else {
                            Log.e(TAG, "displayComponents: tag null or empty OR content null ...");
                        }
                    }
                    selectElement(tag, selected);
                }
            } else {
                Log.e(TAG, "displayComponentsValue: property is null ...");
            }
        } else {
            Log.e(TAG, "displayComponents: childModuleView null ...");
        }
    }

    /**
     * Only the first element with the tag is updated. A rect element takes a string as its
     * background skin, and an image element takes a string as a URL queued on the module's media
     * loader. Any other element gets the content, with numbers cut to int (4.7 is shown as 4), and
     * is made visible.
     */
    private void setValueOnElement(String tag, Object contentByFieldId, boolean selected) {
        List<ElementViewInterface> elementViewInterfaces = childModuleView.findViewWithTag(this, tag);

        if(elementViewInterfaces != null && !elementViewInterfaces.isEmpty()) {
            ElementViewInterface elementViewInterface = elementViewInterfaces.get(0);
            if(elementViewInterface instanceof RectElementView) {
                if(contentByFieldId instanceof String) {
                    ((RectElementView) elementViewInterface).drawBGSkin((String) contentByFieldId, 1);
                } else {
                    Log.e(TAG, "displayComponents: contentByFieldId is not String ...");
                }
            } else {
                if (elementViewInterface.getElementVo() instanceof ImageElementVo) {
                    if (contentByFieldId instanceof String) {
                        String url = (String) contentByFieldId;
                        childModuleView.getMediaLoader().addRequest(getContext(), url, 0, 0, (View) elementViewInterface);
                    } else {
                        Log.e(TAG, "setComponentValue: parsedObject not a String ...");
                    }
                } else {
                    if (contentByFieldId != null) {
                        if (contentByFieldId instanceof Number) {
                            elementViewInterface.setContent(((Number) contentByFieldId).intValue(), ElementContentTypeEnum.VALUE);
                        } else {
                            elementViewInterface.setContent(contentByFieldId, ElementContentTypeEnum.VALUE);
                        }
                        ((View) elementViewInterface).setVisibility(VISIBLE);
                    } else {
                        // Empties the element and sets it GONE, so no old value stays on screen.
                        Log.e(TAG, "setComponentValue: parsedObject null ...");
                        elementViewInterface.setContent("", ElementContentTypeEnum.VALUE);
                        ((View) elementViewInterface).setVisibility(GONE);
                    }
                }
            }
        } else {
            Log.e(TAG, "elementViewInterfaces null or empty ...");
        }
    }

    /**
     * Elements tagged $SELECTED_COMPONENT are shown only when selected, and those tagged
     * $DESELECTED_COMPONENT only when not selected. An element carrying both tags ends hidden when
     * selected and shown when not, because the second check runs last.
     */
    private void selectElement(String tag, boolean selected) {
        List<ElementViewInterface> elementViewInterfaces = childModuleView.findViewWithTag(this, tag);
        if(elementViewInterfaces != null && !elementViewInterfaces.isEmpty()) {
            ElementViewInterface elementViewInterface = elementViewInterfaces.get(0);
            if(selected) {
                if(elementViewInterface.getTags().contains("$SELECTED_COMPONENT")) {
                    elementViewInterface.hideElement(false);
                }
                if(elementViewInterface.getTags().contains("$DESELECTED_COMPONENT")) {
                    elementViewInterface.hideElement(true);
                }
            } else {
                if(elementViewInterface.getTags().contains("$SELECTED_COMPONENT")) {
                    elementViewInterface.hideElement(true);
                }
                if(elementViewInterface.getTags().contains("$DESELECTED_COMPONENT")) {
                    elementViewInterface.hideElement(false);
                }
            }
        } else {
            Log.e(TAG, "elementViewInterfaces null or empty ...");
        }
    }

}
