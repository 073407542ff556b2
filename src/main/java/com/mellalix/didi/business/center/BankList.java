/*
 * Screen that fetches the bank list from the server and shows it in a letter-indexed BankListView.
 * initViews starts the request with code 100 and adds a floating letter indicator to the window.
 * When a message for that code reaches BankResultHandler, each JSON entry becomes a BankInfo
 * appended to bankList, and the list is handed to listView.setup. Picking a letter on the side
 * list scrolls to the row recorded for it and flashes the indicator; onDestroy removes both
 * floating views from the window manager and drops the loader.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.BankInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.MyLetterListView;
import com.mellalix.didi.business.view.RemarkEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankList extends BaseActivity {

  BankListView listView;

  RemarkEditText searchEdit;

  MyLetterListView letterListView;

  List<BankInfo> bankList;

  List<BankInfo> pendingBanks;

  boolean firstLoad = true;

  private MerchantApiClient loader;

  WindowManager.LayoutParams indicatorParams;

  WindowManager windowManager;

  TextView indicatorView;

  LinearLayout indicatorLayout;

  BankList.BankResultHandler resultHandler;

  View.OnClickListener clickListener = new BankListCloseListener(BankList.this);

  @Override public void initViews() {
    pendingBanks = new ArrayList();
    resultHandler = new BankResultHandler();

    listView = (BankListView) findViewById(R.id.lv_banklist);
    indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
    searchEdit = (RemarkEditText) findViewById(R.id.customer_list_edittext);
    letterListView = (MyLetterListView) findViewById(R.id.myLetterListView);
    letterListView.setLetterChangeListener(new LetterTouchListener());

    // 初始化银行列表
    loadBanks(100);

    // 初始化索引，默认隐藏
    showIndicator();
    // Both index views start hidden; BankListView.setup with style 0 makes the letter list visible
    // once data has arrived.
    indicatorLayout.setVisibility(View.INVISIBLE);
    letterListView.setVisibility(View.INVISIBLE);
  }

  @Override public void initData() {
    bankList = new ArrayList();
  }

  @Override public void initListeners() {
    DialogHelper.initTitleBar(this, new BankListCloseListener(this), 0,
        getString(R.string.select_bank), null, null, null, "");
    searchEdit.addTextChangedListener(new BankSearchWatcher(this));
    listView.setOnItemClickListener(new BankListItemClickListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes the screen; super.onKeyDown is never called and false is returned for every
    // key, so this activity consumes no key events itself.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return false;

  }

  @Override public void onPause() {
    super.onPause();
    if (listView != null) {
      // The list's letter overlay lives in the window manager rather than in this layout, so it is
      // hidden here to keep it from staying on screen while the activity is not in front.
      listView.hideOverlay();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (windowManager != null && indicatorView != null) {
      windowManager.removeView(indicatorView);
    }
    // Checks the overlay exists and is attached, since WindowManager.removeView throws
    // IllegalArgumentException for a view that was never added.
    if (listView != null && listView.overlayView != null
        && listView.overlayView.getParent() != null) {
      listView.windowManager.removeView(listView.overlayView);
    }
    if (loader != null) {
      loader.dismiss();
      loader = null;
    }

    System.gc();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.bank_list);
    super.initAll();
  }

  private void loadBanks(int what) {
    // Each call replaces loader with a new client bound to this activity; the callback carries
    // what so the reply can be matched to its request.
    loader = new MerchantApiClient(new BankListResultCallback(this, what));
    loader.attach(this);
    if (what == 100) {
      loader.setMessage(getString(R.string.send_info));
      loader.getBankList();
    }
  }

  private void showIndicator() {
    indicatorView =
        (TextView) LayoutInflater.from(BankList.this)
            .inflate(R.layout.ljf_citylist_activity_textview, null);
    indicatorView.setVisibility(View.INVISIBLE);
    int size = WindowManager.LayoutParams.WRAP_CONTENT;
    // NOT_FOCUSABLE and NOT_TOUCHABLE let key and touch input pass through the indicator to the
    // list underneath; WRAP_CONTENT sizes it to the letter text.
    indicatorParams = new WindowManager.LayoutParams(size, size,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    windowManager.addView(indicatorView, indicatorParams);
  }

  class BankResultHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Response response = (Response) msg.obj;

      // arg1 carries the request code and msg.obj must be a Response, otherwise the cast above
      // fails.
      switch (msg.arg1) {
        case 100:
          try {
            // The body is parsed before the code is checked so a FAILED reply can read its "info"
            // text; a body that is not JSON is caught below and only logged, leaving the list
            // unchanged.
            JSONObject resultInf = new JSONObject(response.getJson());
            // 如果code为成功，返回data
            if (response.getCode() == ResultCode.OK) {
              JSONArray data = resultInf.getJSONArray("data");
              if (data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                  JSONObject object = data.getJSONObject(i);
                  BankInfo bankInfo = new BankInfo();
                  String name = object.getString("name");
                  String icon = object.getString("icon");
                  String bid = object.getString("bid");

                  // BankListView reads getBankName as the icon URL and getAccountNumber as the
                  // displayed, pinyin-sorted name, so the server fields are stored under these
                  // setters; bid goes into ownerName.
                  bankInfo.setBankName(icon);
                  bankInfo.setAccountNumber(name);
                  bankInfo.setOwnerName(bid);

                  bankList.add(bankInfo);
                }
                // Reached only for a non-empty array; setup reorders bankList in place, so after
                // this line its order is the display order, not the server order.
                listView.setup(indicatorLayout, bankList, 0, letterListView);
              }
            } else if (response.getCode() == ResultCode.FAILED) {
              showDialog(resultInf.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
            } else if (response.getCode() == ResultCode.TIMEOUT) {
              showDialog(getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }

          break;
        default:
          break;
      }
    }
  }

  class LetterTouchListener implements MyLetterListView.LetterChangeListener {
    BankList owner = BankList.this;
    @Override public void onLetterChanged(String c) {
      // letterIndex is filled by BankListView's adapter as rows are drawn, so a letter whose
      // header row has not been displayed yet has no entry and the selection is ignored.
      if (BankListView.letterIndex.get(c) != null) {
        listView.setSelection((Integer) BankListView.letterIndex.get(c));
        indicatorView.setText(c);
        windowManager.updateViewLayout(indicatorView, indicatorParams);
        indicatorView.setVisibility(View.VISIBLE);
        Handler handler = new Handler(getMainLooper());
        // Each selection posts its own HideViewRunnable half a second later; earlier posts are not
        // cancelled.
        handler.postDelayed(new HideViewRunnable(this), 500);
      }
    }
  }
}
