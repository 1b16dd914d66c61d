package com.qualevik.timeit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class TodoAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Child views of one row, looked up once at inflation and reused while the row is recycled.
	 */
	private class ViewHolder {
		public TextView tvNb;
		public TextView tvName;
		public Button btStart;
		public Button imgComment;
	}

	private List<Todo> listeTodo;
	private LayoutInflater inflater;

	private Context context;

	public void setTodo(List<Todo> listeTodo) {
		this.listeTodo = listeTodo;
	}

	public TodoAdapter(Context context, List<Todo> listeTodo) {
		this.listeTodo = listeTodo;
		this.setContext(context);

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listeTodo.size();
	}

	@Override
	public Object getItem(int position) {
		return listeTodo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listeTodo.get(position).getId();
	}

	@Override
	public View getView(int position, View view, final ViewGroup viewGroup) {
		ViewHolder holder;

		// Listeners and comment-button visibility are set in both branches, so a recycled row
		// follows the current comment setting, not the one in force when it was inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_todo, null);

			holder.tvNb = (TextView) view.findViewById(R.id.textViewNbExec);
			holder.tvName = (TextView) view.findViewById(R.id.textViewNameTodo);
			holder.btStart = (Button) view.findViewById(R.id.startActTodo);
			holder.btStart.setOnClickListener(this);
			holder.imgComment = (Button) view.findViewById(R.id.addCommentTodo);
			if (Utils.isCommentEnable(context)) {
				holder.imgComment.setVisibility(View.VISIBLE);
				holder.imgComment.setOnClickListener(this);
			} else {
				holder.imgComment.setVisibility(View.INVISIBLE);
			}

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.btStart.setOnClickListener(this);
			if (Utils.isCommentEnable(context)) {
				holder.imgComment.setVisibility(View.VISIBLE);
				holder.imgComment.setOnClickListener(this);
			} else {
				holder.imgComment.setVisibility(View.INVISIBLE);
			}

		}

		// Every field shown in the row is read from listeTodo at this position, so the list passed
		// to setTodo must match what the view expects to display.
		int id = listeTodo.get(position).getId();

		holder.tvName.setText(listeTodo.get(position).getName());
		holder.tvNb.setText(" " + listeTodo.get(position).getNbExec());
		// The start button carries the name in its content description and the comment in its
		// hint, and onClick reads both back from the clicked view.
		holder.btStart.setContentDescription(listeTodo.get(position).getName());
		holder.btStart.setHint(listeTodo.get(position).getComment());
		if (listeTodo.get(position).getComment().length() > 0) {
			holder.imgComment.setBackgroundResource(R.drawable.comment_show);
		} else {
			holder.imgComment.setBackgroundResource(R.drawable.comment_add);
		}
		holder.imgComment.setId(id);

		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		ListActivitiesFragment frag = new ListActivitiesFragment();
		ListTodoFragment fragTodo = new ListTodoFragment();
		Utils.log("getContent : " + v.getParent());
		// A view whose content description equals the add-comment text is handled as a comment
		// click. Any other view, unless it carries the edit-dialog title, is handled as a start
		// button.
		if (TextUtils.equals(v.getContentDescription(), context.getText(R.string.txtAddComment))) {
			fragTodo.EditComment(v.getId());
		} else if (!TextUtils.equals(v.getContentDescription(), context
				.getText(R.string.txtTitleDialogEdit))) {
			frag.runAct(v.getContentDescription().toString(),
					((Button) v).getHint().toString(), "");

			// change number of exec text View
			ListTodoFragment.UpdateAdapter();

		}

	}
}
