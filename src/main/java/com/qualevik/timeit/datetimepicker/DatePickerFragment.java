package com.qualevik.timeit.datetimepicker;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened at the "day", "month" (zero-based) and "year" arguments; the choice goes to
 * the target fragment's onDateSet.
 */
public class DatePickerFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new DatePickerDialog(getActivity(), (OnDateSetListener) getTargetFragment(), args.getInt("year"),
				args.getInt("month"), args.getInt("day"));
	}
}
