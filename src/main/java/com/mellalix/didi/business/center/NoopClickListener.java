/*
 * Menu item listener whose onItemClick does nothing. It holds its BusinessInfoChangeSaveClick
 * owner but never reads it.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class NoopClickListener implements MenuPopupWindow.MenuItemListener {

  final BusinessInfoChangeSaveClick owner;

  NoopClickListener(BusinessInfoChangeSaveClick owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(View view) {
    // Do nothing
  }
}
