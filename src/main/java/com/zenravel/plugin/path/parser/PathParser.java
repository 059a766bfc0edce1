/*
 * Evaluates path strings against a root content accessor and formats the results. parse splits a
 * path with PathHelper and walks its segments. At each step getDataTypeParse picks a parser for
 * the current object, and an accessor left at the end is unwrapped to its data. parseContentPath
 * formats each sub-path's value as a date, number, distance or text and fills a pattern with the
 * results. The string, boolean and number methods convert those results into typed values, using
 * the root accessor and the locale fixed at construction.
 */
package com.zenravel.plugin.path.parser;

import android.util.Log;

import com.zenravel.client.android.mobyk.object.MathPathVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.object.path.SimpleContentPathVo;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.DateUtils;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.utils.NumberUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.plugin.context.accessor.IAbstractContentAccessor;
import com.zenravel.plugin.context.accessor.IApplicationContentAccessor;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IElementContentAccessor;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;
import com.zenravel.plugin.context.accessor.IEventParamsContentAccessor;
import com.zenravel.plugin.context.accessor.IModuleContentAccessor;
import com.zenravel.plugin.context.accessor.IRectContentAccessor;
import com.zenravel.plugin.context.accessor.IStaticContentAccessor;
import com.zenravel.plugin.context.accessor.IUserContentAccessor;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class PathParser {
    public static final String TAG = "PathParser";
    /**
     * Static and shared by every instance: for each locale, maps a date format name to the pattern
     * actually used; parseContentPath uses a name as the pattern itself when no entry exists.
     */
    public static Map<Locale, Map<String, String>> dateFormaters = new HashMap<Locale, Map<String, String>>();
    /**
     * Read once in the constructor; it selects which dateFormaters entry applies.
     */
    private Locale mLocale;

    /**
     * Localisation format values compared in parseContentPath; both distance values go to
     * GeoUtils.formatLocation with the current location, while the address value leaves the data
     * unchanged.
     */
    public static String ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE = "distance";
    public static String ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES = "distance_miles";
    public static String ELEMENT_CONTENT_LOCATION_FORMAT_ADDRESS = "address";

    /**
     * Text format values; camelcase goes through StringUtils.capitalize, which changes only the
     * first character, not each word.
     */
    public static String ELEMENT_CONTENT_TEXT_FORMAT_CAMELCASE = "camelcase";
    public static String ELEMENT_CONTENT_TEXT_FORMAT_UPPERCASE = "uppercase";
    public static String ELEMENT_CONTENT_TEXT_FORMAT_LOWERCASE = "lowercase";

    private IContentAccessor contentAccessor;

    /**
     * The accessor and its context must be non-null, because both are dereferenced here to get the
     * locale.
     */
    public PathParser(IContentAccessor accessor)
    {
        this.contentAccessor = accessor;
        mLocale = TranslateUtils.getCurrentLocale(accessor.getContext().getContext());
    }

    public IContentAccessor getContentAccessor(){return this.contentAccessor;}

    /**
     * Tests run top to bottom and the first matching interface wins, so an object implementing
     * several accessor interfaces gets the earlier parser; e.g. an IRectContentAccessor that is
     * also an IContentAccessor is read as a rect. Anything unmatched, including plain values and
     * null, goes to ObjectDataTypeParser.
     */
    public IDataTypeParser getDataTypeParse(Object source)
    {
        if(source instanceof IRectContentAccessor)
            return  new RectDataTypeParser();
        else if(source instanceof IContentAccessor)
            return new SourceDataTypeParser();
        else if(source instanceof IEventParamsContentAccessor)
            return  new EventParamsDataTypeParser();
        else if(source instanceof IContextContentAccessor)
            return  new ContextDataTypeParser();
        else if(source instanceof IEntitiesContentAccessor)
            return  new EntitiesDataTypeParser();
        else if(source instanceof IUserContentAccessor)
            return  new UserDataTypeParser();
        else if(source instanceof IEntityContentAccessor)
            return  new EntityDataTypeParser();
        else if(source instanceof IApplicationContentAccessor)
            return new ApplicationDataTypeParser();
        else if(source instanceof IModuleContentAccessor)
            return  new ElementsDataTypeParser();
        else if(source instanceof IElementContentAccessor)
            return  new ElementDataTypeParser();
        else if(source instanceof IStaticContentAccessor)
            return new StaticDataTypeParser();
        else
        {
            return new ObjectDataTypeParser();
        }
    }

    /**
     * A new parser is built for every segment, and parse feeds each result in as the source for
     * the next segment.
     */
    public Object getData(Object source, String path)
    {
        IDataTypeParser parser = getDataTypeParse(source);
        return parser.getData(source, path);
    }

    /**
     * Returns null when there is no root accessor or when the path splits into no segments.
     */
    public Object parse(String path)
    {
        if(contentAccessor != null) {
            // Called on the root once per parse call, before any segment is resolved.
            contentAccessor.prepareParsing();
            ArrayList<String> stringList = PathHelper.splithPath(path);
            if (stringList.size() > 0) {
                // The walk starts at the root; e.g. if "context.myVar" splits into "context" and
                // "myVar", SourceDataTypeParser first yields the context accessor and
                // ContextDataTypeParser then reads the variable.
                Object source = contentAccessor;
                for (int k = 0; k < stringList.size(); k++) {
                    // Once a segment yields null, later segments are not resolved; each of them is
                    // only logged, and the result stays null.
                    if (source != null) {
                        source = getData(source, stringList.get(k));
                    }
                    else
                    {
                        Log.d(TAG,"Error parsing path : "+path);
                        Log.d(TAG,stringList.get(k)+" not exist");
                    }
                }

                // An accessor at the end is replaced by its getData value, so callers get the
                // underlying data rather than the wrapper; other results, including null, are
                // returned as they are.
                if(source != null && source instanceof IAbstractContentAccessor)return ((IAbstractContentAccessor)source).getData();
                else return source;


            }
        }
        return null;
    }

    /**
     * Each sub-path is resolved with parse and formatted in a fixed order: date, number, distance,
     * text. With no pattern, the first sub-path's value comes back unconverted; otherwise each
     * value replaces its {identifier} placeholder and the filled pattern String is returned.
     */
    public Object parseContentPath(ContentPathVo contentPathVo)
    {
        if(contentPathVo != null)
        {
            SimpleContentPathVo pathVo = null;
            String dateFormat = null;
            String truePattern = contentPathVo.getPattern();
            for(int k=0;k<contentPathVo.getPaths().size();k++)
            {
                Object data = null;
                pathVo = contentPathVo.getPaths().get(k);
                if(pathVo != null)
                {
                    data = parse(pathVo.getPath());
                    dateFormat = pathVo.getContentDateFormat();
                    // A format name is first looked up in dateFormaters for the current locale,
                    // and the mapped pattern is used if present; otherwise the name itself serves
                    // as the pattern.
                    if (data != null && dateFormat != null && ObjectConverterUtils.checkIsDate(data)) {
                        String datePattern = dateFormat;
                        if (dateFormaters != null && dateFormaters.get(mLocale) != null && dateFormaters.get(mLocale).get(datePattern) != null)
                            datePattern = dateFormaters.get(mLocale).get(datePattern);
                        data = DateUtils.getDateStringWithFormat(ObjectConverterUtils.castToDate(data), datePattern);
                    }

                    // The number format applies only when checkIsNumeric accepts the value, and
                    // the formatted result replaces data for the later steps.
                    if (data != null && pathVo.getNumberFormat() != null && ObjectConverterUtils.checkIsNumeric(data)) {

                        data = NumberUtils.getNumberStringWithFormat(ObjectConverterUtils.castToNumberValue(data), pathVo.getNumberFormat());
                    }

                    // Localisation and text formats apply only to String values, which can be the
                    // output of the earlier date or number steps.
                    if (data != null && pathVo.getLocalisationFormat() != null && String.class.isAssignableFrom(data.getClass())) {
                        // Only the two distance formats change the data; any other localisation
                        // format leaves it as it is.
                        if (pathVo.getLocalisationFormat().equals(ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE) || pathVo.getLocalisationFormat().equals(ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES)) {
                            new GeoPositionManager();
                            data = GeoUtils.formatLocation((String) data, pathVo.getLocalisationFormat(), GeoPositionManager.getActualLocation());
                        } else if (pathVo.getLocalisationFormat().equals(ELEMENT_CONTENT_LOCATION_FORMAT_ADDRESS)) {
                        }
                    }

                    // Unknown text format names leave the value unchanged.
                    if (data != null && pathVo.getTextFormat() != null && String.class.isAssignableFrom(data.getClass())) {
                        String textVal = ObjectConverterUtils.castToString(data);
                        if (textVal != null) {
                            String format = pathVo.getTextFormat();
                            if (ELEMENT_CONTENT_TEXT_FORMAT_CAMELCASE.equals(format))
                                data = StringUtils.capitalize(textVal);
                            else if (ELEMENT_CONTENT_TEXT_FORMAT_UPPERCASE.equals(format))
                                data = StringUtils.upperCase(textVal);
                            else if (ELEMENT_CONTENT_TEXT_FORMAT_LOWERCASE.equals(format))
                                data = StringUtils.lowerCase(textVal);
                        }
                    }
                }
                // Without a pattern, the loop returns on its first pass, so only the first
                // sub-path counts; with an empty path list and no pattern, the result is null.
                if(truePattern == null)return data;
                else
                {
                    // Sub-paths without an identifier fill nothing, and a null value becomes a
                    // single space; e.g. the pattern "{a} km" with a null value gives "  km".
                    if(pathVo.getIdentifier() != null)
                    {
                        if(data != null)truePattern=truePattern.replace("{"+pathVo.getIdentifier()+"}",data.toString());
                        else truePattern=truePattern.replace("{"+pathVo.getIdentifier()+"}"," ");
                    }
                }
            }
            return truePattern;
        }
        return null;
    }

    /**
     * Converts parseContentPath's result to text. Strings are returned as they are, and non-empty
     * lists and JSON arrays are joined with ", " (e.g. [1, 2] gives "1, 2"). Empty collections and
     * other objects use toString, and null stays null.
     */
    public String parseStringContentPath(ContentPathVo contentPathVo)
    {
        String result = null;
        if(contentPathVo != null) {
            Object data = parseContentPath(contentPathVo);
            if(data != null)
            {
                if(data instanceof String)
                {
                    result = (String)data;
                }
                else if(data instanceof List)
                {
                    if(((List)data).size() > 0)
                    {
                        StringBuilder stringBuilder = new StringBuilder(((List)data).get(0).toString());
                        for(int k=1;k<((List)data).size();k++)
                        {
                            stringBuilder.append(", ");
                            stringBuilder.append(((List)data).get(k).toString());
                        }
                        return stringBuilder.toString();
                    }
                    result = data.toString();
                }
                else if(data instanceof JSONArray)
                {
                    if(((JSONArray)data).length() > 0)
                    {
                        try {
                            StringBuilder stringBuilder = new StringBuilder(((JSONArray) data).get(0).toString());
                            for (int k = 1; k < ((JSONArray) data).length(); k++) {
                                stringBuilder.append(", ");
                                stringBuilder.append(((JSONArray) data).get(k).toString());
                            }
                            return stringBuilder.toString();
                        }
                        catch(JSONException jsonEx)
                        {
                            Log.e(TAG, "[parseStringContentPath] Failed to parse String", jsonEx);
                        }
                    }
                    result = data.toString();
                }
                else
                {
                    result = data.toString();
                }
            }
        }

        return result;
    }

    /**
     * Wraps a raw path in a ContentPathVo with no formats of its own and returns the result as
     * text.
     */
    public String parseString(String path)
    {
        ContentPathVo contentPathVo = new ContentPathVo(path);
        return parseStringContentPath(contentPathVo);
    }

    /**
     * A negative MathPathVo flips the sign and returns a Float, e.g. 3 becomes -3.0; a null number
     * stays null.
     */
    public Number parseMathPath(MathPathVo m)
    {
        Number value = parseNumber(m.getPath());
        if(m.isNegative() && value != null)
            return -value.floatValue();
        return value;
    }

    /**
     * Accepts a Boolean or a case-insensitive "true" or "false" string; anything else, including a
     * null or unresolved path, gives false and never null.
     */
    public Boolean parseBoolean(String path)
    {
        Object data = parse(path);
        if(data != null)
        {
            if(Boolean.class.isAssignableFrom(data.getClass()))
            {
                return (Boolean)data;
            }
            else if(String.class.isAssignableFrom(data.getClass()))
            {
                String value = (String)data;
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
                {
                    return Boolean.valueOf(value);
                }
            }
        }

        return false;
    }

    /**
     * Strings are parsed as float, so "12" gives 12.0f; a non-numeric string is logged and gives
     * null, as does any value that is not a number.
     */
    public Number parseNumber(String path)
    {
        Object data = parse(path);
        if(data != null)
        {
            try {
                if (String.class.isAssignableFrom(data.getClass())) {
                    data = Float.parseFloat((String) data);
                }
                if (Number.class.isAssignableFrom(data.getClass())) {
                    return (Number) data;
                }
            }
            catch(NumberFormatException numberFormatException)
            {
                Log.e(TAG, "[parseNumber] Failed to parse number", numberFormatException);
            }
        }

        return null;
    }

    /**
     * Strings go through Integer.parseInt, so "12.5" fails and gives null, while Number values are
     * truncated by intValue, e.g. 12.9 gives 12.
     */
    public Integer parseInteger(String path)
    {
        Object data = parse(path);
        if(data != null)
        {
            try {
                if (String.class.isAssignableFrom(data.getClass())) {
                    data = Integer.parseInt((String) data);
                }
                if (Number.class.isAssignableFrom(data.getClass())) {
                    return ((Number)data).intValue();
                }
            }
            catch(NumberFormatException numberFormatException)
            {
                Log.e(TAG, "[parseNumber] Failed to parse number", numberFormatException);
            }
        }
        return null;
    }

    /**
     * A null from parseInteger becomes 0, so callers cannot tell a missing value from a real zero.
     */
    public int parseInt(String path)
    {
        Integer result = parseInteger(path);
        if(result != null)
        {
            return result.intValue();
        }
        return 0;
    }

    /**
     * A null from parseNumber becomes 0, just as parseInt does for integers.
     */
    public float parseFloat(String path)
    {
        Number num = parseNumber(path);
        if(num != null)
        {
            return num.floatValue();
        }
        return 0;
    }

}
