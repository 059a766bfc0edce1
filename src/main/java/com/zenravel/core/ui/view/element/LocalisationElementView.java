/*
 * Form row element that holds a geographic position, displayed as the first address line and
 * exposed as a "lat,lng" string. drawElement reads the value path through a PathParser, turns it
 * into a LatLng with GeoUtils, and reverse-geocodes it with the platform Geocoder into
 * actualPoint. Selections returned by the accessory activity arrive through setSelected as Address
 * parcelables. actualPoint is the one piece of state shared by the display, getContent and
 * getActualValues, and the inherited value text view is kept in step with it on each change.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.form.LocalisationElementVo;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.core.ui.accessory.LocalisationAccessoryActivity;
import com.zenravel.core.ui.view.element.accessory.AbstractAccessoryRowFormElementView;
import com.zenravel.plugin.path.parser.PathParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalisationElementView extends
        AbstractAccessoryRowFormElementView
{
    private static final String TAG = "LocalisationElementView";


    /**
     * Created with the activity in the constructor and used for single-result reverse lookups.
     */
    Geocoder geoCoder;
    /**
     * Current position; null means no location, and content is then an empty string.
     */
    private Address actualPoint;

    public LocalisationElementView(Context context)
    {
        super(context);
        throw new UnsupportedOperationException();
    }

    public LocalisationElementView(IMobyActivity mobyActivity,
            LocalisationElementVo pElementVo)
    {
        super(mobyActivity,
                pElementVo);

        geoCoder = new Geocoder(mobyActivity.getActivity());
    }

    private LocalisationElementVo getLocalisationElementVo()
    {
        return (LocalisationElementVo) elementVo;
    }

    @Override
    public boolean containTag(String pTag)
    {
        // Besides stored tags, matches the $ALL and $LOCALISATION group tags.
        return ("$ALL".equals(pTag)
                || "$LOCALISATION".equals(pTag) || getTags()
                    .contains(pTag));
    }

    @Override
    public void drawElement()
    {
        super.drawElement();
        // The default location is applied after the base row has drawn, overwriting the value
        // text.
        selectDefaultLocation();
    }

    private void selectDefaultLocation()
    {
        PathParser parser = new PathParser(getMobyContext().getContentAccessor());
        parser.getContentAccessor().setLocales(getElementVo().getLocales());

        // A missing value path passes null to GeoUtils instead of a parsed string.
        LatLng position = GeoUtils.getLatLng(getLocalisationElementVo()
                .getValuePath() != null ? parser
                .parseStringContentPath(getLocalisationElementVo().getValuePath()) : null);
        setSelectedLatLng(position);
    }

    @Override
    public Class<?> getAccessoryActivityClass()
    {
        return LocalisationAccessoryActivity.class;
    }

    @Override
    public void setSelected(ArrayList<Parcelable> selectedValues)
    {
        // A null list clears the selection, the same as an empty one.
        if (selectedValues == null)
        {
            value.setText("");
            actualPoint = null;
        }
        else if (selectedValues.size() > 0)
        {
            // Only the first parcelable is used and it must be an Address; a null first entry
            // clears the point but leaves the old text.
            actualPoint = (Address) selectedValues
                    .get(0);
            String label = "";
            if (actualPoint != null)
            {
                // The first address line is shown, or an empty string if the address has none.
                label = actualPoint.getAddressLine(0) != null ? actualPoint.getAddressLine(0) : "";
                value.setText(label);
            }
        }
        else
        {
            actualPoint = null;
            value.setText("");
        }

        // notification du changement de valeur
        ElementEvent event = new ElementEvent(EventTypeEnum.ON_USER_CHANGED_VALUE.getValue(),
                this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", getContent(ElementContentTypeEnum.VALUE));
        // Fires in every branch, including clearing, with "value" set to the lat,lng string or "".
        getEventHandler().publish(getMobyContext(), event, params);
    }

    @Override
    public ArrayList<Parcelable> getActualValues()
    {

        // Null, not an empty list, is returned when nothing is selected.
        ArrayList<Parcelable> values = null;

        if (actualPoint != null)
        {
            values = new ArrayList<Parcelable>();
            values.add(actualPoint);
        }

        return values;
    }

    public void setSelectedLatLng(LatLng pLatLng)
    {
        // Cleared first so a null LatLng or an empty geocoder result leaves no selection and an
        // empty label.
        actualPoint = null;
        value.setText("");
        if (pLatLng != null)
        {
            try
            {
                // Asks for at most one address for the exact coordinates.
                List<Address> addresses = geoCoder.getFromLocation(
                        pLatLng.latitude,
                        pLatLng.longitude,
                        1);
                if (addresses != null && addresses.size() > 0)
                {
                    actualPoint = addresses.get(0);
                    String label = "";
                    if (actualPoint != null)
                    {
                        label = actualPoint.getAddressLine(0) != null ? actualPoint
                                .getAddressLine(0) : "";
                        value.setText(label);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // When the lookup fails, the coordinates are still kept in a bare Address with no
                // address line, so getLocalisationContent still returns them while the label stays
                // empty.
                actualPoint = new Address(Locale.getDefault());
                actualPoint.setLatitude(pLatLng.latitude);
                actualPoint.setLongitude(pLatLng.longitude);
            }

        }
    }

    public void setLocalisationContent(String localisation)
    {
        LatLng latLng = GeoUtils.getLatLng(localisation);
        setSelectedLatLng(latLng);

    }

    public String getLocalisationContent()
    {
        String content = "";
        if (actualPoint != null)
        {
            // Built from the double values, e.g. latitude 48.85 and longitude 2.35 give
            // "48.85,2.35".
            content = actualPoint.getLatitude() + "," + actualPoint.getLongitude();
        }
        return content;
    }

    @Override
    public Object getContent(ElementContentTypeEnum pContentNum)
    {
        Object content = null;

        // Only VALUE has content; every other type returns null.
        switch (pContentNum)
        {
        case VALUE:
            content = getLocalisationContent();
            break;
        default:
        }
        return content;
    }

    @Override
    public void resetContent(ElementContentTypeEnum pContentType)
    {
        this.setContent("", pContentType);
    }

    @Override
    public Object getDefaultContent()
    {
        return this.getContent(ElementContentTypeEnum.VALUE);
    }

    @Override
    public void setValueContent(Object pContentValue)
    {
        // Verification de la classe
        if (pContentValue != null && !String.class.isAssignableFrom(pContentValue.getClass()))
        {
            Log.e(TAG, "[setContent ] Content Type value must be a String");
        }
        else
        {
            setLocalisationContent((String) pContentValue);
        }
    }

    @Override
    public void setDefaultContent(Object pContentValue)
    {
        setContent(pContentValue, ElementContentTypeEnum.VALUE);
    }

    @Override
    public int getRequestCode() {
        return 67;
    }

}
