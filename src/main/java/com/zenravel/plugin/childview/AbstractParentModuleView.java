/*
 * A body module view that owns child module views keyed by uid. The constructor queues every id
 * from getChildrenIds. A loader then keeps calling popChildToLoad to fetch each child's
 * ListModuleVo and passes it to addChild. addChild builds the view through generateChild and links
 * it back to this parent. Lookups by cell identifier go through the subclass's
 * getModuleUidByCellIdentifier mapping.
 */
package com.zenravel.plugin.childview;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractParentModuleView extends BodyModuleView implements IParentModule {

    /**
     * FIFO queue of child uids still to fetch; popChildToLoad empties it from the front.
     */
    private final ArrayList<String> mWaitingCells = new ArrayList<String>();
    private final HashMap<String, ChildModuleView> mChilds = new HashMap<String, ChildModuleView>();


    public AbstractParentModuleView(IMobyActivity activity, BodyModuleVo body) {
        super(activity, body);

        List<String> ids = getChildrenIds();
        if(ids != null && ids.size()>0)
            mWaitingCells.addAll(getChildrenIds());
    }

    @Override
    public void addChild(ListModuleVo list) {
        // Uids not listed by getChildrenIds are ignored, so stray modules never enter the map; a
        // repeated uid replaces the earlier view.
        if(getChildrenIds().contains(list.getUid())) {
            ChildModuleView view = generateChild(list);
            view.setParentModule(this);
            mChilds.put(list.getUid(), view);
        }
    }

    protected abstract ChildModuleView generateChild(ListModuleVo list);

    @Override
    public boolean childsIsLoaded() {
        // True while uids remain queued, which means loading is still pending.
        return mWaitingCells.size() > 0;
    }

    @Override
    public String popChildToLoad() {
        String cell = null;

        if(mWaitingCells.size()>0) {
            cell = mWaitingCells.get(0);
            mWaitingCells.remove(0);
        }

        return cell;
    }

    @Override
    public ChildModuleView getChildModuleByCellIdentifier(String cellIdentifier) {
        String uid = getModuleUidByCellIdentifier(cellIdentifier);
        return mChilds.get(uid);
    }

    public ChildModuleView getChildModuleByUid(String uid) {
        return mChilds.get(uid);
    }

    public abstract String getModuleUidByCellIdentifier(String cellidentifier);

    public ChildModuleView getChild(String uid) {
        return mChilds.get(uid);
    }

    public HashMap<String, ChildModuleView> getChilds()
    {
        return mChilds;
    }
}
