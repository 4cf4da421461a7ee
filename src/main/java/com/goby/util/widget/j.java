package com.goby.util.widget;

/**
 * TouchListView.DropListener under its short name.
 */
public interface j extends TouchListView.DropListener {
}
