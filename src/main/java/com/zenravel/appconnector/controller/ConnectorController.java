/*
 * Runs one connector request on Android and turns the raw reply into a response object. makeCall
 * builds a REST connector from the stored connector setting and settings, merges the start, max
 * and lang universal fields with the request params into call arguments, and lets the custom
 * delegate supply the content before falling back to the connector's own call. The content is then
 * parsed with an XML or JSON parser chosen by the protocol's data type. Search actions are mapped
 * into a list of mobyt JSON objects with paging data, and collect actions into one string. The
 * family, delegate, parsers, customiser, session and settings are read from fields, so the setters
 * are expected to run before makeCall; mobytBuilder is rebuilt while parsing and then reused for
 * the count and token lookups.
 */
package com.zenravel.appconnector.controller;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.ParserFactory;
import com.zenravel.appconnector.builder.JsonMobytBuilderAndroid;
import com.zenravel.appconnector.builder.MobytBuilder;
import com.zenravel.appconnector.builder.XmlMobytBuilderAndroid;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.model.mobyt.family.MobytFieldVo;
import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.appconnector.settings.protocol.RestConnectorFactory;
import com.zenravel.appconnector.settings.protocol.RestProtocolSetting;
import com.zenravel.appconnector.settings.protocol.impl.AndroidRestConnector;
import com.zenravel.connector.controller.IConnectorController;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ArgumentsBuilder;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.AbstractRestConnector;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.action.ICollectActionSetting;
import com.zenravel.connector.model.action.ISearchActionSetting;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.pojo.response.MakeCollectReponse;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.pojo.response.MakeSearchReponse;
import com.zenravel.connector.model.protocol.ConnectorFieldUniversel;
import com.zenravel.connector.model.protocol.IRestProtocolSetting;
import com.zenravel.connector.model.protocol.ModePaginateEnum;
import com.zenravel.connector.model.settings.IActionSetting;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.IProtocolSetting;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.parser.enumeration.ConnectorTypeEnum;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConnectorController implements IConnectorController {

    private final String TAG = "ConnectorController";

    /**
     * Held weakly so the controller does not keep the Context alive; getContext returns null once
     * it has been collected.
     */
    private WeakReference<Context> context;
    private ICustomDelegate delegate;
    private Settings settings;
    private ConnectorSetting connectorSetting;
    private MobytBuilder mobytBuilder;
    private MobytFamilyVo mFamilly;
    private IUserSession userSession;
    /**
     * Custom parsers keyed by integer, handed as is to every MobytBuilder this controller creates.
     */
    private HashMap<Integer, ICustomParser> customParser;
    private IMobytCustomiser mobytCustomiser;

    private AbstractRestConnector customRestConnector;

    public ConnectorController(Context ctx) {
        this.context = new WeakReference<>(ctx);
    }

    public Context getContext() {
        return context.get();
    }

    public void setUserSession(IUserSession _userSession) {
        this.userSession = _userSession;
    }

    public void setMobytFamily(MobytFamilyVo _mFamilly) {
        this.mFamilly = _mFamilly;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setConnectorSetting(ConnectorSetting connectorSetting) {
        this.connectorSetting = connectorSetting;
    }

    public void setCustomDelegate(ICustomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCustomParser(HashMap<Integer, ICustomParser> customParser) {
        this.customParser = customParser;
    }

    public void setMobytCustomiser(IMobytCustomiser mobytCustomiser) {
        this.mobytCustomiser = mobytCustomiser;
    }

    /***
     * make standard call
     *
     * @param start index of the first item requested
     * @param max   number of items requested
     */
    @Override
    public MakeResponse makeCall(Integer id, Integer start, Integer max, IConnectorSetting setting, RequestParam params) throws ConnectorException {

        AndroidRestConnector restConnector = null;
        MakeResponse response = null;
        String resultContent = null;

        // A null setting is rejected with code -23005; only a protocol whose name equals "REST",
        // ignoring case, gets a connector built.
        if (setting != null) {

            if ("REST".equalsIgnoreCase(setting.getProtocol().getName())) {
                restConnector = buildRestConnector(setting);
            }

        } else {
            throw new ConnectorException(-23005, "Failed to execute connector, Setting is null");
        }

        HashMap<String, Object> universalFields = new HashMap<>();
        // With page pagination the start offset is sent as a page number rather than an item
        // index, for example start 40 and max 20 become page 3 (see convertStart).
        universalFields.put(ConnectorFieldUniversel.START.getValue(), convertStart(start, max, restConnector.getConfig().getAction()));
        universalFields.put(ConnectorFieldUniversel.MAX.getValue(), max);

        // Lang is added only when params are given; start and max are always present.
        if (params != null) {
            universalFields.put(ConnectorFieldUniversel.LANG.getValue(), params.getLang());
        }

        HashMap<String, Object> args = buildContext(restConnector, params, universalFields);

        // The delegate may answer in place of the network; a null result from it falls through to
        // restConnector.call below.
        if (delegate != null) {
            resultContent = delegate.makeCall(connectorSetting.getCommon().getUid(), args, userSession);
        }

        if (resultContent == null) {
            resultContent = restConnector.call(args, userSession);
        }

        RestProtocolSetting protocol = (RestProtocolSetting) setting.getProtocol();

        // PUT or DELETE on a collect action returns an empty MakeCollectReponse without parsing
        // the content or consulting the delegate again.
        if ((protocol.getMethod().equals("PUT") || protocol.getMethod().equals("DELETE")) && setting.getAction() instanceof ICollectActionSetting) {
            response = new MakeCollectReponse();
        } else {
            response = buildResponse(setting, resultContent, start, max);

            if(delegate != null) {
                // The delegate sees the raw content and the built response, and a non-null return
                // value replaces that response.
                MakeResponse delegateResult = delegate.updateResult(context.get(), connectorSetting.getCommon().getUid(), args, resultContent, response);
                if(delegateResult != null) return delegateResult;
            }
        }

        return response;
    }

    /**
     * Returns null when no parser matches the data type or when the action is neither search nor
     * collect, because ParserException is only logged here.
     */
    protected MakeResponse buildResponse(IConnectorSetting setting, String content, int start, int max) {

        Parser parser;
        MakeResponse response = null;
        Date begin = new Date();

        Log.d(TAG, "Building Started, start: " + start + ", max: " + max);

        try {
            parser = getParser(setting.getProtocol(), content);

            if (setting.getAction() instanceof ISearchActionSetting) {

                SearchActionSetting action = (SearchActionSetting) setting.getAction();
                MappingFamily mappingFamily = action.getMappingFamily();
                response = new MakeSearchReponse();
                List<JSONObject> mobyts = null;

                // A mapping failure leaves mobyts null, but start, the result count and the paging
                // tokens are still filled in.
                try {

                    if (mappingFamily != null) {
                        mobyts = buildMobyts(mappingFamily, parser, setting.getCommon(), setting.getCommon().getAppId(), start, max);
                    }

                } catch (ParserException e) {
                    Log.e(TAG, "[buildResponse] Failed to parse response : " + content, e);
                }

                ((MakeSearchReponse) response).setMobyts(mobyts);
                response.setStart(start);

                // Without a count mapping the count is the number of mobyts built, or 0 when none
                // were built.
                Integer numberResultes = getNumberResults(action.getEntityNumResults(), parser, mobyts != null ? mobyts.size() : 0);
                ((MakeSearchReponse) response).setNumberResults(numberResultes);

                // Tokens are read only when their mapping expression is set; otherwise they stay
                // unset on the response.
                if (action.getEntityNextToken() != null) {
                    String nextToken = getStringResult(action.getEntityNextToken(), parser);
                    ((MakeSearchReponse) response).setNextToken(nextToken);
                }

                if (action.getEntityPreviousToken() != null) {
                    String previousToken = getStringResult(action.getEntityPreviousToken(), parser);
                    ((MakeSearchReponse) response).setPreviousToken(previousToken);
                }

            } else if (setting.getAction() instanceof ICollectActionSetting) {

                ICollectActionSetting action = (ICollectActionSetting) setting.getAction();
                response = new MakeCollectReponse();
                // The collect value is read from the mapping's out path with the builder set up in
                // buildStringReponse.
                String mobyt = buildStringReponse(parser, action.getMappingString().getOut());

                ((MakeCollectReponse) response).setCollect(mobyt);
            }

            Date end = new Date();
            // Elapsed time in milliseconds between parser creation start and the end of mapping,
            // for the debug log.
            long dif = end.getTime() - begin.getTime();

            Log.d(TAG, "Building Finished, time: " + dif + " ms");

        } catch (ParserException e) {
            Log.e(TAG, "[buildResponse] Failed to build mobyt", e);
        }

        return response;
    }

    protected Parser getParser(IProtocolSetting protocol, String content) throws ParserException {

        if (protocol instanceof IRestProtocolSetting) {
            IRestProtocolSetting s = (IRestProtocolSetting) protocol;
            // The data type is lowercased before comparing with the enum values, so "XML" and
            // "xml" both select the XML parser.
            String dataType = s.getDataType().toLowerCase();
            ParserFactory parserFactory = new ParserFactory();

            if (ConnectorTypeEnum.XML.getValue().equals(dataType)) {
                return parserFactory.createXmlParser(content);
            } else if (ConnectorTypeEnum.JSON.getValue().equals(dataType)) {
                return parserFactory.createJsonParser(content);
            }
        }

        // Reached for a REST protocol with any other data type as well as for any non-REST
        // protocol.
        throw new ParserException("Failed to find parser, Protocol unknown: " + protocol.getName());
    }

    protected MobytBuilder getMobytBuilder(Parser parser) {

        // Any parser that is not the Android XML parser gets the JSON builder.
        if (parser instanceof XmlParserAndroid) {
            return new XmlMobytBuilderAndroid();
        } else {
            return new JsonMobytBuilderAndroid();
        }
    }

    /*
     * build mobyts
     */

    public List<JSONObject> buildMobyts(MappingFamily family, Parser parser, ICommonSetting commonSetting, Integer appId, Integer start, Integer max) throws ParserException {

        // Family fields are indexed by their attribute uid; if two fields share a uid, the later
        // one wins.
        HashMap<Integer, MobytFieldVo> mobytFamilies = new HashMap<>();
        for (MobytFieldVo field : mFamilly.getMobytFields()) {
            mobytFamilies.put(field.getAttributes().getUid(), field);
        }

        // Stored in the field because getStringResult and getNumberResults use this builder
        // afterwards for the same parser.
        mobytBuilder = getMobytBuilder(parser);
        mobytBuilder.setMobytFamilies(mobytFamilies);
        mobytBuilder.setTitleId(mFamilly.getFamilyAttribute().getTitleFieldId());
        mobytBuilder.setCustomParsing(customParser);
        mobytBuilder.setMobytCustomiser(mobytCustomiser);
        // A null mapping family yields a null list; start and max are passed through so the
        // builder can page the items itself.
        return family != null ? mobytBuilder.getMobytsVo(family, parser, commonSetting.getUid(), appId, commonSetting.getUseAddReferentiel(),
                commonSetting.getUseDefaultValue(), start, max) : null;
    }

    private String buildStringReponse(Parser parser, String mappingCollect) {

        HashMap<Integer, MobytFieldVo> mobytFamilies = new HashMap<>();
        for (MobytFieldVo field : mFamilly.getMobytFields()) {
            mobytFamilies.put(field.getAttributes().getUid(), field);
        }

        // Same builder setup as buildMobyts, so the single collect value is read with the current
        // family and parser.
        mobytBuilder = getMobytBuilder(parser);
        mobytBuilder.setMobytFamilies(mobytFamilies);
        mobytBuilder.setTitleId(mFamilly.getFamilyAttribute().getTitleFieldId());
        mobytBuilder.setCustomParsing(customParser);
        mobytBuilder.setMobytCustomiser(mobytCustomiser);
        return getStringResult(mappingCollect, parser);
    }

    protected String getStringResult(String path, Parser parser) {

        // A blank path or the literal text "null" returns null without querying the builder; any
        // exception from the lookup is logged and also yields null.
        if (path.trim().length() > 0 && !path.equalsIgnoreCase("null")) {
            try {
                Object result = mobytBuilder.getValue(path, parser);
                if (result != null) {
                    return result.toString();
                }
            } catch (Exception e) {
                Log.e(TAG, "[getStringResult] Failed to get string result", e);
            }
        }
        return null;
    }

    /**
     * With no usable expression (null, empty or "null") the count is valueByDefault.
     */
    private Integer getNumberResults(String mappingExpression, Parser parser, Integer valueByDefault) {
        if ((mappingExpression != null) && (mappingExpression.length() > 0) && (!mappingExpression.equalsIgnoreCase("null"))) {
            // Fallback of 1000000 when the mapped value is missing or not an integer, for example
            // "abc" gives 1000000 while "42" gives 42.
            Integer numResults = 1000000;
            try {
                Object nbResults = mobytBuilder.getValue(mappingExpression, parser);
                if (nbResults != null) {
                    numResults = Integer.parseInt(nbResults.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "[getNumberResults] Failed to get number results", e);
            }
            return numResults;
        }
        return valueByDefault;
    }

    private AndroidRestConnector buildRestConnector(IConnectorSetting setting) {

        // The connector is configured from the stored connectorSetting and settings fields, not
        // from the setting argument.
        AndroidRestConnector connector = RestConnectorFactory.getInstance(getContext());
        connector.setConfig(connectorSetting, settings);
        connector.setCustomDelegate(delegate);
        return connector;
    }

    protected HashMap<String, Object> buildContext(AndroidRestConnector connector, RequestParam params, HashMap<String, Object> universalFields) throws ConnectorException {

        ArgumentsBuilder builder;

        // Both branches create the same plain ArgumentsBuilder.
        if (connector.getConfig().getAction() instanceof SearchActionSetting) {
            builder = new ArgumentsBuilder();
        } else {
            builder = new ArgumentsBuilder();
        }

        // The builder combines request params, global settings, connector config, universal fields
        // and the delegate into the argument map passed to the call.
        builder.setParameters(params);
        builder.setSettings(connector.getSettings());
        builder.setConfig(connector.getConfig());
        builder.setUniversalFields(universalFields);
        builder.setCustomDelegate(delegate);
        return builder.build(getContext());
    }

    // With page pagination the start offset is turned into a page number
    private Object convertStart(Integer start, Integer max, IActionSetting actionSetting) {

        if (actionSetting != null && (actionSetting instanceof ISearchActionSetting)) {

            ISearchActionSetting action = (ISearchActionSetting) actionSetting;

            if (ModePaginateEnum.PAGE.is(action.getModePaginate())) {
                // start / max is integer division, so it is already truncated before rounding;
                // start 45, max 20 gives 2 + 1 = 3, and a max of 0 throws ArithmeticException.
                Integer pageNb = Math.round(start / max) + 1;
                Integer startPagination = action.getDefaultPageStart();

                // A zero-based page start shifts the one-based number down, so start 0 becomes
                // page 0 instead of 1.
                if (startPagination == 0) {
                    pageNb--;
                }

                // The page is never below the configured first page; with default start 1 and
                // start 0 the page stays 1.
                if (pageNb < startPagination) {
                    pageNb = startPagination;
                }

                return pageNb;
            }
        }

        // Offset mode and non-search actions pass the start index through unchanged.
        return start;
    }

}
