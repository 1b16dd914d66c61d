package com.qualevik.timeit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;

public class ListTodoFragment extends SherlockListFragment implements OnClickListener {
	
	private static Activity activity;
	private static TodoAdapter adapter;
	private String nameTask;
	private static TodoRepository todoRepository;
	private static TaskRepository taskRepository;
	/**
	 * Id of the entry whose comment is being edited; EditComment sets it, and the dialog's save
	 * button reads it.
	 */
	private int id;
	private Button[] tabMenu = new Button[1];

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		if (activity != null){
			todoRepository = new TodoRepository(getActivity().getApplicationContext()); 
			taskRepository = new TaskRepository(getActivity().getApplicationContext());
			todoRepository.Open();
			// Loads at most 4000 entries in "DESC" order; UpdateAdapter repeats the same query so
			// the list keeps one shape.
			adapter = new TodoAdapter(activity.getApplicationContext(), todoRepository.GetAll("DESC", 4000) );
			todoRepository.Close();
			this.setListAdapter(adapter);
			registerForContextMenu(getListView());
			initMenu();
			
			//initialisation du clavier et son listener

			EditText editText = (EditText) activity.findViewById(R.id.libacttodo);
			editText.setImeActionLabel(getText(R.string.txtActionAdd), EditorInfo.IME_ACTION_GO);
			editText.setOnEditorActionListener(new OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the Go action adds an entry, yet true is returned for every action, so
					// the editor's default handling never runs.
					switch(actionId) {
					case EditorInfo.IME_ACTION_GO:
						addAct();
						break;
					}
					return true;
				}
			});
		}
	}
	
	private void initMenu(){
		tabMenu[0] = (Button)activity.findViewById(R.id.btadd);
		tabMenu[0].setOnClickListener(this);
		tabMenu[0].setEnabled(true);
		tabMenu[0].setClickable(true);
	}
	
	private void addAct(){
		EditText editNameTask = (EditText) activity.findViewById(R.id.libacttodo);
		nameTask = editNameTask.getText().toString();
		Utils.log("Nametask : "+editNameTask.getText());
		add(nameTask);
		//masquage du clavier
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard after adding; the typed text stays in the field.
		imm.hideSoftInputFromWindow(editNameTask.getWindowToken(), 0);
	}
	
	private void add(String nameTask){
		Utils.log("nameTask : "+nameTask);
		todoRepository.Open();
		taskRepository.Open();
		// Counts the tasks already recorded under the same name and stores that number in the new
		// entry, so both repositories must be open here.
		int nbExec = taskRepository.GetCountByTaskName(nameTask);
		todoRepository.Save(new Todo(nameTask, "", 1, "", nbExec));
		todoRepository.Close();
		taskRepository.Close();
		// Reloads the list so the new entry appears before the toast confirms it.
		UpdateAdapter();
		Utils.showToast(activity,(String) activity.getText(R.string.txtToastAdd),Toast.LENGTH_SHORT , Gravity.CENTER);
	}
	
	public int getIdAct() {
		return id;
	}

	public void setIdAct(int id) {
		this.id = id;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.layout_item, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Every screen is offered the choice: act only on a menu opened on this list.
		if (info.targetView.getParent() != getListView()) {
			return false;
		}

		switch (item.getItemId()) {
		case R.id.itemDelete:
			// info.id is the adapter's row id, narrowed to int and used as the entry id to delete.
			DeleteItem((int) info.id);
			UpdateAdapter();
			Utils.showToast(activity,(String) activity.getText(R.string.txtToastDelete),Toast.LENGTH_SHORT , Gravity.CENTER);
			break;
		default:
			// Other items go to the default handling, and its return value is passed back.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}
	
	public void DeleteItem(int id){
		todoRepository.Open();
		todoRepository.Delete(id);
		todoRepository.Close();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.list_todo,container, false);
	}
	
	public static void UpdateAdapter(){
		todoRepository.Open();
		adapter.setTodo(todoRepository.GetAll("DESC", 4000));
		todoRepository.Close();
		adapter.notifyDataSetChanged(); 

	}
	
	public void onClick(View v) {
		if (v==tabMenu[0]) { 
			addAct();
		}
	}
	
	public void EditComment(int id){
		
		// The id is kept in a field because the save listener runs later, after this method
		// returns, and reads it through getIdAct.
		setIdAct(id);
		
		final View alertDialogView = LayoutInflater.from(activity).inflate(R.layout.dialogeditcomment, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setView(alertDialogView);
		dialog.setTitle(R.string.txtTitleDialogComment);
		dialog.setIcon(R.drawable.ic_edit);
		dialog.setPositiveButton(activity.getText(R.string.txtLabelBtSave), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				EditText taskComment = (EditText)alertDialogView.findViewById(R.id.editCommentDialog);
				todoRepository.Open();
				// The entry is read again at save time, so the typed comment replaces whatever it
				// held by then.
				Todo entite = todoRepository.GetById(getIdAct());
				entite.setComment(taskComment.getText().toString());
				todoRepository.Update(entite);
				todoRepository.Close();
				ListTodoFragment.UpdateAdapter();
				
			}
		});
		dialog.setNegativeButton(activity.getText(R.string.txtLabelBtCancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		// Fills the dialog with the current comment before showing it; an id with no entry leaves
		// the field empty.
		todoRepository.Open();
		Todo entite = todoRepository.GetById(id);
		EditText taskComment = (EditText)alertDialogView.findViewById(R.id.editCommentDialog);
		if(entite != null){
			taskComment.setText(entite.getComment()+"");
		}
		todoRepository.Close();
		dialog.show();
		
	}
}
