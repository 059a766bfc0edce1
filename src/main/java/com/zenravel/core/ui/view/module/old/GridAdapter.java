package com.zenravel.core.ui.view.module.old;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * RowAdapter : Each cell is one row
 *              Each row contains one or many column
 *              The values are: the mobyts, there are divide in one or many row,
 *              The column number is: nb columns
 */
@Deprecated
public class GridAdapter extends BaseAdapter {
    private static final String LOG_TAG = "MobyKAdapter";
    private WeakReference<GridModuleView> mParentModule;

    // Interface to define action on select
    public interface OnSelectItem {
        void selectItem(MobyKAdapterView adapter, String uidMobyt);
    }

    // Attribute for insteanciate MooyKAdapter
    protected int nbColumns = 1;
    protected Context context;
    protected List<IEntity> mobyts;

    // Attribute for building list
    protected int cellHeight;
    protected Drawable background;
    protected int backgroundColor;
    protected BGShadeVo cellBGShade;



    // store the state of scroll
    protected boolean scrollState;

    // Listener
    private OnSelectItem onSelectItem;


    public GridAdapter(Context context, List<IEntity> mobyts, int nbColumns) {
        super();
        this.context = context;
        this.mobyts = mobyts;
        this.nbColumns = nbColumns;
    }

    public void setParentModule(GridModuleView parent) {
        // Must be called before rows are created. The module is held weakly so the adapter does
        // not keep it alive.
        mParentModule = new WeakReference<>(parent);
    }

    public GridAdapter(Context context, List<IEntity> mobyts) {
        this(context, mobyts, 1);
    }

    /**
     * Rows are the ceiling of mobyts / nbColumns, e.g. 10 mobyts in 4 columns give 3 rows. A null
     * list gives 0 rows. nbColumns must be at least 1.
     */
    public int getCount() {
        int nb = 0;
        if (mobyts != null) {
            nb = mobyts.size() / nbColumns;

            // if the second division isn't equal to 0, nb+1
            if (mobyts.size() % nbColumns != 0)
                nb++;
        }
        return nb;
    }

    /**
     * Get the position of the given mobyt
     *
     * @param uidMobyt
     * @return
     */
    public int getPosition(String uidMobyt) {
        // Returns the row containing the mobyt, not its list index. An unknown uid also returns 0,
        // the same as the first row.
        if (mobyts != null) {
            for (int i = 0; i < mobyts.size(); i++) {
                IEntity mobyt = mobyts.get(i);
                if (mobyt.getUid().equals(uidMobyt))
                    return i / nbColumns;
            }
        }
        return 0;
    }

    public Object getItem(int position) {
        // Rows have no single item, so callers work from the mobyt list instead.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Methode call automatically for git each element in row
     * Optimisation:
     * - Contruct one row at time and update it when scrolled
     * <p/>
     * Inside will call updateRow(...)
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // on recree une vue uniquement si elle n'est pas en cache
        GridRowView row = (GridRowView) convertView;

        // A row is created only when there is no recycled view. A recycled row keeps its columns
        // and elements and is only rebound.
        if (row == null) {
            // create row with columns
            row = createRow();
        }

        updateRow(row, position);

        return row;
    }


