/*
 * Lets the user pick a nearby place on an AMap map and hands it back to the calling screen as a
 * LocationInfoBean in the result intent. Once every location permission is granted, initMap makes
 * this activity the map's location source. A one-shot fix then moves the camera, and a finished
 * camera move (other than one caused by tapping a list item) reverse-geocodes the centre and runs
 * a 1000 m POI search that fills the bottom list; load-more appends later pages. Typing fetches
 * input tips, and picking one recentres the map, geocoding the tip's name first when it has no
 * point. mSearchLatLonPoint is the shared centre that every POI search starts from.
 */
package com.talvatec.funning.android.ui.activity.comm.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.permissionx.guolindev.PermissionX;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvatec.funning.android.R;
import com.talvatec.funning.android.base.BaseActivity;
import com.talvatec.funning.android.beans.location.LocationInfoBean;
import com.talvatec.funning.android.ui.activity.comm.location.adapter.LocationSearchAdapter;
import com.talvatec.funning.android.ui.activity.comm.location.adapter.SendLocationAddressAdapter;
import com.talvatec.funning.android.ui.widget.ClearEditText;
import com.talvatec.funning.android.utils.HLog;
import com.talvatec.funning.android.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送位置
 */
public class SendLocationActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /**
     * 高德地图SDK
     */
    private MapView mMapView;
    /**
     * Positioning button; a tap returns the camera to mCurrentLatLng.
     */
    private ImageView mIvPositioning;
    private AMap mAMap;
    /**
     * Set by activate and cleared by deactivate; while it is null, onLocationChanged ignores every
     * fix.
     */
    private OnLocationChangedListener mListener;
    /**
     * 定位地点
     */
    private Marker mLocationMarker;
    /**
     * Holds only the first successful fix, since later fixes never overwrite it; the positioning
     * button recentres on it.
     */
    private LatLng mCurrentLatLng;
    /**
     * 当前定位的经纬度信息
     */
    private LatLonPoint mSearchLatLonPoint;

    /**
     * Created lazily in activate, then stopped, destroyed and set to null in deactivate, so a
     * later activate builds a fresh client.
     */
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Created in initMap, so geoAddress and setSearchResult may run only after initMap has run.
     */
    private GeocodeSearch mGeocodeSearch;


    /**
     * 位置列表
     */
    private RecyclerView mRvList;
    /**
     * Container for the result list; initRv sets its height to a fixed share of the screen.
     */
    private FrameLayout mFlBottom;
    private SmartRefreshLayout mRefreshLayout;
    private SendLocationAddressAdapter mAdapter;

    /**
     * 搜索框
     */
    private ClearEditText mEtSearchContent;
    private RecyclerView mRvSearchList;

    /**
     * Requested together in onCreate; the map is set up only when all of them are granted.
     */
    private String[] locationPermissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
    };

    /**
     * The most recent first-page query; onPoiSearched ignores any result whose query is not equal
     * to it, which drops late answers to earlier searches.
     */
    private PoiSearch.Query mPoiQuery;// Poi查询条件类
    private PoiSearch mPoiSearch;
    /**
     * Set when a list tap moves the camera, so that the next onCameraChangeFinish skips the
     * reverse geocode and the list the user is picking from is not cleared and reloaded.
     */
    private boolean isItemClickAction;
    /**
     * 是否是打开设置界面
     */
    private boolean isToOpenLocation;
    private ProgressDialog mProgressDialog = null;
    /**
     * 发送
     */
    private TextView mTvSend;
    /**
     * Progressbar control
     */
    private QMUILoadingView mLoadingView;
    /**
     * Page of the POI search last requested; doSearchQuery resets it to 0 and each load-more
     * pre-increments it.
     */
    private int currentPage = 0;
    private String searchKey = "";

    /**
     * 附进位置数据
     */
    private List<PoiItem> mLocationInfoData = new ArrayList<>();
    private LocationSearchAdapter mSearchAdapter;

    /**
     * Position of the chosen row in mAdapter's data, or -1 when nothing is chosen; updateListview
     * resets it whenever a new first page arrives.
     */
    private int mSelectIndex = -1;
    /**
     * Starting data for the tip list; later tip results are handed to the adapter through setList.
     */
    private List<Tip> mSearchData = new ArrayList<Tip>();


    @Override
    public void initToolBar() {
        setPageTitle(R.string.send_location);
        // Without a toolbar menu view, no send button is wired and mTvSend stays null, which the
        // list click handler checks for.
        if (getTvToolbarMenu() == null) {
            return;
        }
        mTvSend = getTvToolbarMenu();
        mTvSend.setText(getString(R.string.send));
        mTvSend.setTextColor(UITools.INSTANCE.getColor(R.color.white));
        // Hidden until the user taps a row, so nothing can be sent before a place is chosen.
        mTvSend.setVisibility(View.GONE);

        mTvSend.setOnClickListener(v -> {
            HLog.INSTANCE.i("发送 位置-------   mSelectIndex： " + mSelectIndex + "size:   " + mAdapter.getData().size());
            // Blocks sending while nothing is selected or the list is empty.
            if (mSelectIndex == -1 || mAdapter.getData().size() == 0) {
                showTipToastWarning(getString(R.string.please_select_send_location));
                return;
            }
            // mSelectIndex indexes the adapter's current data, so it must be reset whenever that
            // data is replaced.
            PoiItem poiItem = mAdapter.getData().get(mSelectIndex);
            Intent mIntent = new Intent();
            double longitude = poiItem.getLatLonPoint().getLongitude();
            double latitude = poiItem.getLatLonPoint().getLatitude();
            // The full address is province, city, district name and snippet joined with no
            // separator, followed by longitude and latitude, then province and city again on their
            // own.
            LocationInfoBean mLocationInfoBean = new LocationInfoBean(poiItem.getTitle(),
                    poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet(),
                    longitude,
                    latitude,
                    poiItem.getProvinceName(),
                    poiItem.getCityName());
            // The caller reads the chosen place from this "location_info" extra when the result is
            // RESULT_OK.
            mIntent.putExtra("location_info", mLocationInfoBean);
            setResult(RESULT_OK, mIntent);
            finishActivity();
            // The log line runs after finishActivity and includes a static-map URL for the same
            // coordinates.
            HLog.INSTANCE.i("位置确定:    经度：     " + poiItem.getLatLonPoint().getLongitude() + "   纬度：      " + poiItem.getLatLonPoint().getLatitude() + "    缩略图：   " + getMapUrl(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude())
                    + "    地址标题：      " + poiItem.getTitle() + "    地址：      " + poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + "  " + poiItem.getSnippet());
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView must already be set at this point; in this class it is assigned only in
        // initMapView, which initView calls.
        mMapView.onCreate(savedInstanceState);
        // The explain dialog and the settings dialog both show the same hint text; only the
        // settings path sets isToOpenLocation.
        PermissionX.init(this).permissions(locationPermissions)
                .onExplainRequestReason((scope, deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, getString(R.string.send_location_hint), getString(R.string.confirm));

                })
                .onForwardToSettings((scope, deniedList) -> {
                    isToOpenLocation = true;
                    scope.showForwardToSettingsDialog(deniedList, getString(R.string.send_location_hint), getString(R.string.go_setting));
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // If any permission is denied here, no map setup takes place unless the user
                    // comes back from settings.
                    if (allGranted) {
                        initMap();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check guards the case where the view was never found.
        if (null != mMapView) {
            mMapView.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // On return from the settings screen, initMap runs once and the flag is cleared, so later
        // resumes do not set the map up again.
        if (isToOpenLocation) {
            initMap();
            isToOpenLocation = false;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.activity_send_location;
    }

    @Override
    public void initView() {
        // initMapView has to run first, because initRv and initSearchRv use the views it finds.
        initMapView();
        initRv();
        initSearchRv();
    }

    private void initMapView() {
        mMapView = findViewById(R.id.mapView);
        mIvPositioning = findViewById(R.id.ivPositioning);
        mRvList = findViewById(R.id.rvList);
        mFlBottom = findViewById(R.id.flBottom);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mEtSearchContent = findViewById(R.id.etSearchContent);
        mRvSearchList = findViewById(R.id.rvSearchList);
        mLoadingView = findViewById(R.id.loadingView);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRv() {
        ViewGroup.LayoutParams layoutParams = mFlBottom.getLayoutParams();
        // For example, on a 2000 px tall screen the bottom panel becomes (int)(2000 × 0.42) = 840
        // px.
        layoutParams.height = (int) (UITools.INSTANCE.getScreenHeight() * 0.42);
        mFlBottom.setLayoutParams(layoutParams);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pulling up past the end asks for the next page around the same centre.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadNextPageData());
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SendLocationAddressAdapter(mLocationInfoData);
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores taps on stale positions or on rows that have no item.
            if (position >= adapter.getItemCount() || adapter.getItem(position) == null) {
                return;
            }
            if (null != mTvSend && mTvSend.getVisibility() != View.VISIBLE) {
                mTvSend.setVisibility(View.VISIBLE);
            }
            // The selection is stored in the field and also passed to the adapter, which uses it
            // to mark the chosen row.
            mSelectIndex = position;
            mAdapter.setSelectIndex(mSelectIndex);
            PoiItem item = (PoiItem) adapter.getItem(position);
            if (null == item) {
                return;
            }
            // Must be set before moveCamera, so the camera-finish callback this move causes does
            // not start a new search.
            isItemClickAction = true;
            LatLng target = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            // Centres on the tapped place at zoom 16, the same zoom used by every camera move in
            // this class.
            mAMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            target, 16));
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 初始化searchRV列表
     */
    private void initSearchRv() {
        // The tip list overlays the map and is shown only while tips are available.
        mRvSearchList.setLayoutManager(new LinearLayoutManager(getMyContext()));
        mSearchAdapter = new LocationSearchAdapter(mSearchData);
        mRvSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Hides the tip list and the keyboard before moving the map to the chosen tip.
            Tip tip = (Tip) adapter.getItem(position);
            mRvSearchList.setVisibility(View.GONE);
            hideSoftKey(mEtSearchContent);
            if (tip != null) {
                setSearchResult(tip);
            }
        });
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Does nothing until the map exists and a first fix has arrived.
        mIvPositioning.setOnClickListener(v -> {
            if (mAMap != null && mCurrentLatLng != null) {
                mAMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 16));
            }
        });
        //搜索框
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit sends its own tip request; clearing the box hides the tip
                // list and the keyboard.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchPoi(s.toString());
                } else {
                    mRvSearchList.setVisibility(View.GONE);
                    hideSoftKey(mEtSearchContent);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initMap() {
        // Called from the permission callback or from onResume, and needs mMapView to have been
        // created already.
        mAMap = mMapView.getMap();
        // Registering this activity as the location source leads AMap to call activate, which
        // starts the one-shot fix.
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMapType(1);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location_current));
        myLocationStyle.strokeWidth(0);// 设置符合区域边框的粗细
        myLocationStyle.strokeColor(R.color.colorPrimary);// 设置符合区域边框颜色
        myLocationStyle.radiusFillColor(0);// 设置符合区域背景颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationType(1);

        // 逆地址匹配工具
        mGeocodeSearch = new GeocodeSearch(this);
        // Reverse-geocode and geocode results both come back to this activity's
        // onRegeocodeSearched and onGeocodeSearched.
        mGeocodeSearch.setOnGeocodeSearchListener(this);
        // Registered after mGeocodeSearch exists, because camera-finish events lead to geoAddress,
        // which uses it.
        mAMap.setOnCameraChangeListener(this);
        // The spinner stays visible until updateListview receives the first non-empty page.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 发起搜索
     *
     * @param s
     */
    private void searchPoi(String s) {
        // No city is given in the query; city limiting is switched on afterwards on the same query
        // object.
        InputtipsQuery inputTips = new InputtipsQuery(s, "");
        Inputtips inputTip = new Inputtips(this, inputTips);
        inputTips.setCityLimit(true);
        //请求输入提示结果回调
        inputTip.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // An empty or null answer leaves whatever tips were shown before.
                if (null != list && list.size() > 0) {
                    mRvSearchList.setVisibility(View.VISIBLE);
                    mSearchAdapter.setList(list);
                }
            }
        });
        // The callback may arrive after later keystrokes, so the list shows whichever answer
        // arrives last.
        inputTip.requestInputtipsAsyn();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished camera move, including one caused by a tap, updates the search centre to
        // the new map centre.
        mSearchLatLonPoint = new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        // Only moves not caused by a list tap lead to a new search and the marker bounce.
        if (!isItemClickAction) {
            // This query is built from mSearchLatLonPoint, which was just set to the new camera
            // target.
            geoAddress();
            // 可见按钮跳动效果
            startJumpAnimation();
        }
        // Cleared after each camera-finish event, so only the one move that follows a tap is
        // skipped.
        isItemClickAction = false;
    }

    /**
     * Pins the marker to the screen pixel of the camera target once the map has loaded, so it
     * stays centred while the map pans.
     */
    @Override
    public void onMapLoaded() {
        //设置定位图标在屏幕中心
        addMarkerInScreenCenter(null);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are ignored, and only error code 0 is treated as a
        // usable fix.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Only the first fix is remembered for the positioning button.
                if (null == mCurrentLatLng) {
                    mCurrentLatLng = latLng;
                }
                // Passes the fix to AMap so it draws the location layer with the icon set in
                // initMap.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                LatLng target = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                // Setting the centre here lets the searches that follow the camera move start from
                // the fix.
                mSearchLatLonPoint = new LatLonPoint(target.latitude, target.longitude);
                //切换地址
                mAMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                target, 16));
                // Replaces the centre marker after the camera has moved to the fix.
                addMarkerInScreenCenter(target);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client is created and started only once
        // while it exists.
        mListener = listener;
        if (mAMapLocationClient == null) {
            mAMapLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mAMapLocationClient.setLocationListener(this);
            //单次定位，高精度定位模式
            mLocationOption.setOnceLocation(true);
            // One-shot mode means only a single fix is delivered per started client, not
            // continuous updates.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mAMapLocationClient.setLocationOption(mLocationOption);
            mAMapLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix a no-op in onLocationChanged.
        mListener = null;
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
        // Set to null so the next activate creates and starts a new client.
        mAMapLocationClient = null;
    }

    /**
     * 逆地理反向解析 - 逆转地点名
     *
     * @param result  逆地理搜索查询结果
     * @param rCode   逆地理搜索返回结果
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 goes on to a POI search; any other code is shown in a toast.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                result.getRegeocodeAddress().getProvince();
                result.getRegeocodeAddress().getCity();
                result.getRegeocodeAddress().getDistrict();
                result.getRegeocodeAddress().getTownship();
                // The POI search starts only when a formatted address exists, and it is centred on
                // mSearchLatLonPoint rather than on the returned address.
                doSearchQuery();
            }
        } else {
            Toast.makeText(this, "error code is " + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 地理编码查询回调 - 通过地名获取经纬度
     *
     * @param result  地理编码查询结果
     * @param rCode   地理编码返回结果
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Geocoding starts only from setSearchResult, for tips that have no POI id or no point.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null) {
                // An empty address list throws on get(0); the catch swallows it, leaving the map
                // and list unchanged.
                try {//防止为空时出现异常
                    GeocodeAddress item = result.getGeocodeAddressList().get(0);
                    mSearchLatLonPoint = item.getLatLonPoint();
                    LatLng target = new LatLng(mSearchLatLonPoint.getLatitude(), mSearchLatLonPoint.getLongitude());
                    //切换地址
                    mAMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    target, 16));
                    hideSoftKey(mEtSearchContent);
                    doSearchQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "error code is " + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POI信息查询回调方法 - POI搜索  地址信息查询
     *
     * @param result    通过关键字检索POI，而获得的POI的检索结果信息
     * @param rCode     POI 搜索返回结果
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
         // Codes other than 1000 are ignored silently here, with no toast.
         if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for any query other than the latest mPoiQuery are dropped without
                // notice.
                if (result.getQuery().equals(mPoiQuery)) {// 是否是同一条
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        updateListview(result.getPois());

                    } else {
                        Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Handles only first pages, so the selection is cleared because the old row positions no
     * longer apply.
     */
    private void updateListview(List<PoiItem> pois) {
        mLoadingView.setVisibility(View.GONE);
        mSelectIndex = -1;
        mAdapter.setSelectIndex();
        //新搜索
        mLocationInfoData.addAll(pois);
        mAdapter.setSelectIndex();
        // The adapter receives this page's list; mLocationInfoData, which doSearchQuery cleared,
        // now holds the same items for load-more to append to.
        mAdapter.setList(pois);
    }

    /**
     * 响应逆地理编码
     */
    public void geoAddress() {
        // Without a centre no query is sent, so the list keeps its old content.
        if (mSearchLatLonPoint != null) {
            //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
            RegeocodeQuery query = new RegeocodeQuery(mSearchLatLonPoint, 200, GeocodeSearch.AMAP);
            // Searches within 200 m of the centre, using AMap's own coordinate type; the answer
            // comes back in onRegeocodeSearched.
            mGeocodeSearch.getFromLocationAsyn(query);
        }

    }

    /**
     * 返回用户所选坐标
     *
     * @param tip 选择的地点信息
     */
    private void setSearchResult(Tip tip) {
        // A tip with a usable POI id and point is applied directly; otherwise its name and adcode
        // are geocoded and onGeocodeSearched finishes the job.
        if (TextUtils.isEmpty(tip.getPoiID()) || tip.getPoint() == null) {
            GeocodeQuery query = new GeocodeQuery(tip.getName(), tip.getAdcode());
            mGeocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        } else {
            // Uses the tip's own coordinates as the new search centre without a geocode round
            // trip.
            mSearchLatLonPoint = tip.getPoint();
            LatLng target = new LatLng(mSearchLatLonPoint.getLatitude(), mSearchLatLonPoint.getLongitude());
            //切换地址
            mAMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            target, 16));
            hideSoftKey(mEtSearchContent);
            doSearchQuery();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Clears the shared list and resets the page, so load-more counts from a new first page.
        mLocationInfoData.clear();
        currentPage = 0;
        // The category argument is a fixed list of POI types joined by '|', and the third argument
        // is left empty.
        mPoiQuery = new PoiSearch.Query(searchKey, "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|" +
                "风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施|事件活动|通行设施", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        mPoiQuery.setCityLimit(true);
        // With 20 items per page, page 0 covers results 1–20 and page 1 covers 21–40.
        mPoiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        mPoiQuery.setPageNum(currentPage);// 设置查第一页
        // The query is stored even when there is no centre, but nothing is sent in that case.
        if (mSearchLatLonPoint != null) {
            mPoiSearch = new PoiSearch(this, mPoiQuery);
            mPoiSearch.setOnPoiSearchListener(this);
            // A 1000 m circle around the current centre; the same bound is used by
            // loadNextPageData.
            mPoiSearch.setBound(new PoiSearch.SearchBound(mSearchLatLonPoint, 1000,
                    true));// 设置搜索区域为以lp点为圆心，其周围1000米范围
            mPoiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * 加载下一页  poi搜索
     */
    private void loadNextPageData() {
        // Builds a new query with the same keyword, categories and page size as doSearchQuery, so
        // paging continues the same search.
        PoiSearch.Query poiQuery = new PoiSearch.Query(searchKey, "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|" +
                "风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施|事件活动|通行设施", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        // Pre-increment: after doSearchQuery set page 0, the first load-more asks for page 1, then
        // page 2, and so on.
        poiQuery.setPageNum(++currentPage);// 设置查下一页

        PoiSearch poiSearch = new PoiSearch(this, poiQuery);

        // With no centre yet, the load-more spinner is never finished by this method.
        if (null != mSearchLatLonPoint) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setBound(new PoiSearch.SearchBound(mSearchLatLonPoint, 1000, true));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // The result code is not checked; any non-null page is appended to the shared
                    // list, and a null result ends paging.
                    if (result != null && result.getPois() != null) {
                        mLocationInfoData.addAll(result.getPois());
                        mAdapter.setList(mLocationInfoData);
                        mRefreshLayout.finishLoadMore(true);
                    } else {
                        //显示没有更多数据
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        }
    }


    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // Uses the current camera target, not the passed coordinate, as the marker position.
        LatLng latLng = mAMap.getCameraPosition().target;
        // The screen pixel of the target is what pins the marker in place, so it stays at the same
        // spot on screen while the map moves under it.
        Point screenPosition = mAMap.getProjection().toScreenLocation(latLng);
        BitmapDescriptor bdDriving = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_maker);
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(bdDriving);
        if (null != mLocationMarker) {
            // Removes the old marker so that only one centre marker exists at a time.
            mLocationMarker.remove();
        }
        mLocationMarker = mAMap.addMarker(options);
        //设置Marker在屏幕上,不跟随地图移动
        mLocationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        mLocationMarker.setZIndex(1);
    }

    /**
     * 屏幕中心marker 跳动
     */
    public void startJumpAnimation() {
        // Bounces only once onMapLoaded or a fix has created the marker.
        if (mLocationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = mLocationMarker.getPosition();
            Point point = mAMap.getProjection().toScreenLocation(latLng);
            // The peak of the bounce is 125 dp above the marker's current screen point, converted
            // back to a map coordinate.
            point.y -= UITools.INSTANCE.dip2Px(125);
            LatLng target = mAMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // Rises and falls over one run: input 0 gives 0, 0.25 gives 0.375, 0.5 gives the peak
            // of 0.5, 0.75 gives about 0.067, and 1 gives 0, so the marker ends where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            mLocationMarker.setAnimation(animation);
            //开始动画
            mLocationMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftKey(View view) {
        // Asks the input method to show and then to hide the keyboard for the view's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 2);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
    }

    /**
     * Builds a static-map image URL centred on the given latitude and longitude at zoom 16 with a
     * marker labelled A; the only caller uses it for logging.
     */
    private String getMapUrl(double lat, double lon) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://restapi.amap.com/v3/staticmap?location=" + lat + "," + lon)
                .append("&zoom=16&scale=2&size=408*240&markers=mid,,A:")
                .append(lat).append(",").append(lon)
                .append("&key=YOUR_AMAP_WEB_API_KEY");
        return sb.toString();
    }

}
