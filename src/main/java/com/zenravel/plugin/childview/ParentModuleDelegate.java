/*
 * Keeps the same child queue and child map as AbstractParentModuleView, but as a standalone
 * delegate that a BodyModuleView can hold instead of inherit. Created children are linked to the
 * held body rather than to this delegate, so their published events reach that body directly.
 */
package com.zenravel.plugin.childview;

import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ParentModuleDelegate implements IParentModule {

    private final ArrayList<String> mWaitingCells = new ArrayList<String>();
    private final HashMap<String, ChildModuleView> mChilds = new HashMap<String, ChildModuleView>();

    /**
     * Weak so the delegate does not keep its body alive; if the body has been collected, addChild
     * passes null as the child's parent.
     */
    WeakReference<BodyModuleView> bodyRef;

    public ParentModuleDelegate(BodyModuleView body)
    {
        bodyRef=new WeakReference<>(body);
        // Queues ids in the order getChildrenIds returns them; popChildToLoad hands them out from
        // the front.
        mWaitingCells.addAll(getChildrenIds());
    }

    @Override
    public void addChild(ListModuleVo list) {
        if(getChildrenIds().contains(list.getUid())) {
            ChildModuleView view = generateChild(list);
            view.setParentModule(bodyRef.get());
            mChilds.put(list.getUid(), view);
        }
    }

    protected abstract ChildModuleView generateChild(ListModuleVo list);

    @Override
    public boolean childsIsLoaded() {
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
}
