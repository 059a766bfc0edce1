/*
 * One row of equal-width cells placed side by side at computed left margins in a RelativeLayout.
 */
package com.zenravel.core.ui.view.module.old;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

import java.util.ArrayList;
import java.util.List;

public class GridRowView extends RelativeLayout
{
	List<MobyKAdapterView> gridRow;
	
	public GridRowView(Context context)
	{
		this(context, 0, 0, 0);
	}
	
	
	public GridRowView(Context context, int viewWidth, int cellHeight, int numberOfElement)
	{
		super(context);

		int leftOffSet; 							//décalage à gauche des cellules
		// A count of 0 yields an empty row and avoids division by zero.
		int cellWidth = numberOfElement > 0 ? viewWidth/numberOfElement : 0;	//largeur par cellule

		// Width 1000 across 3 cells gives width 333 and remainder 1, so offset 1; a remainder of 2
		// gives offset 0.
		leftOffSet = numberOfElement > 0 ? (viewWidth % numberOfElement)%2 : 0; 
		
		this.gridRow = new ArrayList<MobyKAdapterView>();
		
		this.setMinimumHeight(cellHeight);
		
		for (int i = 0; i < numberOfElement; i++) 
		{
			MobyKAdapterView cell = new MobyKAdapterView(context);
		
			this.gridRow.add(cell);
			
			LayoutParams params = new LayoutParams(cellWidth, cellHeight);
			params.topMargin = 0;			
			params.leftMargin = (i*cellWidth+leftOffSet);			
			
			this.addView(cell, params);
		}
	}
	
	public MobyKAdapterView getColumns(int index)
	{
		// An index past the last cell returns null.
		if(index < gridRow.size()) return gridRow.get(index);
		else return null;
	}

}
