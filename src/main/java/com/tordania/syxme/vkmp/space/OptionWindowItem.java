/*
 * Holds the text, colors, row height and click handler for one entry built by
 * OptionWindow.setupItems.
 */
package com.tordania.syxme.vkmp.space;

import com.tordania.syxme.vkmp.R;

public class OptionWindowItem {
	public OptionWindowItem(String text)
	{
		itemText = text;
	}
	public int backgroundColor = 0xffeae9e8;
	public int backgroundHoverColor = 0xfff9f9f9;
	public int textColor = 0xff183fd4;
	/**
	 * setupItems compares textColor against this value, and while they are equal the window's text
	 * color is used instead.
	 */
	public int DEFAULT_TEXT_COLOR = 0xff183fd4;


	public String itemText = "powered by author";
	public int itemHeightDP = 52;
	public int defaultView = R.layout.widget_option_window_element;
	public interface Events {
		public void onClick();

	}
	public Events events = null;
}
