package com.goby.util.widget;

/**
 * TouchListView.RemoveListener under its short name.
 */
public interface k extends TouchListView.RemoveListener {
}
