/*
 * Runs a plugin instruction in three steps: it copies entries of the PARAM_PLUGIN_PARAMS map into
 * fields marked @Parameter, hands control to the subclass's abstract execute with a one-shot
 * listener, and on success or failure builds an event map for the caller's IInstructionListener.
 * The listener and params passed to the public execute are kept in fields, and commandSuccess and
 * commandFailed use them, so those two can only run after execute. On success the result event,
 * which also gathers every @Result field, is stored back into params under PARAM_EVENTS.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.utils.AnnotationUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class SimpleInstruction implements IInstructionExecutor {

    @Override
    public void execute(IMobyContext ctx, Map<String, Object> params, IInstructionListener listener) {
        mListener=listener;
        mParams= params;
        //On effectue le mapping des paramètres.
        HashMap<String, Object> pluginParams = (HashMap<String, Object>) (params.get("PARAM_PLUGIN_PARAMS") != null ? params.get("PARAM_PLUGIN_PARAMS") : null);

        if(pluginParams!=null){
            for(Field field:AnnotationUtils.getAllFields(this.getClass())){
                Parameter classParamAnnotation=field.getAnnotation(Parameter.class);
                // A field is written only when its key is present, and a key mapped to null still
                // writes null. Example: {"url": "x"} sets a field annotated @Parameter(key =
                // "url") and leaves all other fields unchanged.
                if(classParamAnnotation!=null && pluginParams.containsKey(classParamAnnotation.key())){
                    field.setAccessible(true);
                    try {
                        field.set(this, pluginParams.get(classParamAnnotation.key()));
                    } catch (IllegalAccessException e) {
                        // The exception is only printed; the field keeps its previous value and
                        // mapping continues with the next field.
                        e.printStackTrace();
                    }
                }
            }
        }

        execute(ctx,pluginParams,new SimpleInstructionListener() {

            // All four callbacks share this flag. The first success or failure sets it, and any
            // later call throws PluginError; the shorter overloads delegate, so they count too.
            private boolean mAlreadyCall=false;

            @Override
            public void receiveSuccess() {
                receiveSuccess(new HashMap<String,Object>());
            }

            @Override
            public void receiveSuccess(HashMap<String, Object> map) {
                if(mAlreadyCall){
                    throw new PluginError("receiveSuccess/receiveFailure should only be called once. ");
                }else{
                    mAlreadyCall=true;
                }
                params.put("PARAM_EVENTS",map);
                commandSuccess(map);
            }

            @Override
            public void receiveFailure(int errorCode, String message) {
                receiveFailure(errorCode,message,null);
            }
            @Override
            public void receiveFailure(int errorCode, String message, Throwable cause) {
                if(mAlreadyCall){
                    throw new PluginError("receiveSuccess/receiveFailure should only be called once. ");
                }else{
                    mAlreadyCall=true;
                }
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("error_state", false);
                map.put("error_code", errorCode);
                map.put("error_message", message);
                if(cause!=null){
                    map.put("error_detail", cause);
                }
                commandFailed(errorCode, message, cause);
            }
        });
    }

    public abstract void execute(IMobyContext ctx, Map<String, Object> params, SimpleInstructionListener listener);

    private IInstructionListener mListener;
    private Map<String, Object> mParams;



    protected void commandSuccess(HashMap<String, Object> map) {
        HashMap<String, Object> resultEvent=new HashMap<String, Object>();
        if(map!=null){
            resultEvent.putAll(map);
        }

        for(Field field:AnnotationUtils.getAllFields(this.getClass())){
            Result classParamAnnotation=field.getAnnotation(Result.class);
            if(classParamAnnotation!=null){
                field.setAccessible(true);
                try {
                    resultEvent.put(classParamAnnotation.key(),field.get(this));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        mParams.put("PARAM_EVENTS",resultEvent);
        mListener.receiveSuccess(resultEvent);
    }

    /**
     * error_state is always false here, and error_detail is added only for a non-null cause.
     */
    protected void commandFailed(int err_code, String err_message, Throwable err_detail) {
        Map<String, Object> errEvent = new HashMap<String, Object>();
        errEvent.put("error_state",false);
        errEvent.put("error_code", err_code);
        errEvent.put("error_message", err_message);
        if(err_detail!=null){
            errEvent.put("error_detail", err_detail);
        }
        mListener.receiveFailed(errEvent);
    }

    /**
     * The no-argument receiveSuccess passes an empty map and the two-argument receiveFailure
     * passes a null cause, so a subclass may call whichever fits.
     */
    public interface SimpleInstructionListener {
        void receiveSuccess();

        void receiveSuccess(HashMap<String,Object> map);

        void receiveFailure(int errorCode, String message);

        void receiveFailure(int errorCode, String message, Throwable cause);
    }

    /**
     * Annotation permettant d'indiquer une propriété à mapper à partir du Plugin init.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Parameter{
        /**
         * RUNTIME retention is what lets getAnnotation see these during execute. The key is looked
         * up in the PARAM_PLUGIN_PARAMS map.
         */
        String key();
    }
    /**
     * Annotation permettant d'indiquer une propriété à ajouter à l'événement de résultat.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Result{
        /**
         * Key under which the field's current value is put in the success event, read when
         * commandSuccess runs.
         */
        String key();
    }
}
