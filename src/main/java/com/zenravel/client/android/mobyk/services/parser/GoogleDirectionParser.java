package com.zenravel.client.android.mobyk.services.parser;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.object.direction.Route;
import com.zenravel.client.android.mobyk.object.direction.Segment;
import com.zenravel.client.android.mobyk.utils.DirectionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirectionParser {
	
	private static final String TAG = "GoogleDirectionParser";

	protected static final String MARKERS = "markers";
	protected static final String MARKER = "marker";
	
	private URL url;
	/**
	 * Running total in metres across steps. It is reset at the start of each parse call.
	 */
	private int distance;
	/**
	 * Raw response body; it stays "" until requestApi succeeds, and a failed download leaves the
	 * previous value in place.
	 */
	private String result = "";
	
	public GoogleDirectionParser(URL url) {
		this.url = url;
	}
	
	
	/**
	 * Opens the URL, reads the response line by line into result and logs rather than throws on
	 * failure; lines are joined without separators, which JSON parsing tolerates.
	 */
	public void requestApi() {
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
        	
        try{
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            result = sb.toString();
            br.close();
        }catch(Exception e){
        	Log.d(TAG, "[doInBackground] Failed download url: "+url.toString(), e);
        }finally{
            if(iStream != null)
				try {
					iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

            urlConnection.disconnect();
        }

		
	}
	
	/**
	 * Only routes[0] and legs[0] are read, so alternative routes and further legs are ignored.
	 */
	public Route parse() {
		
		if(result == null)
			return null;
		
		Route route = new Route();
		Segment segment = new Segment();
		distance = 0;
		
		try{
			JSONObject jObject = new JSONObject(result);
			
			// json.routes[0]
			JSONObject routeObject = jObject.getJSONArray("routes").getJSONObject(0);
			
			// LatLngBounds(northeast, southwest)
			JSONObject bounds = routeObject.getJSONObject("bounds");
			JSONObject northeast = bounds.getJSONObject("northeast");
			JSONObject southwest = bounds.getJSONObject("southwest");
			route.setLatLgnBounds(new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng")), new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng")));
			
			// Ajoute les prop de json.routes.legs
			// json.routes[0].legs[0]
			JSONObject legs = routeObject.getJSONArray("legs").getJSONObject(0);
			
			JSONArray steps = legs.getJSONArray("steps");
			
			int nSegment = steps.length();
			
			// Ajoute les prop suivantes : start_address, end_address, copyrights,
			// duration, distance
			route.setStartAddressText(legs.getString("start_address"));
			route.setName(legs.getString("start_address") + " to " + legs.getString("end_address"));
			route.setCopyright(routeObject.getString("copyrights"));
			route.setDurationText(legs.getJSONObject("duration").getString("text"));
			route.setDistanceText(legs.getJSONObject("distance").getString("text"));
			route.setEndAddressText(legs.getString("end_address"));
			route.setLength(legs.getJSONObject("distance").getInt("value"));
			
			
			// isNull(0) is also true for an empty warnings array, so only a real first warning is
			// stored.
			if(routeObject.getJSONArray("warnings").isNull(0) == false){
				route.setWarning(routeObject.getJSONArray("warnings").getString(0));	
			}
			
			
			
			// Ajoute tous les sous segments
			for(int i=0; i < nSegment; i++){
				// The single segment created above is overwritten on each pass, which is why a
				// copy is stored at the end of the loop.
				JSONObject step = steps.getJSONObject(i);
								
				// Ajoute le point de départ du segment
				JSONObject startLocation = step.getJSONObject("start_location");
				segment.setPoint(new LatLng(startLocation.getDouble("lat"), startLocation.getDouble("lng")));
				
				// Ajoute la longueur de cette étape par rapport au départ de l'itinéraire
				// On en profite pour ajouter la longueur de ce segment
				int dist = step.getJSONObject("distance").getInt("value");
				distance += dist;
				segment.setLength(dist);
				// Segment distance is the running total in whole kilometres by integer division,
				// e.g. steps of 800 m and 900 m give 0 and then 1.
				segment.setDistance(distance / 1000);
				
				// Ajoute l'instruction pour ce segment
				segment.setInstruction(step.getString("html_instructions").replaceAll("<(.*?)*>", ""));
				
				// Ajoute les points correspondant au tracé
				route.addPoints(DirectionUtil.decodePolyLine(step.getJSONObject("polyline").getString("points")));
				
				// Ajoute une copie du segment de traversée
				route.addSegment(segment.copy());
			}
			
		}catch(JSONException e){
			// Missing keys, an empty routes or legs array, or unparseable text all end here.
			Log.e(TAG, "[parse] Failed to parse, Routing Error", e);
			return null;
		}
		
		
		return route;
	}

}
