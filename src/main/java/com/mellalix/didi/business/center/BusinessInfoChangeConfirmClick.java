/*
 * Confirm action of the dialog that BusinessInfoChangeSaveClick opens when the name, company or
 * address changed. With a chosen photo, it uploads the image with type "1" first. Otherwise it
 * sends the edited text fields straight to updateShopInfo along with userTag and location.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class BusinessInfoChangeConfirmClick implements MenuPopupWindow.MenuItemListener {
	final BusinessInfoChangeSaveClick clickHandler;

	BusinessInfoChangeConfirmClick(BusinessInfoChangeSaveClick handler) {
		clickHandler = handler;
	}

	@Override
	public void onItemClick(View item) {
		// An empty photoPath means no new photo was picked, so the text fields go out in one
		// request.
		if (!clickHandler.activity.photoPath.equals("")) {
			clickHandler.activity.params.put("type", "1");
			MerchantApiClient loadHelper = new MerchantApiClient(new JsonResponseHandler(this));
			loadHelper.showProgress("");
			loadHelper.uploadImage(String.valueOf(1), clickHandler.activity.photoPath);
		} else {
			// Values are trimmed before the comparison, so added spaces alone are not a change;
			// for example, " Shop " against "Shop" sends "".
			String newName = clickHandler.activity.nameText.getText().toString().trim();
			String newAddress = clickHandler.activity.addressText.getText().toString().trim();
			String newCompany = clickHandler.activity.companyText.getText().toString().trim();
			clickHandler.activity.pendingTask = new MerchantApiClient(new InfoSaveHandler(this));
			clickHandler.activity.pendingTask.showProgress("");
			// unchanged fields are sent as empty strings
			clickHandler.activity.pendingTask.updateShopInfo(clickHandler.activity.userTag,
					newName.equals(clickHandler.activity.userName) ? "" : newName,
					newAddress.equals(clickHandler.activity.userAddress) ? "" : newAddress,
					newCompany.equals(clickHandler.activity.companyName) ? "" : newCompany,
					clickHandler.activity.location);
		}
	}
}
