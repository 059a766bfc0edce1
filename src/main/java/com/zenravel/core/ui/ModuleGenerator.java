/*
 * Builds header, body and footer module views for an activity. It asks the activity's resources
 * resolver for the module description and turns it into a view through the shared
 * ComponentFactory. Lookups are asynchronous, so results and failures reach the caller only
 * through the listener, and resolver failures are wrapped in MobyKException. The footer path also
 * checks the protocol version and writes static fields for languages and base screen size that are
 * shared by the whole process. getBodyModuleVo hands back the raw description, while
 * buildBodyModule builds a body view at once.
 */
package com.zenravel.core.ui;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;

/**
 * Generator of module.
 * 
 */
public class ModuleGenerator implements IModuleFactory {

    public static final String TAG = "ModuleGenerator";

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFooterModule(final IMobyActivity context, final ModuleListener listener) {
        context.getResourcesResolver().getFooterModuleVo(context, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {
            @Override
            public void onSuccess(ModuleVo moduleVo) {

                // Assumes the resolver delivers a FooterModuleVo; any other type throws
                // ClassCastException, which the BadProtocolException handler below does not catch.
                FooterModuleVo module = (FooterModuleVo) moduleVo;
                try {
                    // The protocol code from the app properties must equal the module's. For
                    // example, app 3 and module 4 raise BadProtocolException, which reaches
                    // receiveError before any static is changed or any view is built.
                    if (PropertiesUtil.getProtocoleVersionCode(context.getContext()) != module.getProtocolVersionCode()) {
                        String exceptionMessage = "Cette application fonctionne avec le protocole " + module.getProtocolVersionCode() +
                                ". Cette version de mobyviewer n'est compatible qu'avec le protocole " + PropertiesUtil.getProtocoleVersionCode(context.getContext());
                        throw new BadProtocolException(PropertiesUtil.getProtocoleVersionCode(context.getContext()),
                                module.getProtocolVersionCode(),
                                exceptionMessage);
                    }

                    // Every successful footer load overwrites these process-wide values.
                    TranslateUtils.LANGS = module.getLangs();
                    TranslateUtils.APP_DEFAULT_LANG = module.getDefaultLang();
                    
                    // Screen size is optional; when it is absent, the base dimensions set earlier
                    // stay in place.
                    if(module.getScreenSize() != null){
                        MobyKActivity.BASE_SCREEN_WIDTH = module.getScreenSize().getWidth();
                        MobyKActivity.BASE_SCREEN_HEIGHT = module.getScreenSize().getHeight();
                    }

                    try {
                        // When the disable-footer setting is on, the footer still gets built but
                        // with height 0, so the listener always receives a view. A settings error
                        // is only logged, and the footer keeps its height.
                        if (context.getSettingsAccessor().getCustomSettingsBool(CoreUiPlugin.PLUGIN_ID, CoreUiPlugin.SETTINGS_DISABLE_FOOTER)) {
                            module.setHeight(0);
                        }
                    } catch (SettingsException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    FooterModuleView viewModule = ComponentFactory.getInstance().getFooterView(context, module);

                    // With a null listener the built view is dropped.
                    if (listener != null)
                        listener.receiveModule(viewModule);
                } catch (BadProtocolException ex) {
                    if (listener != null)
                        listener.receiveError(ex);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (listener != null) {
                    // The wrapper takes the throwable's message, so error is assumed non-null
                    // here.
                    listener.receiveError(new MobyKException(error.getMessage(), error));
                }
            }

        });
    }


    @Override
    public void getBodyModuleVo(final IMobyActivity context, final String moduleId, final ModuleVoListener listener) {
        // Passes the description through as it arrives, without casting it or building a view.
        context.getResourcesResolver().getBodyModuleVo(context, moduleId, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {

            @Override
            public void onSuccess(ModuleVo moduleVo) {
                if(listener != null)
                    listener.receiveModule(moduleVo);
            }

            @Override
            public void onFailed(Throwable error) {
                if (listener != null) {
                    listener.receiveError(new MobyKException(error.getMessage(), error));
                }
            }
        });
    }

    @Override
    public BodyModuleView buildBodyModule(IMobyActivity context, BodyModuleVo moduleVo) {
        // Synchronous, unlike the other methods, and it needs an already resolved BodyModuleVo.
        return ComponentFactory.getInstance().getBodyView(context, moduleVo);
    }

    @Override
    public void getHeaderModule(final IMobyActivity context, final String moduleId, final ModuleListener listener) {
        context.getResourcesResolver().getHeaderModuleVo(context, moduleId, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {
            @Override
            public void onSuccess(ModuleVo moduleVo) {
                // The resolver result is cast to HeaderModuleVo, and the view is built even when
                // no listener will receive it.
                HeaderModuleView module = ComponentFactory.getInstance().getHeaderView(context, (HeaderModuleVo) moduleVo);
                if (listener != null) {
                    listener.receiveModule(module);
                }

            }

            @Override
            public void onFailed(Throwable error) {
                if (listener != null) {
                    listener.receiveError(new MobyKException(error.getMessage(), error));
                }
            }
        });
    }

    @Override
    public void getBodyModule(final IMobyActivity context, String moduleId, final ModuleListener listener) {
        context.getResourcesResolver().getBodyModuleVo(context, moduleId, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {

            @Override
            public void onSuccess(ModuleVo moduleVo) {
                // Takes the ModuleVo without casting it, unlike buildBodyModule, which requires a
                // BodyModuleVo.
                BodyModuleView view = ComponentFactory.getInstance().getBodyView(context, moduleVo);
                if (listener != null) {
                    listener.receiveModule(view);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (listener != null) {
                    listener.receiveError(new MobyKException(error.getMessage(), error));
                }
            }
        });
    }
}
