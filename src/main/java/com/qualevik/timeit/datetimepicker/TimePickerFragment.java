package com.qualevik.timeit.datetimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Time picker opened at the "hour" and "minute" arguments; the choice goes to the target
 * fragment's onTimeSet.
 */
public class TimePickerFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new TimePickerDialog(getActivity(), (OnTimeSetListener) getTargetFragment(), args.getInt("hour"),
				args.getInt("minute"), true);
	}
}
