/*
 * Abstract base that resolves variable reads, writes and clears by reflection. The
 * definition-based overloads reduce a definition key to its last dot-separated segment and pass it
 * to the string overloads. Those scan the methods from AnnotationUtils.getAllMethods(getClass())
 * for a Definition annotation whose key and MethodType match, then invoke that method on this
 * instance. Subclasses supply annotated methods: GET and CLEAR methods are called with the context
 * only, SET methods with the context and then the value. Reflection failures are logged and turn
 * into null or false results.
 */
package com.zenravel.plugin.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.utils.AnnotationUtils;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SimplePluginContext implements IContextContainer {
	 public static final String TAG = "SimplePluginContext";

	 /**
	  * Define the type of Method
	  */
	 public enum MethodType {
		 GET,
		 SET,
		 CLEAR
	 }


	 /**
	  * Runtime retention lets the lookups read key and type while the program runs. The key is
	  * compared with the last segment of a definition key, not with the full dotted key.
	  */
	 @Target(ElementType.METHOD)
	 @Retention(RetentionPolicy.RUNTIME)
	 public @interface Definition {
		 String key();
		 MethodType type();
	 }

    /**
     * Example: "app.user.name" gives "name", and a key with no dots is returned whole. The result
     * is null only when the key is made solely of dots, because split then drops every empty
     * piece.
     */
    private String extractKey(VariableDefinitionVo definition) {
        String key = null;
        String[] temp = definition.getKey().split("\\.");
        if (temp.length > 0) {
            key = temp[temp.length - 1];
        }
        return key;
    }

    @Override
    public Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
		 Object value = null;
		 String key = extractKey(definition);
		 if (key != null) {
			 value = getValueInVariable(context, key);
		 }
		 return value;
    }

    @Override
    public boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition) {
        String key = extractKey(definition);
        // The check short-circuits, so a null key returns false without any method scan.
        return key != null && putValueInVariable(context, value, key);
    }

    @Override
    public void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        String key = extractKey(definition);
        if (key != null) {
            clearValueInVariable(context, key);
        }
    }

	 public Object getValueInVariable(IMobyContext context, String key) {
		 try {
			 // Returns the result of the first GET method whose key matches. Later matches are
			 // ignored.
			 for(Method m : AnnotationUtils.getAllMethods(getClass())) {
				 if (m.isAnnotationPresent(Definition.class)) {
					 Definition d = m.getAnnotation(Definition.class);
					 if (d != null) {
						 // Every annotated method met during the scan is logged at error level,
						 // before the key and type are tested.
						 Log.e(TAG, "TEST " + d.key());
						 Log.e(TAG, d.type().name());
						 if (d.key().equals(key) && d.type() == MethodType.GET) {
							 return m.invoke(this, context);
						 }
					 }
				 }
			 }
		 }
		 catch (InvocationTargetException | IllegalAccessException ex) {
			 Log.e(TAG, ex.getLocalizedMessage(), ex);
		 }
		 // Null means no GET method matched or the call failed. A getter that itself returns null
		 // gives the same result.
		 return null;
	 }

	 public void clearValueInVariable(IMobyContext context, String key) {
		 try {
			 // Unlike get and put, this loop does not stop at a match, so every CLEAR method with
			 // this key is invoked.
			 for(Method m : AnnotationUtils.getAllMethods(getClass())) {
				 SimplePluginContext.Definition d = m.getAnnotation(SimplePluginContext.Definition.class);
				 if(d != null && d.key().equals(key) && d.type() == MethodType.CLEAR) {
					 m.invoke(this, context);
				 }
			 }
		 }
		 catch (InvocationTargetException | IllegalAccessException ex) {
			 Log.e(TAG, ex.getLocalizedMessage(), ex);
		 }
	 }

	 public boolean putValueInVariable(IMobyContext context, Object value, String key) {
		 try {
			 for(Method m : AnnotationUtils.getAllMethods(getClass())) {
				 SimplePluginContext.Definition d = m.getAnnotation(SimplePluginContext.Definition.class);
				 if(d != null && d.key().equals(key) && d.type() == MethodType.SET) {
					 // Arguments go in the order context, then value. Only the first matching SET
					 // method runs.
					 m.invoke(this, context, value);
					 return true;
				 }
			 }
		 }
		 catch (InvocationTargetException | IllegalAccessException ex) {
			 Log.e(TAG, ex.getLocalizedMessage(), ex);
		 }
		 // False means no SET method with this key was found or the invocation threw.
		 return false;
	 }
}
