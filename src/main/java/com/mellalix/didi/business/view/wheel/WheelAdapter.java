package com.mellalix.didi.business.view.wheel;

/** Items of a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
