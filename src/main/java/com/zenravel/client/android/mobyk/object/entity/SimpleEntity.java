/*
 * Gives entities a reflective way to read their own fields. Subclasses mark fields with Alias,
 * FieldId or Uid, and the lookup methods scan the field list that AnnotationUtils.getAllFields
 * returns for the runtime class, returning the first field whose annotation matches. The string
 * variants wrap these lookups and convert non-null values with ObjectConverterUtils.castToString.
 * Sorting uses an integer sort number held on each instance, and the remaining IEntity shortcuts
 * return null unless a subclass overrides them.
 */
package com.zenravel.client.android.mobyk.object.entity;

import com.zenravel.client.android.mobyk.utils.AnnotationUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;

public abstract class SimpleEntity implements IEntity {

    /**
     * Starts at 0, so entities whose sort number was never set compare as equal.
     */
    private int mSortNum = 0;

// ------------------------------------------>
    // For tests
    public class Test extends SimpleEntity{
        @Override
        public String getStringContentByAlias(String _searchField) {
            return null;
        }
    }
// <-------------------------------------------- About annotation

    // Define one Field BUT with Alias
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Alias {
        // Matched with equals against the search string, so the match is case-sensitive and exact.
        String alias();
    }
    // Define one Field BUT with FieldId
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldId{
        // Compared with == against the requested id; if several fields share an id, the first
        // field in the scanned list wins.
        int fieldId();
    }

    /** Marks the field holding the entity's unique identifier. */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Uid{
    }

    // <-------------------------------------------- Sort
    @Override
    public int compareTo(IEntity otherVo) {
        // Compare deux Mobyt : doit-il être avant ou après otherVo ?
        return Integer.compare(this.mSortNum, otherVo.getSortNum());
    }

    @Override
    public int getSortNum() {
        return mSortNum;
    }
    @Override
    public void setSortNum(int _sortNum) {
        mSortNum = _sortNum;
    }

// <-------------------------------------------- Content
    /** Get real value field by _fieldId declared in {@link FieldId} annotation. */
    @Override
    public Object getContentByFieldId(int _fieldId){
        try {
            List<Field> fields = AnnotationUtils.getAllFields(this.getClass());
            for(Field f : fields){
                // Fields without a FieldId are skipped; when nothing matches, the loop ends and
                // the method returns null.
                if(f.getAnnotation(FieldId.class) != null) {
                    FieldId a = f.getAnnotation(FieldId.class);
                    if(a.fieldId() == _fieldId) {
                        // Lets f.get read private fields declared by subclasses; an
                        // IllegalAccessException is printed and the method falls through to return
                        // null.
                        f.setAccessible(true);
                        return f.get(this);
                    }
                }
            }
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Get value field by _searchField declared in {@link Alias} annotation. <br>
     * Always return the value field. <br>
     * Here we check if the {@link Alias} contain equals _searchField.
     * */
    @Override
    public Object getContentByAlias(String _searchField){
        try {
            List<Field> fields = AnnotationUtils.getAllFields(this.getClass());
            for(Field f : fields){
                if(f.getAnnotation(Alias.class) != null) {
                    Alias a = f.getAnnotation(Alias.class);
                    // A null _searchField never matches, because equals is called on the
                    // annotation value, and the method returns null.
                    if(a.alias().equals(_searchField)) {
                        f.setAccessible(true);
                        return f.get(this);
                    }
                }
            }
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

   @Override
   public String getUid(){
       String uid = null;
       try{
           List<Field> fields = AnnotationUtils.getAllFields(this.getClass());
           for(Field f : fields) {
               if(f.getAnnotation(Uid.class) != null) {
                   f.setAccessible(true);
                   // A Uid field holding null is skipped and the scan moves on to the next Uid
                   // field; only the first non-null value is turned into a string.
                   if (f.get(this) != null) {
                       uid = f.get(this).toString();
                       break;
                   }
               }
           }
       }catch (IllegalAccessException e){
           e.printStackTrace();
       }
       // Stays null when no Uid field exists, when every Uid field is null, or when reading a
       // field fails.
       return uid;
   }
    @Override
    public String getStringContentByAlias(String __alias){
        Object oContent = getContentByAlias(__alias);
        // A null field value and a missing alias both come back as null rather than a converted
        // string.
        if(oContent != null){
            return ObjectConverterUtils.castToString(oContent);
        }else{
            return null;
        }
    }
    @Override
    public String getStringContentByFieldId(Integer __fieldId){
        // __fieldId is unboxed to int here, so passing a null Integer throws a
        // NullPointerException.
        Object ret = getContentByFieldId(__fieldId);
        if(ret != null){
            return ObjectConverterUtils.castToString(ret);
        }else
            return null;
    }

// <-------------------------------------------- Shortcut IEntity
    @Override
    public String getTitle() {
        // Each shortcut below returns null here; subclasses supply real values by overriding them.
        return null;
    }
    @Override
    public JSONArray getReferentielKeysByFieldId(int _fieldId) {
        return null;
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getLogin() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }
    @Override
    public String getLanguage() {
        return null;
    }
    @Override
    public String getState() {
        return null;
    }
    @Override
    public String getCreatedDate() {
        return null;
    }
    @Override
    public String getUpdatedDate() {
        return null;
    }

    @Override
    public String getDistance() {
        return null;
    }

    @Override
    public String getUserUid() {
        return null;
    }

    @Override
    public String getUnPublishDate() {
        return null;
    }

    @Override
    public String getPublishDate() {
        return null;
    }
}
