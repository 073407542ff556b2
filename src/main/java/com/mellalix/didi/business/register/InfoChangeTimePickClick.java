package com.mellalix.didi.business.register;

import android.view.View;
import android.widget.EditText;

import com.mellalix.didi.business.view.wheel.WheelView;

import java.text.DecimalFormat;

class InfoChangeTimePickClick implements View.OnClickListener {
    final InfoChange infoChange;
    /**
     * A pickerType of 0 writes fromTime and 1 writes toTime; any other value only dismisses the
     * dialog.
     */
    private final int pickerType;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final EditText timeField;

    InfoChangeTimePickClick(InfoChange infoChange, int pickerType, WheelView hourWheel, WheelView minuteWheel, EditText timeField) {
        this.infoChange = infoChange;
        this.pickerType = pickerType;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
        this.timeField = timeField;
    }

    @Override
    public void onClick(View v) {
        // The pattern "00" pads each number to two digits, so hour item 9 and minute item 5 give
        // "09:05".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        if (pickerType == 0) {
            InfoChange.fromTime = decimalFormat.format(hourWheel.getCurrentItem()) + ":" + decimalFormat.format(minuteWheel.getCurrentItem());
            timeField.setText(InfoChange.fromTime);
        } else if (pickerType == 1) {
            InfoChange.toTime = decimalFormat.format(hourWheel.getCurrentItem()) + ":" + decimalFormat.format(minuteWheel.getCurrentItem());
            timeField.setText(InfoChange.toTime);
        }
        // Runs for every pickerType, including values that set no time.
        infoChange.timeDialog.dismiss();
    }
}
