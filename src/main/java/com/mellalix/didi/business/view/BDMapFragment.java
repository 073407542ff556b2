/*
 * Map screen that locates the device, lists places of interest near the map centre, and lets the
 * user search places by city in a second list. createView binds the views, initViews configures
 * the map, shows the loading dialog and starts location, and initData attaches the input
 * listeners. The location, reverse-geocode and search callbacks are built with a reference to this
 * fragment and lead to updatePoiList and updateCityPoiList. Many views, the list data, the dialog
 * and the activity are kept in static fields, so a second instance would overwrite them, and
 * onDestroyView clears them.
 */
package com.mellalix.didi.business.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseFragment;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.util.MapHelper;

import java.util.List;

public class BDMapFragment extends BaseFragment
{
    /**
     * Receives the chosen place; it is set through setPoiSelectListener and kept in
     * poiSelectListener.
     */
    public static interface PoiSelectListener
    {
        public void onPoiSelected(ShopInfo shopInfo);
    }
    
    // 选择位置，底部的linearlayout
    public static LinearLayout mainLayout;
    
    // 展现POI的listview
    static ListView poiListView = null;
    
    // 展现城市的listview
    private static ListView cityPoiListView = null;
    
    // poi site info list
    List<PoiInfo> pois;
    
    /**
     * Static; initPage reads its city for searches, and onDestroyView resets it to null.
     */
    public static ShopInfo selectedPoi = null;
    
    // 地图poi list 的adapter
    private PoiAdapter poiListAdapter;
    
    // 城市列表的adapter
    private CityPoiAdapter cityPoiAdapter;
    
    // 搜索城市的输入框
    static EditText searchEdit = null;
    
    // 地图列表
    static List<ShopInfo> poiList;
    
    // 异步消息Handler
    static Handler handler = new MapMessageHandler();
    
    // loading 动画
    static ImageView loadingView;
    
    static Animation loadingAnimation = null;
    
    private Button zoomInButton;
    
    private Button zoomOutButton;
    
    // 读取当前位置
    private ImageButton locateButton = null;
    
    /**
     * Set in createView and cleared in onDestroyView; showLoading, showToast and the adapters use
     * it, so they must run between the two.
     */
    static Activity activity;
    
    private CityPoiAdapter.PoiViewHolder holder;
    
    /**
     * Created on first use by showLoading and set to null on destroy, so the next view builds a
     * fresh dialog for its own activity.
     */
    static LoadingDialog locationDialog;
    
    /**
     * <地图>
     */
    MapView mapView = null;
    
    BaiduMap baiduMap = null;
    
    Marker marker = null;
    
    TextView locationText = null;
    
    /**
     * 是否跟随当前地图位置刷新附近POI地址
     */
    boolean followLocation = true;
    
    // 选中POI的回调
    PoiSelectListener poiSelectListener;
    
    /**
     * Each fragment builds its own listener objects that point back to it; initViews attaches them
     * to the map.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusChangeListener(this);
    
    BaiduMap.OnMapClickListener mapClickListener = new MapClickListener(this);
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false leaves attaching the view to the container to the fragment machinery.
        View view = inflater.inflate(R.layout.mapview_location_poi, container, false);
        
        mainLayout = (LinearLayout)view.findViewById(R.id.llMLMain);
        locationText = (TextView)view.findViewById(R.id.tvShowLocation);
        
        poiListView = (ListView)view.findViewById(R.id.lvPoiList);
        cityPoiListView = (ListView)view.findViewById(R.id.lvMLCityPoi);
        searchEdit = (EditText)view.findViewById(R.id.etMLCityPoi);
        
        locateButton = (ImageButton)view.findViewById(R.id.ibMLLocate);
        
        loadingView = (ImageView)view.findViewById(R.id.ivMLPLoading);
        
        zoomInButton = (Button)view.findViewById(R.id.btMapZoomIn);
        zoomOutButton = (Button)view.findViewById(R.id.btMapZoomOut);
        
        // Must be set before initViews runs, because showLoading builds the dialog from it.
        activity = getActivity();
        
        mapView = (MapView)view.findViewById(R.id.mMapView);
        // The map is fetched once here; initViews and onDestroyView both work through this
        // reference.
        baiduMap = mapView.getMap();
        
        return view;
    }
    
    @Override
    public void initViews()
    {
        // 显示dialog
        showLoading(null, false);
        // The map starts at zoom level 16 and pinch zoom is turned off, so gestures cannot change
        // the level.
        MapHelper.setMapZoom(16.0F, baiduMap);
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        
        // 设置地图控件属性
        MapHelper.initMapView(mapView, true, true);
        
        baiduMap.setMyLocationEnabled(true);
        
        // From here on, map moves and taps reach the listeners built with this fragment.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        
        // 开始定位
        requestLocation(true);
    }
    
    /**
     * 【显示LOADING】
     *
     * @param message
     * @param cancelable
     */
    private static void showLoading(String message, boolean cancelable)
    {
        // The dialog is built once with the obtaining-location text; later calls reuse it and only
        // change its message and cancel-on-touch setting.
        if (locationDialog == null)
        {
            locationDialog = new LoadingDialog(activity, activity.getString(R.string.obtaining_location));
        }
        
        if (locationDialog != null)
        {
            locationDialog.setMessage(message);
            locationDialog.setCanceledOnTouchOutside(cancelable);
            locationDialog.show();
        }
        
        if (locationDialog != null && locationDialog.isShowing())
        {
            // Each call that leaves the dialog showing queues empty message 0 on the static
            // handler 30,000 ms (30 s) later; two calls queue two messages.
            handler.sendEmptyMessageDelayed(0, 1000 * 30);
        }
    }
    
