/*
 * Displays an image element as an Android image view that stays hidden until a non-null picture is
 * assigned. Bitmaps and bitmap drawables are given rounded corners when the element's corner
 * radius is positive. Once the user-edited flag is set, later image assignments are ignored. A
 * hide flag stops ordinary visibility changes until hideElement clears it. A click publishes an
 * ON_CLICK event, and choosing a media uid publishes ON_USER_CHANGED_VALUE; both go through the
 * event handler, which must be set before either happens. Validation checks only the selected uid,
 * never the shown bitmap.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.ImageElementVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTask;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ImageElementView extends AppCompatImageView implements IImageElementView {

    private ElementVo elementVo = null;
    private ElementViewListener listener;
    /**
     * Only the constructor taking an IMobyActivity sets this reference, so getMobyContext needs a
     * view built through that constructor.
     */
    private WeakReference<IMobyActivity> mobyContextWeakReference;
    private WeakReference<IEventHandler> eventHandlerWeakReference;
    /**
     * While true, the overridden setVisibility does nothing, so image loads cannot reveal a view
     * the screen logic has hidden; only hideElement changes it.
     */
    private boolean elementIsHidden = false;
    /**
     * When true, setImageDrawable, setImageBitmap and setContent return without changing anything,
     * so the current image is kept.
     */
    private boolean userEdited = false;
    /**
     * The value reported by getContent and checked by validElement; assigning a bitmap does not
     * change it.
     */
    private String selectedMediaUid;
    /**
     * The pending media download for this view, if any; setContent detaches it before showing a
     * bitmap passed in directly.
     */
    MediaRequestTask requester;
    /**
     * Holds its own copy of the element's tags, filled once in the element constructor; it stays
     * empty for views built from a plain Context.
     */
    private List<String> tags = new ArrayList<>();


    public ImageElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts GONE so nothing is drawn until an image is assigned; CENTER_CROP fills the bounds and
     * trims any overflow.
     */
    public ImageElementView(IMobyActivity mobyContext, ImageElementVo elementVo) {
        super(mobyContext.getActivity());
        this.mobyContextWeakReference = new WeakReference<>(mobyContext);
        this.elementVo = elementVo;
        this.setVisibility(GONE);
        this.setScaleType(ScaleType.CENTER_CROP);
        tags.addAll(elementVo.getTags());
    }

    public ImageElementView(Context context) {
        super(context);
        this.elementVo = null;
        this.setVisibility(GONE);
        this.setScaleType(ScaleType.CENTER_CROP);
    }


    @Override
    public IMobyActivity getMobyContext() {
        return this.mobyContextWeakReference.get();
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean containTag(String tag) {
        // The wildcards "$ALL" and "$IMAGE" match every image element, so containTag("$IMAGE") is
        // true even when the tag list is empty.
        return "$ALL".equals(tag) || "$IMAGE".equals(tag) || tags.contains(tag);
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
        // Returns null if setEventHandler was never called or the handler has been garbage
        // collected.
        return eventHandlerWeakReference != null ? eventHandlerWeakReference.get() : null;
    }

    @Override
    public void setEventHandler(IEventHandler eventHandler) {
        eventHandlerWeakReference = new WeakReference<>(eventHandler);
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public void resetContent(ElementContentTypeEnum type) {
    }

    @Override
    public void setFont(FontVo fontVo, ElementContentTypeEnum contentType, ElementStateTypeEnum stateTypeEnum) {
        //ignore
    }

    @Override
    public void drawElement() {
        // The view is clickable only when the triggers map has an entry under the ON_CLICK key;
        // with no triggers map, or no such entry, clicks are disabled.
        boolean isClickable = true;
        if (elementVo.getTriggers() == null || elementVo.getTriggers().get(EventTypeEnum.ON_CLICK.getValue()) == null) {
            isClickable = false;
        }
        if (isClickable) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // 128 - 4 gives alpha 124 of 255, so the image shows at about half
                            // opacity while pressed.
                            CompatibilityUtils.setImageAlpha(ImageElementView.this, 128 - 4);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            CompatibilityUtils.setImageAlpha(ImageElementView.this, 255);
                            // The click is raised here on release, which runs the OnClickListener
                            // below and so selectButton.
                            view.performClick();
                            break;
                        }

                        case MotionEvent.ACTION_CANCEL: {
                            CompatibilityUtils.setImageAlpha(ImageElementView.this, 255);
                            break;
                        }
                    }
                    // Returning true consumes the event, so the click is performed only here.
                    return true;
                }
            });

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectButton();
                }
            });
        } else {
            this.setClickable(false);
        }
    }

    @Override
    public void drawBGSkinId(Integer skinId, float radius) {
        //ignore
    }

    @Override
    public void drawBGShade(BGShadeVo shadeVo, float radius) {
        //ignore
    }

    @Override
    public void drawBGColor(int color, float radius) {
        //ignore
    }

    @Override
    public void drawDefaultBg() {
        //ignore
    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }

    /**
     * Tells the listener first, then publishes ON_CLICK with this view under "current_element". It
     * calls the event handler without a null check, so setEventHandler must come first.
     */
    protected void selectButton() {
        if (this.getListener() != null) {
            this.getListener().elementIsSelected(this);
        }
        ElementEvent event = new ElementEvent(EventTypeEnum.ON_CLICK.getValue(), this);
        Map<String, Object> datas = new HashMap<>();
        datas.put("current_element", this);
        this.getEventHandler().publish(getMobyContext(), event, datas);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        this.setContent(bitmap, ElementContentTypeEnum.VALUE);
    }

    /**
     * Set selected media (image) uid.
     */
    @Override
    public void setSelectedMediaUid(String mediaUid) {
        this.selectedMediaUid = mediaUid;
        ElementEvent event = new ElementEvent(EventTypeEnum.ON_USER_CHANGED_VALUE.getValue(), this);
        Map<String, Object> map = new HashMap<>();
        map.put("value", mediaUid);
        this.getEventHandler().publish(this.getMobyContext(), event, map);
    }


    @Override
    public boolean validElement(StringBuilder logBuilder) {
        // Passes when the element is optional or a uid was chosen. Otherwise it appends the
        // localized required message from the element's message path and locales to logBuilder and
        // fails. A required element that shows a bitmap but has no uid still fails.
        if (elementVo.isRequired() && selectedMediaUid == null) {
            ImageElementVo imageElementVo = (ImageElementVo) this.getElementVo();
            ContentPathVo requiredMessagePath = imageElementVo.getRequiredMessagePath();
            logBuilder.append(ValidatorUtils.getRequiredMessage(this.getMobyContext().getContentAccessor(), requiredMessagePath, elementVo.getLocales()));
            return false;
        }
        return true;
    }

    /**
     * Turns the element's width, height and radius into pixels, then casts the size to int, so a
     * width of 120.6 px becomes 120. It returns the input unchanged when it is null or the radius
     * is not positive.
     */
    private Bitmap addCornerToBitmap(Bitmap bitmap) {
        if (bitmap != null && getElementVo().getCornerRadius() > 0) {
            float width = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getWidth());
            float height = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getHeight());
            float cornerRadius = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getCornerRadius());
            bitmap = MediaUtils.getRoundedCornerBitmap(bitmap, (int) width, (int) height, cornerRadius, cornerRadius, true);
        }
        return bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (!isUserEdited()) {
            // Only BitmapDrawable content is rounded; other drawables are shown as given.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && getElementVo() != null && getElementVo().getCornerRadius() > 0) {
                    bitmap = addCornerToBitmap(bitmap);
                    drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                }
            }
            super.setImageDrawable(drawable);

            // A null drawable collapses the view; a non-null one shows it unless the element is
            // hidden.
            if (drawable == null) {
                this.setVisibility(GONE);
            } else if (!this.elementIsHidden) {
                this.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (!isUserEdited()) {
            super.setImageBitmap(bitmap);

            if (bitmap == null) {
                this.setVisibility(GONE);
            } else if (!this.elementIsHidden) {
                this.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setContent(Object content, ElementContentTypeEnum contentTypeEnum) {
        // Handles only VALUE content that is a Bitmap or null; other content types or objects are
        // ignored.
        if (contentTypeEnum == ElementContentTypeEnum.VALUE && (content == null || content instanceof Bitmap)) {
            Bitmap bitmap = (Bitmap) content;
            // Rounding happens before the user-edited check, so it runs even when the result is
            // then discarded.
            if (bitmap != null && getElementVo().getCornerRadius() > 0) {
                float width = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getWidth());
                float height = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getHeight());
                float cornerRadius = SizeUtils.getOptimalSizeFloatValue(getContext(), getElementVo().getCornerRadius());
                bitmap = MediaUtils.getRoundedCornerBitmap(bitmap, (int) width, (int) height, cornerRadius, cornerRadius, true);
            }
            if (!isUserEdited()) {
                //cut current request
                if (requester != null) {
                    requester.delegate = null;
                    requester = null;
                }

                this.setImageBitmap(bitmap);
                if (bitmap == null) {
                    this.setVisibility(GONE);
                } else if (!this.elementIsHidden) {
                    this.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public Object getContent(ElementContentTypeEnum contentTypeEnum) {
        // VALUE yields the selected media uid, not the displayed bitmap; every other type yields
        // null.
        switch (contentTypeEnum) {
            case VALUE:
                return selectedMediaUid;
        }
        return null;
    }

    @Override
    public void hideElement(boolean hide) {
        // bypasses the hidden-state guard of setVisibility so the element can be shown again
        if (hide || this.getDrawable() == null) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(VISIBLE);
        }
        // The flag is set after the visibility change; it guards setVisibility from now on.
        this.elementIsHidden = hide;
    }

    @Override
    public void setVisibility(int visibility) {
        // Changes made while hidden are dropped, not queued.
        if (!this.elementIsHidden) {
            super.setVisibility(visibility);
        }
    }

    @Override
    public Object getDefaultContent() {
        // The default content is the selected uid, while setDefaultContent takes a bitmap, so the
        // two do not round-trip.
        return this.getContent(ElementContentTypeEnum.VALUE);
    }

    @Override
    public void setDefaultContent(Object defaultContent) {
        // Goes through setContent, so null hides the view, a bitmap is rounded and shown, and
        // nothing happens while user-edited.
        this.setContent(defaultContent, ElementContentTypeEnum.VALUE);
    }

    @Override
    public boolean isUserEdited() {
        return userEdited;
    }

    @Override
    public void setUserEdited(boolean userEdited) {
        this.userEdited = userEdited;
    }

    @Override
    public boolean performClick() {
        // Always reports the click as handled, whatever the superclass returns.
        super.performClick();
        return true;
    }
}
