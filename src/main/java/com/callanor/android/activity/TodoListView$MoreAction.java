package com.callanor.android.activity;

import android.view.View;

import com.goby.util.widget.ActionItem;
import com.gobynotefree.android.R;

/**
 * Overflow button that opens the activity's more menu anchored at the tapped view.
 */
class TodoListView$MoreAction extends ActionItem {

   final TodoListView activity;

   public TodoListView$MoreAction(TodoListView todolistview) {
      super(R.drawable.ic_action_overflow);
      activity = todolistview;
   }

   @Override
   public void performAction(View view) {
      activity.moreMenu(view);
   }
}