    /**
     * 开始进行定位
     */
    public void requestLocation(boolean enableAfterLocated)
    {
        // 进行定位
        MapHelper.locate(activity, 2000, new MapAddressCallback(this, enableAfterLocated));
    }
    
    public void setPoiSelectListener(PoiSelectListener poiSelectListener)
    {
        this.poiSelectListener = poiSelectListener;
    }
    
    public void initPage()
    {
        // Throws if selectedPoi or searchEdit is null. It searches the selected place's city using
        // the trimmed search text.
        MapHelper.searchPoi(selectedPoi.getCity(), searchEdit.getText().toString().trim(), 0, new SearchResultCallback(this));
    }
    
    /**
     * 地理位置解析
     *
     * @param target
     * @param level
     * @param followLocation
     */
    public void geocodeLocation(LatLng target, String level, boolean followLocation)
    {
        // Only the target's latitude and longitude go to the geocoder; followLocation is handed to
        // the callback rather than stored here.
        MapHelper.reverseGeocode(target.latitude, target.longitude, level, new ReverseGeocodeCallback(this, followLocation));
    }
    
    @Override
    public void initData()
    {
        // Must run after createView: every view used here was bound there, and a null one would
        // throw.
        searchEdit.setOnClickListener(new SearchEditClickListener(this));
        
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        
        locateButton.setOnClickListener(new LocateButtonClickListener(this));
        
        zoomInButton.setOnClickListener(new MapLocateClickListener(this));
        
        zoomOutButton.setOnClickListener(new MapCancelClickListener(this));
        
        // 为地图Poi List搜索结果绑定监听器
        poiListView.setOnItemClickListener(new PoiItemClickListener(this));
        
        // 地图控件的搜索地址左键点击事件
        cityPoiListView.setOnItemClickListener(new SearchResultItemClickListener(this));
    }
    
    /**
     * 【更新地图周边搜索结果列表】.
     *
     * @param poiList
     * @param center
     */
    final void updatePoiList(List poiList, int center)
    {
        // The spinner is hidden and the list shown before the data is bound, so the list becomes
        // visible even for an empty result.
        Log.i("MapPoi", "updatePoiListAdapter");
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        poiListView.setVisibility(View.VISIBLE);
        
        // center is used only from the second call on; the first call builds the adapter from
        // poiList without it.
        if (poiListAdapter == null)
        {
            poiListAdapter = new com.mellalix.didi.business.view.PoiAdapter(activity, poiList);
            poiListView.setAdapter(poiListAdapter);
        }
        else
        {
            poiListAdapter.updateItems(poiList, center);
        }
    }
    
    /**
     * 【更新城市列表搜索结果】.
     */
    final void updateCityPoiList()
    {
        //更新数据
        if (cityPoiAdapter == null)
        {
            // The city adapter reads the static poiList directly, so refreshing it needs only
            // notifyDataSetChanged after that list changes.
            cityPoiAdapter = new CityPoiAdapter();
            cityPoiListView.setAdapter(cityPoiAdapter);
        }
        else
        {
            cityPoiAdapter.notifyDataSetChanged();
        }
        
        // 显示listview
        switchList(1);
    }
    
