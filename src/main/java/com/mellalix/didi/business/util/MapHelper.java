package com.mellalix.didi.business.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mellalix.didi.business.bean.ShopInfo;

/**
 * Locating, map display, POI search and reverse geocoding over the Baidu SDK. The app keeps one
 * continuous location request (requestLocation); a map screen makes its own (locate) until a
 * fix is found.
 */
public class MapHelper {

	public interface LocationListener {
		void onLocationChanged(ShopInfo location);

		void onLocationUnavailable();

		/** The request was replaced by a newer one. */
		void onLocationRefresh();
	}

	public interface PoiSearchCallback {
		void onSearchSuccess(List<ShopInfo> pois);

		void onSearchFailure();
	}

	public interface GeocodeListener {
		/** location: the point with its address and city, named after the given name or nearest POI. */
		void onGeocodeSuccess(ShopInfo location, List<PoiInfo> pois);

		void onGeocodeFailure();
	}

	private static LocationClient locationClient;
	private static LocationListener locationListener;
	private static LocationClient mapLocationClient;
	private static PoiSearch poiSearch;
	private static GeoCoder geoCoder;

	/** Keeps locating every interval ms and reports each fix to the listener. */
	public static void requestLocation(Context context, int interval, LocationListener listener) {
		LocationListener old = locationListener;
		locationListener = listener;
		if (old != null && old != listener) {
			old.onLocationRefresh();
		}
		if (locationClient == null) {
			locationClient = new LocationClient(context.getApplicationContext());
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					deliver(location, locationListener);
				}
			});
		}
		locationClient.setLocOption(option(interval));
		locationClient.start();
	}

	/** Asks the running continuous request for a fix now. */
	public static void refreshLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	/** Ends all locating and forgets its listeners. */
	public static void clear() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		locationListener = null;
		destroyLocationClient();
	}

	/** Locates for a map screen until the first fix, which it reports and then stops. */
	public static void locate(Activity activity, int interval, final LocationListener listener) {
		destroyLocationClient();
		final LocationClient client = new LocationClient(activity.getApplicationContext());
		mapLocationClient = client;
		client.setLocOption(option(interval));
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (isValid(location)) {
					client.stop();
				}
				deliver(location, listener);
			}
		});
		client.start();
	}

	public static void stopLocation() {
		if (mapLocationClient != null) {
			mapLocationClient.stop();
		}
	}

	public static void destroyLocationClient() {
		if (mapLocationClient != null) {
			mapLocationClient.stop();
			mapLocationClient = null;
		}
	}

	/** Frees the map screen's searches and locating. */
	public static void release() {
		destroyLocationClient();
		destroyPoiSearch();
		destroyGeoCoder();
	}

	public static void searchPoi(String city, String keyword, int page, final PoiSearchCallback callback) {
		destroyPoiSearch();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					callback.onSearchFailure();
					return;
				}
				List<ShopInfo> list = new ArrayList<ShopInfo>();
				for (PoiInfo poi : result.getAllPoi()) {
					list.add(toShopInfo(poi.name, poi.address, poi.city, poi.location));
				}
				callback.onSearchSuccess(list);
			}
		});
		if (!poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(page))) {
			callback.onSearchFailure();
		}
	}

	public static void destroyPoiSearch() {
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
	}

	/** Describes a point; name, when given, names the result instead of the nearest POI. */
	public static void reverseGeocode(double latitude, double longitude, final String name,
			final GeocodeListener listener) {
		destroyGeoCoder();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					listener.onGeocodeFailure();
					return;
				}
				List<PoiInfo> pois = result.getPoiList() != null ? result.getPoiList() : new ArrayList<PoiInfo>();
				String title = name != null ? name : !pois.isEmpty() ? pois.get(0).name : result.getAddress();
				listener.onGeocodeSuccess(toShopInfo(title, result.getAddress(), result.getCity(), result.getLocation()),
						pois);
			}
		});
		if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)))) {
			listener.onGeocodeFailure();
		}
	}

	public static void destroyGeoCoder() {
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
	}

	/** Hides the SDK's zoom buttons and scale bar as asked; the screens draw their own. */
	public static void initMapView(MapView mapView, boolean hideZoomControls, boolean hideScaleControl) {
		mapView.showZoomControls(!hideZoomControls);
		mapView.showScaleControl(!hideScaleControl);
	}

	public static void setZoom(float zoom, BaiduMap map) {
		map.setMapStatus(null, zoom);
	}

	public static void setMapZoom(float zoom, BaiduMap map) {
		setZoom(zoom, map);
	}

	public static void zoomIn(MapView mapView) {
		BaiduMap map = mapView.getMap();
		map.setMapStatus(null, map.getMapStatus().zoom + 1);
	}

	public static void zoomOut(MapView mapView) {
		BaiduMap map = mapView.getMap();
		map.setMapStatus(null, map.getMapStatus().zoom - 1);
	}

	public static void moveToLatLng(LatLng point, BaiduMap map) {
		map.setMapStatus(point, -1);
	}

	public static void moveToPoint(LatLng point, BaiduMap map) {
		moveToLatLng(point, map);
	}

	public static void moveToLocation(double latitude, double longitude, BaiduMap map) {
		moveToLatLng(new LatLng(latitude, longitude), map);
	}

	/** Places a marker; zoom above 0 zooms to it, center moves the map onto it. */
	public static Marker addMarker(double latitude, double longitude, Bitmap icon, BaiduMap map, int zoom,
			boolean center) {
		LatLng point = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(point, icon);
		focus(point, map, zoom, center);
		return marker;
	}

	public static Marker addMarker(double latitude, double longitude, int iconResource, BaiduMap map, int zoom,
			boolean center) {
		LatLng point = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(point, iconResource);
		focus(point, map, zoom, center);
		return marker;
	}

	private static void focus(LatLng point, BaiduMap map, int zoom, boolean center) {
		if (center || zoom > 0) {
			map.setMapStatus(center ? point : null, zoom > 0 ? zoom : -1);
		}
	}

	private static LocationClientOption option(int interval) {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(interval);
		option.setIsNeedAddress(true);
		return option;
	}

	private static boolean isValid(BDLocation location) {
		return location != null && location.getLocType() != BDLocation.TypeCriteriaException;
	}

	private static void deliver(BDLocation location, LocationListener listener) {
		if (listener == null) {
			return;
		}
		if (isValid(location)) {
			listener.onLocationChanged(toShopInfo(null, location.getAddrStr(), location.getCity(),
					new LatLng(location.getLatitude(), location.getLongitude())));
		} else {
			listener.onLocationUnavailable();
		}
	}

	private static ShopInfo toShopInfo(String name, String address, String city, LatLng point) {
		ShopInfo info = new ShopInfo();
		info.setName(name);
		info.setCity(city);
		// The resolved address split around its city: before it the province, after it the
		// street address (its district included), so that the parts join back to the address.
		// The address is the street part, which the profile joins after the city.
		int at = address == null || city == null ? -1 : address.indexOf(city);
		info.province = at < 0 ? "" : address.substring(0, at);
		info.street = address == null ? "" : at < 0 ? address : address.substring(at + city.length());
		info.setAddress(info.street);
		info.district = "";
		info.setLatitude(point.latitude);
		info.setLongitude(point.longitude);
		return info;
	}
}
