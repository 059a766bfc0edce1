/*
 * Gives plugin code accessors for the header, footer, body, custom bar and empty-result modules of
 * the activity currently shown. The activity is held weakly, and each getter builds a new
 * ModuleAccessorFacade that pairs a module with the container searched for its elements. An
 * optional selected container, set by RootContentAccessorFacade from the "selectedCell" event
 * parameter, replaces the body's own container. Body and selected-cell lookups then reach the
 * elements of that cell.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.plugin.context.accessor.IModuleContentAccessor;
import com.zenravel.plugin.context.accessor.IModulesContentAccessor;

import java.lang.ref.WeakReference;

public class ModulesAccessorFacade implements IModulesContentAccessor {


    /**
     * Weak so this facade does not keep the activity alive; once the activity is collected,
     * getContext returns null.
     */
    private WeakReference<IMobyActivity> refContext;

    public IMobyActivity getContext() {
        if(this.refContext.get()!=null) {
            return  this.refContext.get();
        }else {
            return  null ;
        }
    }



    public ModulesAccessorFacade(IMobyActivity context) {
        refContext = new WeakReference<IMobyActivity>(context);
    }

    @Override
    public IModuleContentAccessor getHeader() {
        ModuleAccessorFacade maf = new ModuleAccessorFacade();
        // Needs a live activity that has a header module, since neither is checked for null here;
        // getFooter has the same need for the footer module.
        maf.setModule(this.getContext().getActualHeaderModule());
        maf.setContainer(this.getContext().getActualHeaderModule().getElementContainer());
        return maf;
    }

    @Override
    public IModuleContentAccessor getFooter() {
        ModuleAccessorFacade maf = new ModuleAccessorFacade();
        maf.setModule(this.getContext().getActualFooterModule());
        maf.setContainer(this.getContext().getActualFooterModule().getElementContainer());
        return maf;
    }

    @Override
    public IModuleContentAccessor getCustomBar() {
        // Returns null when there is no body module or the body has no custom bar.
        if(this.getContext().getActualBodyModule()!=null && this.getContext().getActualBodyModule().getCustomBar()!=null) {
            ModuleAccessorFacade maf = new ModuleAccessorFacade();
            maf.setModule(this.getContext().getActualBodyModule().getCustomBar());
            maf.setContainer(this.getContext().getActualBodyModule().getCustomBar().getElementContainer());
            return maf;
        }
        return null;
    }

    @Override
    public IModuleContentAccessor getNoResult() {
        // Same null rule as getCustomBar, applied to the body's empty-result module.
        if(this.getContext().getActualBodyModule()!=null && this.getContext().getActualBodyModule().getEmpty()!=null) {
            ModuleAccessorFacade maf = new ModuleAccessorFacade();
            maf.setModule(this.getContext().getActualBodyModule().getEmpty());
            maf.setContainer(this.getContext().getActualBodyModule().getEmpty().getElementContainer());
            return maf;
        }
        return null;
    }


    @Override
    public IModuleContentAccessor getBody() {
        if(this.getContext().getActualBodyModule()!=null) {
            ModuleAccessorFacade maf = new ModuleAccessorFacade();
            maf.setModule(this.getContext().getActualBodyModule());

            // A selected cell narrows element lookup to that cell's layout, while the module data
            // and uid stay those of the body.
            if(this.selectedContainer!=null) {
                maf.setContainer(this.selectedContainer);
            }else {
                maf.setContainer(this.getContext().getActualBodyModule().getElementContainer());
            }
            return maf;
        }
        return null;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public IModuleContentAccessor getCellSelected() {
        // Returns the same accessor as getBody, so it reaches the selected cell only when
        // setSelectedContainer was called first.
        return getBody();
    }


    protected RelativeLayout selectedContainer;

    public RelativeLayout getSelectedContainer() {
        return this.selectedContainer;
    }

    public void setSelectedContainer(RelativeLayout selectedContainer) {
        this.selectedContainer = selectedContainer;
    }
}
