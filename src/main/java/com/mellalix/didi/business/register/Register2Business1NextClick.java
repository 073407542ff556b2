package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.center.BusinessCenter;

class Register2Business1NextClick implements View.OnClickListener {
    final Register2Business1 business;

    Register2Business1NextClick(Register2Business1 business) {
        this.business = business;
    }

    @Override
    public void onClick(View v) {
        // This intent is only the result data, and setResult does not launch BusinessCenter.
        Intent intent = new Intent(business, BusinessCenter.class);
        intent.putExtra("state", 1);
        intent.putExtra("isflag", 1);
        business.setResult(business.RESULT_OK, intent);
        business.finish();
    }
}
