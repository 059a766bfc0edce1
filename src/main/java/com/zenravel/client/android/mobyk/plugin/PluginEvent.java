/*
 * Base for events sent through the context's event dispatcher. A subclass names the event with
 * EventName and marks fields with Parameter, and dispatch collects their values by reflection into
 * a map keyed by each Parameter key.
 */
package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.utils.AnnotationUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

public class PluginEvent {

    /**
     * Held weakly, so a pending event does not keep the context alive; if the context has been
     * collected, dispatch sends nothing.
     */
    private WeakReference<IMobyContext> mMobyContextRef;

    public PluginEvent(IMobyContext pMobyContext) {
        mMobyContextRef = new WeakReference<>(pMobyContext);
    }

    public void dispatch() {
        HashMap<String, Object> map = new HashMap<>();

        // The runtime class must carry EventName, since getAnnotation returns null otherwise.
        String eventName = getClass().getAnnotation(EventName.class).key();
        try {
            for (Field field : AnnotationUtils.getAllFields(this.getClass())) {
                Parameter p = field.getAnnotation(Parameter.class);
                if (p != null) {
                    field.setAccessible(true);
                    // Null field values are left out of the map rather than sent as null.
                    if (field.get(this) != null)
                        map.put(p.key(), field.get(this));
                }
            }
        } catch (IllegalAccessException pE) {
            // An access failure stops collection, but the event is still dispatched with the
            // fields gathered so far.
            pE.printStackTrace();
        }

        IMobyContext mobyContext = mMobyContextRef.get();
        if (mobyContext != null)
            mobyContext.getEventDispatcher().dispatch(eventName, map);
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Parameter {
        public String key();
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventName {
        public String key();
    }
}
