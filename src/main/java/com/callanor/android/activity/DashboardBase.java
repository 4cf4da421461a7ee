package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.widget.RateMeDialog;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Common base of the start screens: dashboard, folders, calendar and agenda. It holds what their
 * overflow and add menus share.
 */
public class DashboardBase extends BaseActivity {

	/**
	 * Adds the shared overflow entries (settings, categories, rating, about, exit) to a popup the caller has
	 * created, possibly with entries of its own already, and shows it at the anchor.
	 */
	public void createMoreItemMenu(View anchor, final QuickAction quickAction) {
		QuickActionItem settings = new QuickActionItem();
		settings.setIcon(getResources().getDrawable(R.drawable.ic_action_document_bule));
		settings.setTitle(getString(R.string.settings));
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				lastActionTag++;
				startActivity(new Intent(DashboardBase.this, CallaNorPreferences.class));
			}
		});
		quickAction.addItem(settings);

		QuickActionItem category = new QuickActionItem();
		category.setIcon(getResources().getDrawable(R.drawable.ic_action_folder_tabs_bule));
		category.setTitle(getString(R.string.category));
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				lastActionTag++;
				// -1 means no folder: the list only manages the categories, with none picked.
				Intent intent = new Intent(DashboardBase.this, CategoryListView.class);
				intent.putExtra("id", -1);
				intent.putStringArrayListExtra("catids", new ArrayList<String>());
				startActivity(intent);
			}
		});
		quickAction.addItem(category);

		QuickActionItem rate = new QuickActionItem();
		rate.setIcon(getResources().getDrawable(R.drawable.light_bulb));
		rate.setTitle(getString(R.string.pls_rate));
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				new RateMeDialog(DashboardBase.this).show();
			}
		});
		quickAction.addItem(rate);

		QuickActionItem about = new QuickActionItem();
		about.setIcon(getResources().getDrawable(R.drawable.ic_s_info));
		about.setTitle(getString(R.string.about));
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent intent = new Intent(DashboardBase.this, TextViewer.class);
				intent.putExtra("title", getString(R.string.about));
				intent.putExtra("rawfile", R.raw.about);
				startActivity(intent);
			}
		});
		quickAction.addItem(about);

		QuickActionItem exit = new QuickActionItem();
		exit.setIcon(getResources().getDrawable(R.drawable.ic_action_home));
		exit.setTitle(getString(R.string.exit));
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				// RestartActivity ends the process.
				startActivity(new Intent(DashboardBase.this, RestartActivity.class));
			}
		});
		quickAction.addItem(exit);

		quickAction.show();
		quickAction.layout();
	}

	/**
	 * Opens the new-folder editor, or the upgrade dialog once the free version has 8 folders.
	 */
	void gotoAddNewFolder(int folderCount) {
		if (PreferenceUtils.isFreeVersion(this) && folderCount >= 8) {
			showUpgradeDialog(this, R.string.donate_me_folder);
		} else {
			Intent intent = new Intent(this, NoteFolderEdit.class);
			intent.putExtra("action", "add");
			startActivityForResult(intent, 9003);
		}
	}

	/**
	 * The free version's limit dialog: the message says which limit was hit, and "pro version"
	 * opens the key's store page.
	 */
	static void showUpgradeDialog(final Activity activity, int message) {
		Dialog dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.light_bulb)
				.setTitle(R.string.not_for_free)
				.setMessage(activity.getResources().getString(message))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
						activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