    /**
     * Just used for setting view in a create state
     *
     * @return
     */
    protected GridRowView createRow() {
        // get row view
        GridRowView gridRow = new GridRowView(context, SizeUtils.getOptimalWidth(context, MobyKActivity.BASE_SCREEN_WIDTH), cellHeight, nbColumns);

        // add elements for looks
        for (int i = 0; i < nbColumns; i++) {

            // Get column
            MobyKAdapterView column = gridRow.getColumns(i);

            // background
            column.setBackgroundColor(backgroundColor);
            if (background != null)
                CompatibilityUtils.setDrawable(column, background);
            if (cellBGShade != null)
                ViewUtils.addGradientToView(column, cellBGShade);

            // Add Elements of items
            BodyModuleView parent = getParentModule();
            // Elements are drawn only if the parent module is set and still alive. Otherwise the
            // row stays without elements, even when it is reused later.
            if (parent != null) {
                parent.drawElementsInGroupView(column, column);
            } else
                Log.e("TAG", "[createRow] parent is null");

            // OnClickListener
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnSelectItem may be called after
                    // rows exist.
                    if (onSelectItem != null) {
                        MobyKAdapterView mobytView = (MobyKAdapterView) v;
                        onSelectItem.selectItem(mobytView, mobytView.getMobytUid());
                    }
                }
            });
        }

        return gridRow;
    }

    /**
     * Update the content of each row
     * Inside will call updateGridCellWithMobyt()
     *
     * @param row
     * @param position
     */
    protected void updateRow(GridRowView row, int position) {
        // On affiche les mobyts division de position
        int positionMobyt = position * nbColumns;

        // On boucle sur le nombre de column
        for (int i = 0; i < nbColumns; i++) {
            // L'index on add le basePoyntion + i
            int indexMobyt = positionMobyt + i;

            // column view to update
            MobyKAdapterView column = row.getColumns(i);

            // on prend le mobyt si le point est toujours inférieur
            IEntity mobyt = null;

            // if the position of mobyt is inside the list of mobyts
            if (indexMobyt < mobyts.size()) {
                // The index is position * nbColumns + i, e.g. row 2 with 3 columns covers 6 to 8.
                // Indexes past the end leave mobyt null, which hides that column.
                mobyt = mobyts.get(indexMobyt);
            }

            updateGridCellWithMobyt(column, mobyt);
        }
    }

    /**
     * Fill the cell with the given mobyt, or hide it when there is none
     *
     * @param cell
     * @param mobyt
     */
    protected void updateGridCellWithMobyt(final MobyKAdapterView cell, IEntity mobyt) {
        BodyModuleView parent = getParentModule();
        if (parent != null) {

            // Update only if item is different
            if (mobyt != null) {
                // Content and ON_LOAD_CELL are refreshed only when the uid changes. Rebinding the
                // same mobyt on scroll therefore does not publish again.
                if (!mobyt.getUid().equals(cell.getMobytUid())) {
                    cell.setMobytUid(mobyt.getUid());
                    // Update content of view with mobyt
                    parent.updateMobytContentOfView(cell, mobyt);
                    // User content is filled from the current profile, which requires context to
                    // be a MobyKActivity.
                    parent.updateContentOfView(cell, getRootActivity().getAuthenticateService().getProfile(), ContentSource.USER);

                    // Load cell publish
                    ((GridModuleView) parent).publishEventOnCell(cell, mobyt.getUid(), EventTypeEnum.ON_LOAD_CELL);

                }
                // The cell is shown even when unchanged, because a recycled cell may have been
                // hidden before.
                cell.setVisibility(View.VISIBLE);
            } else {
                // is empty
                cell.setMobytUid(null);
                // The uid is cleared so that the next non-null mobyt always counts as a change.
                parent.updateMobytContentOfView(cell, null);
                cell.setVisibility(View.GONE);
            }
        } else {
            // With no parent module the cell is left exactly as it was.
            Log.e(LOG_TAG, "[updateGridCellWithMobyt] parent module is null");
        }
    }

    /**
     * Getter / Setter
     */
    public boolean isScrollState() {
        return scrollState;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Read only in createRow, so height, color, drawable and shade apply only to rows created
     * after they are set.
     */
    public void setHeight(int height) {
        this.cellHeight = height;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundCell(Drawable drawable) {
        this.background = drawable;
    }


    public void setMobyts(List<IEntity> mobyts) {
        this.mobyts = mobyts;
    }

    public MobyKActivity getRootActivity() {
        // The cast fails unless the adapter was built with a MobyKActivity context.
        return (MobyKActivity) context;
    }



    public GridModuleView getParentModule() {
        return mParentModule != null ? mParentModule.get() : null;
    }

    public void setCellBGShade(BGShadeVo cellBGShade){
        this.cellBGShade = cellBGShade;
    }

    /**
     * Listener
     *
     */
    public OnSelectItem getOnSelectItem() {
        return onSelectItem;
    }

    public void setOnSelectItem(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    public List<IEntity> getMobyts() {
        return mobyts;
    }
}
