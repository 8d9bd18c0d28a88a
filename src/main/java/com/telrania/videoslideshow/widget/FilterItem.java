package com.telrania.videoslideshow.widget;

/**
 * A filter entry listed by IDemoView.
 */
public class FilterItem {
}
