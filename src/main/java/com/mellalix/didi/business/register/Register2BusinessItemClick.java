package com.mellalix.didi.business.register;

import android.view.View;
import android.widget.AdapterView;

class Register2BusinessItemClick implements AdapterView.OnItemClickListener {
    final Register2Business business;

    Register2BusinessItemClick(Register2Business business) {
        this.business = business;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
        // position indexes companyList directly, so the list must match the adapter's row order.
        business.selectedCid = ((Register2Business.Company) business.companyList.get(position)).getCid();
    }
}
