/*
 * Shows the stored tasks newest first in a paged list and lets the user start, stop, delete,
 * repeat and edit them, with every change pushed to three home-screen widget providers and to
 * ListDaysFragment. Shared state lives in static fields that onActivityCreated fills: the
 * repository, the adapter, the footer, the widget intents and the page size. The static
 * UpdateAdapter and widgetUpdate therefore work only after that method has run. Each operation
 * opens the repository, reads or writes, closes it and then refreshes the views. Times are stored
 * as whole seconds, and an end date of 0 marks the task that is still running.
 */
package com.qualevik.timeit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.qualevik.timeit.datetimepicker.DatePickerFragment;
import com.qualevik.timeit.datetimepicker.TimePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on the start and stop buttons, and receives onTimeSet and onDateSet for the edit
 * dialog's picker buttons from the picker fragments that target it.
 */
public class ListActivitiesFragment extends SherlockListFragment implements OnClickListener, OnTimeSetListener,
    OnDateSetListener {
  private String nameTask;
  /**
   * Index 0 holds the start button and index 1 the stop button; onClick tells them apart by
   * identity.
   */
  private Button[] tabMenu = new Button[2];
  /**
   * Static so that the static UpdateAdapter can reach it; every user opens it before a query and
   * closes it afterwards.
   */
  private static TaskRepository taskRepository;
  private static Activity activity;
  /**
   * Action set on each broadcast that widgetUpdate sends to the widget providers.
   */
  private static String UPDATE_ACTION = "activity_change";
  /**
   * Row id of the task being edited; setIdAct stores it before a dialog opens and the save
   * handlers read it back through getIdAct.
   */
  private int id;
  private static TaskAdapter adapter;
  /**
   * View of the edit dialog, kept static so onTimeSet and onDateSet can find its buttons after a
   * picker closes.
   */
  private static View alertDialogView;
  private static View footerView;
  /**
   * Number of newest tasks the list loads; each footer click adds one more page of the configured
   * size.
   */
  private static int nbDisplayTask = 0;
  /**
   * Page size last read from settings; UpdateAdapter compares it with the current setting to
   * detect a change.
   */
  private static int nbDisplayTaskOrigin = 0;
  private static Intent intentWidgetMaxi;
  private static Intent intentWidgetMini;
  private static Intent intentWidgetMicro;
  /**
   * Tag of the last picker button clicked: 1 selects the start buttons, any other value the end
   * buttons.
   */
  private static int tagBt = 0;
  /**
   * Picker fragments get this as their target, so their results come back to this fragment.
   */
  private static Fragment mFragment;
  /**
   * One id for creating and deleting the notification, so that stop and delete remove the
   * notification that start posted.
   */
  private static final int NOTIFICATION_START = 0;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    activity = getActivity();
    mFragment = this;

    // With a setting of 10, the list first shows the 10 newest tasks.
    nbDisplayTask = Utils.getNbTasksVisible(activity);
    nbDisplayTaskOrigin = nbDisplayTask;

    if (activity != null) {
      intentWidgetMaxi = new Intent(activity, WidgetProvider.class);
      intentWidgetMini = new Intent(activity, WidgetMiniProvider.class);
      intentWidgetMicro = new Intent(activity, WidgetMicroProvider.class);
      taskRepository = new TaskRepository(getActivity().getApplicationContext());
      taskRepository.Open();
      int countTask = taskRepository.GetCount();
      adapter = new TaskAdapter(activity.getApplicationContext(), taskRepository.GetAll("DESC", nbDisplayTask));
      taskRepository.Close();

      // Loading the footer for the list
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      footerView = inflater.inflate(R.layout.list_footer, null, false);
      footerView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View arg0) {
          Utils.log("click");
          // Grows the page by the setting, so with 10 the second click shows 20 rows, then
          // UpdateAdapter reloads that many.
          nbDisplayTask += Utils.getNbTasksVisible(activity);
          UpdateAdapter();
        }
      });
      getListView().addFooterView(footerView);

      // The footer shows only when more tasks exist than are loaded; INVISIBLE keeps its space in
      // the list.
      if (countTask > nbDisplayTask) {
        footerView.setVisibility(View.VISIBLE);
      } else {
        footerView.setVisibility(View.INVISIBLE);
      }

      setListAdapter(adapter);
      registerForContextMenu(getListView());

      // Setting the buttons
      initMenu();

      // Autocomplete textview
      final AutoCompleteTextView autoComplete = (AutoCompleteTextView) activity.findViewById(R.id.libact);

      taskRepository.Open();

      // Suggestions come from all task names, read once here, so names added later are not offered
      // until the fragment is created again.
      String[] tabAutocomplete = taskRepository.getAllNames();
      taskRepository.Close();
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, tabAutocomplete);

      autoComplete.setAdapter(adapter);

      EditText editText = (EditText) activity.findViewById(R.id.libact);
      editText.setImeActionLabel(getText(R.string.txtActionStart), EditorInfo.IME_ACTION_GO);
      // The GO action on the keyboard, labelled as start, starts a task with the typed name;
      // returning true consumes every editor action.
      editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_GO) {
            ListActivitiesFragment.this.runAct();
          }
          return true;
        }
      });

    }
  }

  /**
   * Looks the buttons up in the host activity, not the fragment's view, and sends both clicks to
   * onClick.
   */
  private void initMenu() {
    tabMenu[0] = (Button) activity.findViewById(R.id.btstart);
    tabMenu[1] = (Button) activity.findViewById(R.id.btstop);

    tabMenu[0].setOnClickListener(this);
    tabMenu[1].setOnClickListener(this);

    tabMenu[0].setEnabled(true);
    tabMenu[0].setClickable(true);
    tabMenu[1].setEnabled(true);
    tabMenu[1].setClickable(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.list_activities, container, false);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    activity.getMenuInflater().inflate(R.menu.layout_item, menu);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
    boolean result;
    // Every screen is offered the choice: act only on a menu opened on this list.
    if (info.targetView.getParent() != getListView()) {
      return false;
    }

    switch (item.getItemId()) {
      case R.id.itemDelete:
        DeleteItem((int) info.id);
        UpdateAdapter();
        ListDaysFragment.UpdateAdapter();
        Utils.showToast(activity, (String) activity.getText(R.string.txtToastDelete), Toast.LENGTH_SHORT, Gravity.CENTER);
        // We delete the notification
        Utils.deleteNotification(activity, NOTIFICATION_START);
        result = true;
        break;
      case R.id.itemEdit:
        EditTask((int) info.id);
        result = true;
        break;
      default:
        result = super.onContextItemSelected(item);
    }
    return result;
  }

  /**
   * Closes the running task and starts a new one at the same second, so no gap or overlap appears
   * between them. For example, a clock of 5,123 ms gives 5 s for both the old end and the new
   * start. The new task is saved with end 0, which marks it as running.
   */
  private void run(String nameTask, String comment, String category) {
    long now = new Date().getTime();
    taskRepository.Open();

    List<Task> entites = taskRepository.GetAll("ASC");

    int count = entites.size();

    // Only the last task in ascending order can be running, and only an end of exactly 0 counts
    // here.
    if (count > 0 && entites.get(count - 1).getEndDate() == 0) {
      entites.get(count - 1).setEndDate(now / 1000);
      taskRepository.Update(entites.get(count - 1));
    }
    taskRepository.Save(new Task(nameTask, now / 1000, 0L, 1, comment, category));

    taskRepository.Close();

    widgetUpdate();

    UpdateAdapter();
    ListDaysFragment.UpdateAdapter();

    Utils.showToast(activity, (String) activity.getText(R.string.txtToastRun), Toast.LENGTH_SHORT, Gravity.CENTER);

    // We send a notification
    // Generate an intent to open the app
    Intent mainIntent = new Intent(activity, MainActivity.class);
    // SINGLE_TOP reuses the main activity if it is already on top instead of stacking a new one.
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // FLAG_NO_CLEAR keeps the notification until stopAct or a delete removes it by
    // NOTIFICATION_START.
    Utils.createNotification(activity, R.drawable.ic_notif, (String) activity.getText(R.string.txtNotifStartTitle), "\"" + nameTask
        + "\" " + activity.getText(R.string.txtNotifStart), NOTIFICATION_START, pendingIntent, Notification.FLAG_NO_CLEAR);

    // Depending on a user setting, the host activity closes right after a start.
    if (Utils.closeWhenStart(activity)) {
      activity.finish();
    }
  }

  /**
   * Static, so it depends on the intents and activity set in onActivityCreated. Request code 0 and
   * flags 0 let a matching PendingIntent be reused. A CanceledException on one send skips the
   * sends after it.
   */
  public static void widgetUpdate() {
    intentWidgetMaxi.setAction(UPDATE_ACTION);
    intentWidgetMini.setAction(UPDATE_ACTION);
    intentWidgetMicro.setAction(UPDATE_ACTION);

    PendingIntent pendingIntentMaxi = PendingIntent.getBroadcast(activity, 0, intentWidgetMaxi, 0);
    PendingIntent pendingIntentMini = PendingIntent.getBroadcast(activity, 0, intentWidgetMini, 0);
    PendingIntent pendingIntentMicro = PendingIntent.getBroadcast(activity, 0, intentWidgetMicro, 0);

    try {
      pendingIntentMaxi.send();
      pendingIntentMini.send();
      pendingIntentMicro.send();
    } catch (CanceledException e1) {
      e1.printStackTrace();
      Utils.log(e1.toString());
    }
  }

  // Button Start
  private void runAct() {
    // The typed text is used as it is, so an empty field still starts a task with an empty name.
    EditText editNameTask = (EditText) activity.findViewById(R.id.libact);
    nameTask = editNameTask.getText().toString();
    run(nameTask, "", "");
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editNameTask.getWindowToken(), 0);
  }

  /**
   * Starts a new task with the name and category of task id and an empty comment; the old task
   * itself is not changed.
   */
  private void runRepeatAct(int id) {
    taskRepository.Open();
    Task repeatTask = taskRepository.GetById(id);
    nameTask = repeatTask.getName();
    taskRepository.Close();

    run(nameTask, "", repeatTask.getCategory());
  }

  // Button stop
  private void stopAct() {
    taskRepository.Open();

    List<Task> entites = taskRepository.GetAll("ASC");

    int count = entites.size();

    if (count > 0 && entites.get(count - 1).getEndDate() <= 0) {
      entites.get(count - 1).setEndDate(new Date().getTime() / 1000);
      taskRepository.Update(entites.get(count - 1));

      widgetUpdate();
    }

    taskRepository.Close();
    UpdateAdapter();

    ListDaysFragment.UpdateAdapter();

    Utils.showToast(activity, (String) activity.getText(R.string.txtToastStop), Toast.LENGTH_SHORT, Gravity.CENTER);

    // On supprime la notification
    Utils.deleteNotification(activity, NOTIFICATION_START);
  }

  /**
   * Removes the row and refreshes the widgets only; callers refresh both lists themselves.
   */
  public void DeleteItem(int id) {
    taskRepository.Open();
    taskRepository.Delete(id);
    taskRepository.Close();

    // On met à jour le widget
    widgetUpdate();
  }

  /**
   * Fills the dialog from the stored task and wires the four date and time buttons to the pickers.
   * On save, the button texts are joined and parsed back as "dd.MM.yyyy HH:mm", so the text
   * written by updateTaskInfo, onDateSet and onTimeSet must keep that shape.
   */
  public void EditTask(int id) {
    setIdAct(id);

    alertDialogView = LayoutInflater.from(activity).inflate(R.layout.dialogedit, null);

    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    dialog.setView(alertDialogView);
    dialog.setTitle(R.string.txtTitleDialogEdit);
    dialog.setIcon(R.drawable.ic_current);

    updateTaskInfo(alertDialogView);

    Button taskStartDay = (Button) alertDialogView.findViewById(R.id.startDayBt);
    Button taskStartTime = (Button) alertDialogView.findViewById(R.id.startTimeBt);
    Button taskEndDay = (Button) alertDialogView.findViewById(R.id.endDayBt);
    Button taskEndTime = (Button) alertDialogView.findViewById(R.id.endTimeBt);

    taskStartTime.setOnClickListener(handlerTime);
    taskStartDay.setOnClickListener(handlerDate);
    taskEndTime.setOnClickListener(handlerTime);
    taskEndDay.setOnClickListener(handlerDate);

    dialog.setPositiveButton(activity.getText(R.string.txtLabelBtSave), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        long startDate = 0;
        long endDate = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.FRENCH);
        EditText taskName = (EditText) alertDialogView.findViewById(R.id.editTaskDialog);
        EditText taskComment = (EditText) alertDialogView.findViewById(R.id.editCommentDialog);
        EditText taskCategory = (EditText) alertDialogView.findViewById(R.id.editCategoryDialog);

        String taskStartTime = ((Button) alertDialogView.findViewById(R.id.startTimeBt)).getText().toString();
        String taskEndTime = ((Button) alertDialogView.findViewById(R.id.endTimeBt)).getText().toString();
        String taskStartDay = ((Button) alertDialogView.findViewById(R.id.startDayBt)).getText().toString();
        String taskEndDay = ((Button) alertDialogView.findViewById(R.id.endDayBt)).getText().toString();

        taskRepository.Open();
        Task entite = taskRepository.GetById(getIdAct());

        // If parsing throws, the dates not yet parsed stay 0 and are saved as 0.
        try {
          startDate = dateFormat.parse(taskStartDay + " " + taskStartTime).getTime() / 1000;

          // An empty end-day text leaves the end at 0, so the task stays marked as running.
          if (taskEndDay.length() > 0) {
            endDate = dateFormat.parse(taskEndDay + " " + taskEndTime).getTime() / 1000;
          }
        } catch (ParseException e) {
          Utils.log(e.toString());
        }

        entite.setName(taskName.getText().toString());
        entite.setComment(taskComment.getText().toString());
        entite.setCategory(taskCategory.getText().toString());
        entite.setStartDate(startDate);
        entite.setEndDate(endDate);

        taskRepository.Update(entite);
        taskRepository.Close();
        UpdateAdapter();
        ListDaysFragment.UpdateAdapter();
        widgetUpdate();

        Utils.showToast(activity, (String) activity.getText(R.string.txtToastEdit), Toast.LENGTH_SHORT, Gravity.CENTER);

      }
    });
    dialog.setNegativeButton(activity.getText(R.string.txtLabelBtCancel), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    dialog.show();

    // This refresh runs as soon as the dialog is shown, before any save; the save handler
    // refreshes the widgets again.
    widgetUpdate();
  }

  /**
   * Converts stored seconds back to milliseconds for formatting. The end buttons are set only when
   * an end exists, so a running task keeps the layout's own text there.
   */
  private void updateTaskInfo(View alertDialogView) {
    // The same locale as the save's parse, so that the texts read back as the same times.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.FRENCH);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.FRENCH);

    taskRepository.Open();
    Task entite = taskRepository.GetById(id);

    EditText edName = (EditText) alertDialogView.findViewById(R.id.editTaskDialog);
    EditText taskComment = (EditText) alertDialogView.findViewById(R.id.editCommentDialog);
    Button taskStartDay = (Button) alertDialogView.findViewById(R.id.startDayBt);
    Button taskStartTime = (Button) alertDialogView.findViewById(R.id.startTimeBt);
    Button taskEndDay = (Button) alertDialogView.findViewById(R.id.endDayBt);
    Button taskEndTime = (Button) alertDialogView.findViewById(R.id.endTimeBt);
    EditText taskCategory = (EditText) alertDialogView.findViewById(R.id.editCategoryDialog);

    if (!entite.equals(null)) {
      edName.setText(String.valueOf(entite.getName()));
      taskComment.setText(String.valueOf(entite.getComment()));
      taskCategory.setText(String.valueOf(entite.getCategory()));

      taskStartDay.setText(dateFormat.format(entite.getStartDate() * 1000));
      taskStartTime.setText(timeFormat.format(entite.getStartDate() * 1000));

      if (entite.getEndDate() > 0) {
        taskEndDay.setText(dateFormat.format(entite.getEndDate() * 1000));
        taskEndTime.setText(timeFormat.format(entite.getEndDate() * 1000));
      }
    }
    taskRepository.Close();
  }

  public int getIdAct() {
    return id;
  }

  public void setIdAct(int id) {
    this.id = id;
  }

  /**
   * Public entry for starting a copy of an existing task.
   */
  public void repeatAct(int id) {
    runRepeatAct(id);
  }

  /**
   * Starts a task by name from outside the fragment, with an empty comment and category.
   */
  public void runAct(String nameAct) {
    run(nameAct, "", "");
  }

  public void runAct(String nameAct, String comment, String category) {
    run(nameAct, comment, category);
  }

  /**
   * Uses its own final local view, so the save handler reads this dialog's comment field and not
   * alertDialogView. Only the comment changes, and the widgets are not refreshed.
   */
  public void EditComment(int id) {
    setIdAct(id);
    final View alertDialogView = LayoutInflater.from(activity).inflate(R.layout.dialogeditcomment, null);

    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    dialog.setView(alertDialogView);
    dialog.setTitle(R.string.txtTitleDialogComment);
    dialog.setIcon(R.drawable.ic_edit);

    dialog.setPositiveButton(activity.getText(R.string.txtLabelBtSave), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        EditText taskComment = (EditText) alertDialogView.findViewById(R.id.editCommentDialog);

        taskRepository.Open();
        Task entite = taskRepository.GetById(getIdAct());

        entite.setComment(taskComment.getText().toString());
        taskRepository.Update(entite);
        taskRepository.Close();
        UpdateAdapter();
        ListDaysFragment.UpdateAdapter();

      }
    });
    dialog.setNegativeButton(activity.getText(R.string.txtLabelBtCancel), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    taskRepository.Open();
    Task entite = taskRepository.GetById(id);
    EditText taskComment = (EditText) alertDialogView.findViewById(R.id.editCommentDialog);

    if (!entite.equals(null)) {
      taskComment.setText(String.valueOf(entite.getComment()));
    }

    taskRepository.Close();

    dialog.show();
  }

  /**
   * Static so other fragments can refresh this list. If the page size in settings has changed,
   * paging restarts at the new size and any growth from footer clicks is dropped; otherwise the
   * grown size is kept. For example, with a setting of 10 and one click (20 rows), changing the
   * setting to 15 reloads 15 rows.
   */
  public static void UpdateAdapter() {
    Utils.log("On update fragment");

    if (Utils.getNbTasksVisible(activity) != nbDisplayTaskOrigin) {
      nbDisplayTaskOrigin = Utils.getNbTasksVisible(activity);
      nbDisplayTask = nbDisplayTaskOrigin;
    }

    taskRepository.Open();
    int countTask = taskRepository.GetCount();
    if (countTask > nbDisplayTask) {
      footerView.setVisibility(View.VISIBLE);
    } else {
      footerView.setVisibility(View.INVISIBLE);
    }
    // The adapter gets a new list and then notifyDataSetChanged, so the ListView redraws from the
    // new data.
    adapter.setTasks(taskRepository.GetAll("DESC", nbDisplayTask));
    taskRepository.Close();
    adapter.notifyDataSetChanged();
  }

  /**
   * Ignores any other view, since neither check matches it.
   */
  public void onClick(View v) {
    if (v == tabMenu[0])
      runAct();
    if (v == tabMenu[1])
      stopAct();
  }

  /**
   * Zero-pads so the text fits the HH:mm parse on save; hour 9 and minute 5 give "09:05".
   */
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    Button buttonTime;

    if (tagBt == 1) {
      buttonTime = (Button) alertDialogView.findViewById(R.id.startTimeBt);
    } else {
      buttonTime = (Button) alertDialogView.findViewById(R.id.endTimeBt);
    }

    buttonTime.setText(new StringBuilder().append(hourOfDay > 9 ? hourOfDay : "0" + hourOfDay).append(":")
        .append(minute > 9 ? minute : "0" + minute));

    Utils.log("Time : " + hourOfDay + ":" + minute);
  }

  /**
   * monthOfYear counts from 0, hence the +1. Day 3 with monthOfYear 0 gives "03.01." followed by
   * the year, matching dd.MM.yyyy.
   */
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    Button buttonDate;

    if (tagBt == 1) {
      buttonDate = (Button) alertDialogView.findViewById(R.id.startDayBt);
    } else {
      buttonDate = (Button) alertDialogView.findViewById(R.id.endDayBt);
    }

    buttonDate.setText(new StringBuilder()
        .append(dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth)
        .append(".")
        .append(((monthOfYear + 1) > 9) ? (monthOfYear + 1) : "0" + (monthOfYear + 1))
        .append(".").append(year));

    // The log shows the month still counted from 0.
    Utils.log("Time : " + year + "." + monthOfYear + "." + dayOfMonth);
  }

  /**
   * Records which button opened the picker in tagBt, so onTimeSet writes to the same one. The
   * placeholder "--:--" means no time is set yet, and the picker then opens at the current time.
   */
  OnClickListener handlerTime = new OnClickListener() {
    @Override
    public void onClick(View v) {
      DialogFragment newFragment = new TimePickerFragment();
      newFragment.setTargetFragment(mFragment, getTargetRequestCode());
      Bundle args = new Bundle();

      String time = ((Button) v).getText().toString();
      // The button tag must be a numeric string, or parseInt throws NumberFormatException.
      int tag = Integer.parseInt((String) ((Button) v).getTag());
      tagBt = tag;

      Calendar c = Calendar.getInstance();
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);

      if (!time.equals("--:--")) {
        hour = Utils.getHour(time);
        minute = Utils.getMinute(time);
      }

      args.putInt("hour", hour);
      args.putInt("minute", minute);
      args.putInt("tag", tag);

      newFragment.setArguments(args);
      newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "timePicker");
    }
  };

  /**
   * Reads the day, month and year back from the button's dd.MM.yyyy text. The month is reduced by
   * 1 to Calendar's zero-based count, so "03.01.…" gives day 3 and month 0. The placeholder
   * "--.--.----" opens the picker on today's date.
   */
  OnClickListener handlerDate = new OnClickListener() {

    @Override
    public void onClick(View v) {
      DialogFragment newFragment = new DatePickerFragment();
      newFragment.setTargetFragment(mFragment, getTargetRequestCode());

      Bundle args = new Bundle();

      String date = ((Button) v).getText().toString();
      int tag = Integer.parseInt((String) ((Button) v).getTag());
      tagBt = tag;

      Calendar c = Calendar.getInstance();
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_MONTH);

      if (!date.equals("--.--.----")) {
        day = Utils.getIntFromSplit(date, "\\.", 0);
        month = Utils.getIntFromSplit(date, "\\.", 1) - 1;
        year = Utils.getIntFromSplit(date, "\\.", 2);
      }

      Utils.log(((Button) v).getText().toString());

      args.putInt("day", day);
      args.putInt("month", month);
      args.putInt("year", year);
      args.putInt("tag", tag);

      newFragment.setArguments(args);
      newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "datePicker");
    }
  };
}
