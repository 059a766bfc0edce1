/*
 * A contact page with a map: it paints a white background, gives one tagged label a card
 * background and lays the restaurant's formatted opening hours out as a two-column grid.
 * printMobyt reads the hours text and splitToDays turns each "day: range" line into a row.
 * addLabel places each row by its index inside the box of a template label, replacing any earlier
 * row with the same KEY_/VALUE_ tag. The template label is then hidden, leaving only the generated
 * rows.
 */
package com.zenravel.delmazza.module;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.core.ui.view.element.LabelElementView;
import com.zenravel.delmazza.R;
import com.zenravel.delmazza.definition.UidDef;

public class ContactModule extends BlankPageWithMapModuleView {
    @Override
    protected Integer getLatLonFieldId() {
        return 36452;
    }
    /** Constructors ****************************************************************************/
    public ContactModule (IMobyActivity mobyActivity, BlankPageModuleVo moduleVo) {
        super(mobyActivity, moduleVo);

    }

    @Override
    public boolean draw() {
        boolean res = super.draw();

        if (res) {
            /* Changement de la couleur de fond du fragment principal */
            setBackgroundColor(Color.WHITE);
            // Both the module view and its element container are set to white.
            getElementContainer().setBackgroundColor(Color.WHITE);

            View labelCoordonate = getElementContainer().findViewWithTag("42AAA337-C917-5D61-FB5C-1DED45F1C81C");

            // The card background is applied only when the tagged label exists in the container.
            if (labelCoordonate != null) {
                Drawable cardBackground = ContextCompat.getDrawable(getContext(), R.drawable.card_background);
                labelCoordonate.setBackground(cardBackground);
            }
        }

        return res;
    }

    @Override
    public void printMobyt(IEntity entityVo) {
        super.printMobyt(entityVo);
        String horraire_text = entityVo.getStringContentByFieldId(UidDef.FAMILY_RESTAURANT_OPEN_HOURS_FORMATTED);
        // When the hours field is null nothing is rebuilt, so rows from an earlier call stay on
        // screen.
        if(horraire_text != null)
        splitToDays(horraire_text);

    }

    private void splitToDays(String horraire_text){
       // This template label supplies the box, typeface, font size and colour for every generated
       // row, and is hidden at the end.
       LabelElementView LabelView = (LabelElementView)getElementContainer().findViewWithTag("449AD52E-0E84-12B3-2350-87F4948F2B58");
        // Splits on runs of CR/LF, so blank lines between entries yield no extra entries.
        String[] days = horraire_text.split("[\\r\\n]+");
        int position =0;

        for (String day: days) {
            // The colon-space separator keeps the range whole: "Mardi: 11:00-22:00" gives
            // ["Mardi", "11:00-22:00"], because the range's own colons are not followed by a
            // space.
            String[] informations = day.split(": ");
            // Lines without exactly two parts, or with an empty day, are skipped and do not
            // advance position.
            if(informations.length ==2 && !informations[0].equals("")) {

                String plage = informations[1];
                // The range 00:00-00:00 is displayed as "Fermé".
                if(informations[1].equals("00:00-00:00")){
                    plage = "Fermé";
                }

                addLabel(LabelView, informations[0], plage,position);
                position++;
            }
        }
        LabelView.setVisibility(View.GONE);
    }

    public void addLabel(LabelElementView labelView ,String day, String plage,int position){

        // Removing the views tagged with the same index first means a later call replaces rows
        // instead of stacking them.
        View old =getElementContainer().findViewWithTag("KEY_"+position);
        if(old != null)
            getElementContainer().removeView(old);
            old=getElementContainer().findViewWithTag("VALUE_"+position);
        if(old != null)
            getElementContainer().removeView(old);


        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) labelView.getLayoutParams();

        TextView dayTextView= new TextView(getContext());
        dayTextView.setTypeface(labelView.getTypeface());
        dayTextView.setTag("KEY_"+position);
        dayTextView.setText(day);
        dayTextView.setTextSize(labelView.getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL).getSize().intValue());
        dayTextView.setTextColor(labelView.getCurrentTextColor());

        // Each cell is half the template's width and one seventh of its height.
        RelativeLayout.LayoutParams dayLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width/2
                , layoutParams.height/7);

        // Row offset is the template's top plus position/7 of its height: height 700 and position
        // 3 gives topMargin + 300.
        dayLayoutParams.topMargin = layoutParams.topMargin  +(layoutParams.height * position/7);
        dayLayoutParams.leftMargin = layoutParams.leftMargin;
        getElementContainer().addView(dayTextView,dayLayoutParams);

        TextView plageTextView= new TextView(getContext());
        plageTextView.setTypeface(labelView.getTypeface());
        plageTextView.setText(plage);
        plageTextView.setTag("VALUE_"+position);
        plageTextView.setTextSize(labelView.getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL).getSize().intValue());
        plageTextView.setTextColor(labelView.getCurrentTextColor());

        RelativeLayout.LayoutParams plageLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width/2
                , layoutParams.height/7);
        plageLayoutParams.topMargin = layoutParams.topMargin  + (position*layoutParams.height/7);
        // The value column starts half the template's width to the right of its left edge.
        plageLayoutParams.leftMargin =layoutParams.leftMargin +layoutParams.width/2;
        getElementContainer().addView(plageTextView,plageLayoutParams);



    }

    @Override
    protected String getMapElementUid() {
        return "41D1EF04-FE19-218A-7434-1E09E52B25A4";
    }



}
