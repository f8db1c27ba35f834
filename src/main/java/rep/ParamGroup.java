package rep;

import ctrl.ComEngine;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import ui.components.AbstractParamPanel;

/**
 * A main-window panel with its load (read), save (write) and status (periodic read) task ids. A
 * missing id is TaskId.IDLE. ParamControl keeps the validity flag of each group.
 */
public class ParamGroup {
	final String name;
	final AbstractParamPanel panel;
	final TaskId loadId;
	final TaskId saveId;
	final TaskId statusId;
	private volatile boolean valid = false;
	/**
	 * Last load task handed out by ParamControl.nextLoadTask, so the same load is not queued twice.
	 */
	ComTask loadTask = null;

	public ParamGroup(String name, AbstractParamPanel panel, TaskId... ids) {
		this.name = name;
		this.panel = panel;
		loadId = id(ids, 0);
		saveId = id(ids, 1);
		statusId = id(ids, 2);
	}

	private static TaskId id(TaskId[] ids, int i) {
		return (i < ids.length && ids[i] != null) ? ids[i] : TaskId.IDLE;
	}

	public AbstractParamPanel getPanel() {
		return panel;
	}

	/**
	 * A new task on each call, since a ComTask cannot be queued twice; the ComTask.IDLE singleton
	 * when the group has no status task.
	 */
	public ComTask getStatusTask() {
		if (statusId == TaskId.IDLE)
			return ComTask.IDLE;
		return ComEngine.buildTask(statusId);
	}

	boolean isValid() {
		return valid;
	}

	void setValid(boolean valid) {
		this.valid = valid;
		panel.update(valid);
	}

	/**
	 * True while the last load task is still in the queue or on the line. A task that the queue
	 * dropped stays IDLE and counts as not pending.
	 */
	boolean loadPending() {
		if (loadTask == null)
			return false;
		ComTask.State s = loadTask.getState();
		return s == ComTask.State.QUEUED || s == ComTask.State.SENT || s == ComTask.State.RESP_RECEIVED;
	}

	@Override
	public String toString() {
		return String.format("%-12s %-24s load:%s save:%s status:%s valid:%b", name,
				panel.getClass().getSimpleName(), loadId, saveId, statusId, valid);
	}
}
