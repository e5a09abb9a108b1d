package com.dralatix.conference.survey;

import android.os.Bundle;

import com.dralatix.ihg2012.R;

/**
 * The surveys or polls of the category that the component's SettingKey names.
 */
public class SurveysActivity extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		// The header bar views are found only after the layout is set.
		setupActivity();
		setRowContentView(R.layout.event_survey_row);
	}
}
