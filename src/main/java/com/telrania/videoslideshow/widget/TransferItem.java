package com.telrania.videoslideshow.widget;

/**
 * A transition entry listed by IDemoView.
 */
public class TransferItem {
}
