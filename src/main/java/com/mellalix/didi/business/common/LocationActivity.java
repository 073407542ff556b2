/*
 * Hosts a BDMapFragment for picking a location, with a title bar whose back and confirm actions go
 * to BackClickListener and ConfirmClickListener. Its state is static: showAddInput comes from the
 * launching intent, and selectedLocation from the fragment's static selectedPoi, so other classes
 * can read both without holding the activity. AddInputDialog stores its pass icon and right button
 * in the activity's fields so onDestroy can release them.
 */
package com.mellalix.didi.business.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.view.BDMapFragment;
import com.mellalix.didi.business.view.RemarkEditText;

public class LocationActivity extends BaseActivity {

    private BDMapFragment mapFragment;

    public static boolean showAddInput;

    private TextView rightButton = null;

    private ImageView passIcon;

    public static ShopInfo selectedLocation = null;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.location_activity);

        super.initAll();

    }

    @Override
    public void initData() {
        // Defaults to true when the extra is absent.
        showAddInput = getIntent().getBooleanExtra("isShowAddInput", true);
        // A null selectedPoi leaves selectedLocation with whatever an earlier instance stored,
        // because the field is static.
        if (BDMapFragment.selectedPoi != null) {
            selectedLocation = BDMapFragment.selectedPoi;
        }
    }

    @Override
    public void initViews() {
        DialogHelper.setTitleBar(this,
                R.drawable.back_btn_style, new BackClickListener(this),
                getResources().getString(R.string.location_obtain),
				getResources().getString(R.string.location_confirm_btn),
                new ConfirmClickListener(this));
        mapFragment = (BDMapFragment) getSupportFragmentManager().findFragmentById(R.id.fmMap);
    }

    @Override
    public void initListeners() {
        // mapFragment is assigned in initViews. initViews must have run before this, or the call
        // throws NullPointerException.
        mapFragment.setPoiSelectListener(new LocationPoiSelectListener(this));
        findViewById(R.id.tvShowLocation).setOnClickListener(new AddInputClickListener(this));
    }

    @Override
    protected void onDestroy() {

        if (rightButton != null) {
            rightButton.setBackgroundResource(0);
            rightButton = null;
            System.gc();
        }

        if (passIcon != null) {
            passIcon.setImageResource(0);
            passIcon.setBackgroundResource(0);
        }

        mapFragment = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the fragment's main layout is hidden, back calls switchList(0) instead of leaving.
        // Only a press with that layout showing finishes the activity.
        if (BDMapFragment.mainLayout.getVisibility() == View.GONE) {
            BDMapFragment.switchList(0);
        } else {
            finish();
        }

    }

    class AddInputDialog extends Dialog {

        Dialog dialog;

        /**
         * Builds and shows a separate Dialog in the constructor rather than showing itself, and
         * finds all views in that inner dialog's window. ColorDrawable(0) gives it a fully
         * transparent background.
         */
        protected AddInputDialog(Context context, String title, String leftText,
                                 String rightText, String hint) {
            super(context);
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_for_detail_add_input);

            TextView titleTV = (TextView) window
                    .findViewById(R.id.tvDFDAITitle);
            titleTV.setText(title);

            RemarkEditText addEditText = (RemarkEditText) window
                    .findViewById(R.id.etDFDAIDetailAdd);

            passIcon = (ImageView) window.findViewById(R.id.pass_icon);

            TextView leftTV = (TextView) window.findViewById(R.id.tvDFDAILeft);
            leftTV.setText(leftText);
            leftTV.setOnClickListener(new DialogLeftClickListener(this, addEditText));

            rightButton = (TextView) window.findViewById(R.id.tvDFDAIRight);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new DialogRightClickListener(this));
        }
    }

}
