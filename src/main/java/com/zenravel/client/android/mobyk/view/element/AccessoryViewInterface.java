package com.zenravel.client.android.mobyk.view.element;

import android.os.Parcelable;

import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;

import java.util.ArrayList;

/**
 * A form row whose value is picked in a separate accessory activity. CoreUiDelegate starts that
 * activity with these values as extras and hands the result back through setSelected.
 */
public interface AccessoryViewInterface {

    Class<?> getAccessoryActivityClass();

    ReferentielVo getReferentiel();

    ArrayList<Parcelable> getActualValues();

    boolean isMultiChoice();

    boolean isRequired();

    String getStringParams1();

    Parcelable getParcelableParams1();

    Parcelable getParcelableParams2();

    int getRequestCode();

    void setSelected(ArrayList<Parcelable> selectedValues);
}
