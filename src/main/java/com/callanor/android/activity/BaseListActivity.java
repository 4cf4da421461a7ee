package com.callanor.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

/**
 * Common base of the folder content lists. It reads the folder from the "id" extra before the
 * subclass builds its screen, and owns the action bar, the selection bar and the undo bar.
 * Subclasses call initView() after setContentView and their own loadData().
 */
public abstract class BaseListActivity extends BaseActivity implements UndoBarController.UndoListener {

	int						folderId;

	NoteFolder				notefolder;

	ListView				noteListView;

	ImageView				i_folder_icon;

	TextView				l_title;

	ActionBar				actionBar;

	/**
	 * Whether the selection bar is shown.
	 */
	boolean					moderationBarState	= false;

	UndoBarController		mUndoBarController;

	/*** broadcast receiver *****/
	public BroadcastReceiver	noteUpdatedReceiver	= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			reloadScreen();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		folderId = getIntent().getIntExtra("id", -1);
		// Read before the subclass's loadData, which shows the folder's name and icon. A folder
		// that no longer exists leaves it null.
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
		if (notefolder != null) {
			securityChecker(notefolder);
		}

		registerReceiver(noteUpdatedReceiver, new IntentFilter("com.callanor.android.NOTE_UPDATED"));
	}

	/**
	 * Runs after setContentView. Subclasses add their own add and more actions afterwards.
	 */
	void initView() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.a(new DashboardAction(this));
		actionBar.setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.topBar).setVisibility(View.INVISIBLE);
		moderationBarState = false;

		mUndoBarController = new UndoBarController(findViewById(R.id.undobar), this);
	}

	/**
	 * Called when any note changes. Subclasses that show notes reload them here.
	 */
	void reloadScreen() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(noteUpdatedReceiver);
	}

	/**
	 * The folderId parameter shadows the field of the same name; the intent uses the parameter.
	 */
	public QuickActionItem getNoteFolderEditAction(final QuickAction quickAction, final int folderId) {
		final QuickActionItem edit = new QuickActionItem();
		edit.setIcon(getResources().getDrawable(R.drawable.ic_action_edit_bule));
		edit.setTitle(getString(R.string.edit));
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				quickAction.dismiss();
				Intent i = new Intent(BaseListActivity.this, NoteFolderEdit.class);
				i.putExtra("id", folderId);
				i.putExtra("action", "edit");
				startActivityForResult(i, 9003);
			}
		});

		return edit;
	}

	/**
	 * Hides the selection bar.
	 */
	public void hideModerationBar() {
		// The flag guard makes repeated calls harmless. The bar fades out while sliding down by
		// its own height over 10 ms.
		if (moderationBarState == true) {
			AnimationSet as = new AnimationSet(true);

			AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
			a.setDuration(10);
			as.addAnimation(a);

			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			ta.setDuration(10);
			as.addAnimation(ta);

			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			topBar.setVisibility(View.INVISIBLE);
			topBar.clearAnimation();
			topBar.startAnimation(as);
			moderationBarState = false;
		}
	}

	/**
	 * Shows the selection bar with the count "1".
	 */
	public void showModerationBar() {
		if (moderationBarState == false) {
			AnimationSet as = new AnimationSet(true);

			AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
			a.setDuration(10);
			as.addAnimation(a);

			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(10);
			as.addAnimation(ta);

			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			this.setActionBarColor(topBar);
			TextView messageX = (TextView) findViewById(R.id.topbar_msg_x);
			messageX.setText("1");

			topBar.setVisibility(View.VISIBLE);
			topBar.clearAnimation();
			topBar.startAnimation(as);

			moderationBarState = true;

			// Buttons absent from a layout are skipped.
			int[] buttonIds = { R.id.editBtn, R.id.copyBtn, R.id.moveBtn, R.id.deleteBtn };
			for (int id : buttonIds) {
				ImageButton button = (ImageButton) findViewById(id);
				if (button != null) {
					Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
					fadeIn.setDuration(350);
					button.startAnimation(fadeIn);
				}
			}
		}
	}
}
