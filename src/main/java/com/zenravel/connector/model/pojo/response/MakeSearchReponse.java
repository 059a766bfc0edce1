package com.zenravel.connector.model.pojo.response;

import java.util.List;

import org.json.JSONObject;

/**
 * Result of a search connector: the mobyts built from the response (each {"mobyt": {...}}, null
 * when they could not be built), the total number of results and the pagination tokens.
 */
public class MakeSearchReponse extends MakeResponse {

    private List<JSONObject> mobyts;
    private Integer numberResults;
    private String nextToken;
    private String previousToken;

    public List<JSONObject> getMobyts() {
        return mobyts;
    }

    public void setMobyts(List<JSONObject> mobyts) {
        this.mobyts = mobyts;
    }

    public Integer getNumberResults() {
        return numberResults;
    }

    public void setNumberResults(Integer numberResults) {
        this.numberResults = numberResults;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public String getPreviousToken() {
        return previousToken;
    }

    public void setPreviousToken(String previousToken) {
        this.previousToken = previousToken;
    }
}
