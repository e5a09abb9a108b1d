/*
 * Shows the current configured component's list items as rows of icon and title, and opens the
 * activity class named by a tapped item. onCreate reads the items, installs the click listener and
 * hands setup to the base class. bindListViewContents then attaches the adapter and the listener
 * to the list. A tap goes through launchComponent: if the item needs login and no user is logged
 * in, it first opens a login screen for a result, and onActivityResult reads the stored index back
 * and calls launchComponent again.
 */
package com.dralatix.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class GenericListActivity extends QMListActivity {

	private ArrayList<QMListItem> mItems;
	private GenericRowArrayAdapter mArrayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);

		// Without items the activity stays on the bare layout, because returning here skips the
		// listener, the setup and the row layout.
		mItems = qComponent.listItems;
		if (mItems == null) {
			ActivityUtility.showDebugMessage(this, "No listItems found in application.xml");
			return;
		}

		// The listener must exist by the time bindListViewContents attaches it to the list.
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				launchComponent(position);
			}
		};

		setupActivity();
		setRowContentView(R.layout.generic_row);

	}

	@Override
	protected void bindListViewContents(int rowContentId) {
		mArrayAdapter = new GenericRowArrayAdapter(this, rowContentId, mItems);
		mListView.setAdapter(mArrayAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void bindContents() {
		// Do nothing
	}

	@Override
	protected void styleViews() {
		// Do nothing
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10914 matches the request code launchComponent passes for the login screen. A cancelled
		// login, or a result without the index, leaves the list as it is.
		if (requestCode == 10914) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null && extras.containsKey("com.dralatix.genericListActivity.listItemIndex")) {
					int selectedIndex = extras.getInt("com.dralatix.genericListActivity.listItemIndex");
					launchComponent(selectedIndex);
				}
			}
		}

	}

	/**
	 * index is a position in mItems, taken from a tap or from the login result. The target class
	 * is loaded by its full name from listItem.className, and a name that does not resolve only
	 * shows a debug message.
	 */
	private void launchComponent(int index) {
		QMListItem listItem = mItems.get(index);
		if (listItem.requireLogin && !User.getUserLoggedIn()) {
			// Need to login first
			Bundle extraBundle = new Bundle();
			extraBundle.putInt("com.dralatix.genericListActivity.listItemIndex", index);
			launchDetailsActivityForResult(this, extraBundle, "LoginDetails", 10914);
		} else {
			try {
				Intent intent = new Intent(this, Class.forName(listItem.className));
				Bundle extra = new Bundle();

				// component_index, list_item_index and activity_title let the started activity
				// find its component and item. detail_key is added only when the current component
				// is a detail component.
				extra.putInt("component_index", super.getComponentIndex());
				extra.putInt("list_item_index", index);
				extra.putString("activity_title", listItem.title);
				if (qComponent instanceof QMDetailComponent) {
					extra.putString("detail_key", qComponent.type);
				}

				intent.putExtras(extra);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				ActivityUtility.showDebugMessage(this, "Class not found exception: ");
			}

		}
	}

	/**
	 * Row adapter over the same mItems list. getView reads from mItems directly, so row positions
	 * match the index launchComponent receives.
	 */
	public class GenericRowArrayAdapter extends ArrayAdapter<QMListItem> {

		private int mLayout;

		public GenericRowArrayAdapter(Context context, int resource, List<QMListItem> objects) {
			super(context, resource, objects);
			mLayout = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());

			View view = convertView;
			// A recycled row is reused when the list offers one, and only a missing row is
			// inflated from the row layout.
			if (convertView == null) {
				view = inflater.inflate(mLayout, parent, false);
			}

			QMListItem item = mItems.get(position);

			ImageView iv = (ImageView)view.findViewById(R.id.generic_image);
			TextView tv = (TextView)view.findViewById(R.id.generic_text);

			// Looks up a drawable by the item's icon name. getIdentifier returns 0 when no such
			// drawable exists, and the image is then set to GONE so the title takes its space.
			int id = getResources().getIdentifier(item.icon, "drawable", getPackageName());

			// A missing resource while setting the image or title is ignored, and the row is
			// returned as far as it got.
			try {
				if (id != 0) {
					iv.setImageResource(id);
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}

				tv.setText(item.title);
				tv.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());
			} catch (Resources.NotFoundException e) {

			}

			return view;
		}
	}

}
