/*
 * Fills list rows from a list of Task objects, each row showing a date badge, the name, start and
 * end times and an elapsed duration in hours and minutes. Dates are handled as seconds and
 * multiplied by 1000 only for formatting. getView reuses recycled rows through a ViewHolder kept
 * as the view tag. It writes the task id into the id of each clickable view. onClick reads that id
 * back and picks the action from the clicked view's content description.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The Class TaskAdapter.
 */
public class TaskAdapter extends BaseAdapter implements View.OnClickListener {

    /** The context. */
    private Context context;

    /** The inflater. */
    private LayoutInflater inflater;

    /** The task list. */
    private List<Task> listeTask;

    /**
     * Instantiates a new task adapter.
     *
     * @param con the con
     * @param listeTask the liste task
     */
    public TaskAdapter(Context con, List<Task> listeTask) {
	// The list is kept by reference, so later changes the caller makes to it show up in getCount
	// and getView.
	this.listeTask = listeTask;
	setContext(con);
	inflater = LayoutInflater.from(con);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
	return listeTask.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
	return listeTask.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
	// The row id is the task's own id, not its position, so it stays tied to the task when the
	// list order changes.
	return listeTask.get(position).getId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	// Dates are stored in seconds and multiplied by 1000 for these formatters; now is the current
	// time in seconds for the same comparisons.
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat weekdayFormat = new SimpleDateFormat("EE d");
	SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");

	long now = new Date().getTime() / 1000;

	// A null convertView means a new row is inflated and its views are looked up once; otherwise
	// the holder saved in the tag is reused.
	if (convertView == null) // first init
	{
	    holder = new ViewHolder();
	    convertView = inflater.inflate(R.layout.item_activity, null);

	    holder.rlItem = (RelativeLayout) convertView
		    .findViewById(R.id.itemActLayout);
	    holder.tvId = (TextView) convertView.findViewById(R.id.textViewId);
	    holder.imgCurrent = (ImageView) convertView
		    .findViewById(R.id.imgCurrent);
	    holder.tvName = (TextView) convertView
		    .findViewById(R.id.textViewNameTodo);
	    holder.tvStart = (TextView) convertView
		    .findViewById(R.id.textViewNbExec);
	    holder.tvEnd = (TextView) convertView
		    .findViewById(R.id.textViewEnd);
	    holder.tvHour = (TextView) convertView
		    .findViewById(R.id.textViewNbr);
	    holder.imgComment = (Button) convertView
		    .findViewById(R.id.addComment);
	    holder.imgRepeat = (Button) convertView
		    .findViewById(R.id.repeatAct);
	    
	    // Comment and repeat buttons are hidden with INVISIBLE rather than GONE, so they keep
	    // their space in the layout.
	    if (Utils.isCommentEnable(context)) {
		holder.imgComment.setVisibility(View.VISIBLE);
		holder.imgComment.setOnClickListener(this);
	    } else {
		holder.imgComment.setVisibility(View.INVISIBLE);
	    }
	    if (Utils.isRepeatEnable(context)) {
		holder.imgRepeat.setVisibility(View.VISIBLE);
		holder.imgRepeat.setOnClickListener(this);
	    } else {
		holder.imgRepeat.setVisibility(View.INVISIBLE);
	    }

	    convertView.setTag(holder);
	} else // recycle
	{
	    holder = (ViewHolder) convertView.getTag();
	    // Recycled rows read the settings again on every bind, so a row first built under other
	    // settings still shows the current visibility.
	    if (Utils.isCommentEnable(context)) {
		holder.imgComment.setVisibility(View.VISIBLE);
		holder.imgComment.setOnClickListener(this);
	    } else {
		holder.imgComment.setVisibility(View.INVISIBLE);
	    }
	    if (Utils.isRepeatEnable(context)) {
		holder.imgRepeat.setVisibility(View.VISIBLE);
		holder.imgRepeat.setOnClickListener(this);
	    } else {
		holder.imgRepeat.setVisibility(View.INVISIBLE);
	    }
	}
	holder.rlItem.setOnClickListener(this);

	int id = listeTask.get(position).getId();

	// The badge colour and the current-task icon are reset on every bind; without this, a recycled
	// row from a running task would keep its look.
	holder.tvId.setBackgroundResource(R.color.backgroundNum);
	holder.imgCurrent.setVisibility(View.INVISIBLE);

	// A start date counts as today when its "dd.MM.yy" text equals today's; the badge then shows
	// the weekday and day of month, otherwise day and month.
	if (dateFormat.format(listeTask.get(position).getStartDate() * 1000).equals(
		dateFormat.format(now * 1000))) {
	    holder.tvId.setText(weekdayFormat.format(listeTask.get(position)
		    .getStartDate() * 1000)); // date start
	} else
	    holder.tvId.setText(dayMonthFormat.format(listeTask.get(position)
		    .getStartDate() * 1000)); // date start

	// A non-empty comment shows the show-comment icon, an empty one the add-comment icon.
	if (listeTask.get(position).getComment().length() > 0)
	    holder.imgComment.setBackgroundResource(R.drawable.comment_show);
	else
	    holder.imgComment.setBackgroundResource(R.drawable.comment_add);

	// the task id identifies the clicked row in onClick
	holder.imgComment.setId(id);
	holder.imgRepeat.setId(id);
	holder.rlItem.setId(id);

	holder.tvName.setText(listeTask.get(position).getName()); // name

	// A start date of 0 leaves the start text empty instead of formatting that zero.
	if (listeTask.get(position).getStartDate() != 0) {
	    if (dateFormat.format(listeTask.get(position).getStartDate() * 1000)
		    .equals(dateFormat.format(now * 1000)))
		holder.tvStart
			.setText(timeFormat.format(listeTask.get(position)
				.getStartDate() * 1000)); // date start
	    else
		holder.tvStart
			.setText(dateTimeFormat.format(listeTask.get(position)
				.getStartDate() * 1000)); // date start
	} else
	    holder.tvStart.setText("");

	// A non-zero end date marks a finished task. Otherwise the task is treated as running: the end
	// text and badge are blanked, the current colours are used and the current icon is shown.
	if (listeTask.get(position).getEndDate() != 0) {
	    if (dateFormat.format(listeTask.get(position).getEndDate() * 1000)
		    .equals(dateFormat.format(now * 1000)))
		holder.tvEnd.setText(timeFormat.format(listeTask.get(position)
			.getEndDate() * 1000)); // date end
	    else
		holder.tvEnd.setText(dateTimeFormat.format(listeTask.get(position)
			.getEndDate() * 1000)); // date end

	    // For a finished task, the duration cell's colour depends on whether its start day is
	    // today.
	    if (dateFormat.format(listeTask.get(position).getStartDate() * 1000)
		    .equals(dateFormat.format(now * 1000)))
		holder.tvHour.setBackgroundColor(Utils.getColor(
			"backgroundPass", R.color.backgroundHourPass, context));
	    else
		holder.tvHour
			.setBackgroundColor(Utils.getColor(
				"backgroundPassDay",
				R.color.backgroundHourPassDay, context));
	    holder.tvId.setBackgroundColor(Utils.getColor("backgroundIcon",
		    R.color.backgroundNum, context));
	} else {
	    holder.tvEnd.setText(""); // date end
	    holder.tvHour.setBackgroundColor(Utils.getColor(
		    "backgroundCurrent", R.color.backgroundHourCurrent,
		    context));
	    holder.tvId.setText("");
	    holder.tvId.setBackgroundColor(Utils.getColor(
		    "backgroundCurrentIcon", R.color.backgroundNumCurrent,
		    context));
	    holder.imgCurrent.setVisibility(View.VISIBLE);
	}

	int nbHour = 0;
	int nbMin = 0;

	// Finished tasks round the minutes; running tasks truncate them. For example, 5430 s gives
	// 5430/3600 = 1 hour, 5430%3600 = 1830, 1830/60 = 30.5, which rounds to 31, so the text is
	// "1h31".
	if (listeTask.get(position).getEndDate() != 0) {
	    nbHour = (int) ((listeTask.get(position).getEndDate() - listeTask
		    .get(position).getStartDate()) / 3600);

	    nbMin = (int) (Math
		    .round(((double) (listeTask.get(position).getEndDate() - listeTask
			    .get(position).getStartDate()) % 3600) / 60));

	} else {
	    // Running tasks measure from the current time in seconds, so the value grows on each
	    // redraw.
	    nbHour = (int) ((new Date().getTime() / 1000 - listeTask
		    .get(position).getStartDate()) / 3600);

	    nbMin = (int) (((new Date().getTime() / 1000 - listeTask
		    .get(position).getStartDate()) % 3600) / 60);

	}

	// A minus sign is shown if either part is negative, and both parts are printed as absolute
	// values. For a start 90 s in the future, nbHour = -90/3600 = 0 and nbMin = -90/60 = -1,
	// giving "-0h01". Minutes under 10 get a leading zero.
	holder.tvHour.setText((nbHour >= 0 && nbMin >= 0 ? "" : "-")
		+ Math.abs(nbHour) + "h"
		+ (Math.abs(nbMin) < 10 ? "0" : "") + Math.abs(nbMin));

	return convertView;
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    public Context getContext() {
	return context;
    }

    /**
     * Sets the context.
     *
     * @param context the context to set
     */
    public void setContext(Context context) {
	this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
	// A new ListActivitiesFragment instance is created on each click and receives the task id
	// taken from the view's id.
	ListActivitiesFragment actFrag = new ListActivitiesFragment();
	// The three checks compare the content description with string resources, which tells the
	// comment button, repeat button and whole row apart. Each view has its task id set as its view
	// id in getView.
	if (TextUtils.equals(view.getContentDescription(), context
		.getText(R.string.txtAddComment))) {
	    actFrag.EditComment(view.getId());
	}

	if (TextUtils.equals(view.getContentDescription(), context
		.getText(R.string.txtPrefResumeLabel))) {
	    actFrag.repeatAct(view.getId());
	}
	if (TextUtils.equals(view.getContentDescription(), context
		.getText(R.string.txtTitleDialogEdit))) {
	    actFrag.EditTask(view.getId());
	}

    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {
	
	/** The rl item. */
	public RelativeLayout rlItem;
	
	/** The tv id. */
	public TextView tvId;
	
	/** The img current. */
	public ImageView imgCurrent;
	
	/** The tv name. */
	public TextView tvName;
	
	/** The tv start. */
	public TextView tvStart;
	
	/** The tv end. */
	public TextView tvEnd;
	
	/** The tv hour. */
	public TextView tvHour;
	
	/** The img comment. */
	public Button imgComment;
	
	/** The img repeat. */
	public Button imgRepeat;
    }

    /**
     * Sets the tasks.
     *
     * @param tasks the new tasks
     */
    public void setTasks(List<Task> tasks) {
	// Only the reference is replaced; the rows change when the list is next drawn.
	this.listeTask = tasks;
    }
}