    /**
     * 【显示对应的列表】.
     *
     * @param viewFlag
     */
    public static void switchList(int viewFlag)
    {
        // 1 shows the city search results and hides the bottom panel; any other value restores the
        // panel and clears the static poiList. Both views must be bound, so the fragment must lie
        // between createView and onDestroyView.
        if (viewFlag == 1)
        {
            mainLayout.setVisibility(View.GONE);
            cityPoiListView.setVisibility(View.VISIBLE);
            
        }
        else
        {
            cityPoiListView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if (poiList != null)
            {
                // The city list view is hidden at this point, and its adapter reads this same
                // list.
                poiList.clear();
            }
        }
    }
    
    /**
     * 【隐藏键盘】.
     *
     * @param context
     */
    public static void hideKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // isActive reports whether any view is using the input method; searchEdit supplies the
        // window token, so it must still be bound.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
    
    /**
     * 【自定义提示】.
     *
     * @param info
     * @param toastState
     */
    static void showToast(String info, LoadingToast.ToastState toastState)
    {
        LoadingToast.showToast(activity, info, Toast.LENGTH_SHORT, toastState);
    }
    
    @Override
    public void onDestroyView()
    {
        // Static fields outlive the fragment, so they are cleared here; otherwise they would keep
        // the old views and activity reachable.
        selectedPoi = null;
        mainLayout = null;
        poiListView = null;
        cityPoiListView = null;
        
        // The zoom and locate buttons are used without a null check, so createView must have run
        // before this.
        zoomInButton.setBackgroundResource(0);
        zoomInButton = null;
        zoomOutButton.setBackgroundResource(0);
        zoomOutButton = null;
        
        locateButton.setImageBitmap(null);
        locateButton.setImageResource(0);
        locateButton = null;
        
        if (pois != null)
        {
            pois.clear();
            pois = null;
        }
        
        poiListAdapter = null;
        
        if (poiList != null)
        {
            poiList.clear();
            poiList = null;
        }
        cityPoiAdapter = null;
        
        if (locationDialog != null && locationDialog.isShowing())
        {
            locationDialog.dismiss();
        }
        // Set to null even when already dismissed, so showLoading builds a new dialog for the next
        // activity.
        locationDialog = null;
        activity = null;
        
        if (baiduMap != null)
        {
            // Location display is turned off before the overlays are cleared and the map reference
            // is dropped.
            baiduMap.setMyLocationEnabled(false);
            baiduMap.clear();
            baiduMap = null;
        }
        
        if (mapView != null)
        {
            mapView.destroyDrawingCache();
            // MapView.onDestroy frees the map's resources; the view reference is dropped
            // afterwards.
            mapView.onDestroy();
            mapView = null;
        }

        // Location, place search, geocoder and location client are shut down together, so a new
        // view has to start location again, which initViews does through requestLocation.
        MapHelper.stopLocation();
        MapHelper.destroyPoiSearch();
        MapHelper.destroyGeoCoder();
        MapHelper.destroyLocationClient();
        
        if (searchEdit != null)
        {
            searchEdit.setBackgroundResource(0);
            searchEdit = null;
        }
        
        if (loadingView != null)
        {
            loadingView.clearAnimation();
            loadingView.setBackgroundResource(0);
            loadingView.setImageResource(0);
            loadingView.setImageBitmap(null);
            loadingView = null;
        }
        super.onDestroyView();
        System.gc();
    }
      
    // 城市POI列表的adapter
    class CityPoiAdapter extends BaseAdapter
    {
        /**
         * Holds a row's two text views so reused rows skip findViewById.
         */
        public class PoiViewHolder
        {
            public TextView nameView;
            
            public TextView addressView;
        }
        
        @Override
        public int getCount()
        {
            // Zero while the static poiList is null, so the list can be bound before any search
            // result arrives.
            return poiList != null ? poiList.size() : 0;
        }
        
        @Override
        public Object getItem(int position)
        {
            return poiList != null ? poiList.get(position) : null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // A row is inflated, and its text views cached in its tag, only when no view is passed
            // in for reuse; otherwise the cached holder is read back.
            if (view == null)
            {
                // holder is a fragment field and is overwritten on every getView call.
                holder = new PoiViewHolder();
                
                view = LayoutInflater.from(activity).inflate(R.layout.mapview_location_poi_lv_item, null);
                holder.nameView = (TextView)view.findViewById(R.id.tvMLIPoiName);
                holder.addressView = (TextView)view.findViewById(R.id.tvMLIPoiAddress);
                view.setTag(holder);
            }
            else
            {
                holder = (PoiViewHolder)view.getTag();
            }
            
            // Items are cast to ShopInfo, and the second text view is filled with the category.
            ShopInfo bean = (ShopInfo)poiList.get(position);
            
            holder.nameView.setText(bean.getName());
            
            holder.addressView.setText(bean.getCategory());
            
            return view;
        }
    }
}
