/*
 * Fetches a route as XML on a background thread and turns each step into its start and end points.
 * It then draws those points on the map on the main thread. doInBackground keeps the map and the
 * distance in fields for onPostExecute, which AsyncTask runs after it. delegate must therefore be
 * set before execute.
 */
package com.obsavel.smilescard.utilities;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the directions service for the route from params[0] to params[1] (LatLng), draws it on
 * params[2] (GoogleMap), then hands the polylines and the route's distance text to delegate.
 * A failed request draws nothing and gives a null distance.
 */
public class GMapV2Direction extends AsyncTask<Object, Void, List<LatLng>> {
	public AsyncResponse delegate;
	private GoogleMap map;
	private String distance;

	@Override
	protected List<LatLng> doInBackground(Object... params) {
		// params must hold, in order, the origin LatLng, the destination LatLng and the GoogleMap;
		// any other type fails the cast before the request is sent.
		LatLng from = (LatLng) params[0];
		LatLng to = (LatLng) params[1];
		map = (GoogleMap) params[2];
		List<LatLng> points = new ArrayList<LatLng>();
		try {
			String url = SCApplication.getContext().getString(R.string.sc_directionsUrl)
					+ "?origin=" + from.latitude + "," + from.longitude
					+ "&destination=" + to.latitude + "," + to.longitude;
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(url).openStream());
			NodeList steps = doc.getElementsByTagName("step");
			for (int i = 0; i < steps.getLength(); i++) {
				Element step = (Element) steps.item(i);
				// Two points per step, so 3 steps give 6 points and each shared corner appears
				// twice. The line is straight between step ends, not the road's exact shape.
				points.add(getLocation(step, "start_location"));
				points.add(getLocation(step, "end_location"));
			}
			// The leg's distance comes after the distances of its steps.
			NodeList distances = doc.getElementsByTagName("distance");
			distance = getText((Element) distances.item(distances.getLength() - 1), "text");
		} catch (Exception e) {
			// An error after some steps were read keeps those points, so a partial route is still
			// drawn.
			e.printStackTrace();
		}
		return points;
	}

	@Override
	protected void onPostExecute(List<LatLng> points) {
		List<Polyline> polylines = new ArrayList<Polyline>();
		// With no points no polyline is added, and delegate is still called with an empty list.
		// delegate has no null check here.
		if (!points.isEmpty()) {
			polylines.add(map.addPolyline(new PolylineOptions()
					.add(points.toArray(new LatLng[points.size()]))
					.width(5)
					.color(Color.BLUE)));
		}
		delegate.processFinish(polylines, distance);
	}

	private LatLng getLocation(Element step, String name) {
		// Takes the first element with that tag inside the step, then reads its lat and lng text
		// as doubles.
		Element location = (Element) step.getElementsByTagName(name).item(0);
		return new LatLng(Double.parseDouble(getText(location, "lat")), Double.parseDouble(getText(location, "lng")));
	}

	private String getText(Element parent, String name) {
		// A missing tag gives a null item and an exception, which doInBackground catches.
		return parent.getElementsByTagName(name).item(0).getTextContent();
	}
}
